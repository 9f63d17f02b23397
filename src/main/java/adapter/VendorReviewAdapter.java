/*
 * Binds reviews, showing reviewer name, rating as text and on a bar, review text, a photo, and how
 * many whole days have passed since the review's add time. The bind works out the age by parsing
 * the stored time and subtracting it from the current time. It then splits the difference into
 * days, hours, minutes and seconds, and only the day count is shown. total_days and total_hour are
 * instance fields that every bind overwrites.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyPostClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pojo.StaffReviewPojo;

public class VendorReviewAdapter extends RecyclerView.Adapter<VendorReviewAdapter.ViewHolder> {
    private List<StaffReviewPojo> mList;
    Context ctx;
    public MyPostClick listener;
    String total_days, total_hour;
    public VendorReviewAdapter(List<StaffReviewPojo> listdata, Context ctx) {
        this.mList = listdata;
        this.ctx=ctx;
    }

    @Override
    public VendorReviewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_review_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final StaffReviewPojo staffReviewPojo1 = mList.get(position);
        holder.name.setText(mList.get(position).getName());
        holder.rate.setText(" "+mList.get(position).getRatings()+" ");
        holder.review.setText(mList.get(position).getReview());
        // The rating must be a numeric string; empty or non-numeric text throws
        // NumberFormatException here and stops the rest of the bind.
        holder.ratingBar.setRating(Float.parseFloat(mList.get(position).getRatings()));

        Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder))
                .into(holder.pic);
        try {
                // The stored time must match day/month/year with 24-hour hours, minutes and
                // seconds. A mismatch or a null throws, and the catch logs it and leaves the date
                // text unchanged.
                Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).
                        parse(staffReviewPojo1.getAdd_time());
                SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // Formatting and parsing back through the same pattern cuts the current time to
                // whole seconds, so its milliseconds do not enter the difference.
                Date d = output.parse(output.format(date));
                // A time in the future gives a negative difference, so elapsedDays is not above
                // zero and no day count is shown.
                long different = output.parse(output.format(new Date())).getTime() - d.getTime();
                long secondsInMilli = 1000;
                long minutesInMilli = secondsInMilli * 60;
                long hoursInMilli = minutesInMilli * 60;
                long daysInMilli = hoursInMilli * 24;
                // A difference of 90,000,000 ms gives 1 day (86,400,000 ms) with 3,600,000 ms left
                // over. That remainder gives 1 hour, 0 minutes and 0 seconds, so the date shows "1
                // Days".
                long elapsedDays = different / daysInMilli;
                different = different % daysInMilli;
                long elapsedHours = different / hoursInMilli;
                different = different % hoursInMilli;
                long elapsedMinutes = different / minutesInMilli;
                different = different % minutesInMilli;
                long elapsedSeconds = different / secondsInMilli;
                // Less than one full day leaves the text empty, and "Days" stays plural even for a
                // count of 1.
                if (elapsedDays > 0) {
                    total_days = String.valueOf(elapsedDays) + " Days";
                } else {
                    total_days = "";
                }
                if (elapsedHours > 0) {
                    total_hour = String.valueOf(elapsedHours) + " Hours";
                } else {
                    total_hour = "";
                }
                holder.date.setText(total_days);
            } catch (Exception e) {
                Log.e("DIDN'T WORK", "exception " + e);
            }



    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    public void setMyClickListenerOffer(MyPostClick myClickListener) {
        this.listener = myClickListener;
    }
    public List<StaffReviewPojo> getItems() {
        return mList;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,date,rate,review;
        public ImageView pic;
        public RatingBar ratingBar;
        public ViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBar);
            this.date=(TextView) itemView.findViewById(R.id.date);
            this.pic=(ImageView)itemView.findViewById(R.id.pic);
            this.rate=(TextView) itemView.findViewById(R.id.rate);
            this.review=(TextView) itemView.findViewById(R.id.review);
        }
    }
    /**
     * The ID equals the position and is not tied to a particular review.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so holders are not shared between
     * positions.
     */
    @Override
    public int getItemViewType(int position) {

        return position;

    }
}
