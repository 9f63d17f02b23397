/*
 * Holds one record of seven strings, including latitutde, longitude, address and status, together
 * with a list of SOSReply entries and an int sos_reply_count.
 */
package pojo;

import java.util.ArrayList;

public class ResidentSOSPojo {
    /**
     * The coordinates stay strings and must be parsed before any numeric use. address is stored
     * separately and is not derived from them.
     */
    String address,id,latitutde,longitude,message,send_time,status;
    /**
     * The list is kept and returned by reference and starts null. sos_reply_count is a separate
     * int, not derived from the list size, so a list of 3 replies can sit beside a count still at
     * 0 unless the caller sets both.
     */
    ArrayList<SOSReply> allItemsInSection;
    int sos_reply_count;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<SOSReply> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<SOSReply> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLatitutde() {
        return latitutde;
    }

    public void setLatitutde(String latitutde) {
        this.latitutde = latitutde;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public int getSos_reply_count() {
        return sos_reply_count;
    }

    public void setSos_reply_count(int sos_reply_count) {
        this.sos_reply_count = sos_reply_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
