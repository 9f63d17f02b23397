/*
 * Holds a tower_name string with only a getter; nothing in this class assigns it.
 */
package pojo;

public class TowerPojo {
    String tower_name;

    public String getTower_name() {
        return tower_name;
    }
}
