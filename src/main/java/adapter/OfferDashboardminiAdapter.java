/*
 * Binds OfferPojo items to the compact offer_adapter_dash layout, showing offer name, validity and
 * a banner image. onCreateViewHolder inflates a row and caches its views, onBindViewHolder fills
 * them for a position, and getItemCount bounds the positions by the list size. Its listener is a
 * per-instance field, so each adapter routes view_offer taps to its own MyOfferClick.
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

public class OfferDashboardminiAdapter extends RecyclerView.Adapter<OfferDashboardminiAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItems returns this same list.
     */
    private List<OfferPojo> mList;
    public MyOfferClick listener;
    Context ctx;

    public OfferDashboardminiAdapter(List<OfferPojo> towerList, Context ctx) {
        this.mList = towerList;
        this.ctx = ctx;
    }

    @Override
    public OfferDashboardminiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // offer_adapter_dash must contain the ids that onBindViewHolder uses, or findViewById
        // returns null and binding throws.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_adapter_dash, parent, false);
        // create ViewHolder
        OfferDashboardminiAdapter.ViewHolder viewHolder = new OfferDashboardminiAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OfferDashboardminiAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.tvName.setText(mList.get(position).getOffer_name());
        viewHolder.validity.setText(mList.get(position).getValidity());

        // An empty banner uses the bundled drawable directly; otherwise Picasso loads the banner
        // path, with that drawable shown until the load completes.
        if (mList.get(position).getBanner().isEmpty()) {
            viewHolder.imageView1.setImageResource(R.drawable.banner_event_offer);
        } else {
            Picasso.with(ctx).load(mList.get(position).getBanner()).placeholder(R.drawable.banner_event_offer).into(viewHolder.imageView1);
        }


        viewHolder.view_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the item at the bound position; a listener never set makes this tap throw
                // NullPointerException.
                listener.onItemClick(view, mList.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Sets the listener of this instance only.
     */
    public void setMyClickListenerOffer(MyOfferClick listener) {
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
