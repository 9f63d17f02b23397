/*
 * Shows a two-sided message thread in rwa_info_adapter rows, choosing the layout from each entry's
 * status. A status equal to "To" fills ll_main, and any other status fills ll_main1. There is no
 * photo in either case. The listener is static and therefore shared across all instances.
 * getItemViewType returns the position, which keeps every row in its own holder.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyComplaintListner;

import java.util.List;

import pojo.RWAInfoPojo;

public class GuardRWAInfoAdapter extends RecyclerView.Adapter<GuardRWAInfoAdapter.ViewHolder> {

    private List<RWAInfoPojo> mList;
    /**
     * Because this field is static, calling setMyClickListener on any instance replaces the
     * listener for every GuardRWAInfoAdapter.
     */
    public static MyComplaintListner listener;
    Context ctx;

    public GuardRWAInfoAdapter(List<RWAInfoPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }

    @Override
    public GuardRWAInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout_width and layout_height of the row's root layout are
        // not applied, and RecyclerView gives the row its default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwa_info_adapter, null);
        GuardRWAInfoAdapter.ViewHolder vh = new GuardRWAInfoAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final GuardRWAInfoAdapter.ViewHolder holder, final int position) {

        // The comparison ignores case, so "to" and "TO" also select ll_main. Only the chosen
        // layout is made visible.
        if (mList.get(position).getStatus().equalsIgnoreCase("To")) {
            holder.ll_main.setVisibility(View.VISIBLE);
            holder.message.setText(mList.get(position).getMessage());
            holder.Reply_From.setText(mList.get(position).getReply_From());
            holder.reply_date.setText(mList.get(position).getReply_date());


        } else {
            holder.ll_main1.setVisibility(View.VISIBLE);
            holder.message1.setText(mList.get(position).getMessage());
            holder.Reply_From1.setText(mList.get(position).getReply_From());
            holder.reply_date1.setText(mList.get(position).getReply_date());


        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListener(MyComplaintListner listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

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

        }

    }


    public List<RWAInfoPojo> getItems() {
        return mList;
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the item ID, so IDs follow list order, not entries.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means each holder is only ever rebound to the same row.
        return position;
    }
}
