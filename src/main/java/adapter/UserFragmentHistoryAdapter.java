/*
 * Binds each visitor history record into a list row and opens one of three dialogs from it: a
 * photo viewer, a bottom-anchored detail sheet and, from the reject menu, a free-text reason
 * prompt. onBindViewHolder fills the row from the list entry at that position and attaches click
 * handlers that read the same entry again when tapped. The detail sheet stores itself and its
 * status controls in instance fields, and its button handlers read those fields to dismiss it.
 * Accept, reject and exit-code taps are handed to the listener, so setMyClickListener must run
 * before the user can tap them. A call button dials the record's mobile number, or first asks the
 * host Activity for the CALL_PHONE permission.
 */
package adapter;

import android.Manifest;
import android.annotation.SuppressLint;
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

import interfaces.MyClickListener_dash;

import java.util.List;

import pojo.HistoryPojo;

/**
 * Binds visitor history rows and opens detail, photo and reason dialogs whose actions are reported
 * through this adapter's listener.
 */
public class UserFragmentHistoryAdapter extends RecyclerView.Adapter<UserFragmentHistoryAdapter.ViewHolder> {

    /**
     * Kept as the caller's own list object. getItems returns this same object, and every count and
     * bind reads from it.
     */
    private List<HistoryPojo> historyList;
    /**
     * Used for Glide, Picasso, dialogs, toasts and permission checks. The call button casts it to
     * Activity, so a non-Activity context throws ClassCastException there.
     */
    Context ctx;
    /**
     * Tags the CALL_PHONE request so the result can be matched in onRequestPermissionsResult.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * Held per instance and set through setMyClickListener; it must be set before any dialog
     * button is tapped or the callbacks throw NullPointerException.
     */
    public MyClickListener_dash listener;

    /**
     * Holds the most recently built detail sheet. The accept, reject, reason and exit-code
     * handlers dismiss whatever this field points to when they run, not the sheet that was showing
     * when they were attached.
     */
    Dialog alertDialogAndroid;

    /**
     * Overwritten with the new sheet's views each time a detail sheet opens. The reject popup
     * anchors to the reject view held here at the moment of the tap.
     */
    TextView reject, accept, exit_code_alert, status_alert;
    LinearLayout ll_status;
    /**
     * Stores both arguments without copying or checking them, so a null list fails at the first
     * getItemCount call.
     */
    public UserFragmentHistoryAdapter(List<HistoryPojo> list, Context ctx) {
        this.historyList = list;
        this.ctx = ctx;

    }

    /**
     * Looks up all row views once per inflated row so that binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView email, status, mobile, tvName, visitdate, intime, outtime, address, usertype;
        public LinearLayout rl_layout;
        public ImageView photo;
        public View view;

        public ViewHolder(View view) {
            super(view);
            email = view.findViewById(R.id.email);
            mobile = view.findViewById(R.id.mobile);
            tvName = view.findViewById(R.id.tvName);
            photo = view.findViewById(R.id.photo);
            rl_layout = view.findViewById(R.id.rl_layout);
            intime = view.findViewById(R.id.intime);
            outtime = view.findViewById(R.id.outtime);
            visitdate = view.findViewById(R.id.visitdate);
            usertype = view.findViewById(R.id.usertype);
            status = view.findViewById(R.id.status);
            address = view.findViewById(R.id.address);
            // Shown only for Cancel and Visited rows by the status switch in onBindViewHolder.
            this.view = view.findViewById(R.id.view);

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself later.
        View linelist = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_adapter, parent, false);
        ViewHolder viewholder = new ViewHolder(linelist);
        return viewholder;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvName.setText(historyList.get(position).getName());
        holder.email.setText(historyList.get(position).getEmail());
        holder.mobile.setText(historyList.get(position).getMobile());
        // The intime field shows the visit date and the outtime field shows the out date; the
        // detail sheet uses the same pairing.
        holder.intime.setText(historyList.get(position).getVisitdate());
        holder.outtime.setText(historyList.get(position).getOut_date());
        holder.status.setText(historyList.get(position).getStatus());
        holder.address.setText(historyList.get(position).getAddress());
        // getVisitor_Type must not be null here or in the detail dialog. Rows of any other type
        // get empty tag text and a transparent background.
        if (historyList.get(position).getVisitor_Type().equalsIgnoreCase("Expected") || historyList.get(position).getVisitor_Type().equalsIgnoreCase("Staff") ) {
            holder.usertype.setText(historyList.get(position).getVisitor_Type());
            holder.usertype.setBackgroundColor(Color.parseColor("#0a80d1"));
        } else {
            holder.usertype.setText("");
            holder.usertype.setBackgroundColor(Color.TRANSPARENT);
        }

        // A null status throws NullPointerException in the switch. Matching is exact and
        // case-sensitive, for example "pending" matches no case. Any other value leaves the
        // divider view and the status background untouched.
        String status = historyList.get(position).getStatus();

        switch (status) {
            case "Confirmed":
                holder.view.setVisibility(View.GONE);
                holder.status.setBackgroundResource(R.drawable.confirmed);
                break;
            case "Cancel":
                holder.view.setVisibility(View.VISIBLE);
                // Replaces the raw "Cancel" text set a few lines above, so the row reads
                // "Cancelled" while the detail sheet still shows "Cancel".
                holder.status.setText("Cancelled");
                holder.status.setBackgroundResource(R.drawable.cancel);
                break;

            case "Pending":
                holder.view.setVisibility(View.GONE);
                holder.status.setBackgroundResource(R.drawable.round_grey_back);
                break;

            case "Visited":
                holder.view.setVisibility(View.VISIBLE);
                holder.status.setBackgroundResource(R.drawable.visited);
                break;

        }

        // getImage must not be null. An empty string loads the placeholder resource itself rather
        // than attempting an empty URL.
        if (historyList.get(position).getImage().isEmpty()) {
            Glide.with(ctx).load(R.drawable.image_placeholder).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(holder.photo);
        } else {
            Glide.with(ctx).load(historyList.get(position).getImage()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(holder.photo);
        }

        // Opens a centered viewer with the row's photo and name; it can be closed by the cross or
        // by tapping outside.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {

                LayoutInflater li = LayoutInflater.from(ctx);
                @SuppressLint("ResourceType") View promptsView = li.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setView(promptsView);
                ImageView photo = promptsView.findViewById(R.id.imageView);
                TextView textView = promptsView.findViewById(R.id.textView);
                if (historyList.get(position).getImage().isEmpty()) {
                    Glide.with(ctx).load(R.drawable.image_placeholder).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(photo);
                } else {
                    Glide.with(ctx).load(historyList.get(position).getImage()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(photo);
                }
                textView.setText(historyList.get(position).getName());
                ImageView cross = promptsView.findViewById(R.id.cross);

                alertDialogBuilder.setCancelable(true);
                // This local shadows the field of the same name, so the cross closes only this
                // viewer and leaves the stored detail sheet alone.
                final AlertDialog alertDialogAndroid = alertDialogBuilder.create();
                alertDialogAndroid.show();
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });

        // Tapping anywhere on the row builds a new detail sheet from scratch each time, so views
        // and handlers are never reused between taps.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(ctx);
                @SuppressLint("ResourceType") View promptsView = li.inflate(R.layout.visitor_total_info, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setView(promptsView);
                ImageView photo = promptsView.findViewById(R.id.photos);
                TextView owner_name = promptsView.findViewById(R.id.owner_name);
                TextView email = promptsView.findViewById(R.id.email);
                TextView mobile = promptsView.findViewById(R.id.mobile);
                TextView address = promptsView.findViewById(R.id.address);
                TextView Meet_purpose = promptsView.findViewById(R.id.Meet_purpose);
                TextView vehicle = promptsView.findViewById(R.id.vehicle);
                TextView intime = promptsView.findViewById(R.id.intime);
                TextView outtime = promptsView.findViewById(R.id.outtime);
                TextView staff_card = promptsView.findViewById(R.id.staff_card);
                TextView designation_txt = promptsView.findViewById(R.id.designation_txt);
                TextView designation_txt1 = promptsView.findViewById(R.id.designation_txt1);
                TextView total = promptsView.findViewById(R.id.total);
                TextView approved = promptsView.findViewById(R.id.approved);
                TextView img_call = promptsView.findViewById(R.id.img_call);
                ll_status = promptsView.findViewById(R.id.ll_status);
                accept = promptsView.findViewById(R.id.accept);
                reject = promptsView.findViewById(R.id.reject);
                status_alert = promptsView.findViewById(R.id.status);
                exit_code_alert = promptsView.findViewById(R.id.exit_code);

                status_alert.setText(historyList.get(position).getStatus());
                // Attached before the status check, but it can only be tapped when the status
                // matches none of the four names below. Those four hide the exit-code view; any
                // other status keeps its layout visibility.
                exit_code_alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick_dash(view, historyList.get(position));
                        alertDialogAndroid.dismiss();
                    }
                });

                // The status checks here ignore case, unlike the row switch. Only a pending visit
                // keeps the accept and reject controls wired.
                if ("Pending".equalsIgnoreCase(historyList.get(position).getStatus())) {
                    exit_code_alert.setVisibility(View.GONE);
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Sends the fixed answer "Yes" together with the record id, then
                            // closes the sheet held in the field.
                            listener.onItemClickDaily_dash(view, "Yes", historyList.get(position).getId());
                            alertDialogAndroid.dismiss();

                        }
                    });

                    reject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The popup is anchored to the reject view captured in the field when
                            // this sheet was built.
                            PopupMenu popup = new PopupMenu(ctx, reject);
                            popup.getMenuInflater().inflate(R.menu.cancel_visit, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    // Each listed reason is sent as the menu title text itself,
                                    // for example "Busy" with the record id. A title not listed
                                    // here does nothing, yet the click still counts as handled.
                                    switch (item.getTitle().toString()) {

                                        case "Busy":
                                            // Here view is the reject view captured from the outer
                                            // click, not the menu item.
                                            listener.onItemClickDaily_dash(view, "Busy", historyList.get(position).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Not Interested":
                                            listener.onItemClickDaily_dash(view, "Not Interested", historyList.get(position).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Not Available":
                                            listener.onItemClickDaily_dash(view, "Not Available", historyList.get(position).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Unknown Visitor":
                                            listener.onItemClickDaily_dash(view, "Unknown Visitor", historyList.get(position).getId());
                                            alertDialogAndroid.dismiss();
                                            break;

                                        // Opens a second, non-cancelable prompt for a typed
                                        // reason. The detail sheet stays open beneath it until
                                        // Apply succeeds.
                                        case "Other":
                                            LayoutInflater li = LayoutInflater.from(ctx);
                                            @SuppressLint("ResourceType") View promptsView = li.inflate(R.layout.notification_filter, null);
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                                            alertDialogBuilder.setView(promptsView);
                                            final EditText edit_text = promptsView.findViewById(R.id.edit_text);
                                            alertDialogBuilder
                                                    .setCancelable(false)
                                                    .setPositiveButton("Apply",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    // Connectivity is checked before the text. With no
                                                                    // connection the warning shows whatever was typed,
                                                                    // and the reason is not sent.
                                                                    if (NetWorkCheck.checkConnection(ctx)) {
                                                                        // Only length is tested, so a single space counts as
                                                                        // a reason: " " has length 1 and is sent as is.
                                                                        if (edit_text.getText().toString().length() > 0) {
                                                                            listener.onItemClickDaily_dash(view, edit_text.getText().toString(), historyList.get(position).getId());
                                                                            // Dismisses the detail sheet stored in the field;
                                                                            // the prompt itself is closed by the dialog's own
                                                                            // button handling.
                                                                            alertDialogAndroid.dismiss();

                                                                        } else {
                                                                            TastyToast.makeText(ctx, "Enter Reason !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                                                        }
                                                                    } else {
                                                                        TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                                                    }

                                                                }
                                                            })

                                                    .setNegativeButton("Cancel",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.cancel();
                                                                }
                                                            });

                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                            break;
                                    }

                                    return true;
                                }
                            });

                            popup.show();
                        }
                    });


                } else if ("Visited".equalsIgnoreCase(historyList.get(position).getStatus())) {
                    // Hides the accept and reject row, leaving a read-only sheet. The Confirmed
                    // and Cancel branches below do the same.
                    ll_status.setVisibility(View.GONE);
                    exit_code_alert.setVisibility(View.GONE);

                } else if ("Confirmed".equalsIgnoreCase(historyList.get(position).getStatus())) {
                    status_alert.setText(historyList.get(position).getStatus());
                    ll_status.setVisibility(View.GONE);
                    exit_code_alert.setVisibility(View.GONE);
                } else if ("Cancel".equalsIgnoreCase(historyList.get(position).getStatus())) {
                    ll_status.setVisibility(View.GONE);
                    exit_code_alert.setVisibility(View.GONE);

                }

                LinearLayout ll_mobile, ll_email, ll_address, ll_vehicle, ll_intime, ll_outtime, ll_purpose ,ll_designation , ll_staff_card , ll_total ,ll_approved;
                ll_mobile = promptsView.findViewById(R.id.ll_mobile);
                ll_email = promptsView.findViewById(R.id.ll_email);
                ll_address = promptsView.findViewById(R.id.ll_address);
                ll_vehicle = promptsView.findViewById(R.id.ll_vehicle);
                ll_intime = promptsView.findViewById(R.id.ll_intime);
                ll_outtime = promptsView.findViewById(R.id.ll_outtime);
                ll_purpose = promptsView.findViewById(R.id.ll_purpose);
                ll_designation = promptsView.findViewById(R.id.ll_designation);
                ll_staff_card = promptsView.findViewById(R.id.ll_staff_card);
                ll_total = promptsView.findViewById(R.id.ll_total);
                ll_approved = promptsView.findViewById(R.id.ll_approved);

                // Each getter below must return a non-null string, or isEmpty throws
                // NullPointerException. An empty value hides its whole labeled row.
                if (historyList.get(position).getApproved_by().isEmpty()) {
                    ll_approved.setVisibility(View.GONE);
                }
                if (historyList.get(position).getStaff_card().isEmpty()) {
                    ll_staff_card.setVisibility(View.GONE);
                }

                if (historyList.get(position).getStaff_category().isEmpty()) {
                    ll_designation.setVisibility(View.GONE);
                }

                if (historyList.get(position).getEmail().isEmpty()) {
                    ll_email.setVisibility(View.GONE);
                }

                if (historyList.get(position).getMeet_purpose().isEmpty()) {
                    ll_purpose.setVisibility(View.GONE);
                }

                // The mobile row and the call button are also hidden for values of exactly 4 or 6
                // characters. For example, "123456" hides both, while "1234567" keeps them.
                if (historyList.get(position).getMobile().isEmpty() || historyList.get(position).getMobile().length() == 4 || historyList.get(position).getMobile().length() == 6) {
                    ll_mobile.setVisibility(View.GONE);
                    img_call.setVisibility(View.GONE);
                }

                if (historyList.get(position).getAddress().isEmpty()) {
                    ll_address.setVisibility(View.GONE);
                }

                if (historyList.get(position).getVehicle().isEmpty()) {
                    ll_vehicle.setVisibility(View.GONE);
                }

                if (historyList.get(position).getVisitdate().isEmpty()) {
                    ll_intime.setVisibility(View.GONE);
                }
                if (historyList.get(position).getOut_date().isEmpty()) {
                    ll_outtime.setVisibility(View.GONE);
                }

                // Picasso is used here with the same placeholder rule as the Glide loads, so an
                // empty image string shows the placeholder.
                if (historyList.get(position).getImage().isEmpty()) {
                    Picasso.with(ctx).load(R.drawable.image_placeholder)
                            .placeholder(R.drawable.image_placeholder)
                            .into(photo);
                } else {
                    Picasso.with(ctx).load(historyList.get(position).getImage())
                            .placeholder(R.drawable.image_placeholder)
                            .into(photo);
                }

                owner_name.setText(historyList.get(position).getName());
                email.setText(historyList.get(position).getEmail());
                mobile.setText(historyList.get(position).getMobile());
                address.setText(historyList.get(position).getAddress());
                staff_card.setText(historyList.get(position).getStaff_card());
                approved.setText(historyList.get(position).getApproved_by());
                // A non-empty count is wrapped in the sentence, for example "3" becomes "Visitor
                // with (3) members". An empty count hides the row.
                if (historyList.get(position).getTotal_visitor().length() > 0) {
                    total.setText("Visitor with (" + historyList.get(position).getTotal_visitor() + ") members");
                } else {
                    ll_total.setVisibility(View.GONE);
                }

                // This runs after the hiding checks above, so it re-shows the designation row for
                // Staff even when the category is empty. For every other type it re-shows the
                // purpose row the same way.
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
                        // With CALL_PHONE granted, the call starts directly. For example, mobile
                        // "12345" becomes the URI "tel:12345" sent with ACTION_CALL.
                        if (checkPermission(Manifest.permission.CALL_PHONE)) {
                            String dial = "tel:" + historyList.get(position).getMobile();
                            view.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                        } else {
                            //Permission not enabled, request it.
                            ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                        }
                    }
                });


                // Must come after every view is bound, because create() takes the builder's state.
                // The field is set before show() so that the handlers above, which run later,
                // dismiss this sheet.
                alertDialogBuilder.setCancelable(true);
                alertDialogAndroid = alertDialogBuilder.create();
                // The transparent background lets the inflated layout's own shape show through
                // instead of the default dialog frame.
                alertDialogAndroid.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                Window window = alertDialogAndroid.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                // Clearing the dim flag keeps the list behind the bottom-anchored sheet at full
                // brightness.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                alertDialogAndroid.show();
            }
        });

    }

    /**
     * Reads the live list size on every call, so changes to the list made elsewhere show up only
     * after the adapter is notified.
     */
    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Returning the position gives every row its own view type. RecyclerView then reuses a
     * recycled row only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The id is the slot index, so it follows the position rather than the record stored there.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces any earlier listener. All dialog callbacks read this field at tap time, so a change
     * also reaches dialogs that are already open.
     */
    public void setMyClickListener(MyClickListener_dash listener) {
        this.listener = listener;
    }

    /**
     * Returns the same list object the adapter reads, not a copy, so edits made through it change
     * what is bound.
     */
    public List<HistoryPojo> getItems() {
        return this.historyList;
    }

    /**
     * Checks against ctx rather than the clicked view's context. Only PERMISSION_GRANTED counts as
     * true.
     */
    private boolean checkPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(ctx, permission);
        return (result == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * This is a plain method, not an Activity callback, so it runs only if the host passes its own
     * permission results here. Results are matched by MAKE_CALL_PERMISSION_REQUEST_CODE.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                }
                break;
        }
    }
}
