/*
 * Holds one gate record of ten string fields, including login_status and msg_count. The accessors
 * store and return values exactly as given.
 */
package pojo;

public class GatePojo {
    String gate_no,id,login_status,mobile,msg_count,name,photo,cid,email,status;

    public String getGate_no() {
        return gate_no;
    }

    public void setGate_no(String gate_no) {
        this.gate_no = gate_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin_status() {
        return login_status;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * msg_count is a string, so callers must convert it before comparing it with zero or adding to
     * it. An unset count reads as null, not zero.
     */
    public String getMsg_count() {
        return msg_count;
    }

    public void setMsg_count(String msg_count) {
        this.msg_count = msg_count;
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
     * cid, email and status have setters only, so their values can be read back only through the
     * package-private fields.
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
