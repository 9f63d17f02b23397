/*
 * Holds six strings for one category row, each with a getter and setter. available, total and
 * unavailable are stored as text, not numbers, and nothing here keeps them consistent with each
 * other; summing them requires parsing first.
 */
package pojo;

public class satffservicecategraypojo {
    String available,category,icons,id,total,unavailable;

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUnavailable() {
        return unavailable;
    }

    public void setUnavailable(String unavailable) {
        this.unavailable = unavailable;
    }
}
