/*
 * Shows a list of resident SOS alerts, one card per ResidentSOSPojo. Each card shows the send
 * time, the message, the address and a read or unread tick. A map card appears only when the
 * address is non-empty, and tapping it hands the alert to the MySos listener. Alerts with replies
 * get an expand arrow, which builds a nested SosreplyAdapter over that alert's replies and
 * collapses back through a second arrow. Because getItemViewType returns the position and each
 * holder is marked non-recyclable, every row keeps its own views and its own expanded or collapsed
 * state.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MySos;

import java.util.ArrayList;
import java.util.List;

import pojo.ResidentSOSPojo;
import pojo.SOSReply;

public class SosAdapters extends RecyclerView.Adapter<SosAdapters.ViewHolder> {

    /**
     * Held by reference, not copied: getItems returns this same list, and its size drives
     * getItemCount.
     */
    private List<ResidentSOSPojo> mList;
    Context ctx;
    /**
     * Held per instance and set through setMyClickListener; it must be set before a map card is
     * tapped.
     */
    public MySos listener;
    private int currentSelectedPosition = -1;

    // Provide a suitable constructor (depends on the kind of dataset)
    public SosAdapters(List<ResidentSOSPojo> list, Context ctx) {
        mList = list;
        this.ctx = ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sos_adapters, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        // Keeps this holder out of the recycled pool, so the expand and collapse visibility set by
        // the arrow clicks is not carried onto another alert's row.
        viewHolder.setIsRecyclable(false);
        viewHolder.send_time.setText(mList.get(position).getSend_time());
        viewHolder.category.setText(mList.get(position).getMessage());

        viewHolder.address.setText(mList.get(position).getAddress());

        // Compared ignoring case, so "read" or "READ" gets the grey tick; any other status gets
        // the green one.
        if(mList.get(position).getStatus().equalsIgnoreCase("Read")){
            viewHolder.status.setBackground(ActivityCompat.getDrawable(ctx,R.drawable.double_tick_grey));
        }else{
            viewHolder.status.setBackground(ActivityCompat.getDrawable(ctx,R.drawable.double_tick_green));
        }

        // An empty address hides the map card, so the listener can only be reached for alerts that
        // have an address.
        if (mList.get(position).getAddress().length() > 0) {
            viewHolder.maps_img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.maps_img.setVisibility(View.GONE);
        }

        viewHolder.maps_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is bound, so the listener receives the alert
                // that was at that index at bind time.
                listener.onItemClick(view, mList.get(position));

            }
        });
        viewHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The arrow appears only when the reply count is positive. The down arrow is hidden in
        // both branches, so every bind starts collapsed.
        if (mList.get(position).getSos_reply_count() > 0) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.arrow_down.setVisibility(View.GONE);
        } else {
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.arrow_down.setVisibility(View.GONE);
        }

        viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Expanding shows the reply list and its label and swaps the arrows. It then
                // builds a fresh SosreplyAdapter over getAllItemsInSection with a vertical
                // LinearLayoutManager, so the replies are read again on every expand. For example,
                // an alert with 2 replies gets a new two-row nested list each time the arrow is
                // tapped.
                viewHolder.mRecyclerView_reply.setVisibility(View.VISIBLE);
                viewHolder.arrow.setVisibility(View.GONE);
                viewHolder.arrow_down.setVisibility(View.VISIBLE);
                viewHolder.reply_message.setVisibility(View.VISIBLE);

                final ArrayList<SOSReply> sectionItems = mList.get(position).getAllItemsInSection();
                SosreplyAdapter sosreplyAdapter = new SosreplyAdapter(sectionItems, ctx);
                viewHolder.mRecyclerView_reply.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
                viewHolder.mRecyclerView_reply.setAdapter(sosreplyAdapter);

            }
        });
        viewHolder.arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing only hides the views and leaves the nested adapter attached; the next
                // expand replaces it.
                viewHolder.arrow.setVisibility(View.VISIBLE);
                viewHolder.arrow_down.setVisibility(View.GONE);
                viewHolder.reply_message.setVisibility(View.GONE);
                viewHolder.mRecyclerView_reply.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding does not repeat the findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public ImageView status;
        public TextView flat;
        public LinearLayout ll_layout;
        public CardView maps_img;
        public TextView category, address,send_time,reply_message;
        public ImageView arrow,arrow_down;
        public RecyclerView mRecyclerView_reply;
        public ViewHolder(View view) {
            super(view);
            status = (ImageView) view.findViewById(R.id.status);
            address = (TextView) view.findViewById(R.id.address);
            maps_img = (CardView) view.findViewById(R.id.map_card);
            send_time=(TextView)view.findViewById(R.id.send_time);
            category = (TextView) view.findViewById(R.id.category);
            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            mRecyclerView_reply=(RecyclerView)view.findViewById(R.id.my_recycler_view_reply);
            arrow=(ImageView)view.findViewById(R.id.arrow);
            arrow_down=(ImageView)view.findViewById(R.id.arrow_down);
            reply_message=(TextView) view.findViewById(R.id.reply_message);
        }
    }


    /**
     * Must be called before any map card with an address is tapped, because that click calls
     * listener directly.
     */
    public void setMyClickListener(MySos listener)


    {
        this.listener = listener;
    }

    public List<ResidentSOSPojo> getItems() {
        return mList;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not alerts, so the id at an index changes when the list is
        // reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row a distinct view type. Views are therefore never
        // shared between positions, and onCreateViewHolder ignores viewType and inflates the same
        // layout for every type.
        return position;
    }
}
