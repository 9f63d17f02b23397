/*
 * Fills a RecyclerView from a list of VendorServices. Each cell is inflated from
 * R.layout.vendor_service_adapter, and the service string of the entry at the same position is
 * written into its service_name text.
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

import java.util.List;

import pojo.VendorServices;

/**
 * The services a vendor offers, one name per cell of the vendor screen's grid.
 */
public class vendor_service_adapter extends RecyclerView.Adapter<vendor_service_adapter.ViewHolder>{
    Context ctx;
    /**
     * Only the reference is kept. Later changes to the caller's list appear only after the adapter
     * is notified of them.
     */
    private List<VendorServices> mList;

    public vendor_service_adapter(List<VendorServices> mList,Context ctx){
        this.mList=mList;
        this.ctx=ctx;
    }

    @NonNull
    @Override
    public vendor_service_adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_service_adapter, parent, false);
        return new vendor_service_adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull vendor_service_adapter.ViewHolder holder, int position) {
        holder.service_name.setText(mList.get(position).getService());
    }

    @Override
    public int getItemCount() {
        // The cell count follows the list size, so an empty list shows no cells.
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView service_name;

        public ViewHolder(View view) {
            super(view);
            // The lookup runs once per holder, and every later bind reuses this reference.
            service_name = view.findViewById(R.id.service_name);
        }
    }
}
