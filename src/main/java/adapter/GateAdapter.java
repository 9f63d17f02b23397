/*
 * Lists gate staff with name, mobile number, photo, unread message count, gate number and login
 * status. A tap on a row records its position and rebinds everything, so only that row's rl_view
 * panel is shown. The photo opens a dialog with a larger image and a close icon. The message icon
 * passes the entry and its count view to the MyGate listener. The call icon places a call directly
 * when CALL_PHONE is granted, and otherwise asks the hosting Activity for that permission. The
 * sub_user_types value given to the constructor decides whether the messaging controls appear.
 */
package adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyGate;

import java.util.List;

import pojo.GatePojo;

public class GateAdapter extends RecyclerView.Adapter<GateAdapter.ViewHolder>{

    private List<GatePojo> mList;
    /**
     * -1 means no panel is open. Tapping the row that is already open sets the same position
     * again, so the panel stays open.
     */
    private int currentSelectedPosition = -1;
    /**
     * Held per instance and set through setMyClickListenerOffer. It must be set before a message
     * icon is tapped.
     */
    public MyGate listener;
    Context ctx;
    Boolean isselected = true;
    /**
     * This field is static, so every GateAdapter instance shares it. It holds the position bound
     * most recently, which follows scrolling order, not the row the user tapped.
     */
    public static int positions;
    /**
     * This code is passed to requestPermissions, and onRequestPermissionsResult checks for it.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * Compared against "FlatSubUser" at every bind, ignoring case. It must not be null.
     */
    String sub_user_types;

    public GateAdapter(List<GatePojo> mList, Context ctx, String sub_user_types) {
        this.mList = mList;
        this.ctx = ctx;
        this.sub_user_types = sub_user_types;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gate_adapter, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        positions = position;
        // Pojo is captured when the row is bound, while the message click re-reads mList when it
        // is clicked. Both give the same entry unless the list changes in between.
        GatePojo Pojo = mList.get(position);

        viewHolder.name.setText(mList.get(position).getName());
        viewHolder.mobile.setText(mList.get(position).getMobile());
        Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(viewHolder.photo);


        // A count of "0" hides the badge with INVISIBLE, so the badge keeps its space in the row.
        // Any other string, such as "3", is shown as it is.
        if (mList.get(position).getMsg_count().equalsIgnoreCase("0")) {
           viewHolder.message.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.message.setVisibility(View.VISIBLE);
            viewHolder.message.setText(mList.get(position).getMsg_count());
        }

        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The layout is inflated without a parent because the dialog supplies its own
                // container once setView is called.
                View alertDialogView = LayoutInflater.from(ctx).inflate(R.layout.image_view_layout, null);
                // Creating an alert dialog builder
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(alertDialogView);
                ImageView imageView = alertDialogView.findViewById(R.id.imageView);
                ImageView cross = alertDialogView.findViewById(R.id.cross);
                TextView textView = alertDialogView.findViewById(R.id.textView);
                Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView);
                textView.setText(mList.get(position).getName());
                builder.setCancelable(true);
                // The dialog is final so that the close icon's handler below can dismiss it.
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

        if(mList.get(position).getGate_no().isEmpty()){
            viewHolder.gate.setVisibility(View.GONE);
        }else {
            viewHolder.gate.setText(mList.get(position).getGate_no());
        }

        // "Active", in any case, gets the rounded background. Every other status gets round_red.
        // Both branches show the status text.
        if(mList.get(position).getLogin_status().equalsIgnoreCase("Active")){
            viewHolder.status.setText(mList.get(position).getLogin_status());
            viewHolder.status.setBackgroundResource(R.drawable.rounded);
        }else {
            viewHolder.status.setText(mList.get(position).getLogin_status());
            viewHolder.status.setBackgroundResource(R.drawable.round_red);
        }


        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is made visible at once. The rebind that follows then resets every row
                // from currentSelectedPosition, which closes any other open panel.
                viewHolder.rl_view.setVisibility(View.VISIBLE);
                currentSelectedPosition = position;
                notifyDataSetChanged();
            }
        });

        // Every bind sets the panel state explicitly, so that a holder never keeps the panel of
        // the row it was last used for.
        if(currentSelectedPosition == position){
            viewHolder.rl_view.setVisibility(View.VISIBLE);
        }else{
            viewHolder.rl_view.setVisibility(View.GONE);
        }

        // For a "FlatSubUser" the message icon and its label are hidden, so that row offers no way
        // to reach the listener.
        if (sub_user_types.equalsIgnoreCase("FlatSubUser")){
            viewHolder.mgs_img.setVisibility(View.GONE);
            viewHolder.msg_text.setVisibility(View.GONE);
        }else {
            viewHolder.mgs_img.setVisibility(View.VISIBLE);
            viewHolder.msg_text.setVisibility(View.VISIBLE);
        }


        viewHolder.mgs_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                listener.onItemClick(view, mList.get(position), Pojo, viewHolder.message);
            }
        });

        viewHolder.call_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission is checked at every tap. When it is granted, ACTION_CALL with a
                // "tel:" URI built from the mobile number starts the call straight away.
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    String dial = "tel:" + mList.get(position).getMobile();
                    view.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                } else {
                    // This cast requires the adapter to be constructed with an Activity as its
                    // context. The permission result is delivered to that Activity.
                    ActivityCompat.requestPermissions((Activity) ctx,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MAKE_CALL_PERMISSION_REQUEST_CODE);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyGate listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView name, mobile, message, status, gate;
        public LinearLayout rl_layout, rl_view;
        public ImageView img_callP, photo, mgs_img, call_img;
        public TextView msg_text;

        public ViewHolder(View v) {
            super(v);

            this.name = (TextView) v.findViewById(R.id.name);
            this.mobile = (TextView) v.findViewById(R.id.mobile);
            this.message = (TextView) v.findViewById(R.id.message);
            this.status = (TextView) v.findViewById(R.id.status);
            this.gate = (TextView) v.findViewById(R.id.gate);
            this.rl_layout =  v.findViewById(R.id.rl_layout);
            this.img_callP = (ImageView)v.findViewById(R.id.img_call);
            this.photo = (ImageView)v.findViewById(R.id.photo);
            this.rl_view =  v.findViewById(R.id.rl_view);
            this.mgs_img =  v.findViewById(R.id.mgs_img);
            this.msg_text =  v.findViewById(R.id.msg_text);
            this.call_img =  v.findViewById(R.id.call_img);

        }

    }

    public List<GatePojo> getItems() {
        return mList;
    }

    /**
     * Compares the result of checkSelfPermission against PERMISSION_GRANTED for the adapter's
     * context.
     */
    private boolean checkPermission(String permission){
        int check = ContextCompat.checkSelfPermission(ctx, permission);
        return (check == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * RecyclerView does not call this. It runs only if the host Activity forwards its permission
     * result here. Results for other request codes return at once.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != MAKE_CALL_PERMISSION_REQUEST_CODE) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the stable ID, so an entry's ID changes whenever the entries before
        // it are added or removed.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position, and view states set during a bind stay with that row.
        return position;
    }

}
