/*
 * Binds service-category rows into a RecyclerView, each with a name, three counts and an icon.
 * onCreateViewHolder inflates staff_adapter. onBindViewHolder fills the row from the item at its
 * position and loads the icon with Glide, and a tap on rl_layout passes that item to the
 * MyOfferClick listener. Binding sits in a try block, so a failure while filling a row is printed
 * and the row keeps whatever was set before it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyOfferClick;

import java.util.List;

import pojo.satffservicecategraypojo;

public class SatffServiceCategrayAdapter extends RecyclerView.Adapter<SatffServiceCategrayAdapter.ViewHolder> {
    private List<satffservicecategraypojo> mList;
    Context ctx;
    /**
     * Held per instance. It must be set through setMyClickListenerOffer before a row is tapped.
     */
    public MyOfferClick listener;

    public SatffServiceCategrayAdapter(List<satffservicecategraypojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;

    }

    @Override
    public SatffServiceCategrayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_adapter, parent, false);
        SatffServiceCategrayAdapter.ViewHolder viewHolder = new SatffServiceCategrayAdapter.ViewHolder(view);
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(final SatffServiceCategrayAdapter.ViewHolder holder, final int position) {
        try {
            holder.name.setText(mList.get(position).getCategory());
            // Each count gets a fixed label in front of it; a total of 12 shows as "Total Info :
            // 12".
            holder.total.setText("Total Info : " + mList.get(position).getTotal());
            holder.available.setText("Available : " + mList.get(position).getAvailable());
            holder.unavailable.setText("Unavailable : " + mList.get(position).getUnavailable());

            // Glide loads getIcons into profile_image, showing image_placeholder until the load
            // finishes.
            Glide.with(ctx)
                    .load((mList.get(position).getIcons()))
                    .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                    .into(holder.profile_image);

            holder.rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs later at tap time, outside the try block around binding, so a missing
                    // listener throws here rather than being caught and printed.
                    listener.onItemClick(view, mList.get(position));
                }
            });
        } catch (Exception e) {
            // Any exception from the steps above, such as a null item or a missing view, lands
            // here. It is only printed, and the rest of the row stays unbound.
            System.out.println("Exception :" + e);
        }
    }

    /**
     * Static, so it holds no reference to the adapter; it caches the six views found by id once
     * per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, total, unavailable, available;
        public LinearLayout rl_layout;
        public ImageView profile_image;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            total = v.findViewById(R.id.total);
            unavailable = v.findViewById(R.id.unavailable);
            available = v.findViewById(R.id.available);
            rl_layout = v.findViewById(R.id.rl_layout);
            profile_image = v.findViewById(R.id.profile_image);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyOfferClick listener) {
        this.listener = listener;
    }

    public List<satffservicecategraypojo> getItems() {
        return mList;
    }
}
