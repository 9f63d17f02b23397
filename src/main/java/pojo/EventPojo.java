/*
 * Holds one event as fifteen string fields. Its accessors pass references in and out unchanged,
 * with no validation, and every field is null until set.
 */
package pojo;

public class EventPojo {
    /**
     * Numeric-looking values such as price, image_nums, latitude and longitude stay strings, so
     * callers must parse them before computing anything.
     */
    String address,book_status,btn_status,event_date,event_type,id,image_nums,images,price,title,discription,event_url,latitude,longitude,note;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBook_status() {
        return book_status;
    }

    public void setBook_status(String book_status) {
        this.book_status = book_status;
    }

    public String getBtn_status() {
        return btn_status;
    }

    public void setBtn_status(String btn_status) {
        this.btn_status = btn_status;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Nothing ties image_nums to images: setting one leaves the other as it was, so callers who
     * need the two consistent must set both.
     */
    public String getImage_nums() {
        return image_nums;
    }

    public void setImage_nums(String image_nums) {
        this.image_nums = image_nums;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This setter and the four after it have no matching getter. The values they store are
     * reachable only through the package-private fields.
     */
    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
