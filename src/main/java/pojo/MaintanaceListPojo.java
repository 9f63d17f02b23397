/*
 * Groups one billing entry's strings, such as amount, bill_date, last_date, paid_amt and balance,
 * with a list of MaintanacePaymentPojo entries held alongside them.
 */
package pojo;

import java.util.ArrayList;

public class MaintanaceListPojo {
    /**
     * The list is stored and returned by reference, not copied, so adding to the list returned by
     * getAllItemsInSection changes this object. It is null until set.
     */
    ArrayList<MaintanacePaymentPojo> allItemsInSection;
    /**
     * Amounts are strings and nothing here derives one from another. For example, amount "500" and
     * paid_amt "200" do not produce balance "300" unless a caller sets it.
     */
    String amount,bill_date,count_pay,id,last_date,paid_amt,balance,status;

    public ArrayList<MaintanacePaymentPojo> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<MaintanacePaymentPojo> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBill_date() {
        return bill_date;
    }

    public void setBill_date(String bill_date) {
        this.bill_date = bill_date;
    }

    public String getCount_pay() {
        return count_pay;
    }

    public void setCount_pay(String count_pay) {
        this.count_pay = count_pay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLast_date() {
        return last_date;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }

    public String getPaid_amt() {
        return paid_amt;
    }

    public void setPaid_amt(String paid_amt) {
        this.paid_amt = paid_amt;
    }

    /**
     * balance and status have setters only and no getters.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
