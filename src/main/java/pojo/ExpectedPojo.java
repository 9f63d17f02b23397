/*
 * Holds one record of nineteen string fields, covering who added it, apartment, gate, in and out
 * times, a QR code value and a status. The accessors store and return each value unchanged.
 */
package pojo;

public class ExpectedPojo {
    /**
     * Every field, including counts and dates such as no_of_Visit and valid_to, is a raw string
     * that starts null. company is the only field that has a setter but no getter.
     */
    String add_by,apartment,cabGate,cancel_date,id,in_time,mobile,name,no_of_Visit,out_time,purpose,qrCode,socity_photo,status,time_am,types,uid,valid_to,company;

    public String getAdd_by() {
        return add_by;
    }

    public void setAdd_by(String add_by) {
        this.add_by = add_by;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getCabGate() {
        return cabGate;
    }

    public void setCabGate(String cabGate) {
        this.cabGate = cabGate;
    }

    public String getCancel_date() {
        return cancel_date;
    }

    public void setCancel_date(String cancel_date) {
        this.cancel_date = cancel_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * in_time and out_time are independent strings. Nothing here checks that one comes before the
     * other or that either is set, so a null out_time can sit beside a set in_time.
     */
    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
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

    public String getNo_of_Visit() {
        return no_of_Visit;
    }

    public void setNo_of_Visit(String no_of_Visit) {
        this.no_of_Visit = no_of_Visit;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * The QR code value is kept as an opaque string and returned exactly as stored; no encoding or
     * decoding happens here.
     */
    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getSocity_photo() {
        return socity_photo;
    }

    public void setSocity_photo(String socity_photo) {
        this.socity_photo = socity_photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime_am() {
        return time_am;
    }

    public void setTime_am(String time_am) {
        this.time_am = time_am;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * valid_to is never compared with the current time here, so whether a record is still valid is
     * for the caller to decide after parsing it.
     */
    public String getValid_to() {
        return valid_to;
    }

    public void setValid_to(String valid_to) {
        this.valid_to = valid_to;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
