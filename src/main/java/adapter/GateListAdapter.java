/*
 * Shows gate names from GateListPojo entries in gate_list_adapter rows. onBindViewHolder writes
 * getGate_name into the row's text and attaches a click handler to rl_layout. That handler passes
 * the tapped view and the bound entry to the MyOfferClick listener set through
 * setMyClickListenerOffer.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyOfferClick;

import java.util.List;

import pojo.GateListPojo;

/**
 * List of gate names. Tapping a row hands that gate to this adapter's listener.
 */
public class GateListAdapter extends RecyclerView.Adapter<GateListAdapter.ViewHolder>{

    private List<GateListPojo> mList;
    /**
     * Held per instance. It must be set before any row is tapped.
     */
    public MyOfferClick listener;
    Context ctx;

    public GateListAdapter(List<GateListPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }

    @Override
    public GateListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gate_list_adapter, parent, false);
        GateListAdapter.ViewHolder vh = new GateListAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final GateListAdapter.ViewHolder holder, final int position) {

        holder.name.setText(mList.get(position).getGate_name());

        // The handler is re-attached on every bind, so a recycled holder reports the entry at its
        // current position, not the previous one.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read when the row is clicked, not when it is bound. It can
                // therefore be replaced after the rows are shown.
                listener.onItemClick(view, mList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyOfferClick listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView name;
        public LinearLayout rl_layout;

        public ViewHolder(View v) {
            super(v);

            this.name = (TextView) v.findViewById(R.id.name);
            this.rl_layout =  v.findViewById(R.id.rl_layout);
        }

    }

    public List<GateListPojo> getItems() {
        // Returns the list the adapter displays, not a copy. Changes a caller makes appear only
        // after the adapter is notified.
        return mList;
    }


}
