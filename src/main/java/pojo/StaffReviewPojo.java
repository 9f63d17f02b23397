/*
 * Holds one review's seven string fields; all but id have getter and setter pairs, while id can
 * only be set. ratings is text, so an average or comparison needs parsing first.
 */
package pojo;

public class StaffReviewPojo {
    String add_time,address,name,photo,ratings,review,id;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
     * Returns null if setRatings was never called.
     */
    public String getRatings() {
        return ratings;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setId(String id) {
        this.id = id;
    }
}
