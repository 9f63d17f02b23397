/*
 * Holds one post as seventeen string fields, an int onlineStatus and a list of SingleItemModel
 * entries, exposing most of them through accessors that store and return values unchanged. Counts
 * such as total_Likes and total_Comment, and the curr_User_Like value, are strings, so the class
 * itself does no arithmetic or toggling.
 */
package pojo;

import java.util.ArrayList;

public class PostPojo {
    /**
     * The list is held by reference: the setter keeps the caller's list and the getter hands back
     * that same object, so a change made through either side is seen by both. It is null until
     * set.
     */
    ArrayList<SingleItemModel> allItemsInSection;
    /**
     * uid and userId are separate fields that nothing here keeps in step, so each must be set on
     * its own.
     */
    String blog_Remove,curr_User_Like,flats,id,message,name,photo,post_time,status,total_Comment,total_Likes,types,uid,userId,usertype,image_Images,image_id;
    /**
     * This is an int, unlike the other scalar fields, so an unset onlineStatus reads as 0 rather
     * than null.
     */
    int onlineStatus;

    public ArrayList<SingleItemModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<SingleItemModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public String getBlog_Remove() {
        return blog_Remove;
    }

    public void setBlog_Remove(String blog_Remove) {
        this.blog_Remove = blog_Remove;
    }

    public String getCurr_User_Like() {
        return curr_User_Like;
    }

    public void setCurr_User_Like(String curr_User_Like) {
        this.curr_User_Like = curr_User_Like;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal_Comment() {
        return total_Comment;
    }

    public void setTotal_Comment(String total_Comment) {
        this.total_Comment = total_Comment;
    }

    public String getTotal_Likes() {
        return total_Likes;
    }

    /**
     * Each count is replaced whole. To go from "4" to "5", a caller parses "4", adds one and sets
     * "5", since nothing here increments.
     */
    public void setTotal_Likes(String total_Likes) {
        this.total_Likes = total_Likes;
    }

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    /**
     * image_Images and image_id have setters only, and nothing links them to allItemsInSection.
     */
    public void setImage_Images(String image_Images) {
        this.image_Images = image_Images;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }
}
