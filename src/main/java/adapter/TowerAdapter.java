/*
 * Shows each TowerPojo as a row with its tower name and reports the tapped row's TowerPojo to a
 * MyClickListener. The listener field is static, so calling setMyClickListener on any instance
 * sets it for every TowerAdapter. It has to be set before a row is tapped.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyClickListener;

import java.util.List;

import pojo.TowerPojo;

public class TowerAdapter extends RecyclerView.Adapter<TowerAdapter.ViewHolder> {
  
    private List<TowerPojo> towerList;
    /**
     * Static, so one listener serves all instances and the most recent setMyClickListener call
     * replaces it.
     */
    public static MyClickListener listener;
   
    public  class ViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        public TextView tvName;
        public RelativeLayout rl_layout;

        public ViewHolder(View v) {
            super(v);
            // get the reference of item view's
            tvName = v.findViewById(R.id.tvName);
            rl_layout = v.findViewById(R.id.rl_layout);

        }
    }

    public TowerAdapter(List<TowerPojo> towerList) {
        this.towerList = towerList;
}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tower_adapter, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.tvName.setText(towerList.get(position).getTower_name());

        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the item at the position captured when this holder was bound, not
                        // a position looked up at tap time.
                        listener.onItemClick(view,towerList.get(position)); }
                });



    }



    @Override
    public int getItemCount() {
        return towerList.size();
    }

    public void setMyClickListener(MyClickListener listener){
        this.listener = listener;
    }
    /**
     * Returns the list the adapter reads, not a copy.
     */
    public List<TowerPojo> getItems(){
        return towerList;

    }
}
