/*
 * Shows a message thread in rwa_info_adapter rows with the same two-layout scheme as
 * GateInfoAdapter, but with the branches swapped. Entries whose usertype equals "Gatekeeper" fill
 * ll_main1 without a photo. All other entries fill ll_main and load the static
 * GuardRWAInfoActivity.photo. getItemViewType returns the position, so each row keeps its own
 * holder, and a layout made visible for one entry is not reused for another.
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

import app.renvofen.visiterbook.GuardRWAInfoActivity;
import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;

import interfaces.MyComplaintListner;

import java.util.List;

import pojo.GateInfoPojo;

public class GuardInfoAdaapter extends RecyclerView.Adapter<GuardInfoAdaapter.ViewHolder> {

    private List<GateInfoPojo> mList;
    public MyComplaintListner listener;
    Context ctx;
    String photo;

    public GuardInfoAdaapter(List<GateInfoPojo> mList, Context ctx, String photo) {
        this.mList = mList;
        this.ctx = ctx;
        this.photo = photo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwa_info_adapter, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final GuardInfoAdaapter.ViewHolder holder, final int position) {
        // Prints each bound position to standard output, and prints again for position 0.
        System.out.println("singleItem_singleItem" + position);
        if (position == 0) {
            System.out.println("singleItem_singleItem_my_pos" + position);
        }
        // The comparison ignores case. The layout that is not chosen keeps the visibility it has
        // in the inflated layout.
        if (mList.get(position).getUsertype().equalsIgnoreCase("Gatekeeper")) {

            holder.ll_main1.setVisibility(View.VISIBLE);
            holder.message1.setText(mList.get(position).getMessage());
            holder.Reply_From1.setText(mList.get(position).getReply_from());
            holder.reply_date1.setText(mList.get(position).getSend_time());

        } else {
            // The photo is a static field of GuardRWAInfoActivity, shared by every non-Gatekeeper
            // row.
            Glide.with(ctx).load(GuardRWAInfoActivity.photo).into(holder.photo);
            holder.ll_main.setVisibility(View.VISIBLE);
            holder.message.setText(mList.get(position).getMessage());
            holder.Reply_From.setText(mList.get(position).getReply_from());
            holder.reply_date.setText(mList.get(position).getSend_time());


        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListener(MyComplaintListner listener) {
        this.listener = listener;
    }

    /**
     * This is a non-static inner class, so every holder refers back to this adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        public TextView Reply_From, message, reply_date;
        public TextView Reply_From1, message1, reply_date1;
        LinearLayout ll_main, ll_main1;

        public ViewHolder(View v) {
            super(v);
            Reply_From = (TextView) v.findViewById(R.id.Reply_From);
            message = (TextView) v.findViewById(R.id.message);
            reply_date = (TextView) v.findViewById(R.id.reply_date);
            Reply_From1 = (TextView) v.findViewById(R.id.Reply_From1);
            message1 = (TextView) v.findViewById(R.id.message1);
            reply_date1 = (TextView) v.findViewById(R.id.reply_date1);

            ll_main = v.findViewById(R.id.ll_main);
            ll_main1 = v.findViewById(R.id.ll_main1);
            photo = v.findViewById(R.id.photo);

        }

    }

    public List<GateInfoPojo> getItems() {
        return mList;
    }


    @Override
    public long getItemId(int position) {
        // The item ID is the position, so an entry's ID shifts whenever entries before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position stops RecyclerView from moving a holder between rows.
        return position;
    }
}
