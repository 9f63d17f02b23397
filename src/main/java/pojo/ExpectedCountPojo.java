/*
 * Holds out_date, visit_date and id as strings. The dates are stored unparsed, so comparing them
 * needs parsing first, and id has a setter but no getter.
 */
package pojo;

public class ExpectedCountPojo {
    String out_date,visit_date,id;

    public String getOut_date() {
        return out_date;
    }

    public void setOut_date(String out_date) {
        this.out_date = out_date;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    public void setId(String id) {
        this.id = id;
    }
}
