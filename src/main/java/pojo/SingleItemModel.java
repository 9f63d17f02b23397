/*
 * Holds an id and url pair as strings; the no-argument constructor leaves both null until the
 * setters run.
 */
package pojo;

public class SingleItemModel {
    String id,url;

    public SingleItemModel() {
    }

    public SingleItemModel(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
