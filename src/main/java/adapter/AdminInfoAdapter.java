/*
 * Shows a list of RWAInfoPojo messages, binding each one into one of two panels inside the same
 * inflated row layout. Rows whose status is "To" fill the second panel. All other rows fill the
 * first panel and also load, with Glide, the image named by AdminInfoActivity's static photo
 * field. Because getItemViewType returns the position, each position gets its own view type and
 * therefore its own holders, so binding can show one panel without hiding the other.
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

import renrato.AdminInfoActivity;

import interfaces.MyComplaintListner;

import java.util.List;

import pojo.RWAInfoPojo;

public class AdminInfoAdapter extends RecyclerView.Adapter<AdminInfoAdapter.ViewHolder> {
    public MyComplaintListner listener;
    Context ctx;
    String photo;
    private List<RWAInfoPojo> mList;

    public AdminInfoAdapter(List<RWAInfoPojo> mList, Context ctx, String photo) {
        this.mList = mList;
        this.ctx = ctx;
        this.photo = photo;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent keeps the row root's layout_* attributes.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rwa_info_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The status must not be null, since equalsIgnoreCase is called on it. The match ignores
        // case, so "to" and "TO" also pick the second panel.
        if (mList.get(position).getStatus().equalsIgnoreCase("To")) {
            holder.ll_main1.setVisibility(View.VISIBLE);
            holder.message1.setText(mList.get(position).getMessage());
            holder.Reply_From1.setText(mList.get(position).getReply_From());
            holder.reply_date1.setText(mList.get(position).getReply_date());
            holder.flats1.setText(mList.get(position).getFlats());


        } else {
            // The image comes from the activity's static field as it stands at bind time, not from
            // the photo string passed to the constructor.
            Glide.with(ctx).load(AdminInfoActivity.photo).into(holder.photo);
            // Visibility is only ever set to VISIBLE, and the other panel keeps whatever the
            // layout gives it. This works because a holder never moves to a different position
            // (see getItemViewType).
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

    /**
     * Sets the listener of this instance only.
     */
    public void setMyClickListener(MyComplaintListner listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, so edits made through it appear only after the adapter is
     * notified of the change.
     */
    public List<RWAInfoPojo> getItems() {
        return mList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Reply_From;
        public TextView message;
        public TextView reply_date;
        public TextView Reply_From1;
        public TextView message1;
        public TextView reply_date1;
        public TextView flats;
        public TextView flats1;
        public ImageView photo;
        LinearLayout ll_main, ll_main1;


        public ViewHolder(View view) {
            super(view);
            Reply_From = (TextView) view.findViewById(R.id.Reply_From);
            message = (TextView) view.findViewById(R.id.message);
            reply_date = (TextView) view.findViewById(R.id.reply_date);
            Reply_From1 = (TextView) view.findViewById(R.id.Reply_From1);
            message1 = (TextView) view.findViewById(R.id.message1);
            reply_date1 = (TextView) view.findViewById(R.id.reply_date1);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            ll_main1 = (LinearLayout) view.findViewById(R.id.ll_main1);
            flats = (TextView) view.findViewById(R.id.flats);
            flats1 = (TextView) view.findViewById(R.id.flats1);
            photo = (ImageView) view.findViewById(R.id.photo);

        }
    }

    /**
     * The id is the index itself, so it follows the position rather than the item and changes if
     * the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A distinct view type per position means RecyclerView reuses a holder only for that same
     * position. A panel made visible for one row therefore never shows up in another row, at the
     * cost of one new holder per position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
