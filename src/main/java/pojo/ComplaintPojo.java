/*
 * Carries one complaint as twelve string fields. Its accessors store and return values unchanged,
 * and no field is validated, parsed or defaulted, so each stays null until set.
 */
package pojo;

public class ComplaintPojo {
    /**
     * Dates, ratings and priorities are kept as raw strings, so any ordering or arithmetic on them
     * needs parsing first. expected_time and unreadReply have setters but no getters.
     */
    String assign_to,CMPLID,feedback,id,message,priority,rating,send_date,status,subject,expected_time,unreadReply;

    public String getAssign_to() {
        return assign_to;
    }

    public void setAssign_to(String assign_to) {
        this.assign_to = assign_to;
    }

    public String getCMPLID() {
        return CMPLID;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so this bare
     * assignment reaches the field. If the parameter were named CMPLID, it would assign to itself.
     */
    public void setCMPLID(String cMPLID) {
        CMPLID = cMPLID;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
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

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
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

    public void setExpected_time(String expected_time) {
        this.expected_time = expected_time;
    }

    public void setUnreadReply(String unreadReply) {
        this.unreadReply = unreadReply;
    }
}
