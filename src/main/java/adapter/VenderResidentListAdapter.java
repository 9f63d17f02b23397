/*
 * Binds each vendor record, read from the list passed to the constructor and shared through
 * getItems, to a row. The row shows company, landmark, open or closed text, offer count and a
 * rating rounded to two decimals. An order-history tag is shown unless the order flag is "0", and
 * the heart is red or black from the favourite flag. The heart tap sends the record, its favourite
 * value read at tap time, and the heart ImageView itself to the listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyVendorClick;

import java.util.List;

import pojo.VenderResidentPojo;

/**
 * Lists vendors with offer count, rating, an order-history tag and a favourite heart. Row and
 * heart taps go to this adapter's listener.
 */
public class VenderResidentListAdapter extends RecyclerView.Adapter<VenderResidentListAdapter.ViewHolder> {
    private List<VenderResidentPojo> mList;
    Context ctx;
    public MyVendorClick listener;
    /**
     * The list is stored by reference, so later changes to it show after the RecyclerView is
     * refreshed.
     */
    public VenderResidentListAdapter(List<VenderResidentPojo> listdata, Context ctx) {
        this.mList = listdata;
        this.ctx=ctx;
    }

    @Override
    public VenderResidentListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.vender_resident_list_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.company.setText(mList.get(position).getCompany());
        viewHolder.landmark.setText(mList.get(position).getLandmark());
        viewHolder.open_close.setText(mList.get(position).getOpen_close());
        // For a total of "5" the text reads "5 OFFERS".
        viewHolder.offers.setText(mList.get(position).getTotal_Offer()+" OFFERS");
        // An empty rating clears the text and empties the bar. A non-numeric
        // rating throws NumberFormatException.
        if (mList.get(position).getAvgRating().length()>0){
            // Rounding keeps two decimals: "4.567" times 100 is 456.7, which rounds to 457, then
            // divides to 4.57 and shows as " 4.57 ". The bar still receives the unrounded 4.567.
            float rating = Math.round(Float.parseFloat(mList.get(position).getAvgRating()) * 100.0f) / 100.0f;
            viewHolder.total_rating.setText(" "+rating+" ");
            viewHolder.ratingBar.setRating(Float.parseFloat(mList.get(position).getAvgRating()));
        } else {
            viewHolder.total_rating.setText("");
            viewHolder.ratingBar.setRating(0f);
        }
        // Compared against "0" ignoring case: only that value hides the tag, and any other value,
        // including an empty string, shows it. A null flag throws NullPointerException.
        if (mList.get(position).getIsOrder().equalsIgnoreCase("0")){
            viewHolder.order_history.setVisibility(View.GONE);
        }else {
            viewHolder.order_history.setVisibility(View.VISIBLE);
        }

        // "yes" in any letter case gives the red heart; anything else gives the black one. Both
        // branches set the image so a recycled row never keeps a stale icon.
        if (mList.get(position).getFavourate().equalsIgnoreCase("Yes")){
            viewHolder.heart.setImageResource(R.drawable.heart_red);
        }else {
            viewHolder.heart.setImageResource(R.drawable.heart_black);
        }
        Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder))
                .into(viewHolder.photo);
        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener has no null check, so setMyClickListenerOffer must run before any row
                // is tapped.
                listener.onItemClick(v, mList.get(position));
            }
        });
        viewHolder.heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same record is passed twice. getFavourate is read at tap time, so it
                // reflects any change made to the record after the row was bound.
                listener.onItemClickagain_fav(v, mList.get(position),mList.get(position),viewHolder.heart,mList.get(position).getFavourate());

            }
        });

    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyVendorClick myClickListener) {
        this.listener = myClickListener;
    }

    public List<VenderResidentPojo> getItems() {
        return mList;
    }
    /**
     * Holds the row's views, found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,price,company,open_close,landmark;
        public ImageView photo,heart;
        public LinearLayout rl_layout;
        public TextView total_rating,offers;
        public RatingBar ratingBar;
        public TextView order_history;
        public ViewHolder(View itemView) {
            super(itemView);

            this.photo=(ImageView) itemView.findViewById(R.id.photo);
            this.heart= (ImageView)itemView.findViewById(R.id.heart);
            this.rl_layout = (LinearLayout) itemView.findViewById(R.id.rl_layout);
            this.offers=(TextView) itemView.findViewById(R.id.offers);
            this.total_rating=(TextView) itemView.findViewById(R.id.total_rating);
            this.company=(TextView)itemView.findViewById(R.id.company);
            this.landmark=(TextView)itemView.findViewById(R.id.landmark);
            this.open_close=(TextView)itemView.findViewById(R.id.open_close);
            this.ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBar);
            this.order_history = (TextView)itemView.findViewById(R.id.order_history);
        }
    }
}
