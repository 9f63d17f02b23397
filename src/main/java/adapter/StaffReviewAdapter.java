/*
 * Shows staff reviews, one row per StaffReviewPojo. Each row shows the reviewer's name, address,
 * time added, rating, review text and photo. The photo loads asynchronously through Glide, with a
 * placeholder image shown until it arrives. The row views have no click handlers, and
 * setMyClickListenerOffer only stores a listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyPostClick;

import java.util.List;

import pojo.StaffReviewPojo;

public class StaffReviewAdapter extends RecyclerView.Adapter<StaffReviewAdapter.ViewHolder> {

    /**
     * Held by reference; getItems returns this same list and getItemCount reads its size.
     */
    private List<StaffReviewPojo> mList;
    Context ctx;
    /**
     * Held per instance; setMyClickListenerOffer sets it for this adapter only.
     */
    public MyPostClick listener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public StaffReviewAdapter(List<StaffReviewPojo> list, Context ctx) {
        mList = list;
        this.ctx = ctx;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_review_adapter, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final StaffReviewPojo object = mList.get(position);

        holder.name.setText(mList.get(position).getName());
        holder.flat.setText(mList.get(position).getAddress());
        holder.date.setText(mList.get(position).getAdd_time());
        // The rating gets a fixed prefix, so a rating of 4 shows as "Rated: 4".
        holder.rate.setText("Rated: "+mList.get(position).getRatings());
        holder.review.setText(mList.get(position).getReview());
        // Glide ties the load to ctx's lifecycle and fills pic when the image arrives, so the
        // placeholder is what shows while loading.
        Glide
                .with(ctx)
                .load(mList.get(position).getPhoto())    // Uri of the picture
                .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                .into(holder.pic);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, flat, date, rate, review;
        public ImageView pic;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            // The field named flat is bound to the view with id flats and receives the address
            // text.
            flat = (TextView) view.findViewById(R.id.flats);
            date = (TextView) view.findViewById(R.id.date);
            pic = (ImageView) view.findViewById(R.id.pic);
            rate = (TextView) view.findViewById(R.id.rate);
            review = (TextView) view.findViewById(R.id.review);

        }

    }

    public void setMyClickListenerOffer(MyPostClick listener) {
        // Stores the listener on this instance only.
        this.listener = listener;
    }

    public List<StaffReviewPojo> getItems() {
        return mList;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not reviews, so they shift when the list changes order.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means every row gets its own views.
        return position;
    }
}
