/*
 * Lists stored documents with their name, add date, uploader and an image thumbnail. A tap on the
 * row is passed to the MyOfferClick listener with the item and its current adapter position. A tap
 * on the thumbnail opens a dialog with the full document image and its name, which the cross icon
 * closes.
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

import pojo.DocumentPojo;

public class MyLockerAdapter extends RecyclerView.Adapter<MyLockerAdapter.ViewHolder> {
    /**
     * Held by reference; getItems returns this same list.
     */
    private List<DocumentPojo> mList;
    Context ctx;
    private MyDialog dialog;
    public MyLockerAdapter( List<DocumentPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mylocker_adapter, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        dialog = new MyDialog(ctx);
        // Name, date and uploader are shown exactly as the item holds them, without formatting.
        viewHolder.name.setText(mList.get(position).getDocName());
        viewHolder.AddDate.setText(mList.get(position).getAddDate());
        viewHolder.upload_by.setText(mList.get(position).getUpload_by());

        // An empty document path sets the placeholder directly, with no Glide request; otherwise
        // Glide shows the placeholder until the image loads.
        if (mList.get(position).getDocument().isEmpty()){
            viewHolder.photo.setImageResource(R.drawable.image_placeholder);
        }else{
            Glide.with(ctx)
                    .load(mList.get(position).getDocument())
                    .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                    .into(viewHolder.photo);
        }


        viewHolder.ll_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item together with the holder's adapter position read at tap time, as
                // a string. listener must be set on this adapter before the first tap.
                listener.onItemClickagain_more(view, mList.get(position),String.valueOf(viewHolder.getAdapterPosition()));


            }
        });

        // Each tap inflates a fresh image_view_layout and builds a new dialog, so no two dialogs
        // share views.
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Local and final, so the cross handler below dismisses exactly this dialog
                // instance.
                final AlertDialog alertDialogAndroid;

                View alertLayout = LayoutInflater.from(ctx).inflate(R.layout.image_view_layout, null);
                final AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                alert.setView(alertLayout);


                ImageView pic = (ImageView) alertLayout.findViewById(R.id.imageView);
                TextView textView = (TextView) alertLayout.findViewById(R.id.textView);

                // The popup loads the image with Picasso, while the thumbnail uses Glide; both use
                // the same placeholder.
                Picasso.with(ctx)
                        .load(mList.get(position).getDocument())
                        .placeholder(R.drawable.image_placeholder)
                        .into(pic);
                textView.setText(mList.get(position).getDocName());







                ImageView cross = (ImageView) alertLayout.findViewById(R.id.cross);
                // Cancelable, so the back key also closes the dialog, besides the cross.
                alert.setCancelable(true);
                alertDialogAndroid = alert.create();
                alertDialogAndroid.show();
                // Attaching the listener after show() works because the cross view already exists
                // from inflation.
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
        // Counts mList directly, so mList must not be null.
        return mList.size();
    }


    public MyOfferClick listener;

    public void setMyClickListenerOffer(MyOfferClick myOfferClick) {
        this.listener = myOfferClick;
    }

    public List<DocumentPojo> getItems() {
        return this.mList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView name, upload_by;
        public TextView AddDate;
        public ImageView photo ;
        public LinearLayout rl_layout;
        public ImageView more;
        public LinearLayout ll_linear;

        /**
         * Looks up the row views once per holder, so each bind only sets their contents.
         */
        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.tvName);
            AddDate = (TextView) v.findViewById(R.id.AddDate);
            upload_by = (TextView) v.findViewById(R.id.upload_by);
            rl_layout = (LinearLayout) v.findViewById(R.id.rl_layout);
            more = (ImageView) v.findViewById(R.id.more);
            photo = (ImageView) v.findViewById(R.id.photo);
            ll_linear = (LinearLayout) v.findViewById(R.id.ll_linear);

        }
    }
}
