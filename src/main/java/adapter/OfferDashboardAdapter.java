/*
 * Binds OfferPojo items to offer_adapter rows with the same fields and banner handling as the
 * offer list, but keeps its click listener in a static field. The RecyclerView creates rows
 * through onCreateViewHolder, fills them in onBindViewHolder and sizes the list by getItemCount. A
 * tap on view_offer calls the shared MyOfferClick listener with the bound item.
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

import com.squareup.picasso.Picasso;

import interfaces.MyOfferClick;

import java.util.List;

import pojo.OfferPojo;

public class OfferDashboardAdapter extends RecyclerView.Adapter<OfferDashboardAdapter.ViewHolder> {

    private List<OfferPojo> mList;
    /**
     * Static, so every OfferDashboardAdapter shares it: the last setMyClickListenerOffer call on
     * any instance decides where taps from all of them go.
     */
    public static MyOfferClick listener;
    Context ctx;

    public OfferDashboardAdapter(List<OfferPojo> towerList, Context ctx) {
        this.mList = towerList;
        this.ctx = ctx;
    }

    @Override
    public OfferDashboardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_adapter, parent, false);
        // create ViewHolder
        OfferDashboardAdapter.ViewHolder viewHolder = new OfferDashboardAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OfferDashboardAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.tvName.setText(mList.get(position).getOffer_name());
        viewHolder.validity.setText(mList.get(position).getValidity());

        // An empty banner shows banner_event_offer at once; a non-empty one is loaded by Picasso,
        // with that drawable as the placeholder until it arrives.
        if (mList.get(position).getBanner().isEmpty()) {
            viewHolder.imageView1.setImageResource(R.drawable.banner_event_offer);
        } else {
            Picasso.with(ctx).load(mList.get(position).getBanner()).placeholder(R.drawable.banner_event_offer).into(viewHolder.imageView1);
        }

        viewHolder.view_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the item at the position captured at bind time; throws
                // NullPointerException if no listener was ever set on any instance.
                listener.onItemClick(view, mList.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyOfferClick listener) {
        // Writes the static field through this, so it replaces the listener for all instances, not
        // just this one.
        this.listener = listener;
    }

    public List<OfferPojo> getItems() {
        return mList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, validity, discription;
        public ImageView imageView1;
        public LinearLayout view_offer;


        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            view_offer = (LinearLayout) v.findViewById(R.id.view_offer);
            validity = (TextView) v.findViewById(R.id.validity);
            discription = (TextView) v.findViewById(R.id.description);
            imageView1 = (ImageView) v.findViewById(R.id.imageView1);
        }
    }
}
