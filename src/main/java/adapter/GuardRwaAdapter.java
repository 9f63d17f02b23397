/*
 * Shows a list of RWAPojo entries as RecyclerView rows with name, tower/floor/flat, user type,
 * position, a message-count badge and a photo. Taps on the badge or the row go to the MyRWA
 * listener, and a tap on the photo opens a dialog with a larger copy. getFilter narrows the rows
 * by a text query. It searches the full list kept in contactList and swaps in a new mList, which
 * binding and getItemCount both read. The listener has to be assigned before any row or badge is
 * tapped.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyRWA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pojo.RWAPojo;

public class GuardRwaAdapter extends RecyclerView.Adapter<GuardRwaAdapter.ViewHolder> {
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * Receives badge and row taps; it stays null until assigned.
     */
    public MyRWA listener;
    /**
     * Keeps the list given to the constructor, and every filter pass searches this one, so
     * narrowing to a few rows never loses the others for a later query.
     */
    private List<RWAPojo> contactList;
    Context ctx;
    /**
     * Rows currently shown; binding and getItemCount read it, and publishResults replaces it with
     * each filter result.
     */
    private List<RWAPojo> mList;
    String checking_types;

    public GuardRwaAdapter(List<RWAPojo> myOptions,Context ctx,String checking_types) {
        this.mList = myOptions;
        // Both fields start as the same list object, so before any filtering the shown rows are
        // the full list.
        this.contactList = mList;
        this.ctx = ctx;
        this.checking_types = checking_types;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwa_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // row is fixed when the row binds, while the click handlers below look up
        // mList.get(position) again at tap time.
        final RWAPojo row = this.mList.get(position);
        viewHolder.name.setText(this.mList.get(position).getName());
        // Tower, floor and flat are joined with single spaces, e.g. tower B, floor 3, flat 302
        // gives "B 3 302".
        viewHolder.flat.setText(this.mList.get(position).getTower() + " " + this.mList.get(position).getFloor() + " " + this.mList.get(position).getFlat());
        viewHolder.usertype.setText(this.mList.get(position).getUsertype());
        viewHolder.position.setText(this.mList.get(position).getPosition());
        // A count of "0" hides the badge with INVISIBLE, which keeps its space so the row layout
        // doesn't shift; any other value is shown as the badge text.
        if (this.mList.get(position).getMsg_count().equalsIgnoreCase("0")) {
            viewHolder.message.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.message.setVisibility(View.VISIBLE);
            viewHolder.message.setText(this.mList.get(position).getMsg_count());
        }
        // Glide shows the placeholder drawable until the photo loads into the row's image view.
        Glide.with(this.ctx).load(this.mList.get(position).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(viewHolder.photo);
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a dialog with a larger copy of the photo and the name; it closes on the
                // cross icon or, being cancelable, on back or an outside tap.
                View myView = LayoutInflater.from(ctx).inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder alertDialogAndroid = new AlertDialog.Builder(ctx);
                alertDialogAndroid.setView(myView);
                ImageView imageView = (ImageView) myView.findViewById(R.id.imageView);
                TextView textView = (TextView) myView.findViewById(R.id.textView);
                ImageView cross = (ImageView) myView.findViewById(R.id.cross);
                Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView);
                textView.setText(mList.get(position).getName());
                alertDialogAndroid.setCancelable(true);
                final AlertDialog ad = alertDialogAndroid.create();
                ad.show();
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        ad.dismiss();
                    }
                });
            }
        });
        // The badge and the whole row report to this adapter's listener. It must be set through
        // setMyClickListenerOffer before any click.
        viewHolder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, mList.get(position), row, viewHolder.message);
            }
        });
        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, mList.get(position), row, viewHolder.message);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts mList, so after filtering it reports only the matching rows.
        return mList.size();
    }

    /**
     * Sets the listener of this instance only.
     */
    public void setMyClickListenerOffer(MyRWA listener2) {
        listener = listener2;
    }

    /**
     * Returns the field itself, which after a filter is the filtered list rather than the full
     * one.
     */
    public List<RWAPojo> getoffers() {
        return this.mList;
    }

    /**
     * Each call builds a new Filter; Android runs performFiltering on a worker thread and
     * publishResults on the main thread.
     */
    public Filter getFilter() {
        return new Filter() {
            // Matches on name (case-insensitive) or flat number
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<RWAPojo> result;
                // An empty query restores the full list held in contactList.
                if (charString.isEmpty()) {
                    result = contactList;
                } else {
                    ArrayList<RWAPojo> filteredList = new ArrayList<>();
                    Iterator it = contactList.iterator();
                    while (it.hasNext()) {
                        RWAPojo row = (RWAPojo) it.next();
                        // The name test lowercases both sides, e.g. query "ra" matches "Ravi"; the
                        // flat test uses the query as typed, so it is case-sensitive, e.g. "12"
                        // matches flat "A-12".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getFlat().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping mList and then calling notifyDataSetChanged redraws every row from the
                // new list, while contactList stays untouched.
                mList = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one row's views, looked up once per inflated layout so rebinding doesn't repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView flat;
        public ImageView photo;
        public TextView message;
        public TextView usertype;
        public TextView position;
        public LinearLayout rl_layout;
        public ImageView searchGroupButton;

        public ViewHolder(View v) {
            super(v);
            this.name = (TextView) v.findViewById(R.id.name);
            this.flat = (TextView) v.findViewById(R.id.flat);
            this.photo = (ImageView) v.findViewById(R.id.photo);
            this.message = (TextView) v.findViewById(R.id.message);
            this.usertype = (TextView) v.findViewById(R.id.usertype);
            this.position = (TextView) v.findViewById(R.id.position);
            this.rl_layout = (LinearLayout) v.findViewById(R.id.rl_layout);
            this.searchGroupButton = (ImageView) v.findViewById(R.id.searchGroupButton);
        }
    }
}
