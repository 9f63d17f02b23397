/*
 * Shows one row per VendorSubPojo with its subcategory text, and reports row taps to a
 * MyOfferClick supplied by the host. The host builds the adapter with its list and a Context, then
 * calls setMyClickListenerOffer before any row can be tapped. RecyclerView then asks getItemCount,
 * creates holders through onCreateViewHolder and fills them in onBindViewHolder. The list held
 * here is the one the caller passed in, and it is the one getItems returns.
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
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyOfferClick;

import java.util.List;

import pojo.VendorSubPojo;

/**
 * Lists sub-categories and hands a tap on a row to this adapter's click listener, together with
 * that row's item.
 */
public class VendorSubListAdapter extends RecyclerView.Adapter<VendorSubListAdapter.ViewHolder> {
    private List<VendorSubPojo> mList;
    Context ctx;
    /**
     * Held per instance; setMyClickListenerOffer sets it for this adapter only.
     */
    public MyOfferClick listener;
    /**
     * Stores the given list reference itself, so later edits to that list show only after the
     * adapter is notified of them.
     */
    public VendorSubListAdapter(List<VendorSubPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }
    @NonNull
    @Override
    public VendorSubListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_categary_adapter, null);
        VendorSubListAdapter.ViewHolder holder = new VendorSubListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VendorSubListAdapter.ViewHolder holder, final int position) {
        holder.name.setText(mList.get(position).getSubcategory());

        //clicking on the item
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item again at tap time, using the position captured when the row was
                // bound; the listener must already be set, or this call throws a
                // NullPointerException.
                listener.onItemClick(view, mList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name,sub_text;
        public LinearLayout rl_layout;
        public ImageView photo;


        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.sub_name);
            photo = v.findViewById(R.id.photo);
            rl_layout = v.findViewById(R.id.rl_layout);
        }
    }

    public void setMyClickListenerOffer(MyOfferClick listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see exactly the items the rows
     * are built from.
     */
    public List<VendorSubPojo> getItems() {
        return mList;
    }

}
