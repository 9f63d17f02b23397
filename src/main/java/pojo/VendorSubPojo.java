/*
 * Holds four strings; id and subcategory have getters and setters, while category and status have
 * setters only and cannot be read back here.
 */
package pojo;

public class VendorSubPojo {
    String id,subcategory,category,status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
