/*
 * Bundles one SOS reply's id, message, reply time, user type and author as strings, set together
 * by the constructor and changeable later through the setters.
 */
package pojo;

public class SOSReply {
    String id,message,reply_time,Usertype,replyby;

    /**
     * Declaring this constructor removes the default no-arg one, so every instance is built from
     * all five values; since all are Strings, arguments passed in the wrong order still compile.
     */
    public SOSReply(String id, String message, String reply_time, String usertype, String replyby) {
        this.id = id;
        this.message = message;
        this.reply_time = reply_time;
        Usertype = usertype;
        this.replyby = replyby;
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

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getUsertype() {
        return Usertype;
    }

    public void setUsertype(String usertype) {
        Usertype = usertype;
    }

    public String getReplyby() {
        return replyby;
    }

    public void setReplyby(String replyby) {
        this.replyby = replyby;
    }
}
