/*
 * Shows a list of SOS entries in a RecyclerView, one row each with name, situation and relation.
 * onCreateViewHolder inflates sos_list_adapter rows. onBindViewHolder fills each row from the list
 * handed to the constructor, and a tap on a row's ll_main goes to the listener set through
 * setMyClickListener. The list is held by reference, so getItems returns the same object the
 * adapter reads from.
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

import interfaces.MyComplaintListner;

import java.util.List;

import pojo.SosListPojo;

public class SOSListAdapter extends RecyclerView.Adapter<SOSListAdapter.ViewHolder> {
    private List<SosListPojo> towerList;
    Context ctx;
    /**
     * Held per instance; setMyClickListener sets it for this adapter only.
     */
    public MyComplaintListner listener;

    public SOSListAdapter(List<SosListPojo> towerList, Context ctx) {
        this.towerList = towerList;
        this.ctx = ctx;

    }

    @Override
    public SOSListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sos_list_adapter, parent, false);
        SOSListAdapter.ViewHolder viewHolder = new SOSListAdapter.ViewHolder(view);
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(final SOSListAdapter.ViewHolder viewHolder, final int i) {
        // Each text comes straight from the item at i; getSituation fills the view named type.
        viewHolder.name.setText(towerList.get(i).getName());
        viewHolder.type.setText(towerList.get(i).getSituation());
        viewHolder.relation.setText(towerList.get(i).getRelation());

        viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read at the bound index i, while the position string comes from
                // getAdapterPosition at tap time. The last two arguments are always empty strings,
                // and a listener must be set before any row is tapped.
                listener.onItemClick(view, towerList.get(i), String.valueOf(viewHolder.getAdapterPosition()),"","");
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, type,relation;
        public LinearLayout ll_main;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            type = (TextView) v.findViewById(R.id.type);
            relation = v.findViewById(R.id.relation);
            ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
        }
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; changes made to it show only after the adapter is notified.
        return towerList.size();
    }

    public void setMyClickListener(MyComplaintListner listener) {
        this.listener = listener;
    }

    public List<SosListPojo> getItems() {
        return towerList;
    }
}
