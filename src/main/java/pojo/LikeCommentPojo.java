/*
 * Holds one entry as nine strings, comment, create_date, flats, id, name, photo, types, uid and
 * usertype, each set and read back unchanged.
 */
package pojo;

public class LikeCommentPojo {
    String comment,create_date,flats,id,name,photo,types,uid,usertype;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getFlats() {
        return flats;
    }

    public void setFlats(String flats) {
        this.flats = flats;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * types is an opaque string that nothing here branches on; callers decide what each value
     * means.
     */
    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * usertype has a setter but no getter, so it can be read only from package pojo through the
     * field.
     */
    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
