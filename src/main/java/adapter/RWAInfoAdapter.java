/*
 * Shows RWAInfoPojo messages, and each row picks one of two containers from rwa_info_adapter by
 * its status. A "To" row fills ll_main1 with message, sender, date and flats. Any other status
 * fills ll_main with the same fields and loads the image from the static RWAInfoActivity.photo
 * into the row's photo view with Glide.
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

import renrato.RWAInfoActivity;

import interfaces.MyComplaintListner;

import java.util.List;

import pojo.RWAInfoPojo;

public class RWAInfoAdapter extends RecyclerView.Adapter<RWAInfoAdapter.ViewHolder> {
    private List<RWAInfoPojo> mList;
    /**
     * Held per instance; setMyClickListener sets it for this adapter only.
     */
    public MyComplaintListner listener;
    Context ctx;
    String photo;

    /**
     * Keeps the caller's list by reference; getItems returns that same list.
     */
    public RWAInfoAdapter(List<RWAInfoPojo> mList, Context ctx, String photo) {
        this.mList = mList;
        this.ctx = ctx;
        this.photo = photo;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwa_info_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Case is ignored, so "to" and "TO" also take this branch; getStatus() must not be null.
        if (mList.get(position).getStatus().equalsIgnoreCase("To")){

            // Only this container is made visible here. ll_main keeps whatever visibility the
            // layout or an earlier bind gave it, and the same holds the other way round in the
            // else branch.
            holder.ll_main1.setVisibility(View.VISIBLE);

            holder.message1.setText(mList.get(position).getMessage());
            holder.Reply_From1.setText(mList.get(position).getReply_From());
            holder.reply_date1.setText(mList.get(position).getReply_date());
            holder.flats1.setText(mList.get(position).getFlats());

        }
        else {

            // The image is read from RWAInfoActivity.photo at bind time, so every non-"To" row
            // shows the same picture.
            Glide.with(ctx)
                    .load(RWAInfoActivity.photo)
                    .into(holder.photo);

            holder.ll_main.setVisibility(View.VISIBLE);
            holder.message.setText(mList.get(position).getMessage());
            holder.Reply_From.setText(mList.get(position).getReply_From());
            holder.reply_date.setText(mList.get(position).getReply_date());
            holder.flats.setText(mList.get(position).getFlats());
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListener(MyComplaintListner listener) {
        this.listener = listener;
    }

    public List<RWAInfoPojo> getItems() {
        return mList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public TextView Reply_From;
        public TextView reply_date;
        public TextView message1;
        public TextView Reply_From1;
        public TextView reply_date1;
        LinearLayout ll_main,ll_main1;
        public TextView flats;
        public TextView flats1;
        public ImageView photo;

        public ViewHolder(View v) {
            super(v);
            Reply_From = (TextView) v.findViewById(R.id.Reply_From);
            message = (TextView) v.findViewById(R.id.message);
            reply_date = (TextView) v.findViewById(R.id.reply_date);

            Reply_From1 = (TextView) v.findViewById(R.id.Reply_From1);
            message1 = (TextView) v.findViewById(R.id.message1);
            reply_date1 = (TextView) v.findViewById(R.id.reply_date1);

            ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
            ll_main1 = (LinearLayout) v.findViewById(R.id.ll_main1);
            flats = (TextView) v.findViewById(R.id.flats);
            flats1 = (TextView) v.findViewById(R.id.flats1);
            photo = (ImageView) v.findViewById(R.id.photo);
        }
    }
    /**
     * Ids equal positions, so they shift whenever rows are inserted or removed before them.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A distinct view type per position, so holders are reused only for their own position and
     * every newly shown position gets a freshly inflated row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
