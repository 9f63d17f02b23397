/*
 * Holds twenty-two string fields for one vendor entry. The first nine, avgRating through
 * total_Offer, have getter and setter pairs; the other thirteen, aboutUs through totalRating, have
 * setters only, so they can be stored but not read back through this class. Everything, ratings
 * and amounts included, stays as unconverted text.
 */
package pojo;

public class VenderResidentPojo {
    /**
     * isOrder, favourate and open_close are strings rather than booleans, so a caller must compare
     * against the exact text that was set.
     */
    String avgRating,company,favourate,id,isOrder,landmark,open_close,photo,total_Offer,aboutUs,address,amount,category,createTime,email,idproof,mobile,name,remarks,shopPic,subcategory,totalRating;

    /**
     * Returns the rating text as stored; parse it before comparing ratings numerically.
     */
    public String getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(String avgRating) {
        this.avgRating = avgRating;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getFavourate() {
        return favourate;
    }

    public void setFavourate(String favourate) {
        this.favourate = favourate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getOpen_close() {
        return open_close;
    }

    public void setOpen_close(String open_close) {
        this.open_close = open_close;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Also text; null means setTotal_Offer was never called.
     */
    public String getTotal_Offer() {
        return total_Offer;
    }

    public void setTotal_Offer(String total_Offer) {
        this.total_Offer = total_Offer;
    }

    /**
     * Setters from here to the end have no matching getters.
     */
    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdproof(String idproof) {
        this.idproof = idproof;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setTotalRating(String totalRating) {
        this.totalRating = totalRating;
    }
}
