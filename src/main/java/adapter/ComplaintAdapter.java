/*
 * Shows complaints as rows with id, subject, date, priority, status, message, rating and feedback,
 * and lets each row open a dialog to change its status. The dialog's submit button checks the
 * inputs, then passes the complaint, feedback, rating and chosen status to the MyComplaintListner
 * set through setMyClickListener. Tapping the row itself calls that listener's
 * onItemClickActivity. Binding reads every field straight from the ComplaintPojo at that position,
 * so any getter used with length(), equalsIgnoreCase or switch must not return null.
 */
package adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.sdsmdg.tastytoast.TastyToast;

import database.Methods;

import interfaces.MyComplaintListner;

import java.util.List;

import pojo.ComplaintPojo;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ViewHolder> {
    public MyComplaintListner listener;
    Context ctx;
    String types;
    private List<ComplaintPojo> towerList;

    public ComplaintAdapter(List<ComplaintPojo> towerList, Context ctx, String type) {
        this.towerList = towerList;
        this.ctx = ctx;
        this.types = type;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complaint_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.CMPLID.setText(towerList.get(position).getCMPLID());
        holder.subject.setText(towerList.get(position).getSubject());
        holder.send_date.setText(towerList.get(position).getSend_date());
        holder.priority.setText(towerList.get(position).getPriority());
        holder.status1.setText(towerList.get(position).getStatus());


        // The switch matches only the exact strings "Low", "High" and "Medium", with case. Any
        // other value leaves the colour the view already has, which on a recycled row is the
        // previous row's colour, and a null priority throws.
        switch (towerList.get(position).getPriority()) {
            case "Low":
                holder.priority.setTextColor(Color.parseColor("#39b54a"));
                break;
            case "High":
                holder.priority.setTextColor(Color.parseColor("#f4516c"));
                break;
            case "Medium":
                holder.priority.setTextColor(Color.parseColor("#5394f2"));
                break;
        }

        // A Closed complaint, matched ignoring case, hides the edit button so its status cannot be
        // changed from here. Every other status shows the button.
        if (towerList.get(position).getStatus().equalsIgnoreCase("Closed")) {
            holder.edit.setVisibility(View.GONE);
        } else {
            holder.edit.setVisibility(View.VISIBLE);
        }


        // A non-empty assignee is put before the message; for example, assignee "Plumber" and
        // message "Fixed" show as "Plumber: Fixed".
        if (towerList.get(position).getAssign_to().length() > 0) {
            holder.message.setText(towerList.get(position).getAssign_to() + ": " + towerList.get(position).getMessage());
        } else {
            holder.message.setText(towerList.get(position).getMessage());
        }


        // A non-empty rating must parse as a float, or parseFloat throws NumberFormatException. An
        // empty rating resets the bar to 0 and hides the rating row, which matters because holders
        // are recycled. The green filter is applied in both branches, so every bound bar gets it.
        if (towerList.get(position).getRating().length() > 0) {
            holder.rating.setRating(Float.parseFloat(towerList.get(position).getRating()));
            holder.ll_feed_rate.setVisibility(View.VISIBLE);
            holder.rating.getProgressDrawable().setColorFilter(Color.parseColor("#42a542"), PorterDuff.Mode.SRC_ATOP);

        } else {
            holder.rating.setRating(Float.parseFloat("0.0"));
            holder.ll_feed_rate.setVisibility(View.GONE);
            holder.rating.getProgressDrawable().setColorFilter(Color.parseColor("#42a542"), PorterDuff.Mode.SRC_ATOP);
        }

        holder.feed.setText(towerList.get(position).getFeedback());


        if ("Open".equalsIgnoreCase(towerList.get(position).getStatus())) {
            holder.edit.setVisibility(View.VISIBLE);
        } else if ("Cancel".equalsIgnoreCase(towerList.get(position).getStatus())) {
            holder.edit.setVisibility(View.VISIBLE);
        }


        // Each tap inflates a fresh view and builds a new AlertDialog, so nothing typed into an
        // earlier dialog carries over.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater2 = LayoutInflater.from(ctx);
                // Inflated with a null root because the view is then handed to the builder through
                // setView.
                View dialoglayout2 = inflater2.inflate(R.layout.complaint_status_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(dialoglayout2);
                final AlertDialog alertDialogAndroid = builder.create();
                final Spinner comlaint_spinner = (Spinner) dialoglayout2.findViewById(R.id.comlaint_spinner);
                final EditText feed = (EditText) dialoglayout2.findViewById(R.id.feed);
                final RatingBar ratingBar = (RatingBar) dialoglayout2.findViewById(R.id.ratingBar);
                TextView submit = (TextView) dialoglayout2.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing a complaint needs feedback that passes Methods.isValidName and a
                        // rating above zero. Each failed check shows a toast and leaves the dialog
                        // open so the user can fix the input.
                        if (String.valueOf(comlaint_spinner.getSelectedItem()).equalsIgnoreCase("Closed")) {

                            if (!Methods.isValidName(feed.getText().toString())) {
                                TastyToast.makeText(v.getContext(), "All filed are mendatory", TastyToast.LENGTH_LONG, TastyToast.INFO);
                            } else if (ratingBar.getRating() == 0) {
                                TastyToast.makeText(v.getContext(), "Please fill the rating", TastyToast.LENGTH_LONG, TastyToast.INFO);
                            } else {
                                // The rating is sent as the float's string form, so three and a
                                // half stars arrive as "3.5" and four stars as "4.0".
                                System.out.println("HELLO JAVA : : : :" + String.valueOf(ratingBar.getRating()));
                                // This adapter's listener must be set before any tap, or this
                                // call throws.
                                listener.onItemClick(v, towerList.get(position), feed.getText().toString(), String.valueOf(ratingBar.getRating()), String.valueOf(comlaint_spinner.getSelectedItem()));
                                alertDialogAndroid.cancel();
                            }
                        } else {
                            // Any status other than Closed skips validation and sends empty
                            // feedback, while still passing the bar's rating, which is "0.0" if
                            // untouched.
                            listener.onItemClick(v, towerList.get(position), "", String.valueOf(ratingBar.getRating()), String.valueOf(comlaint_spinner.getSelectedItem()));
                            alertDialogAndroid.cancel();
                        }

                    }
                });

                // Cancelable lets the back button dismiss the dialog as well, without calling the
                // listener.
                alertDialogAndroid.setCancelable(true);
                // The negative button only dismisses the dialog; nothing reaches the listener.
                alertDialogAndroid.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();

                            }
                        });
                alertDialogAndroid.show();

            }
        });


        // A row tap goes to the same listener, so it must also be set before this tap.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClickActivity(v, towerList.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        return towerList.size();
    }

    /**
     * Sets the listener of this instance only.
     */
    public void setMyClickListener(MyComplaintListner listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list rather than a copy made here, so the caller and the adapter
     * see the same items.
     */
    public List<ComplaintPojo> getItems() {
        return towerList;
    }

    /**
     * Holds the views of one complaint row, looked up once when the holder is created. The rating
     * field is bound to the view with id ratingBar.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView send_date;
        public TextView CMPLID;
        public TextView subject;
        public TextView priority;
        public TextView message;
        public TextView status1;
        public TextView feed;
        public RelativeLayout rl_layout, rl_main_layout;
        public RatingBar rating;
        public LinearLayout ll_feed_rate, ll_main;
        public TextView edit;


        public ViewHolder(View view) {
            super(view);
            send_date = (TextView) view.findViewById(R.id.send_date);
            message = (TextView) view.findViewById(R.id.message);
            subject = (TextView) view.findViewById(R.id.subject);
            CMPLID = (TextView) view.findViewById(R.id.CMPLID);
            priority = (TextView) view.findViewById(R.id.priority);
            rating = (RatingBar) view.findViewById(R.id.ratingBar);
            rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            rl_main_layout = (RelativeLayout) view.findViewById(R.id.rl_main_layout);
            feed = (TextView) view.findViewById(R.id.feed);
            ll_feed_rate = (LinearLayout) view.findViewById(R.id.ll_feed_rate);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            status1 = (TextView) view.findViewById(R.id.status1);
            edit = (TextView) view.findViewById(R.id.edit);

        }
    }


}
