/*
 * Lists staff entries with name, rating, experience, age, availability and check-in state. Row
 * taps become phone calls, enquiry and detail callbacks, or a full-size photo dialog.
 * onBindViewHolder does all the work for one row inside a single try block, choosing each view's
 * text, colour and visibility from the stafcategaryPojo at that position. Calls go through
 * checkPermission, and if CALL_PHONE is not granted, a permission request is made on the Activity
 * passed in as ctx. Enquiry and row taps go to the MyOfferClick set with setMyClickListenerOffer.
 */
package adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import interfaces.MyOfferClick;

import java.util.List;

import pojo.stafcategaryPojo;

public class satffcategoryAdapter extends RecyclerView.Adapter<satffcategoryAdapter.ViewHolder> {
    private List<stafcategaryPojo> mList;
    Context ctx;
    /**
     * Held by this adapter only; set through setMyClickListenerOffer.
     */
    public MyOfferClick listener;
    /**
     * ctx must be an Activity: it is cast to one when asking for the call permission, and it is
     * also used for dialogs, colours and image loading.
     */
    public satffcategoryAdapter(List<stafcategaryPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }
    ImageView imageView1;
    @NonNull
    @Override
    public satffcategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_category_adapter, parent, false);
        satffcategoryAdapter.ViewHolder holder = new satffcategoryAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull satffcategoryAdapter.ViewHolder holder, final int position) {

        // Any exception below is printed and ends binding for this row, leaving the remaining
        // views as they were; for example, a Total_Percentage of "abc" fails in parseFloat before
        // the status switch runs.
        try {
            holder.name.setText(mList.get(position).getName());
            // A percentage of "3.5" shows as " 3.5 " and sets the rating bar to 3.5 stars, so the
            // value must be parseable as a float.
            holder.Total_Percentage.setText(" "+mList.get(position).getTotal_Percentage()+" ");
            holder.ratingBar.setRating(Float.parseFloat(mList.get(position).getTotal_Percentage()));

            String status = mList.get(position).getAdmin_status();
            // Status values are matched exactly and case-sensitively. Any other value leaves all
            // three panels as they are, and a null status throws here and is caught below.
            switch (status) {
                case "Approved":
                    holder.ll_admin.setVisibility(View.GONE);
                    holder.ll_call_enquiry.setVisibility(View.VISIBLE);
                    break;
                case "Pending":
                    holder.ll_admin.setVisibility(View.VISIBLE);
                    holder.ll_call_enquiry.setVisibility(View.GONE);
                    break;
                case "Rejected":
                    holder.ll_admin_rejected.setVisibility(View.VISIBLE);
                    holder.ll_call_enquiry.setVisibility(View.GONE);
                    break;
            }

            if (mList.get(position).getWorkExp().length() > 0) {
                holder.WorkExp.setText(mList.get(position).getWorkExp());
            }else {
                holder.WorkExp.setText("N/A");
            }
            // getDob holds an age in years: 0 shows "N/A", while 34 shows "34 Years".
            if (mList.get(position).getDob() == 0) {
                holder.dob.setText("N/A");
            }else {
                holder.dob.setText(String.valueOf(mList.get(position).getDob()) + " Years");
            }
            // Enquiry controls show only when getIsHire is 0; an Unavailable status hides them
            // again further down.
            if (mList.get(position).getIsHire() == 0) {
                holder.enquiry.setVisibility(View.VISIBLE);
                holder.img_enquiry.setVisibility(View.VISIBLE);
            }
            else {
                holder.enquiry.setVisibility(View.GONE);
                holder.img_enquiry.setVisibility(View.GONE);
            }


            // For an empty status, this branch hides the card and sets a red "Unavailable". The
            // check below then runs its else branch, replacing the text with the empty status and
            // the colours with green, so only the hidden card remains.
            if (mList.get(position).getStatus().length() > 0)
                holder.status.setText(mList.get(position).getStatus());
            else {
                holder.card_view.setVisibility(View.INVISIBLE);
                holder.status.setText("Unavailable");
                holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text15));
                holder.status1.setBackground(ContextCompat.getDrawable(ctx, R.drawable.circle_red));

            }

            // Only "Unavailable", in any letter case, gets the red text and circle; every other
            // status, such as "Available", is shown as given in green.
            if (mList.get(position).getStatus().equalsIgnoreCase("Unavailable")) {
                holder.status.setText("Unavailable");
                holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text15));
                holder.status1.setBackground(ContextCompat.getDrawable(ctx, R.drawable.circle_red));
            } else {
                holder.status.setText(mList.get(position).getStatus());
                holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text16));
                holder.status1.setBackground(ContextCompat.getDrawable(ctx, R.drawable.circle_green));
            }


            // Only "OUT", in any letter case, gets the red header; "IN" or any other value gets
            // green.
            if (mList.get(position).getCheckin_status().equalsIgnoreCase("OUT")) {
                holder.checkin_status.setText(mList.get(position).getCheckin_status());
                holder.checkin_status.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_red_header_corner));
            } else {
                holder.checkin_status.setText(mList.get(position).getCheckin_status());
                holder.checkin_status.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_green_header_corner));
            }

            // Runs after the getIsHire check so that an Unavailable status overrides it, hiding
            // enquiry even when getIsHire is 0.
            if (mList.get(position).getStatus().equalsIgnoreCase("Unavailable")) {
                holder.enquiry.setVisibility(View.GONE);
                holder.img_enquiry.setVisibility(View.GONE);
            }
            // An empty photo path shows the bundled default image instead of asking Glide to load
            // it.
            if (mList.get(position).getPhoto().isEmpty()) {
                holder.photo.setImageResource(R.drawable.visitor_new);
            } else {
                Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(holder.photo);
           }
            holder.img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without CALL_PHONE, the tap only requests the permission and the Activity
                    // receives the result; the user has to tap again to place the call.
                    if (checkPermission(Manifest.permission.CALL_PHONE)) {

                        // ACTION_CALL dials the number directly, for example "tel:12345", without
                        // first opening the dialer.
                        String phoneNumber = "tel:" + mList.get(position).getMobile();

                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
                        view.getContext().startActivity(callIntent);

                    } else {
                        ActivityCompat.requestPermissions((Activity) ctx,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MAKE_CALL_PERMISSION_REQUEST_CODE);
                    }

                }
            });


            // The mobile text behaves like the call icon: it calls when permitted and otherwise
            // requests CALL_PHONE.
            holder.mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkPermission(Manifest.permission.CALL_PHONE)) {

                        String phoneNumber = "tel:" + mList.get(position).getMobile();

                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
                        view.getContext().startActivity(callIntent);

                    } else {
                        ActivityCompat.requestPermissions((Activity) ctx,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MAKE_CALL_PERMISSION_REQUEST_CODE);
                    }
                }
            });

            holder.enquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Hands the item at the bound position to the listener's enquiry callback;
                        // a missing listener or any error in the callback is printed, not thrown.
                        listener.onItemClickagain(view, mList.get(position));
                    } catch (Exception e) {
                        System.out.println("Exception :" + e);
                    }
                    }
            });

            holder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tapping anywhere on the row layout goes to onItemClick with the same
                        // item, guarded the same way.
                        listener.onItemClick(view, mList.get(position));
                    } catch (Exception e) {
                        System.out.println("Exception :" + e);
                    }
                }
            });

            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a new dialog on every tap, showing the full photo (or the default
                    // image when the path is empty) together with the staff name.
                    View inflate = LayoutInflater.from(ctx).inflate(R.layout.image_view_layout, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setView(inflate);
                    ImageView imageView = inflate.findViewById(R.id.imageView);
                    TextView textView = inflate.findViewById(R.id.textView);
                    if (mList.get(position).getPhoto().isEmpty()) {
                        imageView.setImageResource(R.drawable.visitor_new);
                    } else {
                        Picasso.with(ctx).load(mList.get(position).getPhoto()).placeholder(R.drawable.image_placeholder).into(imageView);
                    }
                    textView.setText(mList.get(position).getName());
                    ImageView cross = inflate.findViewById(R.id.cross);
                    // Cancelable, so back closes the dialog as well as the cross icon.
                    builder.setCancelable(true);
                    final AlertDialog alertDialogAndroid = builder.create();
                    alertDialogAndroid.show();
                    cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogAndroid.dismiss();
                        }
                    });
                }
            });

        } catch (Exception e) {

            System.out.println("Exception :" + e);
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Every position gets its own view type, so RecyclerView reuses a holder only for the same
     * position. The visibility changes made during binding are therefore not carried over to a row
     * at another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name ,mobile,status1,email,status,enquiry,checkin_status,WorkExp,dob,Total_Percentage;
        public LinearLayout ll_layout;
        public LinearLayout ll_call_enquiry;
        public CardView card_view;
        ImageView img_call;
        public ImageView img_enquiry;
        public ImageView photo;
        public RatingBar ratingBar;
        public LinearLayout ll_admin,ll_admin_rejected;

        public ViewHolder(View v) {
            super(v);
            ll_call_enquiry = v.findViewById(R.id.ll_call_enquiry);
            ll_admin = v.findViewById(R.id.ll_admin);
            name = v.findViewById(R.id.tvName);
            mobile = v.findViewById(R.id.mobile);
            status1 = v.findViewById(R.id.status1);
            email = v.findViewById(R.id.email);
            ll_layout = v.findViewById(R.id.ll_layout);
            img_call =  v.findViewById(R.id.img_call);
            photo = v.findViewById(R.id.photo);
            status = v.findViewById(R.id.status);
            enquiry = v.findViewById(R.id.enquiry);
            checkin_status = v.findViewById(R.id.checkin_status);
            img_enquiry = v.findViewById(R.id.img_enquiry);
            ratingBar = v.findViewById(R.id.ratingBar);
            Total_Percentage = v.findViewById(R.id.Total_Percentage);
            WorkExp = v.findViewById(R.id.WorkExp);
            dob = v.findViewById(R.id.dob);
            card_view = v.findViewById(R.id.card_view);
            ll_admin_rejected = v.findViewById(R.id.ll_admin_rejected);

        }
    }
    /**
     * Sets the callbacks used by the enquiry and row taps; until it is called, those taps only
     * print an exception.
     */
    public void setMyClickListenerOffer(MyOfferClick listener){
        this.listener =listener;
    }
    public List<stafcategaryPojo> getItems(){
        return mList;
    }

    /**
     * Request code that ties a CALL_PHONE request to its result in onRequestPermissionsResult.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * Checks against ctx and returns true only when the permission is currently granted.
     */
    private boolean checkPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(ctx, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * RecyclerView does not call this; it runs only if the host forwards the Activity's permission
     * result. grantResults[0] is the CALL_PHONE result, because that is the only permission
     * requested.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }

                break;
        }
    }
}
