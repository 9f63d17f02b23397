/*
 * Holds one person record of twenty strings plus an int onlineStatus, covering flat, floor, tower,
 * contact, position and vehicle details. All values are stored and returned unchanged.
 */
package pojo;

public class RWAPojo {
    /**
     * Numeric-looking values such as age, floor, msg_count and unread are strings that start null.
     * mobile_hide is stored apart from mobile and has no effect on it here.
     */
    String flat,floor,id,mobile,msg_count,name,photo,position,profession,tower,unread,usertype,address,age,email,gender,maintanance,mobile_hide,sticker_no,vehicle_no;
    /**
     * onlineStatus is an int, so it reads 0 when never set, while the string fields read null.
     */
    int onlineStatus;

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The number is returned as set whatever mobile_hide holds, so any hiding must happen where
     * the number is shown.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getTower() {
        return tower;
    }

    public void setTower(String tower) {
        this.tower = tower;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    /**
     * This setter and the seven after it have no getters. address, age, email, gender,
     * maintanance, mobile_hide, sticker_no and vehicle_no can be written here but read only
     * through the package-private fields.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMaintanance(String maintanance) {
        this.maintanance = maintanance;
    }

    public void setMobile_hide(String mobile_hide) {
        this.mobile_hide = mobile_hide;
    }

    public void setSticker_no(String sticker_no) {
        this.sticker_no = sticker_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }
}
