/*
 * Holds one helpline contact as six strings, designation, id, name, numbers, photo and unread,
 * with a getter and a setter for each.
 */
package pojo;

public class HelplinePojo {
    String designation,id,name,numbers,photo,unread;

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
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

    /**
     * numbers is a single string, so any split into separate values is left to the caller. unread
     * likewise stays a string rather than a count.
     */
    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }
}
