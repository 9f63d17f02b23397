/*
 * Holds one payment as six strings, set together by the constructor. Only amount, pay_date and
 * payment_type can be read back.
 */
package pojo;

public class MaintanacePaymentPojo {
    String amount,pay_date,payment_type,id,reciept,status;

    public MaintanacePaymentPojo() {
    }

    /**
     * The argument order differs from the field order. Because all six are strings, a swapped pair
     * still compiles and is stored as passed.
     */
    public MaintanacePaymentPojo(String id, String reciept, String pay_date, String amount, String payment_type, String status) {
        this.id = id;
        this.reciept = reciept;
        this.pay_date = pay_date;
        this.amount = amount;
        this.payment_type = payment_type;
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public String getPay_date() {
        return pay_date;
    }

    public String getPayment_type() {
        return payment_type;
    }
}
