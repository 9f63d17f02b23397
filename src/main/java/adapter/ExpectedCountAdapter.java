/*
 * Lists visit records in a RecyclerView: each row inflated from expected_count_adapter shows a
 * visit date as the in-time and an out date as the out-time, taken from the ExpectedCountPojo at
 * that index. The adapter reads the caller's list directly and returns it from getItems. A
 * MyOfferClick listener can be stored with setMyClickListenerOffer, but binding attaches no click
 * handlers.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyOfferClick;

import java.util.List;

import pojo.ExpectedCountPojo;

public class ExpectedCountAdapter extends RecyclerView.Adapter<ExpectedCountAdapter.ViewHolder> {
    private List<ExpectedCountPojo> mList;
    public MyOfferClick listener;
    Context ctx;

    public ExpectedCountAdapter(List<ExpectedCountPojo> mData,Context ctx) {
        this.mList = mData;
        this.ctx=ctx;
    }

    @Override
    public ExpectedCountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.expected_count_adapter, parent, false);


        ExpectedCountAdapter.ViewHolder viewHolder = new ExpectedCountAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ExpectedCountAdapter.ViewHolder viewHolder, final int i) {
        // Both fields are copied as given, with no parsing or reformatting: out_date goes to
        // out_time and visit_date goes to in_time.
        viewHolder.out_time.setText(mList.get(i).getOut_date());
        viewHolder.in_time.setText(mList.get(i).getVisit_date());

    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyOfferClick clickListener) {
        this.listener = clickListener;
    }

    public List<ExpectedCountPojo> getItems() {
        return this.mList;
    }

    /**
     * Static holder that resolves the two time labels once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView in_time,out_time;


        public ViewHolder(View v) {
            super(v);

            in_time = (TextView) v.findViewById(R.id.in_time);
            out_time = (TextView) v.findViewById(R.id.out_time);

        }

    }
}
