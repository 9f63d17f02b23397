/*
 * Lists ChooseFlatPojo flats, ticks the chosen one and reports its id through the static
 * adaper_id. The constructor stores a preselected id in the static ids. Binding then ticks the
 * first row whose id matches it, until the user taps a row; after that, only the tapped position
 * is ticked. The static fields are shared by every instance of this class, so a new adapter
 * overwrites ids and any tap overwrites adaper_id for all readers.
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

import interfaces.MyOfferClick;

import java.util.List;

import pojo.ChooseFlatPojo;

public class ChooseFlatAdapter extends RecyclerView.Adapter<ChooseFlatAdapter.ViewHolder> {
    public MyOfferClick listener;
    /**
     * Holds the position of the most recent bind, which is not the selected row.
     */
    public static int positions;
    public static String ids, adaper_id;
    Context ctx;
    Boolean isselected = true;
    private List<ChooseFlatPojo> mList;
    /**
     * -1 means no row has been tapped, so no position matches it.
     */
    private int currentSelectedPosition = -1;

    public ChooseFlatAdapter(List<ChooseFlatPojo> mList, Context ctx, String id) {
        this.mList = mList;
        this.ctx = ctx;
        ids = id;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_flat_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        positions = position;

        holder.tvName.setText(mList.get(position).getName());
        holder.Tower.setText(mList.get(position).getTower() + " , " + mList.get(position).getFlat());
        holder.society_name.setText(mList.get(position).getSocity());


        // The listener is set again on every bind and captures this position. A tap records the
        // row's id, moves the tick, stops the preselection check and rebinds every row through
        // notifyDataSetChanged.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adaper_id = mList.get(position).getId();
                currentSelectedPosition = position;
                isselected = false;
                notifyDataSetChanged();
            }
        });

        if (currentSelectedPosition == position) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }

        // Until a tap or the first match, each bind compares the row id with ids, ignoring case.
        // Example with ids "12" and row ids "10", "12", "15": row 0 leaves isselected true. Row 1
        // sets adaper_id to "12", shows the tick and clears isselected. Row 2 skips the check, so
        // its tick stays hidden by the branch above.
        if (isselected) {

            if (mList.get(position).getId().equalsIgnoreCase(ids)) {
                adaper_id = mList.get(position).getId();
                holder.selected.setVisibility(View.VISIBLE);
                isselected = false;
            } else {
                isselected = true;
                holder.selected.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyOfferClick listener) {
        this.listener = listener;
    }

    public List<ChooseFlatPojo> getItems() {
        return mList;
    }





    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView Floor;
        public TextView Flat;
        public TextView Tower;
        public TextView society_name;
        public LinearLayout rl_layout;
        public ImageView selected;




        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            Tower = (TextView) view.findViewById(R.id.Tower);
            rl_layout = (LinearLayout) view.findViewById(R.id.rl_layout);
            society_name = (TextView) view.findViewById(R.id.society_name);
            selected = (ImageView) view.findViewById(R.id.selected);

        }
    }


}
