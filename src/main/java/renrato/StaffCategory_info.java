/*
 * Shows one staff member's details, fetched by a single POST to a JSON endpoint, and lets the user
 * enlarge the photo and two document images or phone the shown number. onCreate reads two
 * preference values, takes the staff id from the launching intent's "id" extra and, when a
 * connection is available, starts StaffCategaryInfoJson. The response handler fills the text views
 * and loads the three images with Picasso. It also stores the name and image URLs in fields that
 * the click handlers read later, so the enlarge dialogs show fallback images until a response has
 * arrived.
 */
package renrato;

import adapter.TabAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import interfaces.MyOfferClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on every view wired in onCreate arrive in onClick, which branches on the view id.
 */
public class StaffCategory_info extends BaseActivity implements View.OnClickListener, MyOfferClick {

    /**
     * doc1 shows the "document" URL and doc2 the "document3" URL from the response.
     */
    ImageView back_button, photo, doc1, doc2, img_call;
    /**
     * cat_id is the only value sent with the request; names also titles each enlarge dialog.
     */
    String mobiles, cat_id, cid, id_id, names, visitor_id;
    /**
     * Image URLs and document labels from the last response that carried staff data; they stay
     * null before it, which is why the dialogs test for null as well as empty.
     */
    String photoS, doc_name2S, doc_name3S, documentS, document3S;
    /**
     * Passed with the CALL_PHONE request and matched again in onRequestPermissionsResult.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;

    //RequestQueue
    RequestQueue requestQueue;
    /**
     * Set to this activity in onCreate; it is used as the Context throughout and cast to Activity
     * for the permission request.
     */
    Context ctx;
    LinearLayout ll_no_data;
    /**
     * Source of the "FCID" and "FID" values read in onCreate.
     */
    M_Shared_Pref m_shared_pref;

    TextView header, name, email, mobile, card_no, docname1, docname2, status;
    TabLayout tabLayout1;
    ViewPager viewPager1;
    TabAdapter adapter;
    /**
     * Progress dialog opened when the request starts and closed by either the response or the
     * error listener.
     */
    private MyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_categray_info);
        ctx = this;

        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(StaffCategory_info.this);
        // These two values are only printed; the request sends cat_id alone.
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + cid + ":" + id_id);
        Bundle extras = getIntent().getExtras();
        // Without extras cat_id stays null and goes into the request parameters as null.
        if (extras != null) {
            cat_id = extras.getString("id");
        }

        docname1 = (TextView) findViewById(R.id.docname1);
        docname2 = (TextView) findViewById(R.id.docname2);
        doc1 = (ImageView) findViewById(R.id.doc1);
        doc2 = (ImageView) findViewById(R.id.doc2);
        photo = (ImageView) findViewById(R.id.photo);
        img_call = (ImageView) findViewById(R.id.img_call);
        name = (TextView) findViewById(R.id.name);
        email = (TextView) findViewById(R.id.email);
        mobile = (TextView) findViewById(R.id.mobile);
        card_no = (TextView) findViewById(R.id.card_no);
        status = (TextView) findViewById(R.id.status);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        photo.setOnClickListener(this);
        doc1.setOnClickListener(this);
        doc2.setOnClickListener(this);
        img_call.setOnClickListener(this);

        // Without a connection only a warning toast appears, no request is queued and the views
        // keep their layout content.
        if (NetWorkCheck.checkConnection(this)) {  // Load the staff details
            StaffCategaryInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        // The queue exists only once a request has been made, hence the null check; stopping it
        // ends its dispatcher threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each image case builds a fresh dialog from image_view_layout with its cross icon hidden,
        // and setCancelable(false) blocks back and outside taps, so the Cancel button is the only
        // way to close it.
        switch (view.getId()) {

            case R.id.back_button:
                finish();
                break;

            case R.id.img_call:
                // ACTION_CALL dials at once and needs CALL_PHONE at runtime; if it is not granted
                // the permission is requested and this tap places no call, so the user taps again
                // after granting.
                if (checkPermission(Manifest.permission.CALL_PHONE)) {

                    // The number is read back from the mobile TextView, so before a response it is
                    // whatever text the layout gives that view.
                    String s = "tel:" + mobile.getText().toString();
                    view.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(s)));
                } else {
                    // ctx is this activity, so the cast holds; the answer arrives in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions((Activity) ctx,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MAKE_CALL_PERMISSION_REQUEST_CODE);
                }

                break;

            case R.id.doc1:
                // Enlarges the "document" image held in documentS, titled with the staff name.
                LayoutInflater factory = LayoutInflater.from(ctx);
                final View textEntryView1 = factory.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(ctx);
                alertDialogBuilder1.setView(textEntryView1);
                ImageView imageView_bg = (ImageView) textEntryView1.findViewById(R.id.imageView);
                ImageView cross = (ImageView) textEntryView1.findViewById(R.id.cross);
                cross.setVisibility(View.GONE);
                TextView textView = (TextView) textEntryView1.findViewById(R.id.textView);
                textView.setText(names);
                // Reads documentS, which is set only by a successful response. On a missing or
                // empty URL the fallback image goes on the dialog image.
                if (documentS == null || documentS.isEmpty()) {
                    imageView_bg.setImageResource(R.drawable.noimage);
                } else {
                    Picasso.with(ctx)
                            .load(documentS)
                            .placeholder(R.drawable.image_placeholder)
                            .into(imageView_bg);
                }

                alertDialogBuilder1.setCancelable(false)
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }
                        );

                AlertDialog alertUPDATE = alertDialogBuilder1.create();
                alertUPDATE.show();
                break;

            case R.id.doc2:
                // Same dialog as doc1, for the "document3" URL held in document3S.
                LayoutInflater factory2 = LayoutInflater.from(ctx);
                final View textEntryView = factory2.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(ctx);
                alertDialogBuilder2.setView(textEntryView);
                ImageView imageView1 = (ImageView) textEntryView.findViewById(R.id.imageView);
                TextView textView1 = (TextView) textEntryView.findViewById(R.id.textView);
                ImageView cross2 = (ImageView) textEntryView.findViewById(R.id.cross);
                cross2.setVisibility(View.GONE);
                textView1.setText(names);
                // Same rule as doc1: document3S comes from the response, and a missing or empty
                // URL shows the fallback on the dialog image.
                if (document3S == null || document3S.isEmpty()) {
                    imageView1.setImageResource(R.drawable.noimage);
                } else {
                    Picasso.with(ctx)
                            .load(document3S)
                            .placeholder(R.drawable.image_placeholder)
                            .into(imageView1);
                }
                alertDialogBuilder2.setCancelable(false)
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }
                        );

                AlertDialog alertUPDATE2 = alertDialogBuilder2.create();
                alertUPDATE2.show();
                break;

            case R.id.photo:
                // Same dialog again, for the staff photo in photoS.
                LayoutInflater factory1 = LayoutInflater.from(ctx);
                final View textEntryView2 = factory1.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setView(textEntryView2);
                ImageView cross1 = (ImageView) textEntryView2.findViewById(R.id.cross);
                cross1.setVisibility(View.GONE);
                ImageView imageView2 = (ImageView) textEntryView2.findViewById(R.id.imageView);
                TextView textView2 = (TextView) textEntryView2.findViewById(R.id.textView);
                textView2.setText(names);
                // photoS is filled by the response, and a missing or empty value shows the
                // fallback on the dialog image.
                if (photoS == null || photoS.isEmpty()) {
                    imageView2.setImageResource(R.drawable.noimage);
                } else {
                    Picasso.with(ctx)
                            .load(photoS)
                            .placeholder(R.drawable.image_placeholder)
                            .into(imageView2);
                }
                alertDialogBuilder.setCancelable(false)
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }
                        );

                AlertDialog alertUPDATE1 = alertDialogBuilder.create();
                alertUPDATE1.show();
                break;
        }

    }


    /**
     * Posts id=cat_id to the staff data endpoint and fills the screen from the reply. The progress
     * dialog opens first and both the response and error listeners close it.
     */
    public void StaffCategaryInfoJson() {
        dialog.ShowProgressDialog();
        // Created on first use so that repeated calls share one queue, which onDestroy stops.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.staffdesk.example/json/StaffData.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Closed before parsing, so a JSONException cannot leave the dialog open.
                    dialog.CancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // The staff data is read only when the "error" field is the string "true"; any
                    // other value takes the else branch, and a missing "error" key throws
                    // JSONException.
                    boolean error = jsonObject.getString("error").equals("true");
                    if (error) {
                        // getJSONObject and each getString below throw JSONException on a missing
                        // key, which ends the filling there, so views set after the failing key
                        // keep their earlier content.
                        JSONObject staff_data = jsonObject.getJSONObject("Staff_Data");
                        // Runs once; staff_data is a single object, not an array.
                        for (int i = 0; i < 1; i++) {

                            // The values of "id" here and "doc_name1" below are discarded, but the
                            // calls still throw if those keys are absent.
                            staff_data.getString("id");
                            names = staff_data.getString("name");
                            String mobiles = staff_data.getString("mobile");
                            String emails = staff_data.getString("email");
                            String cardNo = staff_data.getString("card_no");
                            photoS = staff_data.getString("photo");
                            documentS = staff_data.getString("document");
                            document3S = staff_data.getString("document3");
                            String statusS = staff_data.getString("status");
                            staff_data.getString("doc_name1");
                            doc_name2S = staff_data.getString("doc_name2");
                            doc_name3S = staff_data.getString("doc_name3");


                            name.setText(names);
                            mobile.setText(mobiles);
                            email.setText(emails);
                            card_no.setText(cardNo);
                            status.setText(statusS);
                            // docname1 shows "doc_name2" and docname2 shows "doc_name3", in step
                            // with doc1 showing "document" and doc2 showing "document3".
                            docname1.setText(doc_name2S);
                            docname2.setText(doc_name3S);
                            // An empty URL shows noimage; otherwise Picasso loads it
                            // asynchronously with a placeholder until it arrives. No null test is
                            // needed here because getString has just returned a String.
                            if (photoS.isEmpty()) {
                                photo.setImageResource(R.drawable.noimage);
                            } else {
                                Picasso.with(ctx)
                                        .load(photoS)
                                        .placeholder(R.drawable.image_placeholder)
                                        .into(photo);
                            }

                            if (documentS.isEmpty()) {
                                doc1.setImageResource(R.drawable.noimage);
                            } else {
                                // The two document thumbnails are loaded without a placeholder
                                // image.
                                Picasso.with(ctx)
                                        .load(documentS)
                                        .into(doc1);
                            }
                            if (document3S.isEmpty()) {
                                doc2.setImageResource(R.drawable.noimage);
                            } else {
                                Picasso.with(ctx)
                                        .load(document3S)
                                        .into(doc2);
                            }
                        }

                    } else {
                        // Reached when "error" is anything but "true"; the text and image views
                        // keep their previous content.
                        if (ll_no_data != null)
                            ll_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the progress dialog is already closed and
                    // the screen stays as far as it was filled.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are logged and the dialog is closed; the user gets no
                // message.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // cat_id from the launching intent is the only parameter, and the map is logged
                // before sending.
                params.put("id", cat_id);

                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * True only when the permission is already granted at the time of the check.
     */
    private boolean checkPermission(String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(ctx, permission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:

                // A call is not placed from here; after a grant, the next tap on the call icon
                // dials.
                if (grantResults.length > 0) {
                    int permissionCheck = grantResults[0];
                }
                break;
        }
    }


    @Override
    public void onItemClick(View item, Object obj) {

    }

    @Override
    public void onItemClickagain(View item, Object obj) {

    }

    @Override
    public void onItemClickagain_more(View item, Object obj, String position) {

    }
}
