/*
 * Holds one search entry that pairs a category and a subcategory, each with its id, with a vendor
 * id and vendor name. All six are strings with plain accessors.
 */
package pojo;

public class SearchVendorPojo {
    /**
     * Each name is stored beside its id with no check that the two belong together. Setting
     * category leaves cat_id unchanged, so the pair can disagree.
     */
    String cat_id,category,subcat_id,subcategory,vendor_id,vendor_name;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcat_id() {
        return subcat_id;
    }

    public void setSubcat_id(String subcat_id) {
        this.subcat_id = subcat_id;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }
}
