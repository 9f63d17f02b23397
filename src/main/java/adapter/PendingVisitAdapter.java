/*
 * Binds a list of HistoryPojo visit records to rows showing name, email, mobile and a Glide-loaded
 * photo, plus action views whose visibility depends on each record's status. Taps on the row and
 * on the resend, visit passcode and exit passcode views go to the MyPending listener with the
 * record at the bound position, so setMyClickListener has to run before the user can tap. Tapping
 * the photo opens an AlertDialog with a larger copy of the image and a cross that closes it. The
 * list is held by reference and exposed through getItems, and item ids and view types both equal
 * the position.
 */
package adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyPending;

import java.util.List;

import pojo.HistoryPojo;

/**
 * Adapter class to  display the pending visits of visitors  *
 */
public class PendingVisitAdapter extends RecyclerView.Adapter<PendingVisitAdapter.ViewHolder> {
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * The list given to the constructor, kept by reference; every bind and getItemCount read it
     * directly, so changes to it only appear after a notify call on this adapter.
     */
    private List<HistoryPojo> historyList;


    /**
     * Used for Glide loads, the dialog's LayoutInflater and the AlertDialog.Builder.
     */
    Context ctx;
    /**
     * Held per instance and set through setMyClickListener. It is used without a null check, so it
     * must be set before any row is clicked.
     */
    public MyPending listener;

    /**
     * Looks up every child view once per inflated row, so binding never has to search the row
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView email, mobile, tvName, resend, cancel, confirm, visited, visit_passcode,
                exit_passcode, cancel_reason;
        public ImageView photo;
        public LinearLayout rl_layout;

        public ViewHolder(View v) {
            super(v);
            email = (TextView) v.findViewById(R.id.email);
            mobile = (TextView) v.findViewById(R.id.mobile);
            tvName = (TextView) v.findViewById(R.id.tvName);
            resend = (TextView) v.findViewById(R.id.resend);
            cancel = (TextView) v.findViewById(R.id.cancel);
            confirm = (TextView) v.findViewById(R.id.confirm);
            visited = (TextView) v.findViewById(R.id.visited);
            visit_passcode = (TextView) v.findViewById(R.id.visit_passcode);
            exit_passcode = (TextView) v.findViewById(R.id.exit_passcode);
            photo = (ImageView) v.findViewById(R.id.photo);
            rl_layout=(LinearLayout)v.findViewById(R.id.rl_layout);
            cancel_reason=(TextView)v.findViewById(R.id.cancel_reason);



        }
    }

    public PendingVisitAdapter(List<HistoryPojo> historyList, Context ctx) {
        this.historyList = historyList;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated against the parent, so the layout_* attributes on the root of the row XML apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visit_pending_adapter, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    /**
     * Fills the text and photo, wires the click listeners, then picks the visible controls from
     * the status. Every listener captures the position from this bind and reads historyList at
     * that index when tapped.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvName.setText(historyList.get(position).getName());
        holder.email.setText(historyList.get(position).getEmail());
        holder.mobile.setText(historyList.get(position).getMobile());
        Glide.with(ctx).load(historyList.get(position).getImage()).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder)).into(holder.photo);



        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each photo tap builds a new dialog view, so no state is shared between dialogs.
                LayoutInflater li1 = LayoutInflater.from(ctx);
                // The parent is null because the dialog supplies its own container, so layout_*
                // attributes on the XML root are not applied.
                View promptsView1 = li1.inflate(R.layout.image_view_layout, null);




                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);


                alertDialogBuilder.setView(promptsView1);
                final ImageView imageView = (ImageView) promptsView1.findViewById(R.id.imageView);
                final TextView textView = (TextView) promptsView1.findViewById(R.id.textView);
                // Reloads the same image URL as the row, with the same placeholder while it loads.
                Glide.with(ctx).load(historyList.get(position).getImage()).apply(new RequestOptions()
                        .placeholder(R.drawable.image_placeholder)).into(imageView);

                final ImageView cross = (ImageView) promptsView1.findViewById(R.id.cross);

                // Lets the back key close the dialog as well as the cross.
                alertDialogBuilder.setCancelable(true);

                final AlertDialog alertDialogAndroid = alertDialogBuilder.create();
                alertDialogAndroid.show();

                // Attached after show(), which is fine because the listener only needs the dialog
                // reference captured above.
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View alertDialog) {
                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });




        // A tap anywhere on the row sends the record to onItemClickValue.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClickValue(v, historyList.get(position));
            }
        });



        // Statuses are compared case-insensitively, so "pending" and "PENDING" both match. Each
        // branch sets all seven views, so nothing carries over from an earlier bind. Pending shows
        // only resend and the visit passcode.
        if (historyList.get(position).getStatus().equalsIgnoreCase("Pending")) {

            holder.resend.setVisibility(View.VISIBLE);
            holder.visit_passcode.setVisibility(View.VISIBLE);
            holder.exit_passcode.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.GONE);
            holder.confirm.setVisibility(View.GONE);
            holder.visited.setVisibility(View.GONE);
            holder.cancel_reason.setVisibility(View.GONE);
            holder.cancel_reason.setText("");

        } else if (historyList.get(position).getStatus().equalsIgnoreCase("Visited")) {

            holder.visit_passcode.setVisibility(View.GONE);
            holder.exit_passcode.setVisibility(View.GONE);
            holder.resend.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.GONE);
            holder.confirm.setVisibility(View.GONE);
            holder.visited.setVisibility(View.VISIBLE);

            holder.cancel_reason.setVisibility(View.GONE);
            holder.cancel_reason.setText("");

        } else if (historyList.get(position).getStatus().equalsIgnoreCase("Confirm")) {

            holder.exit_passcode.setVisibility(View.VISIBLE);
            holder.visit_passcode.setVisibility(View.GONE);
            holder.resend.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.GONE);
            holder.confirm.setVisibility(View.VISIBLE);
            holder.visited.setVisibility(View.GONE);

            holder.cancel_reason.setVisibility(View.GONE);
            holder.cancel_reason.setText("");


        } else {


            // Any other status shows the cancel label and the reason. For a reason of "Late", the
            // text becomes "Cancel Reason : Late".
            holder.visit_passcode.setVisibility(View.GONE);
            holder.exit_passcode.setVisibility(View.GONE);
            holder.resend.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.VISIBLE);
            holder.confirm.setVisibility(View.GONE);
            holder.visited.setVisibility(View.GONE);

            holder.cancel_reason.setVisibility(View.VISIBLE);
            holder.cancel_reason.setText("Cancel Reason : "+historyList.get(position).getReason());
            // Writes the reason to standard output, which shows up in logcat.
            System.out.println("check_status_again"+historyList.get(position).getReason());

        }



        // This listener and the next two are set whatever the status. A view set to GONE gets no
        // taps, so only the controls visible for that status reach the listener.
        holder.resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(v, historyList.get(position));
            }
        });

        holder.visit_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClickVisit(v, historyList.get(position));
            }
        });

        holder.exit_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClickExit(v, historyList.get(position));
            }
        });


    }


    /**
     * One row per entry in historyList.
     */
    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Sets the listener of this instance only.
     */
    public void setMyClickListener(MyPending listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits through it change what the adapter
     * shows.
     */
    public List<HistoryPojo> getItems() {
        return historyList;
    }

    private boolean checkPermission(String permission) {
        return (ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:

                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                }
                break;
        }
    }


    /**
     * The id is the position, so it follows the slot and not the record.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position and inflates a new row for every new position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
