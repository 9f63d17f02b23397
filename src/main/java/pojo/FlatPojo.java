/*
 * Pairs a flat label with its id as two strings, each null until set.
 */
package pojo;

public class FlatPojo {
    String flat,id;

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
