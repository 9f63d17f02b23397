/*
 * Turns a list of SubuserListPojo records into RecyclerView cards. Each card's text fields are
 * filled, its photo is loaded with Glide, and its status badge is coloured by whether the status
 * reads Inactive. onCreateViewHolder inflates one ViewHolder per card, and onBindViewHolder fills
 * it and attaches two click handlers. The photo handler builds and shows a preview dialog on the
 * spot, and the row handler passes the bound item to the MyOfferClick listener. The list and
 * Context given to the constructor are kept by reference and used by all of these steps.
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyOfferClick;

import java.util.List;

import pojo.SubuserListPojo;

/**
 * Shows one card per SubuserListPojo from the subuser_adapter layout. Row taps go to this adapter's
 * listener, and photo taps open a preview dialog.
 */
public class SubUserAdapter extends RecyclerView.Adapter<SubUserAdapter.ViewHolder> {
  
    /**
     * Backing list read on every bind and by getItemCount; it is the caller's own list, held by
     * reference.
     */
    private List<SubuserListPojo> mList;
    /**
     * Held per instance and set through setMyClickListenerOffer; it must be set before a row is
     * tapped.
     */
    public MyOfferClick listener;
    /**
     * Used for Glide loads, colour and drawable lookups and building the preview dialog, so it
     * must be a Context that can show dialogs.
     */
    Context ctx;
    private MyDialog dialog;
   
    /**
     * Static holder that looks up the card's views once per inflation, so binds reuse the stored
     * references instead of searching the view tree again.
     */
    public  static class ViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        public TextView name,address,dob,gender,mobile,email,relations,status,status1;
        public ImageView photo,more;
        public LinearLayout rl_layout;
        public CardView card_view;

        public ViewHolder(View v) {
            super(v);
            // get the reference of item view's
            name = v.findViewById(R.id.name);
            mobile = v.findViewById(R.id.mobile);
            photo = v.findViewById(R.id.photo);
            gender = v.findViewById(R.id.gender);
            email = v.findViewById(R.id.email);
            dob = v.findViewById(R.id.dob);
            address = v.findViewById(R.id.address);
            rl_layout = v.findViewById(R.id.rl_layout);
            more = v.findViewById(R.id.more);
            relations = v.findViewById(R.id.relations);
            status = v.findViewById(R.id.status);
            status1 = v.findViewById(R.id.status1);
            card_view = v.findViewById(R.id.card_view);


        }
    }

    /**
     * Keeps both references as given; later edits to the list show up only after the adapter is
     * notified of them.
     */
    public SubUserAdapter(List<SubuserListPojo> mList,Context ctx) {
        this.mList = mList;
    this.ctx = ctx;
}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subuser_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        dialog = new MyDialog(ctx);
        viewHolder.name.setText(mList.get(position).getName());
        viewHolder.mobile.setText(mList.get(position).getMobile());
        viewHolder.email.setText(mList.get(position).getEmail());
        viewHolder.dob.setText("DOB : "+mList.get(position).getDob());
        viewHolder.gender.setText(mList.get(position).getGender());
        viewHolder.address.setText(mList.get(position).getAddress());
        viewHolder.status.setText(mList.get(position).getStatus());
        // A relations value equal to the text "null" in any letter case hides the field; the
        // VISIBLE branch undoes a GONE left by an earlier item in a recycled holder.
        if (mList.get(position).getRelations().equalsIgnoreCase("null")){
            viewHolder.relations.setVisibility(View.GONE);
        }else{
            viewHolder.relations.setVisibility(View.VISIBLE);
            viewHolder.relations.setText(mList.get(position).getRelations());
        }

        // The placeholder drawable stays in the ImageView until Glide delivers the photo.
        Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(viewHolder.photo);
        // An empty status hides the whole card_view; a non-empty one writes the same text a second
        // time.
        if(mList.get(position).getStatus().length() > 0){
            viewHolder.status.setText(mList.get(position).getStatus());
        } else {
            viewHolder.card_view.setVisibility(View.GONE);
        }
        // Only "Inactive" in any letter case gets the red circle and color_new_chat_text15; every
        // other status, empty included, gets the yellow circle and color_new_chat_text16.
        if(mList.get(position).getStatus().equalsIgnoreCase("Inactive")){
            viewHolder.status.setTextColor(ContextCompat.getColor(ctx,R.color.color_new_chat_text15));
            viewHolder.status1.setBackground(ContextCompat.getDrawable(ctx,R.drawable.circle_red));

        }else {
            viewHolder.status.setTextColor(ContextCompat.getColor(ctx,R.color.color_new_chat_text16));
            viewHolder.status1.setBackground(ContextCompat.getDrawable(ctx,R.drawable.circle_yellow));
        }
        // The preview reads the item at the position captured when this holder was bound and shows
        // its photo with the same placeholder and its name as the caption.
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = LayoutInflater.from(ctx).inflate(R.layout.image_view_layout, null);
                final AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                alert.setView(dialogView);
                final ImageView img = dialogView.findViewById(R.id.imageView);
                final TextView textView =  dialogView.findViewById(R.id.textView);
                Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(img);
                textView.setText(mList.get(position).getName());
                ImageView cross = dialogView.findViewById(R.id.cross);


                alert.setCancelable(true);

                // The dialog is created before the cross handler is attached so that handler can
                // dismiss this exact instance; because it is cancelable, back or an outside tap
                // also closes it.
                final AlertDialog alertDialogAndroid = alert.create();
                alertDialogAndroid.show();

                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });

        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the item at the bind-time position together with the holder's
                        // adapter position read at tap time, converted to a decimal string;
                        // listener stays null until setMyClickListenerOffer runs.
                        listener.onItemClickagain_more(view,mList.get(position),String.valueOf(viewHolder.getAdapterPosition()));

                    }
                });



    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyOfferClick listenerOffer){
        this.listener = listenerOffer;
    }
    /**
     * Returns the backing list itself, so changes made through it alter what the adapter shows.
     */
    public List<SubuserListPojo> getItems(){
        return mList;

    }
}
