/*
 * Shows the replies to a complaint as a two-sided conversation, filling one of two panels of the
 * same row layout for each ComplaintReplyPojo. Replies whose user type is "User" fill the second
 * panel, and all others fill the first. Each position has its own view type, so a holder is bound
 * only to the row it was created for and never needs the other panel hidden.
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

import pojo.ComplaintReplyPojo;

public class ComplaintInfoAdapter extends RecyclerView.Adapter<ComplaintInfoAdapter.ViewHolder> {
    public MyComplaintListner listener;
    Context ctx;
    private List<ComplaintReplyPojo> mList;


    public ComplaintInfoAdapter(List<ComplaintReplyPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent keeps the row root's layout_* attributes.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complaint_info_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The user type must not be null, since equalsIgnoreCase is called on it. The match
        // ignores case, so "user" also picks the second panel.
        if (mList.get(position).getUserType().equalsIgnoreCase("User")) {
            holder.ll_main1.setVisibility(View.VISIBLE);
            holder.Reply_Msg1.setText(mList.get(position).getReply_Msg());
            holder.Reply_By1.setText(mList.get(position).getReply_By());
            holder.send_date1.setText(mList.get(position).getReply_Date());

        } else {
            // Only VISIBLE is ever set, and the other panel keeps its visibility from the layout.
            // This relies on getItemViewType keeping holders from moving between positions.
            holder.ll_main.setVisibility(View.VISIBLE);
            holder.Reply_Msg.setText(mList.get(position).getReply_Msg());
            holder.Reply_By.setText(mList.get(position).getReply_By());
            holder.send_date.setText(mList.get(position).getReply_Date());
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

    public List<ComplaintReplyPojo> getItems() {
        return mList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Reply_Msg;
        public TextView Reply_By;
        public TextView send_date;
        public TextView Reply_Msg1;
        public TextView Reply_By1;
        public TextView send_date1;
        LinearLayout ll_main, ll_main1;


        public ViewHolder(View view) {
            super(view);
            Reply_Msg = (TextView) view.findViewById(R.id.Reply_Msg);
            Reply_By = (TextView) view.findViewById(R.id.Reply_By);
            send_date = (TextView) view.findViewById(R.id.send_date);
            Reply_Msg1 = (TextView) view.findViewById(R.id.Reply_Msg1);
            Reply_By1 = (TextView) view.findViewById(R.id.Reply_By1);
            send_date1 = (TextView) view.findViewById(R.id.send_date1);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            ll_main1 = (LinearLayout) view.findViewById(R.id.ll_main1);

        }
    }

    /**
     * The position doubles as the id, so ids track the index rather than the reply and change if
     * replies are inserted or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A unique type per position means RecyclerView never hands a holder bound to a "User" reply
     * to another row. The price is that each position inflates its own holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
