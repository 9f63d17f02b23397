/*
 * Holds logos and id strings; id can be set but has no getter, so it cannot be read back through
 * this class.
 */
package pojo;

public class SocietyPojo {
    String logos,id;

    public String getLogos() {
        return logos;
    }

    public void setLogos(String logos) {
        this.logos = logos;
    }

    public void setId(String id) {
        this.id = id;
    }
}
