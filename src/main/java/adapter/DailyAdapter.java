/*
 * Shows a list of visitor history records as cards and opens dialogs for a single visitor from
 * each card. onBindViewHolder fills a card from the HistoryPojo at its position and attaches two
 * click handlers: the photo opens an enlarged image with the name, and the card body opens a
 * detail dialog anchored to the bottom of the screen. Actions taken in the detail dialog go back
 * to the host through the MyClickListener: accept, a reject reason, or the exit-code tap. While a
 * detail dialog is built, its views and the dialog itself are stored in adapter fields, so button
 * handlers act on the most recently opened detail dialog. The call button asks for CALL_PHONE
 * through the Activity held as ctx.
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

public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.ViewHolder> {

    /**
     * The list reference passed to the constructor, read by index on every bind and again at click
     * time, so handlers see whatever sits at that index when tapped.
     */
    private List<HistoryPojo> historyList;
    /**
     * Held per instance and set through setMyClickListener. It must be set before any detail
     * dialog button is tapped.
     */
    public MyClickListener listener;
    /**
     * Used for inflating, image loading, dialogs and the permission check; the call button casts
     * it to Activity, so it must be one.
     */
    Context ctx;
    /**
     * Passed with the CALL_PHONE request and matched again in onRequestPermissionsResult.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * Overwritten each time a detail dialog opens; accept, reject-reason and Other handlers
     * dismiss whatever this holds when they run, not necessarily the dialog they were created in.
     */
    Dialog alertDialogAndroid;
    /**
     * Views of the latest detail dialog, reassigned on each card tap; the reject popup anchors to
     * the reject view stored here.
     */
    TextView accept, reject, status_alert, exit_code_alert;
    /**
     * Row of accept and reject buttons in the latest detail dialog; hidden for Visited, Confirmed
     * and Cancel.
     */
    LinearLayout ll_status;


    /**
     * Keeps the given list itself, with no copy, so later changes to it show after the caller
     * notifies the adapter.
     */
    public DailyAdapter(List<HistoryPojo> historyList, Context context) {
        this.historyList = historyList;
        this.ctx = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent keeps the layout_ attributes on the root of daily_adapter.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.daily_adapter, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Text fields are set straight from the getters; null text would show as empty.
        viewHolder.tvName.setText(historyList.get(i).getName());
        viewHolder.email.setText(historyList.get(i).getEmail());
        viewHolder.mobile.setText(historyList.get(i).getMobile());
        viewHolder.intime.setText(historyList.get(i).getVisitdate());
        viewHolder.outtime.setText(historyList.get(i).getOut_date());
        viewHolder.status.setText(historyList.get(i).getStatus());
        viewHolder.address.setText(historyList.get(i).getAddress());


        // Only "Expected" and "Staff" get label text and the blue background. Other types get empty
        // text and a transparent background. The getters here and below are assumed non-null,
        // since isEmpty and equalsIgnoreCase would throw on null.
        if (historyList.get(i).getVisitor_Type().equalsIgnoreCase("Expected") || historyList.get(i).getVisitor_Type().equalsIgnoreCase("Staff")) {
            viewHolder.usertype.setText(historyList.get(i).getVisitor_Type());
            viewHolder.usertype.setBackgroundColor(Color.parseColor("#0a80d1"));
        } else {
            viewHolder.usertype.setText("");
            viewHolder.usertype.setBackgroundColor(Color.TRANSPARENT);
        }
        // A String switch throws NullPointerException on a null status. Statuses other than the
        // four cases leave the divider visibility and status background unchanged. Cancel displays
        // as "Cancelled" while the data stays "Cancel".
        switch (historyList.get(i).getStatus()) {
            case "Confirmed":
                viewHolder.view.setVisibility(View.GONE);
                viewHolder.status.setBackgroundResource(R.drawable.confirmed);
                break;
            case "Visited":
                viewHolder.view.setVisibility(View.VISIBLE);
                viewHolder.status.setBackgroundResource(R.drawable.visited);
                break;
            case "Cancel":
                viewHolder.view.setVisibility(View.VISIBLE);
                viewHolder.status.setText("Cancelled");
                viewHolder.status.setBackgroundResource(R.drawable.cancel);
                break;
            case "Pending":
                viewHolder.view.setVisibility(View.GONE);
                viewHolder.status.setBackgroundResource(R.drawable.round_grey_back);
                break;


        }
        // An empty image string loads the placeholder drawable itself; otherwise the string is
        // loaded by Glide with the placeholder shown until it arrives.
        if (historyList.get(i).getImage().isEmpty())
            Glide
                    .with(ctx)
                    .load(R.drawable.image_placeholder)

                    .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))// Placeholder image
                    .into(viewHolder.photo);
        else


            Glide
                    .with(ctx)
                    .load((historyList.get(i).getImage()))
                    .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))// Placeholder image
                    .into(viewHolder.photo);

        // Builds a fresh dialog on every tap, showing the record's image and name. Its dialog is a
        // local that hides the alertDialogAndroid field, so the cross closes only this dialog.
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                final View alertLayout = inflater.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ctx);
                // this is set the view from XML inside AlertDialog
                alertDialog2.setView(alertLayout);

                ImageView photo = alertLayout.findViewById(R.id.imageView);
                TextView tvName = alertLayout.findViewById(R.id.textView);

                // Same empty-string rule as the card image.
                if (historyList.get(i).getImage().isEmpty()) {

                    Glide.with(ctx).load(R.drawable.image_placeholder)
                            .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))// Placeholder image
                            .into(photo);
                } else
                    Glide.with(ctx).load(historyList.get(i).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))// Placeholder image

                            .into(photo);

                tvName.setText(historyList.get(i).getName());

                ImageView cross = alertLayout.findViewById(R.id.cross);

                // Cancelable, so back or an outside tap also closes it, besides the cross.
                alertDialog2.setCancelable(true);
                final AlertDialog alertDialogAndroid = alertDialog2.create();
                alertDialogAndroid.show();

                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogAndroid.dismiss();
                    }
                });

            }
        });

        // Opens the full detail dialog for this record. Views are looked up in the freshly
        // inflated layout, rows with empty values are hidden, buttons depend on status, and the
        // window is then placed at the bottom with no dimming.
        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                final View alertLayout = inflater.inflate(R.layout.visitor_total_info, null);
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ctx);
                // this is set the view from XML inside AlertDialog
                alertDialog2.setView(alertLayout);

                ImageView photo = alertLayout.findViewById(R.id.photos);
                TextView name = alertLayout.findViewById(R.id.owner_name);
                TextView email = alertLayout.findViewById(R.id.email);
                TextView mobile = alertLayout.findViewById(R.id.mobile);
                TextView address = alertLayout.findViewById(R.id.address);
                TextView meet_purpose = alertLayout.findViewById(R.id.Meet_purpose);
                TextView vehicle = alertLayout.findViewById(R.id.vehicle);
                TextView intime = alertLayout.findViewById(R.id.intime);
                TextView outtime = alertLayout.findViewById(R.id.outtime);
                TextView staff_card = alertLayout.findViewById(R.id.staff_card);
                TextView designation = alertLayout.findViewById(R.id.designation_txt);
                TextView designation1 = alertLayout.findViewById(R.id.designation_txt1);
                TextView total = alertLayout.findViewById(R.id.total);
                TextView approved = alertLayout.findViewById(R.id.approved);
                TextView img_call = alertLayout.findViewById(R.id.img_call);
                ll_status = alertLayout.findViewById(R.id.ll_status);
                accept = alertLayout.findViewById(R.id.accept);
                reject = alertLayout.findViewById(R.id.reject);
                status_alert = alertLayout.findViewById(R.id.status);
                exit_code_alert = alertLayout.findViewById(R.id.exit_code);
                // Raw status text, so a Cancel record shows "Cancel" here, unlike the "Cancelled"
                // on the card.
                status_alert.setText(historyList.get(i).getStatus());
                // Hands the whole record to the host. The listener must be set before this tap, or
                // the call throws NullPointerException.
                exit_code_alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        listener.onItemClick(view1, historyList.get(i));
                    }
                });

                // Status checks here ignore case, unlike the exact-match switch on the card. A
                // status matching none of them keeps both the buttons and the exit-code view
                // visible.
                if ("Pending".equalsIgnoreCase(historyList.get(i).getStatus())) {
                    exit_code_alert.setVisibility(View.GONE);
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accepting sends the fixed reason "Yes" with the record id, then
                            // closes the detail dialog.
                            listener.onItemClickDaily(view, "Yes", historyList.get(i).getId());
                            alertDialogAndroid.dismiss();
                        }
                    });
                    reject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Reasons come from the cancel_visit menu and are matched by their
                            // title text, so renaming a title in the menu resource silently
                            // disables that case.
                            PopupMenu menu = new PopupMenu(ctx, reject);
                            menu.getMenuInflater().inflate(R.menu.cancel_visit, menu.getMenu());
                            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    String item_name = item.getTitle().toString();
                                    // Each fixed reason sends its title as the reason string and
                                    // closes the detail dialog. A title that matches no case does
                                    // nothing, but the click still counts as handled.
                                    switch (item_name) {
                                        case "Busy":
                                            listener.onItemClickDaily(v, "Busy", historyList.get(i).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Not Interested":
                                            listener.onItemClickDaily(v, "Not Interested", historyList.get(i).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Not Available":
                                            listener.onItemClickDaily(v, "Not Available", historyList.get(i).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        case "Unknown Visitor":
                                            listener.onItemClickDaily(v, "Unknown Visitor", historyList.get(i).getId());
                                            alertDialogAndroid.dismiss();
                                            break;
                                        // Asks for a free-text reason in a dialog that back and
                                        // outside taps cannot close; only its two buttons end it.
                                        case "Other":
                                            // define a new Dialog

                                            LayoutInflater inflater = LayoutInflater.from(ctx);
                                            final View alertLayout = inflater.inflate(R.layout.notification_filter, null);
                                            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                                            // this is set the view from XML inside AlertDialog
                                            alert.setView(alertLayout);
                                            final EditText edit_text = alertLayout.findViewById(R.id.edit_text);
                                            alert.setCancelable(false).setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    // The reason is sent only when the network check
                                                    // passes and the text is non-empty; otherwise a
                                                    // warning toast appears. As with any AlertDialog
                                                    // button, the reason dialog closes after Apply
                                                    // either way, so a rejected entry must be typed
                                                    // again from the menu.
                                                    if (NetWorkCheck.checkConnection(ctx)) {
                                                        if (edit_text.getText().toString().length() > 0) {
                                                            listener.onItemClickDaily(v, edit_text.getText().toString(), historyList.get(i).getId());
                                                            alertDialogAndroid.dismiss();

                                                        } else
                                                            TastyToast.makeText(ctx, "Enter Reason !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                                    } else
                                                        TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Closes only the reason dialog; the detail dialog
                                                    // stays open.
                                                    dialog.cancel();
                                                }
                                            });

                                            AlertDialog alertDialog = alert.create();
                                            alertDialog.show();
                                            break;

                                    }
                                    // Returning true marks every menu click as handled, matched or
                                    // not.
                                    return true;
                                }
                            });
                            menu.show();
                        }
                    });
                } else if ("Visited".equalsIgnoreCase(historyList.get(i).getStatus())) {
                    ll_status.setVisibility(View.GONE);
                    exit_code_alert.setVisibility(View.GONE);
                } else if ("Confirmed".equalsIgnoreCase(historyList.get(i).getStatus())) {
                    status_alert.setText(historyList.get(i).getStatus());
                    ll_status.setVisibility(View.GONE);
                    exit_code_alert.setVisibility(View.GONE);
                } else if ("Cancel".equalsIgnoreCase(historyList.get(i).getStatus())) {
                    ll_status.setVisibility(View.GONE);
                    exit_code_alert.setVisibility(View.GONE);
                }


                LinearLayout ll_mobile = alertLayout.findViewById(R.id.ll_mobile);
                LinearLayout ll_email = alertLayout.findViewById(R.id.ll_email);
                LinearLayout ll_address = alertLayout.findViewById(R.id.ll_address);
                LinearLayout ll_vehicle = alertLayout.findViewById(R.id.ll_vehicle);
                LinearLayout ll_intime = alertLayout.findViewById(R.id.ll_intime);
                LinearLayout ll_outtime = alertLayout.findViewById(R.id.ll_outtime);
                LinearLayout ll_purpose = alertLayout.findViewById(R.id.ll_purpose);
                LinearLayout ll_designation = alertLayout.findViewById(R.id.ll_designation);
                LinearLayout ll_staff_card = alertLayout.findViewById(R.id.ll_staff_card);
                LinearLayout ll_total = alertLayout.findViewById(R.id.ll_total);
                LinearLayout ll_approved = alertLayout.findViewById(R.id.ll_approved);

                // Each optional row is hidden when its value is empty. The getters must not return
                // null, since isEmpty would throw.
                if (historyList.get(i).getApproved_by().isEmpty())
                    ll_approved.setVisibility(View.GONE);
                if (historyList.get(i).getStaff_card().isEmpty())
                    ll_staff_card.setVisibility(View.GONE);
                if (historyList.get(i).getStaff_category().isEmpty())
                    ll_designation.setVisibility(View.GONE);
                if (historyList.get(i).getEmail().isEmpty())
                    ll_email.setVisibility(View.GONE);
                if (historyList.get(i).getMeet_purpose().isEmpty())
                    ll_purpose.setVisibility(View.GONE);

                // A mobile value of length 4 or 6 hides both the mobile row and the call button,
                // as does an empty one. For example "12345" (length 5) keeps both visible.
                if (historyList.get(i).getMobile().isEmpty() || historyList.get(i).getMobile().length() == 4 || historyList.get(i).getMobile().length() == 6) {
                    ll_mobile.setVisibility(View.GONE);
                    img_call.setVisibility(View.GONE);
                }
                if (historyList.get(i).getAddress().isEmpty())
                    ll_address.setVisibility(View.GONE);
                if (historyList.get(i).getVehicle().isEmpty())
                    ll_vehicle.setVisibility(View.GONE);
                if (historyList.get(i).getVisitdate().isEmpty())
                    ll_intime.setVisibility(View.GONE);
                if (historyList.get(i).getOut_date().isEmpty())
                    ll_outtime.setVisibility(View.GONE);


                // The detail photo uses Picasso instead of Glide, with the same rule: an empty
                // string loads the placeholder drawable.
                if (historyList.get(i).getImage().isEmpty())
                    Picasso.with(ctx).load(R.drawable.image_placeholder)

                            .placeholder(R.drawable.image_placeholder)// Placeholder image
                            .into(photo);
                else


                    Picasso.with(ctx).load(historyList.get(i).getImage())

                            .placeholder(R.drawable.image_placeholder)// Placeholder image
                            .into(photo);


                name.setText(historyList.get(i).getName());
                email.setText(historyList.get(i).getEmail());
                mobile.setText(historyList.get(i).getMobile());
                address.setText(historyList.get(i).getAddress());
                staff_card.setText(historyList.get(i).getStaff_card());
                approved.setText(historyList.get(i).getApproved_by());
                // A non-empty count is shown inside a sentence, e.g. "3" becomes "Visitor with (3)
                // members"; an empty one hides the row.
                if (historyList.get(i).getTotal_visitor().length() > 0)
                    total.setText("Visitor with (" + historyList.get(i).getTotal_visitor() + ") members");
                else
                    ll_total.setVisibility(View.GONE);
                // Runs after the emptiness checks above, so it overrides them: Staff always shows
                // the designation row even with an empty category, and every other type always
                // shows the purpose row even with an empty purpose.
                if (historyList.get(i).getVisitor_Type().equalsIgnoreCase("Staff")) {
                    ll_designation.setVisibility(View.VISIBLE);
                    designation.setText(historyList.get(i).getStaff_category());
                    designation1.setVisibility(View.VISIBLE);

                } else {
                    ll_purpose.setVisibility(View.VISIBLE);
                    designation1.setVisibility(View.VISIBLE);
                    meet_purpose.setText(historyList.get(i).getMeet_purpose());
                }


                vehicle.setText(historyList.get(i).getVehicle());
                intime.setText(historyList.get(i).getVisitdate());
                outtime.setText(historyList.get(i).getOut_date());
                // Repeats the empty-mobile part of the earlier check.
                if (historyList.get(i).getMobile().isEmpty())
                    img_call.setVisibility(View.GONE);

                img_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With CALL_PHONE granted, dials right away via ACTION_CALL with a tel:
                        // URI built from the raw mobile text. Without it, only the permission is
                        // requested, and the user must tap again after granting.
                        if (checkPermission(Manifest.permission.CALL_PHONE)) {

                            String s = "tel:" + historyList.get(i).getMobile();
                            v.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(s)));
                        } else {
                            // The system sends the result to the Activity; the adapter's
                            // onRequestPermissionsResult runs only if the host passes it on.
                            ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE},
                                    MAKE_CALL_PERMISSION_REQUEST_CODE);

                        }

                    }
                });

                alertDialog2.setCancelable(true);
                // Stored in the field so the accept and reject handlers created above can dismiss
                // it; they run only after this line, once the user taps.
                alertDialogAndroid = alertDialog2.create();
                // A transparent window background lets the layout's own shape show. Bottom gravity
                // pins the dialog to the screen's lower edge, and clearing FLAG_DIM_BEHIND keeps
                // the list behind it undimmed.
                alertDialogAndroid.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                Window window = alertDialogAndroid.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                alertDialogAndroid.show();


            }
        });


    }


    @Override
    public int getItemCount() {
        // Throws if the list is null; an empty list shows no cards.
        return historyList.size();
    }

    /**
     * Replaces any earlier listener; every dialog action reads the field at click time.
     */
    public void setMyClickListener(MyClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position and never for another position.
        return position;
    }

    /**
     * Returns the live backing list, not a copy; callers who change it must notify the adapter.
     */
    public List<HistoryPojo> getItems() {
        return historyList;
    }

    /**
     * Caches the card's views once per holder so binding skips repeated findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, email, mobile, intime, outtime, status, address, exit_code, usertype, visitdate;
        public ImageView photo;
        public LinearLayout ll_exit_code, ll_button, rl_layout;
        public View view;


        public ViewHolder(View v) {

            super(v);
            usertype = v.findViewById(R.id.usertype);
            status = v.findViewById(R.id.status);
            email = v.findViewById(R.id.email);
            mobile = v.findViewById(R.id.mobile);
            visitdate = v.findViewById(R.id.visitdate);
            tvName = v.findViewById(R.id.tvName);
            photo = v.findViewById(R.id.photo);
            intime = v.findViewById(R.id.intime);
            outtime = v.findViewById(R.id.outtime);
            ll_button = v.findViewById(R.id.ll_button);
            ll_exit_code = v.findViewById(R.id.ll_exit_code);
            rl_layout = v.findViewById(R.id.rl_layout);
            exit_code = v.findViewById(R.id.exit_code);
            address = v.findViewById(R.id.address);
            view = v.findViewById(R.id.view);

        }
    }

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED for ctx.
     */
    private boolean checkPermission(String permission) {
        int check = ContextCompat.checkSelfPermission(ctx, permission);
        if (check == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Only the call-permission request code is recognised here. It places no call on grant; the
     * call button must be tapped again.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean permission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }


}
