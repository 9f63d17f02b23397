/*
 * Shows helpline contacts as RecyclerView rows with a shortened name, number, designation, unread
 * badge and photo. Each row offers three actions. A chat tap goes to the MyHelpline listener, a
 * photo tap opens an enlarged image dialog, and a call tap places a phone call. The call path
 * first checks the CALL_PHONE permission. If it is missing, it asks for it and stops, so the user
 * has to tap call again once it is granted. The listener has to be assigned before any chat icon
 * is tapped.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import interfaces.MyHelpline;

import java.util.List;

import pojo.HelplinePojo;

public class HelplineAdapter extends RecyclerView.Adapter<HelplineAdapter.ViewHolder> {
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * Receives chat taps; it stays null until assigned.
     */
    public MyHelpline listener;
    private MyDialog dialog;
    Context ctx;
    private List<HelplinePojo> mList;

    public HelplineAdapter(List<HelplinePojo> myOptions, Context ctx) {
        this.mList = myOptions;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.helpline_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A new MyDialog is built every time a row binds, replacing the one held in the field.
        this.dialog = new MyDialog(this.ctx);
        final HelplinePojo row = this.mList.get(position);
        // Names of 12 or more characters are cut to their first 12 plus "...", e.g. "Fire Brigade
        // Station" shows "Fire Brigade..."; an exactly 12-character name also gains the "...".
        if (this.mList.get(position).getName().length() >= 12) {
            viewHolder.name.setText(this.mList.get(position).getName().substring(0, 12) + "...");
        } else {
            viewHolder.name.setText(this.mList.get(position).getName());
        }
        viewHolder.mobile.setText(this.mList.get(position).getNumbers());
        viewHolder.designation.setText(this.mList.get(position).getDesignation());
        // An unread count of "0" hides the badge with GONE, so it takes no space in the row; any
        // other value is shown as the badge text.
        if (this.mList.get(position).getUnread().equalsIgnoreCase("0")) {
            viewHolder.message.setVisibility(View.GONE);
        } else {
            viewHolder.message.setVisibility(View.VISIBLE);
            viewHolder.message.setText(this.mList.get(position).getUnread());
        }
        // Glide shows the placeholder drawable until the row photo loads.
        Glide.with(this.ctx).load(this.mList.get(position).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(viewHolder.photo);
        viewHolder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through this adapter's listener. It must be set through
                // setMyClickListenerOffer before a chat tap.
                listener.onItemClick(view, mList.get(position), row, viewHolder.message);
            }
        });
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enlarged photo is loaded with Picasso rather than Glide, using the same
                // placeholder; the dialog closes on the cross icon or, being cancelable, on back
                // or an outside tap.
                View myView = LayoutInflater.from(ctx).inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder alertDialogAndroid = new AlertDialog.Builder(ctx);
                alertDialogAndroid.setView(myView);
                ImageView imageView = (ImageView) myView.findViewById(R.id.imageView);
                TextView textView = (TextView) myView.findViewById(R.id.textView);
                Picasso.with(ctx).load(mList.get(position).getPhoto()).placeholder(R.drawable.image_placeholder).into(imageView);
                textView.setText(mList.get(position).getName());
                ImageView cross = (ImageView) myView.findViewById(R.id.cross);
                alertDialogAndroid.setCancelable(true);
                final AlertDialog ad = alertDialogAndroid.create();
                ad.show();
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        ad.dismiss();
                    }
                });
            }
        });
        viewHolder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without CALL_PHONE granted, the tap only requests the permission and returns, so
                // no call is placed until a later tap.
                if (!checkPermission(Manifest.permission.CALL_PHONE)) {
                    // The cast requires ctx to be an Activity, and the permission result is
                    // delivered to that Activity under request code 1.
                    ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                    return;
                }
                // The number is prefixed with the tel: scheme, e.g. "100" gives "tel:100";
                // ACTION_CALL dials at once instead of opening the dialer first.
                String call = "tel:" + mList.get(position).getNumbers();
                view.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(call)));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts mList; this adapter has no filter, so it is always the list given to the
        // constructor.
        return this.mList.size();
    }

    public void setMyClickListenerOffer(MyHelpline listener2) {
        listener = listener2;
    }

    /**
     * Returns the list field itself, as passed to the constructor.
     */
    public List<HelplinePojo> getoffers() {
        return this.mList;
    }

    /**
     * True only when the app's context already holds the given permission.
     */
    private boolean checkPermission(String permission) {
        int check = ContextCompat.checkSelfPermission(this.ctx, permission);
        return check == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes no action for any result, since every branch just returns; a call happens only when
     * the call icon is tapped again after permission is granted.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Holds one row's views, looked up once per inflated layout so rebinding doesn't repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView mobile;
        public TextView designation;
        public ImageView img_call;
        public ImageView photo;
        public ImageView chat;
        public TextView message;

        public ViewHolder(View v) {
            super(v);
            this.name = (TextView) v.findViewById(R.id.name);
            this.mobile = (TextView) v.findViewById(R.id.mobile);
            this.designation = (TextView) v.findViewById(R.id.designation);
            this.img_call = (ImageView) v.findViewById(R.id.img_call);
            this.photo = (ImageView) v.findViewById(R.id.photo);
            this.chat = (ImageView) v.findViewById(R.id.chat);
            this.message = (TextView) v.findViewById(R.id.message);
        }
    }
}
