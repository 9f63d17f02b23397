/*
 * Holds one reply as five plain strings (message, date, author, user type and id), each null until
 * its setter is called, with no checks on what is stored.
 */
package pojo;

public class ComplaintReplyPojo {
    /**
     * Package-private, so classes in the pojo package can also read and write these fields
     * directly.
     */
    String Reply_Msg,Reply_Date,Reply_By,UserType,id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReply_Msg() {
        return Reply_Msg;
    }

    public void setReply_Msg(String reply_Msg) {
        Reply_Msg = reply_Msg;
    }

    public String getReply_Date() {
        return Reply_Date;
    }

    public void setReply_Date(String reply_Date) {
        Reply_Date = reply_Date;
    }

    public String getReply_By() {
        return Reply_By;
    }

    public void setReply_By(String reply_By) {
        Reply_By = reply_By;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }
}
