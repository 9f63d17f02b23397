/*
 * Renders pre-approved visitor entries (ExpectedPojo) in a RecyclerView and picks each row's state
 * from the entry's purpose. Guest rows show a QR code and visit count. Delivery and Cab rows show
 * a fixed image and a pre-approval label, and while their validity window is still open they show
 * either a cancellation notice or an edit control. The renrato_id given to the constructor is
 * compared with each entry's uid to word labels as "you" and to decide who may edit. Taps go to
 * the MyOfferClick listener from setMyClickListenerOffer, which must be set before any tap.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyOfferClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pojo.ExpectedPojo;

public class ExpectedAdapter extends RecyclerView.Adapter<ExpectedAdapter.ViewHolder> {
    private List<ExpectedPojo> mList;
    /**
     * Held per instance; setMyClickListenerOffer sets it for this adapter only.
     */
    public MyOfferClick listener;
    Context ctx;
    private MyDialog dialog;
    /**
     * Compared case-insensitively with each entry's uid; a match makes labels read "by you" and
     * shows the edit control on open, uncancelled entries.
     */
    String renrato_id;

    public ExpectedAdapter(List<ExpectedPojo> mData, Context ctx, String renrato_id) {
        this.mList = mData;
        this.ctx = ctx;
        this.renrato_id = renrato_id;
    }

    @Override
    public ExpectedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.expected_adapter, parent, false);


        ExpectedAdapter.ViewHolder viewHolder = new ExpectedAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ExpectedAdapter.ViewHolder viewHolder,final int i) {


        dialog = new MyDialog(ctx);

        viewHolder.name.setText(mList.get(i).getName());

        // valid shows the raw valid_to text; the same string is parsed again below for the
        // Delivery and Cab end-time checks.
        viewHolder.valid.setText(mList.get(i).getValid_to());
        // Purposes other than Guest, Delivery and Cab match no case, so only name and validity are
        // filled and the other views keep their previous state.
        switch (mList.get(i).getPurpose()) {
            // Guest rows show View1 and hide the approved and cancelled rows with INVISIBLE, which
            // keeps their space. The QR image loads from getQrCode through Glide, with
            // image_placeholder shown while it loads.
            case "Guest":
                viewHolder.View1.setVisibility(View.VISIBLE);
                viewHolder.ll_approved.setVisibility(View.INVISIBLE);
                viewHolder.ll_canceled.setVisibility(View.INVISIBLE);
                Glide.with(ctx)
                        .load(mList.get(i).getQrCode())
                        .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                        .into(viewHolder.qr_image);
                viewHolder.mobile.setText(mList.get(i).getMobile());
                viewHolder.no_of_visit.setText("No. of visit: " + mList.get(i).getNo_of_Visit());

                break;
            case "Delivery":
                viewHolder.View1.setVisibility(View.INVISIBLE);

                viewHolder.intime.setText(mList.get(i).getIn_time());
                viewHolder.outtime.setText(mList.get(i).getOut_time());
                // A non-blank in-time (after trim) shows the in-time row and hides ll_view_cancel.
                // A blank or whitespace-only in-time collapses the in-time row with GONE and shows
                // ll_view_cancel instead.
                if(mList.get(i).getIn_time().trim().length()>0)
                {
                    viewHolder.ll_view_cancel.setVisibility(View.INVISIBLE);
                    viewHolder.ll_in_time.setVisibility(View.VISIBLE);
                }
                else {

                    viewHolder.ll_in_time.setVisibility(View.GONE);
                    viewHolder.ll_view_cancel.setVisibility(View.VISIBLE);
                }

                // The out-time row is shown only when an out-time is recorded; otherwise GONE
                // removes its space.
                if(mList.get(i).getOut_time().trim().length()>0)
                {
                    viewHolder.ll_out_time.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.ll_out_time.setVisibility(View.GONE);
                }
                viewHolder.ll_approved.setVisibility(View.VISIBLE);
                // A CabGate value of "1" labels the entry "Parcel at gate"; any other value sets
                // the text to empty.
                if(mList.get(i).getCabGate().equalsIgnoreCase("1"))
                {
                    viewHolder.CabGate.setText("Parcel at gate");
                }
                else
                {
                    viewHolder.CabGate.setText("");
                }
                // Delivery rows use a fixed vehicle drawable where Guest rows show a QR code, and
                // the mobile field gets a "#" prefix.
                Glide.with(ctx)
                        .load(R.drawable.har_vehicle_view_image)
                        .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                        .into(viewHolder.qr_image);
                viewHolder.mobile.setText("#" + mList.get(i).getMobile());

                // The label depends only on the uid match: "you" when it matches renrato_id,
                // otherwise the add_by name.
                if ("Flatuser".equalsIgnoreCase(mList.get(i).getTypes())) {
                    if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                        viewHolder.approved.setText("Pre-Approved by you");
                    else
                        viewHolder.approved.setText("Pre-Approved by " + mList.get(i).getAdd_by());
                } else {
                    if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                        viewHolder.approved.setText("Pre-Approved by you");
                    else
                        viewHolder.approved.setText("Pre-Approved by " + mList.get(i).getAdd_by());
                }

                // Expects valid_to in the form "start to end", with the end as dd/MM/yyyy HH:mm,
                // so element [1] of the split is the end. A value without " to " splits into one
                // element, the [1] access throws, and the catch below only logs, leaving the
                // cancel and edit views as they were.
                try {
                    String inputString1 = mList.get(i).getValid_to();
                    // The regex "\\ to " escapes the leading space, so it matches the same literal
                    // text as " to " in the Cab branch.
                    String inputString2 = inputString1.split("\\ to ")[1];

                    String inputPattern = "dd/MM/yyyy HH:mm";

                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);


                    // The end time is parsed, formatted and parsed again with the same
                    // minute-level pattern, and the current time goes through the same steps, so
                    // both are cut to whole minutes before comparing. For example, a current time
                    // of 17:59:42 becomes 17:59, so an end of 18:00 still counts as open.
                    Date date = inputFormat.parse(inputString2);

                    SimpleDateFormat format = new SimpleDateFormat(inputPattern);

                    String date1 = format.format(date);

                    Date date4 = format.parse(date1);


                    Date date3 = format.parse(format.format(new Date()));

                    long n1 = Math.abs(date4.getTime());
                    long n2 = Math.abs(date3.getTime());

                    System.out.println("separated : " + n1 + " : " + n2);
                    // n1 >= n2 means the end time has not passed, and equal minutes count as open.
                    // Once the end has passed nothing below runs, and ll_canceled and ll_edit keep
                    // their existing visibility.
                    if (n1 >= n2) {

                      // A non-empty cancel_date marks a cancelled entry: the cancelled row shows,
                      // editing is hidden, and View1 reads "Cancelled". The cancelled text names
                      // "you" when uid matches renrato_id and otherwise add_by, followed by the
                      // cancel date; the Flatuser and other-type branches produce the same text.
                      if(mList.get(i).getCancel_date().length()>0)
                      {
                          viewHolder.ll_canceled.setVisibility(View.VISIBLE);

                          viewHolder.ll_edit.setVisibility(View.INVISIBLE);
                          if ("Flatuser".equalsIgnoreCase(mList.get(i).getTypes())) {
                              if (renrato_id.equalsIgnoreCase(mList.get(i).getUid())) {
                                  viewHolder.View1.setVisibility(View.VISIBLE);
                                  viewHolder.View1.setText("Cancelled");
                                  viewHolder.cancelled.setText("Cancelled by you at "+mList.get(i).getCancel_date());
                              }
                              else
                              {
                                  viewHolder.View1.setVisibility(View.VISIBLE);
                                  viewHolder.View1.setText("Cancelled");
                                  viewHolder.cancelled.setText("Cancelled by "+mList.get(i).getAdd_by()+" at "+mList.get(i).getCancel_date());
                              }
                          }
                          else
                          { if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                          {
                              viewHolder.View1.setVisibility(View.VISIBLE);
                              viewHolder.View1.setText("Cancelled");
                              viewHolder.cancelled.setText("Cancelled by you at "+mList.get(i).getCancel_date());
                          }   else
                          {
                              viewHolder.View1.setVisibility(View.VISIBLE);
                              viewHolder.View1.setText("Cancelled");
                              viewHolder.cancelled.setText("Cancelled by "+mList.get(i).getAdd_by()+" at "+mList.get(i).getCancel_date());
                          }

                          }

                      }
                      else
                      {
                          // Open and not cancelled: the edit control is visible only when the
                          // entry's uid matches renrato_id, for Flatuser and other types alike.
                          viewHolder.ll_canceled.setVisibility(View.INVISIBLE);
                          if ("Flatuser".equalsIgnoreCase(mList.get(i).getTypes())) {
                              if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                                  viewHolder.ll_edit.setVisibility(View.VISIBLE);
                              else {
                                  viewHolder.ll_edit.setVisibility(View.INVISIBLE);
                              }
                          }  else
                          {
                              if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                                  viewHolder.ll_edit.setVisibility(View.VISIBLE);
                              else {
                                  viewHolder.ll_edit.setVisibility(View.INVISIBLE);
                              }
                          }

                      }

                    }

                } catch (Exception error) {
                    Log.e("DIDN'T WORK", "exception " + error);
                }

                break;
            // Cab rows follow the Delivery flow without in/out times or the gate note, and use the
            // cab drawable where Guest rows show a QR code.
            case "Cab":

                viewHolder.View1.setVisibility(View.INVISIBLE);
                viewHolder.ll_approved.setVisibility(View.VISIBLE);

                Glide.with(ctx)
                        .load(R.drawable.har_cab_view_image)
                        .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                        .into(viewHolder.qr_image);
                viewHolder.mobile.setText("#" + mList.get(i).getMobile());

                if ("Flatuser".equalsIgnoreCase(mList.get(i).getTypes())) {
                    if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                        viewHolder.approved.setText("Pre-Approved by you");
                    else
                        viewHolder.approved.setText("Pre-Approved by " + mList.get(i).getAdd_by());
                } else {
                    if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                        viewHolder.approved.setText("Pre-Approved by you");
                    else
                        viewHolder.approved.setText("Pre-Approved by " + mList.get(i).getAdd_by());
                }

                // Same end-of-window check as the Delivery branch, splitting valid_to on the
                // literal " to ".
                try {
                    String inputString1 = mList.get(i).getValid_to();
                    String inputString2 = inputString1.split(" to ")[1];
                    System.out.println("separated : " + inputString2);

                    String inputPattern = "dd/MM/yyyy HH:mm";

                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);


                    Date date = inputFormat.parse(inputString2);

                    SimpleDateFormat format = new SimpleDateFormat(inputPattern);

                    String date1 = format.format(date);

                    Date date4 = format.parse(date1);


                    Date date3 = format.parse(format.format(new Date()));

                    long n1 = Math.abs(date4.getTime());
                    long n2 = Math.abs(date3.getTime());
                    if (n1 >= n2) {
                        System.out.println("True hai bhai : " + n1 + " : " + n2);
                        if(mList.get(i).getCancel_date().length()>0)
                        {
                            viewHolder.ll_canceled.setVisibility(View.VISIBLE);

                            viewHolder.ll_edit.setVisibility(View.INVISIBLE);
                            // Here View1 is made visible before the type checks, so every
                            // cancelled, still-open Cab row shows it.
                            viewHolder.View1.setVisibility(View.VISIBLE);
                            if ("Flatuser".equalsIgnoreCase(mList.get(i).getTypes())) {
                                if (renrato_id.equalsIgnoreCase(mList.get(i).getUid())) {
                                    viewHolder.View1.setVisibility(View.VISIBLE);
                                    viewHolder.View1.setText("Cancelled");
                                    viewHolder.cancelled.setText("Cancelled by you at "+mList.get(i).getCancel_date());
                                }
                                else
                                {
                                    viewHolder.View1.setText("Cancelled");
                                    viewHolder.View1.setVisibility(View.VISIBLE);
                                    viewHolder.cancelled.setText("Cancelled by "+mList.get(i).getAdd_by()+" at "+mList.get(i).getCancel_date());
                                }
                            }
                            else
                            { if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                            {
                                viewHolder.View1.setVisibility(View.VISIBLE);
                                viewHolder.View1.setText("Cancelled");
                                viewHolder.cancelled.setText("Cancelled by you at "+mList.get(i).getCancel_date());
                            }   else
                            {
                                viewHolder.View1.setText("Cancelled");
                                viewHolder.View1.setVisibility(View.VISIBLE);
                                viewHolder.cancelled.setText("Cancelled by "+mList.get(i).getAdd_by()+" at "+mList.get(i).getCancel_date());
                            }

                            }

                        }
                        else
                        {
                            if ("Flatuser".equalsIgnoreCase(mList.get(i).getTypes())) {
                                if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                                    viewHolder.ll_edit.setVisibility(View.VISIBLE);
                                else {
                                    viewHolder.ll_edit.setVisibility(View.INVISIBLE);
                                }
                            }  else
                            {
                                if (renrato_id.equalsIgnoreCase(mList.get(i).getUid()))
                                    viewHolder.ll_edit.setVisibility(View.VISIBLE);
                                else {
                                    viewHolder.ll_edit.setVisibility(View.INVISIBLE);
                                }
                            }
                            // Hides the cancelled row for open Cab entries that have no cancel
                            // date.
                            viewHolder.ll_canceled.setVisibility(View.INVISIBLE);
                        }
                    }

                } catch (Exception error) {
                    Log.e("DIDN'T WORK", "exception " + error);
                }

                break;
        }
        // Preview and status-label taps both call onItemClickagain_more. They pass the item at the
        // bind-time index i together with the holder's adapter position read at click time,
        // converted to a string.
        viewHolder.imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClickagain_more(view, mList.get(i), String.valueOf(viewHolder.getAdapterPosition()));
            }
        });
        viewHolder.View1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClickagain_more(view, mList.get(i), String.valueOf(viewHolder.getAdapterPosition()));
            }
        });
        // The edit control reports only the item, through onItemClick.
        viewHolder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onItemClick(view, mList.get(i));
            }
        });
    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyOfferClick clickListener) {
        this.listener = clickListener;
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public List<ExpectedPojo> getItems() {
        return this.mList;
    }

    /**
     * Each item's id is its position, so the id follows the slot rather than the entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives every position its own type. RecyclerView
     * pools recycled holders by type, so a holder is only rebound at the same position index it
     * was created for. onCreateViewHolder ignores the type and always inflates expected_adapter.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Static holder that resolves every child of expected_adapter once per inflation; View1 maps
     * to R.id.view and serves as the status label.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_approved,rl_layout, ll_edit;
        public TextView name, mobile, valid;
        public TextView View1,CabGate;
        public LinearLayout ll_out_time, ll_view_cancel, ll_in_time, ll_canceled;
        public TextView submit, no_of_visit, outtime, intime, cancelled, approved;
        public ImageView qr_image;
        public RelativeLayout imagePreview;


        public ViewHolder(View v) {
            super(v);

            ll_in_time = (LinearLayout) v.findViewById(R.id.ll_in_time);
            ll_out_time = (LinearLayout) v.findViewById(R.id.ll_out_time);
            name = (TextView) v.findViewById(R.id.name);

            mobile = (TextView) v.findViewById(R.id.mobile);
            valid = (TextView) v.findViewById(R.id.valid);
            submit = (TextView) v.findViewById(R.id.submit);
            qr_image = (ImageView) v.findViewById(R.id.qr_image);
            no_of_visit = (TextView) v.findViewById(R.id.no_of_visit);
            rl_layout = (LinearLayout) v.findViewById(R.id.rl_layout);
            View1 = (TextView) v.findViewById(R.id.view);
            ll_canceled = (LinearLayout) v.findViewById(R.id.ll_canceled);
            ll_approved = (LinearLayout) v.findViewById(R.id.ll_approved);
            cancelled = (TextView) v.findViewById(R.id.cancelled);
            approved = (TextView) v.findViewById(R.id.approved);
            ll_edit = (LinearLayout) v.findViewById(R.id.ll_edit);
            imagePreview=(RelativeLayout)v.findViewById(R.id.imagePreview);
            CabGate=(TextView)v.findViewById(R.id.CabGate);
            ll_view_cancel=(LinearLayout)v.findViewById(R.id.ll_view_cancel);
            outtime = (TextView) v.findViewById(R.id.outtime);
            intime = (TextView) v.findViewById(R.id.intime);

        }

    }
}
