/*
 * Binds HistoryPojo visitor records to RecyclerView rows that show name, contact details, in and
 * out times, a status badge and a photo, and turns taps on those rows into dialogs. Tapping the
 * photo opens an enlarged preview. Tapping the row opens a details dialog at the bottom of the
 * screen: rows for empty fields are hidden, and the buttons offered depend on the visit status.
 * Accept, reject reasons and the exit-code action go to the static MyClickListener, with either
 * the record or its id. The call button dials the visitor once CALL_PHONE is granted. The open
 * details dialog and its status views are held in fields so that nested handlers can reach and
 * dismiss it.
 */
package adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.NetWorkCheck;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import interfaces.MyClickListener;

import java.util.List;

import pojo.HistoryPojo;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder>{

    private List<HistoryPojo> historyList;
    /**
     * Static, so calling setMyClickListener on any HistoryAdapter replaces the listener for every
     * instance. Click handlers read it at tap time, so it must be set before a user taps exit
     * code, accept or a reject reason.
     */
    public static MyClickListener listener;
    /**
     * Passed with the CALL_PHONE request and matched again in onRequestPermissionsResult.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    Context ctx;
    /**
     * Holds the details dialog built by the most recent row tap. The accept, reject-reason and
     * Other-reason handlers dismiss the dialog through this field, so opening another row's
     * details points it at the new dialog.
     */
    Dialog alertDialogAndroid;
    /**
     * These and the two fields below are views inside the open details dialog. They are reassigned
     * each time a row is tapped.
     */
    TextView status_alert;
    LinearLayout ll_status;
    TextView accept, reject, exit_code_alert;

    /**
     * Keeps the caller's list itself, not a copy. Changes made through getItems show up
     * here and need a notify call. ctx must be an Activity for the call-permission request to
     * work.
     */
    public HistoryAdapter(List<HistoryPojo> historyList, Context ctx) {
        this.historyList = historyList;
        this.ctx = ctx;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent applies the root layout params from the XML to the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Every string getter read in this adapter must return non-null, because isEmpty, length,
        // equalsIgnoreCase and switch are called on the values directly.
        holder.tvName.setText(historyList.get(position).getName());
        holder.email.setText(historyList.get(position).getEmail());
        holder.mobile.setText(historyList.get(position).getMobile());
        holder.intime.setText(historyList.get(position).getVisitdate());
        holder.outtime.setText(historyList.get(position).getOut_date());
        holder.status.setText(historyList.get(position).getStatus());
        holder.address.setText(historyList.get(position).getAddress());

        // Only Expected and Staff get text and the blue background. Other types get empty text and
        // a transparent background.
        if (historyList.get(position).getVisitor_Type().equalsIgnoreCase("Expected") ||
                historyList.get(position).getVisitor_Type().equalsIgnoreCase("Staff")){
            holder.usertype.setText(historyList.get(position).getVisitor_Type());
            holder.usertype.setBackgroundColor(Color.parseColor("#0a80d1"));
        } else {
            holder.usertype.setText("");
            holder.usertype.setBackgroundColor(Color.TRANSPARENT);
        }


        // The match is exact and case-sensitive. Only Visited and Cancel show the separator view.
        // "Cancel" is displayed as "Cancelled". A status other than these four leaves the
        // separator's visibility and the badge background unchanged.
        switch (historyList.get(position).getStatus()) {
            case "Confirmed":
                holder.view.setVisibility(View.GONE);
                holder.status.setBackgroundResource(R.drawable.confirmed);
                break;
            case "Visited":
                holder.view.setVisibility(View.VISIBLE);
                holder.status.setBackgroundResource(R.drawable.visited);
                break;
            case "Cancel":
                holder.view.setVisibility(View.VISIBLE);
                holder.status.setText("Cancelled");
                holder.status.setBackgroundResource(R.drawable.cancel);
                break;
            case "Pending":
                holder.view.setVisibility(View.GONE);
                holder.status.setBackgroundResource(R.drawable.round_grey_back);
                break;
        }
        // When the image URL is empty, the placeholder drawable itself is loaded. Otherwise the
        // placeholder shows until the URL finishes loading.
        if (historyList.get(position).getImage().isEmpty()){
            Glide.with(ctx)
                    .load(R.drawable.image_placeholder)
                    .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                    .into(holder.photo);
        }
        else {
            Glide.with(ctx)
                    .load(historyList.get(position).getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                    .into(holder.photo);
        }

        // Opens a cancelable dialog with the visitor's photo and name. Its cross icon closes the
        // dialog.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View view2;
                LayoutInflater inflater2;
                inflater2 = LayoutInflater.from(ctx);
                view2 = inflater2.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(view2);
                ImageView img_view = view2.findViewById(R.id.imageView);
                TextView txt = view2.findViewById(R.id.textView);

                if (historyList.get(position).getImage().isEmpty()){
                    Glide.with(ctx)
                            .load(R.drawable.image_placeholder)
                            .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                            .into(img_view);
                }
                else {
                    Glide.with(ctx)
                            .load(historyList.get(position).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                            .into(img_view);
                }

                txt.setText(historyList.get(position).getName());
                ImageView imageView = (ImageView) view2.findViewById(R.id.cross);
                builder.setCancelable(true);
                // This local variable shadows the field of the same name, so the preview dialog
                // does not replace the details-dialog reference that other handlers dismiss.
                final AlertDialog alertDialogAndroid = builder.create();
                alertDialogAndroid.show();

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });


        // A new details dialog is built on every tap. All handlers inside it read historyList at
        // the position captured when this row was bound.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                View view2;
                LayoutInflater inflater2;

                inflater2 = LayoutInflater.from(ctx);
                view2 = inflater2.inflate(R.layout.visitor_total_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(view2);

                ImageView photos = view2.findViewById(R.id.photos);

                TextView owner_name = view2.findViewById(R.id.owner_name);
                TextView email = view2.findViewById(R.id.email);
                TextView mobile = view2.findViewById(R.id.mobile);
                TextView address = view2.findViewById(R.id.address);
                TextView Meet_purpose = view2.findViewById(R.id.Meet_purpose);
                TextView vehicle = view2.findViewById(R.id.vehicle);
                TextView intime = view2.findViewById(R.id.intime);
                TextView outtime = view2.findViewById(R.id.outtime);

                TextView staff_card = view2.findViewById(R.id.staff_card);
                TextView designation_txt = view2.findViewById(R.id.designation_txt);
                TextView designation_txt1 = view2.findViewById(R.id.designation_txt1);
                TextView total = view2.findViewById(R.id.total);
                TextView approved = view2.findViewById(R.id.approved);
                TextView img_call = view2.findViewById(R.id.img_call);

                ll_status = view2.findViewById(R.id.ll_status);
                accept = view2.findViewById(R.id.accept);
                reject = view2.findViewById(R.id.reject);
                status_alert = view2.findViewById(R.id.status);
                exit_code_alert = view2.findViewById(R.id.exit_code);

                // The raw status is shown here, so a cancelled visit reads "Cancel" in the dialog,
                // unlike the row badge.
                status_alert.setText(historyList.get(position).getStatus());

                // Registered for every status. Only statuses matched by none of the four checks
                // below leave this button visible.
                exit_code_alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(view, historyList.get(position));
                    }
                });

                // Pending hides exit code and keeps the accept and reject buttons. Accept sends
                // "Yes" with the record id.
                if ("Pending".equalsIgnoreCase(historyList.get(position).getStatus())){
                    exit_code_alert.setVisibility(View.GONE);
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClickDaily(view,"Yes",historyList.get(position).getId());
                            // The field is assigned just before the dialog is shown, so by the
                            // time this button can be tapped it points at this dialog.
                            alertDialogAndroid.dismiss();
                        }
                    });

                    reject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View rejectView) {

                            // The popup is anchored to the reject button. The chosen reason string
                            // becomes the second argument of onItemClickDaily.
                            PopupMenu popup = new PopupMenu(ctx, reject);

                            popup.getMenuInflater().inflate(R.menu.cancel_visit, popup.getMenu());

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {

                                    EditText edit_text;
                                    // Items are matched by their title text, so titles in the
                                    // cancel_visit menu must equal these strings exactly. Any
                                    // other title does nothing, but the click is still reported as
                                    // handled.
                                    switch (item.getTitle().toString()) {
                                        case "Busy":
                                            listener.onItemClickDaily(rejectView,"Busy",historyList.get(position).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Not Interested":
                                            listener.onItemClickDaily(rejectView,"Not Interested",historyList.get(position).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Not Available":
                                            listener.onItemClickDaily(rejectView,"Not Available",historyList.get(position).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Unknown Visitor":
                                            listener.onItemClickDaily(rejectView,"Unknown Visitor",historyList.get(position).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Other":
                                            // "Other" opens a non-cancelable reason dialog. The
                                            // typed text is sent as the reason, for example
                                            // "Running late".
                                            View view1 = LayoutInflater.from(ctx).inflate(R.layout.notification_filter, null);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                            builder.setView(view1);
                                            edit_text = view1.findViewById(R.id.edit_text);
                                            builder.setCancelable(false)
                                                    .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            // Connectivity is checked before the text. On either
                                                            // warning the toast appears, but the builder's
                                                            // button still closes the reason dialog, so the user
                                                            // must pick Other again.
                                                            if (NetWorkCheck.checkConnection(ctx)) {

                                                                if (edit_text.getText().toString().length() > 0) {

                                                                    listener.onItemClickDaily(rejectView,edit_text.getText().toString(),historyList.get(position).getId());
                                                                    alertDialogAndroid.dismiss();

                                                                } else {
                                                                    TastyToast.makeText(ctx, "Enter Reason !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                                                }

                                                            } else {
                                                                TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                                            }

                                                        }
                                                    })
                                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            // Closes only the reason dialog. The details dialog
                                                            // stays open.
                                                            dialog.cancel();
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                            break;
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });

                }
                else if ("Visited".equalsIgnoreCase(historyList.get(position).getStatus())){
                    // Visited, Confirmed and Cancel hide both the accept/reject row and exit code,
                    // leaving the dialog read-only.
                    ll_status.setVisibility(View.GONE);
                    exit_code_alert.setVisibility(View.GONE);
                }
                else if ("Confirmed".equalsIgnoreCase(historyList.get(position).getStatus())){
                    status_alert.setText(historyList.get(position).getStatus());
                    ll_status.setVisibility(View.GONE);
                    exit_code_alert.setVisibility(View.GONE);
                }
                else if ("Cancel".equalsIgnoreCase(historyList.get(position).getStatus())){
                    ll_status.setVisibility(View.GONE);
                    exit_code_alert.setVisibility(View.GONE);
                }


                LinearLayout ll_mobile = view2.findViewById(R.id.ll_mobile);
                LinearLayout ll_email = view2.findViewById(R.id.ll_email);
                LinearLayout ll_address = view2.findViewById(R.id.ll_address);
                LinearLayout ll_vehicle = view2.findViewById(R.id.ll_vehicle);
                LinearLayout ll_intime = view2.findViewById(R.id.ll_intime);
                LinearLayout ll_outtime = view2.findViewById(R.id.ll_outtime);
                LinearLayout ll_purpose = view2.findViewById(R.id.ll_purpose);
                LinearLayout ll_designation = view2.findViewById(R.id.ll_designation);
                LinearLayout ll_staff_card = view2.findViewById(R.id.ll_staff_card);
                LinearLayout ll_total = view2.findViewById(R.id.ll_total);
                LinearLayout ll_approved = view2.findViewById(R.id.ll_approved);

                // Each detail row is hidden when its value is empty. The Staff/visitor branch
                // further down can show the designation or purpose row again.
                if (historyList.get(position).getApproved_by().isEmpty())
                    ll_approved.setVisibility(View.GONE);
                if (historyList.get(position).getStaff_card().isEmpty())
                    ll_staff_card.setVisibility(View.GONE);
                if (historyList.get(position).getStaff_category().isEmpty())
                    ll_designation.setVisibility(View.GONE);
                if (historyList.get(position).getEmail().isEmpty())
                    ll_email.setVisibility(View.GONE);
                if (historyList.get(position).getMeet_purpose().isEmpty())
                    ll_purpose.setVisibility(View.GONE);
                // The number row and call button are also hidden when the mobile is exactly 4 or 6
                // characters long, for example "1234". A 10-character number keeps both.
                if (historyList.get(position).getMobile().isEmpty()
                        || historyList.get(position).getMobile().length() == 4
                        || historyList.get(position).getMobile().length() == 6) {
                    ll_mobile.setVisibility(View.GONE);
                    img_call.setVisibility(View.GONE);
                }
                if (historyList.get(position).getAddress().isEmpty())
                    ll_address.setVisibility(View.GONE);
                if (historyList.get(position).getVehicle().isEmpty())
                    ll_vehicle.setVisibility(View.GONE);
                if (historyList.get(position).getVisitdate().isEmpty())
                    ll_intime.setVisibility(View.GONE);
                if (historyList.get(position).getOut_date().isEmpty())
                    ll_outtime.setVisibility(View.GONE);

                // Uses the same rule as the row photo: an empty URL loads the placeholder
                // drawable.
                if (historyList.get(position).getImage().isEmpty()) {

                    Picasso.with(ctx).load(R.drawable.image_placeholder).placeholder(R.drawable.image_placeholder).into(photos);
                } else {

                    Picasso.with(ctx).load(historyList.get(position).getImage()).placeholder(R.drawable.image_placeholder).into(photos);
                }
                owner_name.setText(historyList.get(position).getName());
                email.setText(historyList.get(position).getEmail());
                mobile.setText(historyList.get(position).getMobile());
                address.setText(historyList.get(position).getAddress());
                staff_card.setText(historyList.get(position).getStaff_card());
                approved.setText(historyList.get(position).getApproved_by());


                // Any non-empty count is shown. For example, "3" becomes "Visitor with (3)
                // members". An empty count hides the row.
                if (historyList.get(position).getTotal_visitor().length() > 0) {
                    total.setText("Visitor with (" + historyList.get(position).getTotal_visitor() + ") members");

                } else {
                    ll_total.setVisibility(View.GONE);
                }

                // This overrides the emptiness checks above. A Staff visitor always shows the
                // designation row, and anyone else always shows the purpose row, even when it is
                // empty.
                if (historyList.get(position).getVisitor_Type().equalsIgnoreCase("Staff")) {

                    ll_designation.setVisibility(View.VISIBLE);
                    designation_txt.setText(historyList.get(position).getStaff_category());

                    designation_txt1.setVisibility(View.VISIBLE);
                } else {
                    ll_purpose.setVisibility(View.VISIBLE);
                    designation_txt1.setVisibility(View.VISIBLE);
                    Meet_purpose.setText(historyList.get(position).getMeet_purpose());

                }
                vehicle.setText(historyList.get(position).getVehicle());
                intime.setText(historyList.get(position).getVisitdate());
                outtime.setText(historyList.get(position).getOut_date());

                if (historyList.get(position).getMobile().isEmpty()) {
                    img_call.setVisibility(View.GONE);
                }

                img_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    // ACTION_CALL dials without further confirmation, so it needs CALL_PHONE
                    // granted. For example, mobile "9876543210" becomes the URI "tel:9876543210".
                    if (checkPermission(android.Manifest.permission.CALL_PHONE)){
                        String contactNumber = "tel:"+historyList.get(position).getMobile();
                        view.getContext().startActivity(new Intent(Intent.ACTION_CALL,Uri.parse(contactNumber)));
                    }else {
                        // Only asks for the permission. This tap places no call, so the user taps
                        // again after granting.
                        ActivityCompat.requestPermissions((Activity) ctx,
                                new String[]{Manifest.permission.CALL_PHONE},MAKE_CALL_PERMISSION_REQUEST_CODE);
                    }

                    }
                });

                builder.setCancelable(true);
                alertDialogAndroid = builder.create();
                // A transparent window background lets the layout's own background shape show
                // without the default dialog frame.
                alertDialogAndroid.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // Show the details dialog at the bottom without dimming the screen behind it
                Window window = alertDialogAndroid.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                // Clears only the dim flag and keeps the other window flags.
                lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                window.setAttributes(lp);

                alertDialogAndroid.show();
            }
        });

    }

    /**
     * Reads the live list size, so the count changes as soon as the caller's list does.
     */
    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Assigns the static field shared by all instances.
     */
    public void setMyClickListener(MyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each row view once, when the holder is created, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView usertype,status, email, mobile,visitdate,tvName,exit_code, intime, outtime, address;
        public ImageView  photo;
        public LinearLayout ll_button,  ll_exit_code, rl_layout;
        public View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            usertype = itemView.findViewById(R.id.usertype);
            status = itemView.findViewById(R.id.status);
            email = itemView.findViewById(R.id.email);
            mobile = itemView.findViewById(R.id.mobile);
            visitdate = itemView.findViewById(R.id.visitdate);
            tvName = itemView.findViewById(R.id.tvName);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            intime = itemView.findViewById(R.id.intime);
            outtime = itemView.findViewById(R.id.outtime);
            ll_button = itemView.findViewById(R.id.ll_button);
            ll_exit_code = itemView.findViewById(R.id.ll_exit_code);
            rl_layout = itemView.findViewById(R.id.rl_layout);
            exit_code = itemView.findViewById(R.id.exit_code);
            address = itemView.findViewById(R.id.address);
            view = itemView.findViewById(R.id.view);

        }
    }

    public List<HistoryPojo> getItems() {
        return historyList;
    }

    /**
     * Returns true only when the permission is currently granted to the app.
     */
    private boolean checkPermission(String permission) {
        int check = ContextCompat.checkSelfPermission(ctx, permission);
        return (check == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * RecyclerView.Adapter declares no such callback, so this method runs only when something
     * calls it directly.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // An item's id equals its position, so the id changes whenever items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView reuses a holder only for the
        // same position. onCreateViewHolder ignores the type and inflates the same layout for
        // every row.
        return position;
    }
}
