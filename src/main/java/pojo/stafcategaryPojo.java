/*
 * Holds a shorter staff record: fourteen strings and two ints. admin_status, checkin_status, id,
 * mobile, name, photo, status, total_Percentage and workExp have getter and setter pairs, as do
 * dob and isHire; card_no, category, document, email and per_addr have setters only and cannot be
 * read back through this class.
 */
package pojo;

public class stafcategaryPojo {
    /**
     * Field names overlap StaffPojo, but the two classes are unrelated types, so copying between
     * them means assigning field by field.
     */
    String admin_status,checkin_status,id,mobile,name,photo,status,total_Percentage,workExp,card_no,category,document,email,per_addr;
    /**
     * Both ints default to 0 when unset, so a 0 from getDob or getIsHire does not show whether a
     * setter ran.
     */
    int dob,isHire;

    public String getAdmin_status() {
        return admin_status;
    }

    public void setAdmin_status(String admin_status) {
        this.admin_status = admin_status;
    }

    public String getCheckin_status() {
        return checkin_status;
    }

    public void setCheckin_status(String checkin_status) {
        this.checkin_status = checkin_status;
    }

    public int getDob() {
        return dob;
    }

    public void setDob(int dob) {
        this.dob = dob;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsHire() {
        return isHire;
    }

    public void setIsHire(int isHire) {
        this.isHire = isHire;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Percentage is kept as text; parse it before any arithmetic.
     */
    public String getTotal_Percentage() {
        return total_Percentage;
    }

    public void setTotal_Percentage(String total_Percentage) {
        this.total_Percentage = total_Percentage;
    }

    public String getWorkExp() {
        return workExp;
    }

    public void setWorkExp(String workExp) {
        this.workExp = workExp;
    }

    /**
     * From here on the setters have no matching getters.
     */
    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPer_addr(String per_addr) {
        this.per_addr = per_addr;
    }
}
