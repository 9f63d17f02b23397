/*
 * Shows a chat thread where each message goes to one of two blocks chosen by its status. Entries
 * with status "Resident" fill the ll_main1 block; all others fill the ll_main block, with an
 * avatar loaded from the static VendorChatActivity.photo field. getItemViewType returns the
 * position, so each position has its own view type. As a result a holder is only ever reused for
 * the same position, and the block made visible there stays correct without ever being hidden
 * again.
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

import interfaces.MyComplaintListner;

import java.util.List;

import pojo.RWAInfoPojo;

import vendor.VendorChatActivity;

public class VendorChatAdapter extends RecyclerView.Adapter<VendorChatAdapter.ViewHolder> {
    private List<RWAInfoPojo> mList;
    Context ctx;
    public MyComplaintListner listener;
    String photo;
    public VendorChatAdapter(List<RWAInfoPojo> listdata, Context ctx, String photo) {
        this.mList = listdata;
        this.ctx=ctx;
        this.photo=photo;
    }

    @Override
    public VendorChatAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.rwa_info_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The comparison ignores case, so "resident" also matches, and a null status throws
        // NullPointerException. Only one block is made visible per row; the other keeps whatever
        // visibility the layout gives it.
        if(mList.get(position).getStatus().equalsIgnoreCase("Resident")){
            viewHolder.ll_main1.setVisibility(View.VISIBLE);
            viewHolder. message1.setText(mList.get(position).getMessage());
            viewHolder. Reply_From1.setText(mList.get(position).getReply_From());
            viewHolder.reply_date1.setText(mList.get(position).getReply_date());
            viewHolder.flats1.setText(mList.get(position).getFlats());
        }
        else {
            // Glide reads the static field at bind time, so rows bound after that field changes
            // show the new avatar.
            Glide.with(ctx).load(VendorChatActivity.photo).into(viewHolder.photo);
            viewHolder.ll_main.setVisibility(View.VISIBLE);
            viewHolder. message.setText(mList.get(position).getMessage());
            viewHolder. Reply_From.setText(mList.get(position).getReply_From());
            viewHolder.reply_date.setText(mList.get(position).getReply_date());
            viewHolder.flats.setText(mList.get(position).getFlats());
        }
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListener(MyComplaintListner myClickListener) {
        this.listener = myClickListener;
    }

    public List<RWAInfoPojo> getItems() {
        return mList;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Reply_From, message,reply_date,Reply_From1,message1,reply_date1,flats,flats1;
        LinearLayout ll_main,ll_main1;
        public ImageView photo;
        public ViewHolder(View itemView) {
            super(itemView);
            this.Reply_From = (TextView)itemView.findViewById(R.id.Reply_From);
            this.message= (TextView)itemView.findViewById(R.id.message);
            this.reply_date=(TextView) itemView.findViewById(R.id.reply_date);
            this.Reply_From1 = (TextView)itemView.findViewById(R.id.Reply_From1);
            this.message1= (TextView)itemView.findViewById(R.id.message1);
            this.reply_date1=(TextView) itemView.findViewById(R.id.reply_date1);
            this.ll_main=(LinearLayout)itemView.findViewById(R.id.ll_main);
            this.ll_main1=(LinearLayout)itemView.findViewById(R.id.ll_main1);
            this.flats=(TextView)itemView.findViewById(R.id.flats);
            this.flats1=(TextView)itemView.findViewById(R.id.flats1);
            this.photo=(ImageView)itemView.findViewById(R.id.photo);
        }
    }
    /**
     * The ID is the position, so when items are inserted or removed the ID follows the index, not
     * the message.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position gives RecyclerView a separate recycled pool for each index. No
     * holder is shared between rows, so no row carries state from another message.
     */
    @Override
    public int getItemViewType(int position) {

        return position;

    }
}
