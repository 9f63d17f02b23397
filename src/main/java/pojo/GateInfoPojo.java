/*
 * Holds one message entry as five strings, id, message, reply_from, send_time and usertype, each
 * readable and writable through plain accessors.
 */
package pojo;

public class GateInfoPojo {
    String id,message,reply_from,send_time,usertype;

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

    public String getReply_from() {
        return reply_from;
    }

    public void setReply_from(String reply_from) {
        this.reply_from = reply_from;
    }

    /**
     * send_time is an unparsed string, so sorting entries by time requires parsing it first.
     */
    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
