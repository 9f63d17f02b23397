/*
 * Plain holder of eleven string fields, each with a matching getter and setter and each null until
 * set. No conversion or checking happens, so coordinates and times stay exactly as the strings
 * given.
 */
package pojo;

public class SosPojo {
    /**
     * Every value, latitutde and longitude included, is kept as text; a caller that needs numbers
     * must parse them and handle a null or malformed string itself.
     */
    String addr,flat,id,latitutde,longitude,mobile,name,photo,send_time,status,subuser_name;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returned exactly as stored; nothing parses it, so its format is whatever the setter was
     * given.
     */
    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubuser_name() {
        return subuser_name;
    }

    public void setSubuser_name(String subuser_name) {
        this.subuser_name = subuser_name;
    }
}
