/*
 * Binds NotificationPojo items to notification_adapter rows showing subject, send date and a
 * message preview, with the row background tinted by status. The RecyclerView inflates rows in
 * onCreateViewHolder, fills them in onBindViewHolder and takes the row count from getItemCount. A
 * tap on ll_layout forwards the item and its ll_back_read layout to the MyNotification listener,
 * which must be set through setMyClickListener before any tap.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyNotification;

import java.util.List;

import pojo.NotificationPojo;

/**
 * Shows NotificationPojo rows. Each NotificationAdapter instance holds its own click listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItems returns this same list, so edits made through it
     * need a notify call on the adapter before the rows refresh.
     */
    private List<NotificationPojo> towerList;
    public MyNotification listener;
    Context ctx;


    public NotificationAdapter(List<NotificationPojo> towerList, Context ctx) {
        this.towerList = towerList;
        this.ctx = ctx;
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_adapter, parent, false);
        // create ViewHolder

        NotificationAdapter.ViewHolder viewHolder = new NotificationAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final NotificationAdapter.ViewHolder viewHolder, final int position) {


        final NotificationPojo postPojo1 = towerList.get(position);
        viewHolder.subject.setText(towerList.get(position).getSubject());
        viewHolder.send_date.setText(towerList.get(position).getSend_date());

        // Both branches set a color because a recycled ViewHolder keeps its last background; the
        // match ignores case, so "pending" also gets the highlight, and any other status gets
        // white.
        if (towerList.get(position).getStatus().equalsIgnoreCase("Pending")) {
            viewHolder.ll_back_read.setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text19));

        } else {
            viewHolder.ll_back_read.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
        }

        // long messages are shortened to a 50 character preview
        String message = "";
        // Example: a 60-character message shows its first 50 characters plus "...", 53 characters
        // in all; a message of exactly 50 keeps all 50 and still gains "...".
        if (towerList.get(position).getMessage().length() >= 50) {
            message = towerList.get(position).getMessage().substring(0, 50) + "...";
        } else {
            message = towerList.get(position).getMessage();
        }

        viewHolder.message.setText(message);
        viewHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is fixed at bind time, so this passes the item now at that index
                // together with postPojo1, the item that was bound; if no listener was ever set,
                // the tap throws NullPointerException.
                listener.onItemClick(view, towerList.get(position), postPojo1, viewHolder.ll_back_read);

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
    public void setMyClickListener(MyNotification listener) {
        this.listener = listener;
    }

    public List<NotificationPojo> getItems() {
        return towerList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public LinearLayout ll_event;
        public TextView message, subject, send_date;
        public LinearLayout ll_layout, ll_back_read;
        public RelativeLayout rl_layout;

        public ViewHolder(View v) {
            super(v);
            send_date = (TextView) v.findViewById(R.id.send_date);
            message = (TextView) v.findViewById(R.id.message);
            subject = (TextView) v.findViewById(R.id.subject);
            ll_layout = (LinearLayout) v.findViewById(R.id.ll_layout);
            rl_layout = (RelativeLayout) v.findViewById(R.id.rl_layout);
            ll_event = (LinearLayout) v.findViewById(R.id.ll_event);
            ll_back_read = (LinearLayout) v.findViewById(R.id.ll_back_read);

        }
    }
}
