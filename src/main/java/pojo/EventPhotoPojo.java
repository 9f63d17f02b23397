/*
 * Holds a photo's name, url and id as strings. id can be set but has no getter, so only code in
 * package pojo can read it.
 */
package pojo;

public class EventPhotoPojo {
    String name,url,id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }
}
