/*
 * Binds OfferPojo items to offer_adapter rows, filling offer name and validity and loading the
 * banner image with Picasso. The RecyclerView inflates rows through onCreateViewHolder, fills them
 * in onBindViewHolder for each position and bounds the positions by getItemCount. The listener is
 * a per-instance field that must be set through setMyClickListenerOffer before the first tap.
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

/**
 * Shows OfferPojo rows in offer_adapter. Taps on view_offer go to this adapter's own listener.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

    /**
     * The constructor's list, held by reference and returned as-is by getItems.
     */
    private List<OfferPojo> mList;
    public MyOfferClick listener;
    Context ctx;

    public OfferAdapter(List<OfferPojo> towerList, Context ctx) {
        this.mList = towerList;
        this.ctx = ctx;
    }

    @Override
    public OfferAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_adapter, parent, false);
        // create ViewHolder
        OfferAdapter.ViewHolder viewHolder = new OfferAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OfferAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.tvName.setText(mList.get(position).getOffer_name());
        viewHolder.validity.setText(mList.get(position).getValidity());

        // An empty banner string shows the bundled banner_event_offer drawable directly; otherwise
        // Picasso loads the banner path and shows that same drawable until the image arrives. A
        // null banner throws here, since isEmpty is called on it.
        if (mList.get(position).getBanner().isEmpty()) {
            viewHolder.imageView1.setImageResource(R.drawable.banner_event_offer);
        } else {
            Picasso.with(ctx).load(mList.get(position).getBanner()).placeholder(R.drawable.banner_event_offer).into(viewHolder.imageView1);
        }

        viewHolder.view_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the item at the position captured at bind time; if the listener was never
                // set, the tap throws NullPointerException.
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
