/*
 * Holds one item name and its quantity as strings, plus an id that has a setter but no getter.
 * quantity must be parsed before any arithmetic.
 */
package pojo;

public class OrderItemPojo {
    String item,quantity,id;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setId(String id) {
        this.id = id;
    }
}
