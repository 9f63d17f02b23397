/*
 * Holds one record as six strings, flats, id, message, reply_From, reply_date and status, each set
 * and read back unchanged.
 */
package pojo;

public class RWAInfoPojo {
    String flats,id,message,reply_From,reply_date,status;

    public String getFlats() {
        return flats;
    }

    public void setFlats(String flats) {
        this.flats = flats;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReply_From() {
        return reply_From;
    }

    public void setReply_From(String reply_From) {
        this.reply_From = reply_From;
    }

    /**
     * reply_date is an unparsed string and nothing ties it to status, so a set date can appear
     * with any status value or with none.
     */
    public String getReply_date() {
        return reply_date;
    }

    public void setReply_date(String reply_date) {
        this.reply_date = reply_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
