/*
 * Lists flats to choose from, each showing a name, tower and flat, and society, and marks the
 * selected row with a check image. The chosen flat's id goes into the static adaper_id, which
 * every instance of the class shares. The first row bound is selected by default. A tap moves the
 * selection and rebinds all rows, so the earlier check is hidden.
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

import pojo.MultipleFlatPojo;

public class MultipleFlatAdapter extends RecyclerView.Adapter<MultipleFlatAdapter.ViewHolder> {
    private List<MultipleFlatPojo> mList;
    /**
     * Static and overwritten on each bind, so it holds the last bound position across all
     * instances.
     */
    public static int positions;
    Context ctx;
    /**
     * A value of -1 means no row has been marked yet.
     */
    private int currentSelectedPosition = -1;
    /**
     * True only until the first bind, which selects that row and sets adaper_id, so a default
     * choice exists before any tap.
     */
    Boolean isselected = true;
    /**
     * Static, so the latest selection from any instance, including the default one, can be read
     * without a reference to the adapter.
     */
    public static String adaper_id;
    public static String ids;
    public MultipleFlatAdapter(List<MultipleFlatPojo> mList, Context ctx , String intent) {
        this.mList = mList;
        this.ctx = ctx;
        // Writes the static ids through this, so each new adapter replaces the value for all
        // instances.
        this.ids = intent;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_flat_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        positions = position;
        viewHolder.tvName.setText(mList.get(position).getName());

        // Tower and flat are joined with " , ", e.g. "A , 101".
        viewHolder.Tower.setText(mList.get(position).getTower() + " , "+ mList.get(position).getFlat());

        viewHolder.society_name.setText(mList.get(position).getSocity());



        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adaper_id = mList.get(position).getId();

                // Rebinds every row, so the branch below hides the check on the previously
                // selected row.
                currentSelectedPosition = position;
                notifyDataSetChanged();
            }
        });

        if (currentSelectedPosition == position) {
            viewHolder.selected.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.selected.setVisibility(View.GONE);
        }

        // Runs after the check above, so the first bound row shows its check even though
        // currentSelectedPosition was still -1 when compared.
        if (isselected == true){
            adaper_id = mList.get(position).getId();
            currentSelectedPosition = position;
            viewHolder.selected.setVisibility(View.VISIBLE);
            isselected = false;
        }




    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    public MyOfferClick listener;

    public void setMyClickListenerOffer(MyOfferClick myOfferClick) {
        this.listener = myOfferClick;
    }

    public List<MultipleFlatPojo> getItems() {
        return this.mList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView tvName;
        public TextView Tower;
        public TextView Floor;
        public TextView society_name;
        public LinearLayout rl_layout;
        public ImageView selected;

        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            Tower = (TextView) v.findViewById(R.id.Tower);
            rl_layout = (LinearLayout) v.findViewById(R.id.rl_layout);
            society_name = (TextView) v.findViewById(R.id.society_name);
            selected = (ImageView) v.findViewById(R.id.selected);

        }
    }



}
