/*
 * Plain holder of six string fields, each null until its setter runs. id, name, relation and
 * situation have getters and setters; add_time and mobile have setters only, so callers cannot
 * read them back through this class.
 */
package pojo;

public class SosListPojo {
    String id,name,relation,situation,add_time,mobile;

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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
