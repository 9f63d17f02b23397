/*
 * Binds a list of vehicle records to rows that show the owner name, an optional sticker, the
 * vehicle number, the brand with the number, the creation date, a colour-coded status badge and a
 * photo. Each bind reads the record at its position from the list given to the constructor, and
 * getItems returns that same list. Tapping the photo opens a dialog with a larger image and the
 * brand. Tapping the row passes the record to the listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import interfaces.MyOfferClick;

import java.util.List;

import pojo.VehiclePojo;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.ViewHolder> {
    private List<VehiclePojo> mList;
    Context ctx;
    /**
     * Each instance holds its own listener, and the last call to setMyClickListenerOffer wins.
     */
    public MyOfferClick listener;
    private MyDialog dialog;
    /**
     * The list is kept by reference, so getItemCount and every bind read its current contents.
     */
    public VehicleAdapter(List<VehiclePojo> listdata, Context ctx) {
        this.mList = listdata;
        this.ctx=ctx;
    }

    @Override
    public VehicleAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Passing the parent keeps the row root's own layout width and height attributes.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        dialog = new MyDialog(ctx);
        holder.name.setText(mList.get(position).getName());
        holder.sticker.setText(mList.get(position).getSticker());
        // getSticker must not be null. An empty sticker has length 0 and is hidden with GONE so it
        // takes no space; any other length shows it. Both branches set visibility because a
        // recycled holder can carry the state of an earlier row.
        int sticker_lenth = mList.get(position).getSticker().length();
        if (sticker_lenth >0) {
            holder.sticker.setVisibility(View.VISIBLE);
        } else {
            holder.sticker.setVisibility(View.GONE);
        }
        // For vehicle "AB12" and brand "X", the two lines read "Vehicle No.AB12" and "X AB12",
        // with no space after the dot.
        holder.vehicle.setText("Vehicle No."+mList.get(position).getVehicle());
        holder.vehiclename.setText(mList.get(position).getBrand()+" "+mList.get(position).getVehicle());
        holder.created.setText(mList.get(position).getCreateDate());



        // Switching on a null status throws NullPointerException. Only the exact, case-sensitive
        // values "Rejected", "Pending" and "Approved" set the badge background and text; any other
        // value matches no case and changes neither.
        String status = mList.get(position).getStatus();
        switch (status) {
            case "Rejected":
                holder.status.setBackgroundResource(R.drawable.cancel);
                holder.status.setText(mList.get(position).getStatus());
                break;
            case "Pending":
                holder.status.setBackgroundResource(R.drawable.visited);
                holder.status.setText(mList.get(position).getStatus());
                break;
            case "Approved":
                holder.status.setBackgroundResource(R.drawable.confirmed);
                holder.status.setText(mList.get(position).getStatus());
                break;
        }

        // Glide shows the placeholder drawable while the photo loads.
        Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder))
                .into(holder.photo);
        // position is captured when the row is bound, so a later tap reads whatever record sits at
        // that index in the list at tap time.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View dialogView = View.inflate(ctx, R.layout.image_view_layout, null);
                final  AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                alertDialog.setView(dialogView);
                ImageView img_image = (ImageView) dialogView.findViewById(R.id.imageView);
                TextView title=(TextView)dialogView.findViewById(R.id.textView);
                // An empty photo string shows the placeholder drawable directly without a network
                // request; a null photo throws here.
                if (mList.get(position).getPhoto().isEmpty()) {
                    img_image.setImageResource(R.drawable.image_placeholder);
                } else {
                    Picasso.with(ctx).load(mList.get(position).getPhoto()).placeholder(R.drawable.image_placeholder).into(img_image);
                }
                title.setText(mList.get(position).getBrand());
                ImageView cross = (ImageView)dialogView.findViewById(R.id.cross);
                // Cancelable lets the back button or a tap outside close the dialog, and the cross
                // image closes it as well.
                alertDialog.setCancelable(true);
                final AlertDialog alertDialogAndroid = alertDialog.create();
                alertDialogAndroid.show();
                // The cross handler needs the AlertDialog returned by create, so it is attached
                // after the dialog is created and shown.
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is used without a null check, so setMyClickListenerOffer must be called
                // before any row is tapped, or this line throws NullPointerException.
                listener.onItemClick(v, mList.get(position));
            }
        });


    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Assigns the listener of this instance.
     */
    public void setMyClickListenerOffer(MyOfferClick myClickListener) {
        this.listener = myClickListener;
    }

    public List<VehiclePojo> getItems() {
        return mList;
    }
    /**
     * Holds the row's child views, looked up once when the row is inflated so that later binds
     * avoid repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,vehicle,sticker,vehiclename,status,created;
        public ImageView photo;
        public LinearLayout rl_layout,ll_layout;
        public ViewHolder(View itemView) {
            super(itemView);

            this.name = (TextView) itemView.findViewById(R.id.name);
            this.vehicle = (TextView) itemView.findViewById(R.id.vehicle);
            this.photo=(ImageView) itemView.findViewById(R.id.photo);
            this.sticker= (TextView)itemView.findViewById(R.id.sticker);
            this.rl_layout = (LinearLayout) itemView.findViewById(R.id.rl_layout);
            this.ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            this.vehiclename=(TextView) itemView.findViewById(R.id.vehiclename);
            this.status=(TextView) itemView.findViewById(R.id.status);
            this.created=(TextView) itemView.findViewById(R.id.created);
        }
    }
}
