/*
 * Binds OrderListPojo orders to order_list_adapter1 rows, filling name, society, order id, status,
 * flat, amount, the split date and time, and a Glide-loaded photo. onCreateViewHolder inflates
 * each row and caches its views, onBindViewHolder fills them for a position and wires two taps,
 * and getItemCount sets the number of rows. A tap on ll_layout passes the bound order to the
 * MyClickListener, which must be set first; the photo tap is handled inside the adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyClickListener;

import java.util.List;

import pojo.OrderListPojo;

/**
 * Shows OrderListPojo rows. A row tap goes to this adapter's own listener. A photo
 * tap opens the photo enlarged in a dialog, captioned with the society name.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItems returns this same list.
     */
    private List<OrderListPojo> mList;
    public MyClickListener listener;
    Context ctx;

    public OrderListAdapter(List<OrderListPojo> towerList, Context ctx) {
        this.mList = towerList;
        this.ctx = ctx;
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_adapter1, parent, false);
        // create ViewHolder

        OrderListAdapter.ViewHolder viewHolder = new OrderListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OrderListAdapter.ViewHolder viewHolder, final int position) {


        final OrderListPojo pojo1 = mList.get(position);
        viewHolder.name.setText(mList.get(position).getName());
        viewHolder.society.setText(mList.get(position).getSociety());
        viewHolder.order_id.setText(mList.get(position).getOrder_id());
        viewHolder.status.setText(mList.get(position).getStatus());
        viewHolder.flats.setText(mList.get(position).getFlat());
        viewHolder.name.setText(mList.get(position).getName());
        viewHolder.amount.setText(mList.get(position).getAmount());

        // order date holds date and time separated by whitespace
        String[] arrOfStr = mList.get(position).getOrder_date().split("\\s+");
        // Example: "DATE   TIME" splits to ["DATE", "TIME"], because \\s+ treats the run of spaces
        // as one separator. A value with leading whitespace yields an empty first element, and one
        // with no whitespace yields a single element, so reading arrOfStr[1] throws
        // ArrayIndexOutOfBoundsException.
        viewHolder.date.setText(arrOfStr[0]);
        viewHolder.times.setText(arrOfStr[1]);

        // Glide shows image_placeholder until the photo loads, and each bind replaces what a
        // recycled row showed before.
        Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder)).into(viewHolder.photo);


        viewHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the order at the position captured at bind time; a listener never set
                // makes the tap throw NullPointerException.
                listener.onItemClick(view, mList.get(position));
            }
        });

        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater li = LayoutInflater.from(ctx);
                // Inflated with a null parent because the dialog provides the container through
                // setView.
                View dialogView = li.inflate(R.layout.image_view_layout, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(dialogView);

                ImageView dialog_image = dialogView.findViewById(R.id.imageView);
                TextView dialogText = dialogView.findViewById(R.id.textView);
                // An empty photo path loads the placeholder drawable itself, so the dialog shows
                // the placeholder instead of attempting an empty path.
                if (mList.get(position).getPhoto().isEmpty()) {

                    Glide.with(ctx).load(R.drawable.image_placeholder).apply(new RequestOptions()
                            .placeholder(R.drawable.image_placeholder)).into(dialog_image);
                } else {

                    Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions()
                            .placeholder(R.drawable.image_placeholder)).into(dialog_image);

                }
                // Captions the enlarged photo with the order's society name.
                dialogText.setText(mList.get(position).getSociety());

                ImageView closeButton = dialogView.findViewById(R.id.cross);

                builder.setCancelable(true);
                // The dialog is created and shown before the close button is wired, so that the
                // listener can dismiss this exact dialog; setCancelable also lets a back press
                // close it.
                final AlertDialog alertDialogAndroid = builder.create();
                alertDialogAndroid.show();
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });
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

    public List<OrderListPojo> getItems() {
        return mList;
    }

    /**
     * The name field is looked up by the view id tvName; the amount, date and times views must
     * exist in order_list_adapter1, or binding throws.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, amount, order_id, society, status, name, flats, date, times;
        public LinearLayout ll_layout;
        public ImageView photo;


        public ViewHolder(View v) {
            super(v);
            amount = (TextView) v.findViewById(R.id.amount);
            order_id = (TextView) v.findViewById(R.id.order_id);
            society = (TextView) v.findViewById(R.id.society);
            status = (TextView) v.findViewById(R.id.status);
            ll_layout = (LinearLayout) v.findViewById(R.id.ll_layout);
            photo = (ImageView) v.findViewById(R.id.photo);
            name = (TextView) v.findViewById(R.id.tvName);
            flats = (TextView) v.findViewById(R.id.flats);
            date = (TextView) v.findViewById(R.id.date);
            times = (TextView) v.findViewById(R.id.times);


        }
    }
}
