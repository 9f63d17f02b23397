/*
 * Shows SOS alerts in a RecyclerView, one row each with sender, flat, mobile, send time, address,
 * status and photo. Taps on the call icon and the map icon go to the two methods of the MySos
 * listener. A tap on the photo opens a dialog that shows it larger, with a close icon.
 * getItemViewType returns the position, so each row has its own view type and RecyclerView only
 * reuses a holder for that same position; visibility turned on during binding therefore stays with
 * its row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import interfaces.MySos;

import java.util.List;

import pojo.SosPojo;

public class SosAdapter extends RecyclerView.Adapter<SosAdapter.ViewHolder> {
    private List<SosPojo> historyList;
    Context ctx;
    /**
     * Held per instance. setMyClickListener must run before any icon is tapped.
     */
    public MySos listener;

    public SosAdapter(List<SosPojo> historyList, Context ctx) {
        this.historyList = historyList;
        this.ctx = ctx;

    }

    @Override
    public SosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sos_adapter, parent, false);
        SosAdapter.ViewHolder viewHolder = new SosAdapter.ViewHolder(view);
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(final SosAdapter.ViewHolder holder, final int position) {
            holder.tvName.setText(historyList.get(position).getName());
            holder.flat.setText(historyList.get(position).getFlat());
            holder.mobile.setText(historyList.get(position).getMobile());
            holder.visitdate.setText(historyList.get(position).getSend_time());
            holder.addr.setText(historyList.get(position).getAddr());
        holder.status.setText(historyList.get(position).getStatus());

            // Tests the text just set on addr, not the item's field, so an empty address leaves
            // maps_img as the layout defines it.
            if (holder.addr.length() > 0) {
                holder.maps_img.setVisibility(View.VISIBLE);
            }
            // A null sub-user name throws here. A non-empty one reveals subuser with a prefix,
            // e.g. "SOS By : Guard".
            if (historyList.get(position).getSubuser_name().length() > 0) {
                holder.subuser.setVisibility(View.VISIBLE);
                holder.subuser.setText("SOS By : " + historyList.get(position).getSubuser_name());
            }
            // The call and map icons go to different listener methods, onItemClick and
            // onItemClickDaily, each receiving the item at this position.
            holder.img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, historyList.get(position));
                }
            });
            holder.maps_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClickDaily(view, historyList.get(position));
                }
            });

            // Glide fills the row's thumbnail, showing image_placeholder until loaded; the dialog
            // below loads the same URL again with Picasso.
            Glide.with(ctx)
                    .load((historyList.get(position).getPhoto()))
                    .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                    .into(holder.photo);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater factory = LayoutInflater.from(ctx);
                    // Inflated without a parent because the AlertDialog supplies the view's
                    // window.
                    final View DialogView = factory.inflate(R.layout.image_view_layout, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setView(DialogView);
                    ImageView photo = (ImageView) DialogView.findViewById(R.id.imageView);
                    TextView tvname = (TextView) DialogView.findViewById(R.id.textView);
                    Picasso.with(ctx).load((historyList.get(position).getPhoto()))
                            .placeholder(R.drawable.image_placeholder)
                            .into(photo);

                    tvname.setText(historyList.get(position).getName());
                    ImageView cross = (ImageView) DialogView.findViewById(R.id.cross);

                    // Being cancelable lets a back press or an outside tap close the dialog,
                    // besides the cross icon.
                    builder.setCancelable(true);
                    // The dialog is built here so the cross listener below can capture it and
                    // dismiss it.
                    final AlertDialog alertDialogAndroid = builder.create();
                    alertDialogAndroid.show();
                    cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialogAndroid.dismiss();
                        }
                    });
                }
            });


    }

    /**
     * Static holder that caches the row's views once per inflated row; subuser and maps_img are
     * shown during bind only when their data is present.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, flat, mobile, visitdate, addr,status;
        public ImageView maps_img, img_call, photo;
        public TextView subuser;

        public ViewHolder(View v) {
            super(v);
            subuser = v.findViewById(R.id.subuser);
            status = v.findViewById(R.id.status);
            mobile = v.findViewById(R.id.mobile);
            tvName = v.findViewById(R.id.tvName);
            photo = v.findViewById(R.id.photo);
            flat = v.findViewById(R.id.flat);
            visitdate = (TextView) v.findViewById(R.id.visitdate);
            addr = (TextView) v.findViewById(R.id.addr);
            maps_img = (ImageView) v.findViewById(R.id.maps_img);
            img_call = (ImageView) v.findViewById(R.id.img_call);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public void setMyClickListener(MySos listener) {
        this.listener = listener;
    }

    public List<SosPojo> getItems() {
        return historyList;
    }

    /**
     * The position doubles as the item id; RecyclerView uses this only when stable ids are enabled
     * through setHasStableIds.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
