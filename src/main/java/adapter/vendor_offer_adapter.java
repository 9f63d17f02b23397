/*
 * Shows vendor offers in a RecyclerView, one row per vendorofferpojo. Each row is inflated from
 * the vendor_offer_adapter layout, and its ViewHolder looks up the title, description and photo
 * views once. onBindViewHolder then fills those views from the list entry at that position, with
 * Glide loading the photo. The list is kept by reference, so changes made through getItems or by
 * the caller appear once the RecyclerView is notified.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyPostClick;

import java.util.List;

import pojo.vendorofferpojo;

public class vendor_offer_adapter extends RecyclerView.Adapter<vendor_offer_adapter.ViewHolder>{
    Context ctx;
    private List<vendorofferpojo> mList;
    public MyPostClick listener;
public vendor_offer_adapter(List<vendorofferpojo> mList,Context ctx){
    this.mList=mList;
    this.ctx=ctx;
}

    @NonNull
    @Override
    public vendor_offer_adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater1= LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        View view2 = inflater1.inflate(R.layout.vendor_offer_adapter, parent, false);
        return new vendor_offer_adapter.ViewHolder(view2);
    }

    @Override
    public void onBindViewHolder(@NonNull vendor_offer_adapter.ViewHolder holder, int position) {
        final vendorofferpojo offer =mList.get(position);
        holder.offer_title.setText(mList.get(position).getOffer_name());
        holder.offer_description.setText(mList.get(position).getDiscription());
        // The placeholder drawable shows in the ImageView until Glide finishes loading the photo.
        Glide.with(ctx).load(mList.get(position).getPhotos()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Sets the listener of this instance only.
     */
    public void setMyClickListenerOffer(MyPostClick listener) {
        this.listener = listener;
    }

    public List<vendorofferpojo> getItems(){
    return mList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView offer_title,offer_description;
        public ImageView photo;

        public ViewHolder(View view) {
            super(view);

            offer_title = view.findViewById(R.id.offer_title);
            offer_description=view.findViewById(R.id.offer_description);
            photo=view.findViewById(R.id.photo);
        }
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when entries before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so a holder is reused only for that same
        // position.
        return position;
    }
}
