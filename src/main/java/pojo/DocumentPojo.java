/*
 * Carries one document record as five strings (name, document value, add date, id and uploader),
 * settable in any order and null until set; nothing is validated or derived.
 */
package pojo;

public class DocumentPojo {
    /**
     * Document holds whatever string the caller stores; the class never reads or checks it.
     */
    String DocName,Document,AddDate,id,upload_by;

    public String getUpload_by() {
        return upload_by;
    }

    public void setUpload_by(String upload_by) {
        this.upload_by = upload_by;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocName() {
        return DocName;
    }

    public void setDocName(String docName) {
        DocName = docName;
    }

    public String getDocument() {
        return Document;
    }

    public void setDocument(String document) {
        Document = document;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }
}
