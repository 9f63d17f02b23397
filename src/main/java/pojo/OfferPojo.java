/*
 * Holds one offer as eight strings, applicable, banner, discription, id, offer_name, promocode,
 * url and validity. Each has a getter and setter that pass values through unchanged.
 */
package pojo;

public class OfferPojo {
    String applicable,banner,discription,id,offer_name,promocode,url,validity;

    public String getApplicable() {
        return applicable;
    }

    public void setApplicable(String applicable) {
        this.applicable = applicable;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOffer_name() {
        return offer_name;
    }

    public void setOffer_name(String offer_name) {
        this.offer_name = offer_name;
    }

    /**
     * promocode is returned exactly as set, with no trimming or case change, so callers comparing
     * it with typed input must normalize both sides.
     */
    public String getPromocode() {
        return promocode;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * validity is a raw string, and nothing here checks whether an offer has expired.
     */
    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
