/*
 * Holds one order as eleven strings, among them amount, order_date, order_id, status and
 * order_Image. The accessors store and return values unchanged.
 */
package pojo;

public class OrderListPojo {
    String amount,flat,id,name,order_date,order_id,photo,society,status,discription,order_Image;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * flat and society have getters but no setters, so they stay null unless code in package pojo
     * assigns the fields directly.
     */
    public String getFlat() {
        return flat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSociety() {
        return society;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * discription and order_Image go the other way, with setters but no getters.
     */
    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public void setOrder_Image(String order_Image) {
        this.order_Image = order_Image;
    }
}
