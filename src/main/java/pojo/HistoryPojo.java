/*
 * Holds one visitor history record as 30 independent string fields: visit dates and times, visitor
 * and contact details, flat location and owner, staff, cab and vehicle data, approval and status,
 * and a TotalRecord count. Every field has a plain getter and setter with no validation or
 * conversion, so each value is null until set, and numbers or times stay as text for callers to
 * parse or format.
 */
package pojo;

public class HistoryPojo {
    /**
     * All values are strings, counts and times included, so no parsing happens here; a caller
     * reading TotalRecord or total_visitor as a number must parse it, and Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    String out_date,in_time,out_time,id,Visitor_Type,image,name,Tower,Floor,Flats,email,mobile,status,address,company,exit_code,TotalRecord,Flat_Owner_name,Flat_Owner_mobile,Flat_Owner_mobile_hide,reason,staff_category,staff_card,total_visitor,cab_name,cab_phone,approved_by,Meet_purpose,vehicle,visitdate;

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getMeet_purpose() {
        return Meet_purpose;
    }

    public void setMeet_purpose(String meet_purpose) {
        Meet_purpose = meet_purpose;
    }

    public String getApproved_by() {
        return approved_by;
    }

    public void setApproved_by(String approved_by) {
        this.approved_by = approved_by;
    }

    public String getCab_name() {
        return cab_name;
    }

    public void setCab_name(String cab_name) {
        this.cab_name = cab_name;
    }

    public String getCab_phone() {
        return cab_phone;
    }

    public void setCab_phone(String cab_phone) {
        this.cab_phone = cab_phone;
    }

    public String getTotal_visitor() {
        return total_visitor;
    }

    public void setTotal_visitor(String total_visitor) {
        this.total_visitor = total_visitor;
    }

    public String getStaff_card() {
        return staff_card;
    }

    public void setStaff_card(String staff_card) {
        this.staff_card = staff_card;
    }

    public String getStaff_category() {
        return staff_category;
    }

    public void setStaff_category(String staff_category) {
        this.staff_category = staff_category;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Stored apart from Flat_Owner_mobile; setting either one leaves the other unchanged, so
     * callers must set both when both are needed.
     */
    public String getFlat_Owner_mobile_hide() {
        return Flat_Owner_mobile_hide;
    }

    public void setFlat_Owner_mobile_hide(String flat_Owner_mobile_hide) {
        Flat_Owner_mobile_hide = flat_Owner_mobile_hide;
    }

    public String getFlat_Owner_name() {
        return Flat_Owner_name;
    }

    public void setFlat_Owner_name(String flat_Owner_name) {
        Flat_Owner_name = flat_Owner_name;
    }

    public String getFlat_Owner_mobile() {
        return Flat_Owner_mobile;
    }

    public void setFlat_Owner_mobile(String flat_Owner_mobile) {
        Flat_Owner_mobile = flat_Owner_mobile;
    }

    /**
     * TotalRecord is a plain string stored on each record; nothing here keeps it in step across
     * records or with any list size.
     */
    public String getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(String totalRecord) {
        TotalRecord = totalRecord;
    }

    public String getExit_code() {
        return exit_code;
    }

    public void setExit_code(String exit_code) {
        this.exit_code = exit_code;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Dates and times are split across out_date, in_time, out_time and visitdate, each an
     * unformatted string; comparing them as strings orders them character by character, not by
     * time.
     */
    public String getOut_date() {
        return out_date;
    }

    public void setOut_date(String out_date) {
        this.out_date = out_date;
    }

    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getVisitor_Type() {
        return Visitor_Type;
    }

    public void setVisitor_Type(String visitor_Type) {
        Visitor_Type = visitor_Type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVisitdate() {
        return visitdate;
    }

    public void setVisitdate(String visitdate) {
        this.visitdate = visitdate;
    }

    /**
     * image is kept exactly as given; the class does not load or check it.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTower() {
        return Tower;
    }

    public void setTower(String tower) {
        Tower = tower;
    }

    public String getFloor() {
        return Floor;
    }

    public void setFloor(String floor) {
        Floor = floor;
    }

    public String getFlats() {
        return Flats;
    }

    public void setFlats(String flats) {
        Flats = flats;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
