/*
 * Holds one staff record as flat fields: twenty-seven strings plus two ints, with no logic beyond
 * getting and setting. Most fields have a getter and setter pair; doc_name1, doc_name2, doc_name3
 * and socity_photo have setters only, so they can be stored but not read back through this class.
 * Strings default to null and the ints to 0 until their setters run.
 */
package pojo;

public class StaffPojo {
    /**
     * Status, time, percentage and day values are all kept as plain text, so any comparison or
     * arithmetic on them must parse first and cope with null.
     */
    String about_us,admin_status,apartment,attendence,birth_date,card_no,category,checkin_status,document,document3,email,end_time,id,mobile,name,per_addr,photo,qrCode,start_time,status,total_Percentage,workExp,workingdays,doc_name1,doc_name2,doc_name3,socity_photo;
    /**
     * dob is an int while birth_date is a separate string; the two are stored independently and
     * nothing here keeps them consistent.
     */
    int dob,isHire;

    public String getAbout_us() {
        return about_us;
    }

    public void setAbout_us(String about_us) {
        this.about_us = about_us;
    }

    public String getAdmin_status() {
        return admin_status;
    }

    public void setAdmin_status(String admin_status) {
        this.admin_status = admin_status;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getAttendence() {
        return attendence;
    }

    public void setAttendence(String attendence) {
        this.attendence = attendence;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCheckin_status() {
        return checkin_status;
    }

    public void setCheckin_status(String checkin_status) {
        this.checkin_status = checkin_status;
    }

    /**
     * Returns 0 when setDob was never called, since int fields default to zero rather than null.
     */
    public int getDob() {
        return dob;
    }

    public void setDob(int dob) {
        this.dob = dob;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getDocument3() {
        return document3;
    }

    public void setDocument3(String document3) {
        this.document3 = document3;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same zero default as dob: a 0 here cannot be told apart from a value that was never set.
     */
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

    public String getPer_addr() {
        return per_addr;
    }

    public void setPer_addr(String per_addr) {
        this.per_addr = per_addr;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returned as the stored text; parse it before doing arithmetic, and expect null if
     * setTotal_Percentage never ran.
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
     * Stored as text, so a day count must be parsed before it is used as a number.
     */
    public String getWorkingdays() {
        return workingdays;
    }

    public void setWorkingdays(String workingdays) {
        this.workingdays = workingdays;
    }

    /**
     * Write-only: neither this field nor the next three has a getter.
     */
    public void setDoc_name1(String doc_name1) {
        this.doc_name1 = doc_name1;
    }

    public void setDoc_name2(String doc_name2) {
        this.doc_name2 = doc_name2;
    }

    public void setDoc_name3(String doc_name3) {
        this.doc_name3 = doc_name3;
    }

    public void setSocity_photo(String socity_photo) {
        this.socity_photo = socity_photo;
    }
}
