/*
 * Shows the replies to a single SOS alert. SosAdapters builds one of these over the alert's reply
 * list when the user expands that alert. Each row shows who replied, their user type, the reply
 * time and the message text. A null list is treated as empty.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MySos;

import java.util.ArrayList;

import pojo.SOSReply;

public class SosreplyAdapter extends RecyclerView.Adapter<SosreplyAdapter.ViewHolder> {

    /**
     * Used by reference, so changes to the caller's list show up only after the RecyclerView
     * rebinds.
     */
    private ArrayList<SOSReply> mList;
    Context ctx;
    /**
     * Held per instance; setMyClickListener sets it for this adapter only.
     */
    public MySos listener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public SosreplyAdapter(ArrayList<SOSReply> list, Context ctx) {
        mList = list;
        this.ctx = ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sos_adapter_reply, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.name.setText(mList.get(position).getReplyby());
        viewHolder.Usertype.setText(mList.get(position).getUsertype());
        viewHolder.date.setText(mList.get(position).getReply_time());
        // The message is prefixed with a fixed label; a reply "On my way" shows as "Message : On
        // my way".
        viewHolder.message.setText("Message : " + mList.get(position).getMessage());

    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows, so an alert with no reply list renders an empty nested list
        // rather than throwing here.
        return mList != null ? mList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView message;
        public TextView name, Usertype, date;

        public ViewHolder(View view) {
            super(view);
            message = (TextView) view.findViewById(R.id.message);
            name = (TextView) view.findViewById(R.id.name);
            Usertype = (TextView) view.findViewById(R.id.Usertype);
            date = (TextView) view.findViewById(R.id.date);
        }
    }


    public void setMyClickListener(MySos listener)


    {
        // Only stores the listener; nothing in this class's binding reads it.
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so views are not shared between reply rows.
        return position;
    }
}
