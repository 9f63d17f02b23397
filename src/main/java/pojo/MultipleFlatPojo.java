/*
 * Holds one flat entry with the same eight string fields and accessors as ChooseFlatPojo. The two
 * classes share no supertype, so one cannot stand in for the other.
 */
package pojo;

public class MultipleFlatPojo {
    String flat,id,name,socity,tower,floor,mobile,usertype;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSocity() {
        return socity;
    }

    public void setSocity(String socity) {
        this.socity = socity;
    }

    public String getTower() {
        return tower;
    }

    public void setTower(String tower) {
        this.tower = tower;
    }

    /**
     * floor, mobile and usertype can only be written through this class. They start null and can
     * be read only via the package-private fields.
     */
    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
