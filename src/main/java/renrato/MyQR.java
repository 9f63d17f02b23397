/*
 * Shows the user's QR pass. It loads the same flat profile reply as the profile screen, fills the
 * name, flat, mobile, age and gender views, and loads the QR image and photo from URLs in the
 * reply. The download and share buttons stay hidden until a successful reply. After that, each one
 * turns the canvas1 layout into a bitmap after a one-second delay, then either saves it through
 * SaveAndShare or writes it to external storage and offers it to other apps. Both paths check
 * write-storage permission first, and the same check runs once in onCreate so the prompt can
 * appear before either button is tapped.
 */
package renrato;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.renvofen.visiterbook.R;

import appconfig.MyDialogtrue;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import in.myinnos.savebitmapandsharelib.SaveAndShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQR extends BaseActivity implements View.OnClickListener {
    ImageView back_button;
    private ImageView ivImage, qr_code;
    RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    Context context;
    /**
     * photo_str holds the photo URL from the last successful reply and stays null before one; the
     * photo dialog checks for both null and empty.
     */
    String idS, photo_str;
    TextView user, dob, gender, flat, address, edit_profile, download, share;
    Handler handler;
    /**
     * Set by whichever of download or share ran last; shareImage reads this field, so it must be
     * filled before that call.
     */
    Bitmap returnedBitmap;

    private MyDialogtrue dialog;
    LinearLayout canvas1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qr_layout);

        context = MyQR.this;
        dialog = new MyDialogtrue(this);
        m_shared_pref = new M_Shared_Pref(context);
        idS = m_shared_pref.getPrefranceStringValue("FID");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Called for its side effect: when permission is missing it raises the system prompt now,
        // and the returned value is ignored here.
        isStoragePermissionGranted();

        edit_profile = (TextView) findViewById(R.id.edit_profile);
        edit_profile.setOnClickListener(this);

        download = (TextView) findViewById(R.id.download);
        download.setOnClickListener(this);

        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);

        canvas1 = (LinearLayout) findViewById(R.id.canvas1);

        ivImage = (ImageView) findViewById(R.id.camera_img);
        ivImage.setOnClickListener(this);
        //qr code image
        qr_code = (ImageView) findViewById(R.id.qr_code);
        flat = (TextView) findViewById(R.id.flat);
        back_button = (ImageView) findViewById(R.id.back_button);
        user = (TextView) findViewById(R.id.user);
        address = (TextView) findViewById(R.id.address);
        dob = (TextView) findViewById(R.id.dob);
        gender = (TextView) findViewById(R.id.gender);
        address = (TextView) findViewById(R.id.address);

        back_button.setOnClickListener(this);

        // Unlike the profile screen, the load happens only here, so returning from EditProfile
        // does not refresh this screen.
        if (NetWorkCheck.checkConnection(context)) {
            profileViewFlatUser();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // These run right after the request is queued. Volley delivers replies on the main thread,
        // which is busy in onCreate, so the reply cannot arrive first. The buttons therefore start
        // hidden, and the success branch of the reply reveals them.
        download.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Builds the same photo dialog as the profile screen but leaves its text line unset;
            // an empty or missing photo_str shows the placeholder instead of starting a load.
            case R.id.camera_img:
                //show dialog
                LayoutInflater factory = LayoutInflater.from(context);
                final View DialogView = factory.inflate(R.layout.image_view_layout, null);
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setView(DialogView);

                //init
                ImageView imageView = (ImageView) DialogView.findViewById(R.id.imageView);
                TextView textView = (TextView) DialogView.findViewById(R.id.textView);

                if (photo_str == null || photo_str.isEmpty()) {
                    imageView.setImageResource(R.drawable.image_placeholder);
                } else {
                    Picasso.with(context).load(photo_str).placeholder(R.drawable.image_placeholder).into(imageView);
                }
                final ImageView crossButton = (ImageView) DialogView.findViewById(R.id.cross);
                alertDialog.setCancelable(true);
                final AlertDialog alertDialogAndroid = alertDialog.create();
                alertDialogAndroid.show();
                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogAndroid.dismiss();
                    }
                });
                break;

            case R.id.back_button:
                finish();
                break;

            case R.id.edit_profile:
                launchIntent(EditProfile.class, false);
                break;

            case R.id.download:
                // The capture is posted to the main thread with a one-second delay while the
                // progress dialog shows. The dialog is closed afterwards whether or not permission
                // was granted.
                dialog.ShowProgressDialog();
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without permission this requests it and skips the save, so after
                        // granting the user has to tap download again.
                        if (isStoragePermissionGranted()) {
                            // The bitmap takes canvas1's current size. Bitmap.createBitmap throws
                            // IllegalArgumentException for a zero width or height, so the layout
                            // must already have been measured and laid out.
                            returnedBitmap = Bitmap.createBitmap(canvas1.getWidth(), canvas1.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(returnedBitmap);
                            Drawable bgDrawable = canvas1.getBackground();
                            // Filling the bitmap first keeps areas the view leaves transparent
                            // from staying transparent in the image; without a background drawable
                            // they become white.
                            if (bgDrawable != null) {
                                //has background drawable, then draw it on the canvas
                                bgDrawable.draw(c);
                            } else {
                                //does not have background drawable, then draw white background on the canvas
                                c.drawColor(Color.WHITE);
                            }
                            canvas1.draw(c);

                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                            // The file name is made unique by the current time in milliseconds,
                            // giving VisitorBook_<millis>.jpg; the two trailing arguments are
                            // passed as null.
                            SaveAndShare.save(MyQR.this, returnedBitmap, "VisitorBook_" + System.currentTimeMillis() + ".jpg", null, null);

                        }
                        dialog.CancelProgressDialog();
                    }
                }, 1000);

                break;
            case R.id.share:
                dialog.ShowProgressDialog();
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isStoragePermissionGranted()) {
                            // This capture matches the download branch, and returnedBitmap must be
                            // set before shareImage reads it.
                            returnedBitmap = Bitmap.createBitmap(canvas1.getWidth(), canvas1.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(returnedBitmap);
                            Drawable bgDrawable = canvas1.getBackground();
                            if (bgDrawable != null) {
                                //has background drawable, then draw it on the canvas
                                bgDrawable.draw(c);
                            } else {
                                //does not have background drawable, then draw white background on the canvas
                                c.drawColor(Color.WHITE);
                            }
                            canvas1.draw(c);

                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 50, bytes);
                            // The toast appears before the chooser opens, even when shareImage
                            // then returns early on a write failure.
                            TastyToast.makeText(getApplicationContext(), "Image Share", TastyToast.LENGTH_LONG, TastyToast.INFO);
                            shareImage();
                        }
                        dialog.CancelProgressDialog();
                    }
                }, 1000);
                break;

            default:
                break;
        }
    }

    //to view profile
    private void profileViewFlatUser() {
        // Same request and reply format as the profile screen: the stored id is posted as form
        // field id, and a reply whose "error" field is "true" fills the views. Here a success also
        // reveals download and share. Any other value hides them again and shows the reply's "msg"
        // as a toast.
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        final String url = "https://www.residentdesk.example/json/FaltProfile.php?";
        StringRequestCustom strReq = new StringRequestCustom(context, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(response);
                    String Error = jObj.getString("error");

                    if (Error.equals("true")) {
                        download.setVisibility(View.VISIBLE);
                        share.setVisibility(View.VISIBLE);
                        user.setText(jObj.getString("name"));
                        Picasso.with(context).load(jObj.getString("QrCode")).placeholder(R.drawable.image_placeholder).into(qr_code);
                        // Unlike the profile screen, the floor is always included, so tower "A",
                        // an empty floor and flat "12" give "A :  , 12".
                        flat.setText(jObj.getString("tower") + " : " + jObj.getString("floor") + " , " + jObj.getString("flat"));
                        address.setText(jObj.getString("mobile"));
                        dob.setText(jObj.getString("age"));
                        gender.setText(jObj.getString("gender"));
                        // Stored before the empty check, so an empty photo makes photo_str empty
                        // rather than null; the dialog in onClick treats both the same.
                        photo_str = jObj.getString("photo");
                        if (jObj.getString("photo").isEmpty()) {
                            ivImage.setImageResource(R.drawable.image_placeholder);
                        } else {
                            Picasso.with(context).load(jObj.getString("photo")).placeholder(R.drawable.image_placeholder).into(ivImage);
                        }
                    } else {
                        download.setVisibility(View.GONE);
                        share.setVisibility(View.GONE);
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.INFO);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the buttons stay as they were, which is hidden if no reply
                // has succeeded yet.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", idS);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(strReq);

    }


    /**
     * Returns true at once on API levels below 23, where storage permission is granted at install,
     * or when WRITE_EXTERNAL_STORAGE is already held. Otherwise it starts the runtime request with
     * request code 1 and returns false without waiting for the answer. Callers see false on this
     * call even if the user then grants it.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }


    //share to external apps
    private void shareImage() {
        Bitmap icon = returnedBitmap;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory()
                + "/VisitorBook");
        // mkdirs returns false when the folder already exists; the result is not checked, and a
        // folder that cannot be made shows up as an IOException from createNewFile below.
        f.mkdirs();
        String fname = "RESIDENT_" + System.currentTimeMillis() + ".jpg";
        File destination = new File(f, fname);
        try {
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            // The inner finally closes the stream even when write fails; the IOException still
            // reaches the outer catch.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destination));
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    @Override
    protected void onDestroy() {
        // As on the profile screen, the queue is stopped before teardown so queued requests are
        // not sent afterwards.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
