/*
 * Holds one notification as nine strings, such as event_id, subject, message, photos, status and
 * sent_status, set and read without any parsing.
 */
package pojo;

public class NotificationPojo {
    /**
     * event_id is a plain string with no check that it matches any event's id. status and
     * sent_status are separate fields, so setting one leaves the other unchanged.
     */
    String event_id,id,message,photos,send_date,status,subject,types,sent_status;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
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

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getSend_date() {
        return send_date;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    /**
     * Unlike status, sent_status has a setter but no getter, so only package pojo can read it
     * back.
     */
    public void setSent_status(String sent_status) {
        this.sent_status = sent_status;
    }
}
