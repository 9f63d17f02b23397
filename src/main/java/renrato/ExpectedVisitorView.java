/*
 * Shows an expected visitor's gate pass and lets the user save or share it as an image. onCreate
 * reads the visitor's details from the launching intent's extras and the resident's name, flat and
 * photo from M_Shared_Pref, fills the layout and loads remote images with Picasso. A download or
 * share tap shows a progress dialog, waits one second, then renders the canvas1 layout into
 * returnedBitmap. Download hands that bitmap to SaveAndShare, while share writes it as a JPEG file
 * and opens a chooser. Both paths first pass through isStoragePermissionGranted, which checks
 * write-storage permission and requests it when it is missing.
 */
package renrato;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.renvofen.visiterbook.R;

import appconfig.MyDialogtrue;

import baseactivity.BaseActivity;

import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import in.myinnos.savebitmapandsharelib.SaveAndShare;

import interfaces.MyClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExpectedVisitorView extends BaseActivity implements View.OnClickListener, MyClickListener {
    Context context;
    public MyDialogtrue dialog;
    File file;
    M_Shared_Pref m_shared_pref;
    ProgressDialog pd;
    Handler handler;
    LinearLayout canvas1;
    /**
     * Filled from the intent extras in onCreate; each one stays null when the activity is started
     * without extras.
     */
    String name, mobile, type, Apartment, visit_txtS, Valid_to, imagess, create, purpose1, Socity_photo,
            RenraTo_Name, RenraTo_photo, RenraTo_flat;
    TextView names, mobiles, flat_name, flat_tower, visit_txt, visitor_name, by, header_txt, apartment_name, purpose, society_name, valid;
    ImageView image, home, share, download, camera_img, socity_logo, back_button;
    /**
     * Latest snapshot of canvas1, written by the delayed download and share runnables and read
     * afterwards by shareImage.
     */
    Bitmap returnedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_view);
        this.context = this;
        dialog = new MyDialogtrue(ExpectedVisitorView.this);
        final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Called here so the permission prompt can appear before the first download or share tap;
        // the returned value is ignored at this point.
        isStoragePermissionGranted();

        m_shared_pref = new M_Shared_Pref(context);
        // The resident's own details come from shared preferences under the keys FName, flat and
        // renrato_photo, not from the intent.
        RenraTo_Name = m_shared_pref.getPrefranceStringValue("FName");
        RenraTo_flat = m_shared_pref.getPrefranceStringValue("flat");
        RenraTo_photo = m_shared_pref.getPrefranceStringValue("renrato_photo");


        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            imagess = bundle.getString("image");
            name = bundle.getString("name");
            Socity_photo = bundle.getString("Socity_photo");

            mobile = bundle.getString("mobile");
            type = bundle.getString("type");
            create = bundle.getString("create");
            Apartment = bundle.getString("Apartment");
            visit_txtS = bundle.getString("visit_txt");
            Valid_to = bundle.getString("Valid_to");
            purpose1 = bundle.getString("purpose");


        }
        society_name = findViewById(R.id.society_name);

        visitor_name = (TextView) findViewById(R.id.visitor_name);
        visit_txt = (TextView) findViewById(R.id.visit_txt);
        visitor_name.setText("Dear " + name + " ,");
        society_name.setText(Apartment + " welcomes you in their premises.This is a QR code which will work as a gate pass, that can be used by you for hassle free entry and exit.");
        by = findViewById(R.id.by);
        by.setText(create);
        camera_img = findViewById(R.id.camera_img);
        purpose = findViewById(R.id.purpose);
        socity_logo = (ImageView) findViewById(R.id.socity_logo);
        names = (TextView) findViewById(R.id.names);
        mobiles = (TextView) findViewById(R.id.mobiles);
        flat_name = (TextView) findViewById(R.id.flat_name);
        flat_tower = (TextView) findViewById(R.id.flat_tower);
        header_txt = (TextView) findViewById(R.id.header_txt);
        apartment_name = findViewById(R.id.apartment_name);
        valid = findViewById(R.id.valid);

        header_txt.setText(name);
        visit_txt.setText(visit_txtS);
        names.setText(name);
        apartment_name.setText(Apartment);
        mobiles.setText(mobile);
        flat_name.setText(RenraTo_Name);
        flat_tower.setText(RenraTo_flat);
        // The match ignores case, so "Staff" or "STAFF" also takes the staff branch, which labels
        // purpose1 as a category instead of a purpose.
        if(type.equalsIgnoreCase("staff")) {
            valid.setText(Valid_to);
            // Staff passes still get the raw Valid_to text, but the view is hidden, so no expiry
            // is shown for them.
            valid.setVisibility(View.GONE);
            purpose.setText("Category : " + purpose1);
        }else{
            valid.setText("Valid upto  " + Valid_to);
            purpose.setText("Purpose : " + purpose1);
        }
        canvas1 = findViewById(R.id.canvas1);
        image = (ImageView) findViewById(R.id.image);
        home = (ImageView) findViewById(R.id.home);
        download = (ImageView) findViewById(R.id.download);
        share = (ImageView) findViewById(R.id.share);
        back_button = (ImageView) findViewById(R.id.back_button);


        share.setOnClickListener(this);
        home.setOnClickListener(this);
        download.setOnClickListener(this);
        back_button.setOnClickListener(this);

        // imagess is the image URL passed in the "image" extra, loaded into the main ImageView.
        Picasso.with(context).load(imagess).into(image);

        // An empty society photo string shows the bundled placeholder directly; otherwise the
        // placeholder is shown until Picasso finishes loading the URL.
        if (Socity_photo.isEmpty()) {
            socity_logo.setImageResource(R.drawable.image_placeholder);
        } else {
            Picasso.with(context).load(Socity_photo).placeholder(R.drawable.image_placeholder).into(socity_logo);
        }
        // The stored string "Not Found" marks a resident with no photo, in which case the bundled
        // visitor_new drawable is shown instead of a URL.
        if (RenraTo_photo.equalsIgnoreCase("Not Found")) {
            Picasso.with(context).load(R.drawable.visitor_new).into(camera_img);
        } else {
            Picasso.with(context).load(RenraTo_photo).into(camera_img);

        }

    }

    /**
     * Satisfies MyClickListener; item clicks take no action on this screen.
     */
    @Override
    public void onItemClick(View view, Object obj) {


    }

    public void onItemClickDaily(View view, String name, String number) {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_button:
                finish();
                break;
            case R.id.download:
                // The progress dialog is dismissed only inside the delayed runnable.
                dialog.ShowProgressDialog();

                // The Handler is bound to the main looper and a new one is made on each tap; the
                // render runs 1000 ms later, so the progress dialog is already on screen while it
                // runs.
                handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Without permission this call fires the permission request and returns
                        // false, so nothing is saved on this tap, but the dialog is still
                        // cancelled below.
                        if (isStoragePermissionGranted()) {

                            // The bitmap takes canvas1's current laid-out size;
                            // Bitmap.createBitmap rejects a width or height of zero.
                            returnedBitmap = Bitmap.createBitmap(canvas1.getWidth(), canvas1.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(returnedBitmap);
                            // The background is painted first, or plain white when the layout has
                            // none, then the layout draws its children over it, so the saved image
                            // has an opaque backdrop.
                            Drawable bgDrawable = canvas1.getBackground();
                            if (bgDrawable != null) {
                                bgDrawable.draw(canvas);
                            } else {
                                canvas.drawColor(Color.WHITE);
                            }
                            canvas1.draw(canvas);


                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                            // The millisecond timestamp keeps names from repeating across saves
                            // made at different times.
                            String filename = "VisitorBook_" + System.currentTimeMillis() + ".jpg" ;
                            SaveAndShare.save(ExpectedVisitorView.this, returnedBitmap, filename, null, null);

                        }
                        // Runs whether or not permission was granted, so the dialog shown on tap
                        // is always closed.
                        ExpectedVisitorView.this.dialog.CancelProgressDialog();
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

                            returnedBitmap = Bitmap.createBitmap(canvas1.getWidth(), canvas1.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(returnedBitmap);
                            Drawable bgDrawable = canvas1.getBackground();
                            if (bgDrawable != null) {
                                bgDrawable.draw(canvas);
                            } else {
                                canvas.drawColor(Color.WHITE);
                            }
                            canvas1.draw(canvas);

                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            // Share repeats the same render as download so that returnedBitmap
                            // holds the current layout before shareImage reads it.
                            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 50, bytes);

                            TastyToast.makeText(getApplicationContext(), "Image Share", TastyToast.LENGTH_LONG, TastyToast.INFO);

                            // shareImage reads returnedBitmap, so it must run after the bitmap
                            // above is drawn.
                            shareImage();

                        }
                        ExpectedVisitorView.this.dialog.CancelProgressDialog();
                    }
                }, 1000);

                break;

            case R.id.home:
                // Both arguments go to launchIntent in BaseActivity.
                launchIntent(TabAcivity.class, true);
                break;
        }
    }


    /**
     * Returns true when WRITE_EXTERNAL_STORAGE may be used; below API 23 install-time permissions
     * apply, so it returns true without checking.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                // The request uses request code 1 and is not waited on: false is returned at once,
                // so the user must tap again after granting.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    private void shareImage() {


        // Relies on the share runnable having just assigned returnedBitmap; before any share or
        // download it is null.
        Bitmap bitmap = returnedBitmap;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Re-encodes the snapshot as a JPEG at quality 100 into memory, matching the image/jpeg
        // type set on the intent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // mkdirs creates the VisitorBook folder when it is absent and does nothing when it already
        // exists.
        File f = new File("/sdcard/VisitorBook");
        f.mkdirs();
        // GATEPASS_ plus the current millis gives each shared file its own name inside that
        // folder.
        String filename = "GATEPASS_" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(f, filename);
        try {
            imageFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(imageFile);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                // Closing in finally releases the file handle even when the write throws.
                fo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On any I/O failure the chooser is not opened, so nothing is shared.
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        startActivity(Intent.createChooser(share, "Share Image"));
    }
}
