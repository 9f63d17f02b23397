/*
 * Binds OrderItemPojo entries to order_item_adapter rows, showing each item's name and quantity.
 * The RecyclerView inflates a row in onCreateViewHolder, fills its two text views in
 * onBindViewHolder and limits positions by getItemCount.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyClickListener;

import java.util.List;

import pojo.OrderItemPojo;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder> {

    /**
     * Held by reference; getItems returns this same list.
     */
    private List<OrderItemPojo> mList;
    public MyClickListener listener;
    Context ctx;

    public OrderItemAdapter(List<OrderItemPojo> towerList, Context ctx) {
        this.mList = towerList;
        this.ctx = ctx;
    }

    @Override
    public OrderItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_adapter, parent, false);
        // create ViewHolder

        OrderItemAdapter.ViewHolder viewHolder = new OrderItemAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OrderItemAdapter.ViewHolder viewHolder, final int position) {


        final OrderItemPojo pojo1 = mList.get(position);
        // The item name goes into image_name and the quantity into amount, both taken from the
        // item at the bound position.
        viewHolder.image_name.setText(mList.get(position).getItem());
        viewHolder.amount.setText(mList.get(position).getQuantity());


    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Sets the listener of this instance only.
     */
    public void setMyClickListener(MyClickListener listener) {
        this.listener = listener;
    }

    public List<OrderItemPojo> getItems() {
        return mList;
    }

    /**
     * Looks up the two text views once per inflated row so that each bind can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView image_name, amount;


        public ViewHolder(View v) {
            super(v);
            image_name = (TextView) v.findViewById(R.id.image_name);
            amount = (TextView) v.findViewById(R.id.amount);


        }
    }
}
