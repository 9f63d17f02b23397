/*
 * Shows staff members, one card per StaffPojo, with the card layout driven by admin status,
 * availability, hire state and check-in state. Binding runs inside one try block, so an exception
 * partway through prints a message and leaves that row partly filled. The click handlers are
 * attached during binding but run later, outside that try. A row tap goes to the MyOfferClick
 * listener. The call icon and the mobile number start a phone call when CALL_PHONE is granted, or
 * request it otherwise. The photo opens a dialog with a larger image. The item list and the last
 * bound position are static, so every instance shares them.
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

import appconfig.MyDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import interfaces.MyOfferClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pojo.StaffPojo;

public class StaffViewAdapter extends RecyclerView.Adapter<StaffViewAdapter.ViewHolder> {

    /**
     * Static, so constructing another StaffViewAdapter replaces the list seen by every instance,
     * and getItems returns that shared list.
     */
    public static List<StaffPojo> mList;
    /**
     * Used for resources, Glide, permission checks and dialogs. It is cast to Activity when
     * requesting the call permission, so that path needs an Activity context.
     */
    Context ctx;
    /**
     * Replaced with a new MyDialog on every bind.
     */
    private MyDialog dialog;
    AlertDialog alertDialogAndroid;
    public MyOfferClick listener;
    /**
     * Static and overwritten on each bind, so it holds the most recently bound position, not a
     * selected one.
     */
    public static int posi;
    // Provide a suitable constructor (depends on the kind of dataset)
    public StaffViewAdapter(List<StaffPojo> list, Context ctx) {
        // Assigning the static field means the newest adapter's list is the one every instance
        // reads.
        mList = list;
        this.ctx = ctx;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_category_adapter, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // The catch at the end of this block turns any failure into a printed message. Examples
        // are a null string from the item or a rating that is not a number. Steps after the
        // failure are skipped for that row only.
        try{
            dialog = new MyDialog(ctx);
            posi=position;
            viewHolder.name.setText(mList.get(position).getName());

            // A switch on a String matches exactly and is case-sensitive. A status outside the
            // three cases, or in another case such as "approved", changes no visibility here, so
            // the inflated defaults remain.
            switch (mList.get(position).getAdmin_status()) {
                case "Approved":
                    viewHolder.ll_admin.setVisibility(View.GONE);
                    viewHolder.img_enquiry.setVisibility(View.GONE);
                    viewHolder.enquiry.setVisibility(View.GONE);
                    viewHolder.ll_call_enquiry.setVisibility(View.VISIBLE);
                    // Attendance text is written only for approved staff with a non-empty
                    // attendance value.
                    if(mList.get(position).getAttendence().length()>0){


                        // Formats today as yyyy-MM-dd and parses it back, which gives today at
                        // midnight; only the day of the month is used. Since the string comes from
                        // the same format, the parse succeeds.
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String inActiveDate = format.format(cal.getTime());
                        try
                        {

                            Date mSunDate = format.parse(inActiveDate);
                            Calendar calendar = null;
                            calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(mSunDate.getTime());
                            // Appends today's day of the month, so attendance "12" on the 20th of
                            // the month shows "12 /20".
                            viewHolder.attendance_date.setText(mList.get(position).getAttendence() + " /" + calendar.get(Calendar.DAY_OF_MONTH));
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    break;
                case "Pending":
                    // Pending shows the admin panel and hides both the call/enquiry row and
                    // attendance.
                    viewHolder.ll_admin.setVisibility(View.VISIBLE);
                    viewHolder.ll_call_enquiry.setVisibility(View.GONE);
                    viewHolder.ll_attendance.setVisibility(View.GONE);
                    break;
                case "Rejected":
                    // Rejected shows the rejected panel and likewise hides call/enquiry and
                    // attendance.
                    viewHolder.ll_admin_rejected.setVisibility(View.VISIBLE);
                    viewHolder.ll_call_enquiry.setVisibility(View.GONE);
                    viewHolder.ll_attendance.setVisibility(View.GONE);
                    break;
            }

            // An empty status hides the whole status card instead of showing blank text.
            if(mList.get(position).getStatus().length()>0){

                viewHolder.status.setText(mList.get(position).getStatus());

            }else{

                viewHolder.card_view.setVisibility(View.GONE);

            }

            // Only "unavailable", ignoring case, gets red; every other status, including an empty
            // one, gets yellow text and a yellow dot.
            if(mList.get(position).getStatus().equalsIgnoreCase("unavailable")){

                viewHolder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text15));
                viewHolder.status1.setBackground(ContextCompat.getDrawable(ctx,R.drawable.circle_red));

            }else{

                viewHolder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text16));
                viewHolder.status1.setBackground(ContextCompat.getDrawable(ctx,R.drawable.circle_yellow));
            }


            viewHolder.Total_Percentage.setText(mList.get(position).getTotal_Percentage());
            // The same string is parsed as the star rating, so "3.5" fills 3.5 stars. A value that
            // is not a number throws NumberFormatException, which the outer catch handles, and the
            // rest of the row is skipped.
            viewHolder.ratingBar.setRating(Float.parseFloat(mList.get(position).getTotal_Percentage()));
            if(mList.get(position).getWorkExp().length()>0){
                viewHolder.WorkExp.setText(mList.get(position).getWorkExp());
            }else{
                viewHolder.WorkExp.setText("N/A");
            }

            // dob holds a number of years, not a date: 0 shows "N/A", and 32 shows "32 Years".
            if(mList.get(position).getDob()==0){

                viewHolder.dob.setText("N/A");

            }else{

                viewHolder.dob.setText(String.valueOf(mList.get(position).getDob())+" Years");

            }

            // This runs after the admin-status switch, so its settings win. An Approved row with
            // isHire 0 has its enquiry views shown again even though the switch hid them.
            if(mList.get(position).getIsHire()==0){

                viewHolder.enquiry.setVisibility(View.VISIBLE);
                viewHolder.img_enquiry.setVisibility(View.VISIBLE);

                viewHolder.ll_attendance.setVisibility(View.GONE);
                viewHolder.attendance_txt.setVisibility(View.GONE);
                viewHolder.attendance_date.setVisibility(View.GONE);

            }else{

                viewHolder.enquiry.setVisibility(View.GONE);
                viewHolder.img_enquiry.setVisibility(View.GONE);


                // A hired staff member still gets no attendance panel while admin status is
                // Pending or Rejected, compared ignoring case. The attendance text views are shown
                // either way.
                if(mList.get(position).getAdmin_status().equalsIgnoreCase("Pending") || mList.get(position).getAdmin_status().equalsIgnoreCase("Rejected")){

                    viewHolder.ll_attendance.setVisibility(View.GONE);

                }else{

                    viewHolder.ll_attendance.setVisibility(View.VISIBLE);

                }


                viewHolder.attendance_txt.setVisibility(View.VISIBLE);
                viewHolder.attendance_date.setVisibility(View.VISIBLE);

            }


            // "OUT", ignoring case, gets a red badge; any other check-in value gets green. The
            // text is the raw value in both cases.
            if(mList.get(position).getCheckin_status().equalsIgnoreCase("OUT")){
                viewHolder.checkin_status.setText(mList.get(position).getCheckin_status());
                viewHolder.checkin_status.setBackground(ContextCompat.getDrawable(ctx,R.drawable.round_red_header_corner));
            }else{

                viewHolder.checkin_status.setText(mList.get(position).getCheckin_status());
                viewHolder.checkin_status.setBackground(ContextCompat.getDrawable(ctx,R.drawable.round_green_header_corner));

            }

            // An empty photo string uses a bundled drawable instead of asking Glide to load
            // nothing.
            if (mList.get(position).getPhoto().isEmpty()) {

                viewHolder.photo.setImageResource(R.drawable.visitor_new);

            } else {

                Glide
                        .with(ctx)
                        .load(mList.get(position).getPhoto())    // Uri of the picture
                        .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                        .into(viewHolder.photo);

            }


            viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The item is the one captured at bind time, while the position string is read
                    // at tap time, so the two can disagree if the list changed without a rebind.
                    listener.onItemClickagain_more(view, mList.get(position), String.valueOf(viewHolder.getAdapterPosition()));

                }
            });



            viewHolder.img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ACTION_CALL dials without user confirmation and needs CALL_PHONE. Without
                    // the permission, the tap only requests it under code 1, and the user must tap
                    // again after granting it.
                    if (checkPermission(Manifest.permission.CALL_PHONE)) {

                        String uri = "tel:" + mList.get(position).getMobile();
                        v.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));

                    } else {

                        // This runs on click, outside the bind's try block, so a ctx that is not
                        // an Activity throws here and the exception is not caught.
                        ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);

                    }

                }
            });


            viewHolder.mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The mobile number text starts the call or requests the permission exactly
                    // like the call icon.
                    if (checkPermission(Manifest.permission.CALL_PHONE)) {

                        String uri = "tel:" + mList.get(position).getMobile();
                        v.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));

                    } else {

                        ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);

                    }

                }
            });


            viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a one-off dialog from image_view_layout with the staff photo and
                    // name. The layout is inflated with a null parent because the dialog supplies
                    // its own.
                    LayoutInflater li = LayoutInflater.from(ctx);
                    View promptsView = li.inflate(R.layout.image_view_layout, null);
                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilderUserInput = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                    alertDialogBuilderUserInput.setView(promptsView);
                    ImageView photo = (ImageView) promptsView
                            .findViewById(R.id.imageView);
                    TextView name1 = (TextView) promptsView.findViewById(R.id.textView);
                    // Picasso loads the photo into the dialog, and anything it throws is
                    // swallowed, so the dialog still opens with the placeholder.
                    try {
                        Picasso.with(ctx)
                                .load(mList.get(position).getPhoto())
                                .placeholder(R.drawable.image_placeholder)
                                .into(photo);
                    } catch (Exception e) {

                    }
                    name1.setText(mList.get(position).getName());
                    ImageView close = (ImageView) promptsView
                            .findViewById(R.id.cross);
                    // Cancelable, so the back button or a tap outside closes the dialog as well as
                    // the cross icon.
                    alertDialogBuilderUserInput
                            .setCancelable(true);

                    // create alert dialog
                    final AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();

                    alertDialogAndroid.show();

                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Dismisses this dialog's own local instance, not the field with the
                            // same name.
                            alertDialogAndroid.dismiss();
                        }
                    });

                }
            });

        }catch (Exception e){ System.out.println("Exception :"+e); }



    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up every child view once per inflated card; status1 is a TextView used only for its
     * coloured background dot.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, mobile, email, enquiry,attendance_date,attendance_txt;
        public TextView status,status1,checkin_status;
        public ImageView photo;
        public CardView card_view;
        public LinearLayout ll_layout,ll_admin,ll_admin_rejected,ll_call_enquiry,rl_layout,ll_attendance;
        ImageView img_call;
        public ImageView img_enquiry;
        public RatingBar ratingBar;
        public TextView Total_Percentage,dob,WorkExp;

        public ViewHolder(View view) {
            super(view);

            ll_admin_rejected = (LinearLayout) view.findViewById(R.id.ll_admin_rejected);
            ll_call_enquiry = (LinearLayout) view.findViewById(R.id.ll_call_enquiry);
            ll_admin = (LinearLayout) view.findViewById(R.id.ll_admin);
            name = (TextView) view.findViewById(R.id.tvName);
            attendance_txt = (TextView) view.findViewById(R.id.attendance_txt);
            attendance_date = (TextView) view.findViewById(R.id.attendance_date);
            mobile = (TextView) view.findViewById(R.id.mobile);
            status1 = (TextView) view.findViewById(R.id.status1);
            email = (TextView) view.findViewById(R.id.email);
            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            img_call = (ImageView) view.findViewById(R.id.img_call);
            photo = (ImageView) view.findViewById(R.id.photo);
            status = (TextView) view.findViewById(R.id.status);
            enquiry = (TextView) view.findViewById(R.id.enquiry);
            checkin_status = (TextView) view.findViewById(R.id.checkin_status);
            img_enquiry = (ImageView) view.findViewById(R.id.img_enquiry);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            Total_Percentage = (TextView) view.findViewById(R.id.Total_Percentage);
            WorkExp = (TextView) view.findViewById(R.id.WorkExp);
            dob = (TextView) view.findViewById(R.id.dob);
            ll_attendance = (LinearLayout) view.findViewById(R.id.ll_attendance);
            card_view = (CardView) view.findViewById(R.id.card_view);
            rl_layout = (LinearLayout) view.findViewById(R.id.rl_layout);
        }
    }

    public void setMyClickListenerOffer(MyOfferClick listener) {
        this.listener = listener;
    }

    /**
     * Returns the static list shared by all instances, that is, the one passed to the most
     * recently constructed adapter.
     */
    public List<StaffPojo> getItems() {
        return mList;
    }

    /**
     * The request code passed with the CALL_PHONE request and matched in
     * onRequestPermissionsResult.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;

    private boolean checkPermission(String permission) {

        // Compares against PERMISSION_GRANTED, so both a denied and a never-asked permission count
        // as not granted.
        int check = ContextCompat.checkSelfPermission(ctx, permission);
        return (check == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * RecyclerView.Adapter has no such callback, so this runs only if other code forwards the
     * Activity's result here. It matches code 1 and inspects the first grant result, guarding
     * against an empty array.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not staff members.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so cards are not reused across positions and each
        // keeps the visibility set by its own bind.
        return position;
    }
}
