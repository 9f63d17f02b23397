/*
 * Holds seven strings for one offer; discription, offer_name and photos have getters and setters,
 * while create_date, id, valid_from and valid_to have setters only. The validity dates are plain
 * text and are never compared or checked here.
 */
package pojo;

public class vendorofferpojo {
    String discription,offer_name,photos,create_date,id,valid_from,valid_to;

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getOffer_name() {
        return offer_name;
    }

    public void setOffer_name(String offer_name) {
        this.offer_name = offer_name;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValid_from(String valid_from) {
        this.valid_from = valid_from;
    }

    public void setValid_to(String valid_to) {
        this.valid_to = valid_to;
    }
}
