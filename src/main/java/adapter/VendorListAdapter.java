/*
 * Hides the separator line of every fourth row, at positions 3, 7, 11 and so on. It does this with
 * a loop in onBindViewHolder that starts at separatorIndex and steps through indices in fours.
 * Rows are inflated without a parent. Taps go to the listener set through setMyClickListenerOffer,
 * which must be set before any tap.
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

import pojo.VendorPojo;

/**
 * Shows vendor categories with icon and name. A row tap sends the category to this adapter's
 * listener.
 */
public class VendorListAdapter extends RecyclerView.Adapter<VendorListAdapter.ViewHolder> {
    private List<VendorPojo> mList;
    Context ctx;
    public MyOfferClick listener;
    public VendorListAdapter(List<VendorPojo> listdata, Context ctx) {
        this.mList = listdata;
        this.ctx=ctx;
    }

    @Override
    public VendorListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // With a null root, the row root's own layout width, height and margin attributes are
        // ignored, and RecyclerView supplies default layout params when it adds the row.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.vebder_list_adapter, null);
        ViewHolder viewHolder = new ViewHolder(listItem);

        return viewHolder;
    }
    /**
     * The first index whose separator is hidden; each bind counts from it in steps of 4.
     */
    int separatorIndex = 3;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(mList.get(position).getCategory());
        Glide.with(ctx)
                .load(mList.get(position).getIcon())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.image_placeholder))
                .into(holder.photo);
        // Each bind loops over the whole list; view_line is hidden for this row only at every 4th index.
        int nextSeparator = separatorIndex;
        for (int i = 0; i < mList.size(); i++) {
            // Prints every index to standard output on each bind, so binding one row writes one
            // line for each item in the list.
            System.out.println("ABCDE"+String.valueOf(i));
            // For position 7: i=3 matches and moves nextSeparator to 7, then i=7 matches and the
            // line is hidden. For position 5, i=5 is not a separator index, so the line is shown.
            // The net effect is that the line is hidden when position % 4 == 3.
            if (nextSeparator == i) {
                System.out.println("ABCDE:::::::::"+String.valueOf(nextSeparator));
                if (i == position) holder.view_line.setVisibility(View.INVISIBLE);
                nextSeparator = nextSeparator+4;
            } else if (i == position) {
                // Both branches set visibility so that a recycled holder never keeps the hidden
                // line of an earlier row.
                holder.view_line.setVisibility(View.VISIBLE);
            }
        }

        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is used without a null check.
                listener.onItemClick(v, mList.get(position));
            }
        });

    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyOfferClick myClickListener) {
        this.listener = myClickListener;
    }

    public List<VendorPojo> getItems() {
        return mList;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView photo;
        public LinearLayout rl_layout,view_line;
        public ViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.txt_name);
            this.photo=(ImageView) itemView.findViewById(R.id.photo);
            this.rl_layout = (LinearLayout) itemView.findViewById(R.id.rl_layout);
            this.view_line = (LinearLayout) itemView.findViewById(R.id.view_line);
        }
    }
}
