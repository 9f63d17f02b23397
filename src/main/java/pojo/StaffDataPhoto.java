/*
 * Holds document and name strings; only getters exist, so nothing in this class assigns them.
 */
package pojo;

public class StaffDataPhoto {
    String document,name;

    public String getDocument() {
        return document;
    }

    public String getName() {
        return name;
    }
}
