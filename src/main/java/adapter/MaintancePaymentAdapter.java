/*
 * Shows one bill's payments as rows of payment type, pay date and amount, read directly from the
 * list it is given; MaintananceAdapter uses it as the inner list of each bill row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import java.util.ArrayList;

import pojo.MaintanacePaymentPojo;

public class MaintancePaymentAdapter extends RecyclerView.Adapter<MaintancePaymentAdapter.SingleItemRowHolder> {

    private ArrayList<MaintanacePaymentPojo> itemsList;
    private Context mContext;
    private String id;

    /**
     * The list is kept by reference, not copied; a null list is accepted and shows no rows.
     */
    public MaintancePaymentAdapter(Context context, ArrayList<MaintanacePaymentPojo> itemsList,String id) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.id = id;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.maintanance_payment_adapter, viewGroup, false);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        // Rows are read by index at bind time, so changes to the list appear only after a notify
        // call.
        MaintanacePaymentPojo singleItem = itemsList.get(i);

        holder.pay_type.setText(singleItem.getPayment_type());
        holder.pay_dates.setText(singleItem.getPay_date());
        // An amount of "200" is shown as "200/-".
        holder.pay_amt.setText(singleItem.getAmount()+"/-");


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        TextView pay_type , pay_dates , pay_amt;
        RelativeLayout ll_img;


        public SingleItemRowHolder(View view) {
            super(view);

            pay_type= (TextView) view.findViewById(R.id.pay_type);
            pay_amt= (TextView) view.findViewById(R.id.pay_amt);
            pay_dates= (TextView) view.findViewById(R.id.pay_dates);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });


        }

    }
}
