/*
 * Lists a staff member's documents, each row showing the document name and its image. Tapping the
 * image opens a dialog with the full image. onBindViewHolder fills each row from the
 * StaffDataPhoto at that position and attaches the tap handler, which builds a fresh AlertDialog
 * each time. The list is the caller's own, which getItems hands back.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import interfaces.MyOfferClick;

import java.util.List;

import pojo.StaffDataPhoto;

public class satffcategoryInfoAdapter extends RecyclerView.Adapter<satffcategoryInfoAdapter.ViewHolder> {
    private List<StaffDataPhoto> mList;
    Context ctx;
    /**
     * Static, so calling setMyClickListenerOffer on any instance replaces the listener that every
     * instance sees.
     */
    public static MyOfferClick listener;

    public satffcategoryInfoAdapter(List<StaffDataPhoto> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }
    ImageView imageView1;
    @NonNull
    @Override
    public satffcategoryInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_category_info_adapter, null);
        satffcategoryInfoAdapter.ViewHolder holder = new satffcategoryInfoAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull satffcategoryInfoAdapter.ViewHolder holder, final int position) {
        holder.name.setText(mList.get(position).getName());

        // An empty document path shows the bundled upload_document image instead of a loaded one.
        if (mList.get(position).getDocument().isEmpty()) {
            holder.photo.setImageResource(R.drawable.upload_document);
        } else {
            Glide.with(ctx).load(mList.get(position).getDocument()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(holder.photo);
        }

        // Each tap builds and shows a new dialog with the document image at the bound position and
        // its name. The cross icon dismisses it, and since the dialog is cancelable, back also
        // closes it.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View inflate = LayoutInflater.from(ctx).inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(inflate);
                ImageView imageView = inflate.findViewById(R.id.imageView);
                TextView textView = inflate.findViewById(R.id.textView);
                Picasso.with(ctx).load(mList.get(position).getDocument()).placeholder(R.drawable.image_placeholder).into(imageView);
                textView.setText(mList.get(position).getName());
                ImageView cross = inflate.findViewById(R.id.cross);
                builder.setCancelable(true);
                final AlertDialog alertDialogAndroid = builder.create();
                alertDialogAndroid.show();
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public LinearLayout ll_layout;
        public ImageView photo;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tvName);
            ll_layout = v.findViewById(R.id.ll_layout);
            // The row image is the view with id doc, not photo.
            photo = v.findViewById(R.id.doc);
        }
    }
    public void setMyClickListenerOffer(MyOfferClick listener){
        this.listener =listener;
    }
    /**
     * Returns the list the adapter reads, not a copy.
     */
    public List<StaffDataPhoto> getItems(){
        return mList;
    }
}
