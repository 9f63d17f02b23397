/*
 * Holds category, icon and id strings for one entry, each with a getter and setter and null until
 * set.
 */
package pojo;

public class VendorPojo {
    String category,icon,id;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
