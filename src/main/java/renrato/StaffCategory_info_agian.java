/*
 * Loads one staff member's profile from a server, fills this screen with it, and lets the user
 * call, favourite, hire or remove that staff member. The staff id comes from the launching
 * Intent's "id" extra and the user id from preferences. Both are sent with each of the four form
 * POSTs, which share one Volley queue that is created lazily and stopped in onDestroy. The profile
 * response also fills static fields. The two static nested fragments read those fields, so the
 * profile must arrive before their views are built, and it does: the tabs are only set up inside
 * that response.
 */
package renrato;

import adapter.TabAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
 * The three MyOfferClick callbacks are empty. Every tap on this screen is routed through onClick,
 * apart from the listeners built inside dialogs and fragments.
 */
public class StaffCategory_info_agian extends BaseActivity implements View.OnClickListener , MyOfferClick {
     ImageView photo,back_button,heart_icon;
    TextView img_call, name, header, per_addr, category, card_no, checkin_status,WorkExp,Total_Percentage,dob;
    M_Shared_Pref m_shared_pref;
    /**
     * Static so the static nested StaffDocumetFragment can read the "Apartment" preference without
     * a reference to the activity. It is reassigned on every onCreate, so the most recently
     * created instance is the one used.
     */
    static M_Shared_Pref m_shared_pref1;
    /**
     * id_id (preference "FID") is sent as "uid" in every request. cat_id (extra "id") is the staff
     * id. The profile request sends it as "id" and the other three send it as "staff_id". Type
     * (extra "Type") only decides where staff_Remove navigates. cid is read but only printed.
     */
    String cid, mobileS, id_id, photoS,documentS,doc_name2S,doc_name3S,visitor_id,cat_id,mobiles,names, Type,document3S;
    Context ctx;
    private MyDialog dialog;
    LinearLayout ll_hiring,ll_remove;
    RequestQueue requestQueue;
    RatingBar ratingBar;
    TabLayout tabLayout1;
    ViewPager viewPager1;
    TabAdapter adapter;
    /**
     * Mirrors the server flag, where 1 means favourite. It is first set by the profile response
     * and then flipped locally after each successful favourite request.
     */
    int IsFavourate;
    /**
     * Passed to requestPermissions for CALL_PHONE and matched in onRequestPermissionsResult.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * Static because the nested fragments are static classes without an activity reference. They
     * are written only by the profile response. They outlive this activity, so opening another
     * profile overwrites them for every fragment that reads them afterwards.
     */
    static String about_us,doc_name2,doc_name3,document,document3,WorkExpS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_categary_info_again);
        ctx = StaffCategory_info_agian.this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        m_shared_pref1 = new M_Shared_Pref(this);
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + cid + ":" + id_id);
        // When the Intent has no extras, cat_id and Type stay null, and that null is what
        // getParams puts into each request.
        Bundle bd = getIntent().getExtras();
        if (bd !=null){
            cat_id = bd.getString("id");
            Type = bd.getString("Type");
        }
        heart_icon = findViewById(R.id.heart_icon);
        per_addr = (TextView) findViewById(R.id.per_addr);
        category = (TextView) findViewById(R.id.category);
        WorkExp = findViewById(R.id.WorkExp);
        dob = findViewById(R.id.dob);
        Total_Percentage = findViewById(R.id.Total_Percentage);
        photo = (ImageView) findViewById(R.id.photo);
        img_call = (TextView) findViewById(R.id.img_call);
        name = (TextView) findViewById(R.id.name);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        card_no = (TextView) findViewById(R.id.card_no);
        ll_hiring = (LinearLayout) findViewById(R.id.ll_hiring);
        ll_remove = (LinearLayout) findViewById(R.id.ll_remove);
        header = (TextView) findViewById(R.id.header);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        photo.setOnClickListener(this);
        heart_icon.setOnClickListener(this);
        img_call.setOnClickListener(this);
        ll_hiring.setOnClickListener(this);
        ll_remove.setOnClickListener(this);
        // The profile is requested once here, and only when the connectivity check passes. When
        // offline, the views keep their layout defaults and nothing in this class retries later.
        if (NetWorkCheck.checkConnection(this)) {
            StaffCategaryInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.ScrollView01);
        scrollView.setFillViewport(true);
        checkin_status = (TextView) findViewById(R.id.checkin_status);
        // These are assigned after the request is queued, and the response handler uses them.
        // Volley delivers responses on the main thread, which cannot happen before onCreate
        // returns, so both are set by the time the handler runs.
        tabLayout1=findViewById(R.id.tablayout1);
        viewPager1=findViewById(R.id.viewpager1);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // requestQueue is created by whichever request method runs first, so it is still null if
        // nothing was sent, for example when offline at launch. stop() ends the queue's dispatch
        // threads with the activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.heart_icon:
                if (NetWorkCheck.checkConnection(this)) {
                    staff_fav();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;
            case R.id.img_call:
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // mobileS is filled by the profile response, so the number dialled is the
                    // staff member's mobile from the server.
                    String number = "tel:"+ mobileS;
                    intent.setData(Uri.parse(number));
                    v.getContext().startActivity(intent);
                } else {
                    // Without the permission only the system prompt appears and no call is placed.
                    // The user has to tap again after granting, because onRequestPermissionsResult
                    // does not dial.
                    ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                }
                break;
            case R.id.ll_hiring:
                if (NetWorkCheck.checkConnection(this)) {
                    staff_hiring();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;
            case R.id.ll_remove:
                if (NetWorkCheck.checkConnection(this)) {
                    // Removal is confirmed first. setCancelable(false) means only "Yes", which
                    // calls staff_Remove, or "No" can close the dialog.
                    LayoutInflater inflater = LayoutInflater.from(ctx);
                    View dialogView = inflater.inflate(R.layout.delete_pop_up, null);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
                    dialogBuilder.setView(dialogView);
                    TextView tv1 = (TextView) dialogView.findViewById(R.id.header);
                    TextView tv2 = (TextView) dialogView.findViewById(R.id.text_name);
                    tv2.setText("Do you want to Remove this Staff.");
                    tv1.setText("Remove Staff?");
                    dialogBuilder.setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    staff_Remove();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;
            // Builds a dialog captioned with the staff name and closed by a Cancel button; the
            // same pattern repeats for doc2.
            case R.id.doc1:
                LayoutInflater inflater = LayoutInflater.from(ctx);
                View dialogView = inflater.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
                dialogBuilder.setView(dialogView);
                ImageView iv = dialogView.findViewById(R.id.imageView);
                TextView tv = dialogView.findViewById(R.id.textView);
                tv.setText(names);
                documentS.isEmpty();
                dialogBuilder.setCancelable(true)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

                break;
            case R.id.doc2:
                LayoutInflater inflater1 = LayoutInflater.from(ctx);
                View dialogView1 = inflater1.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(ctx);
                dialogBuilder1.setView(dialogView1);
                ImageView iv1 = dialogView1.findViewById(R.id.imageView);
                TextView tv11 = dialogView1.findViewById(R.id.textView);
                tv11.setText(names);
                document3S.isEmpty();
                dialogBuilder1.setCancelable(true)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog1 = dialogBuilder1.create();
                alertDialog1.show();

                break;
            // Shows the profile photo enlarged. photoS is null until the profile response arrives,
            // so both null and empty fall back to the noimage drawable. The dialog has no buttons,
            // so the cross icon's listener dismisses it, or the user can tap outside because it is
            // cancelable.
            case R.id.photo:
                LayoutInflater inflater2 = LayoutInflater.from(ctx);
                View dialogView2 = inflater2.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(ctx);
                dialogBuilder2.setView(dialogView2);
                ImageView iv2 = dialogView2.findViewById(R.id.imageView);
                TextView tv2 = dialogView2.findViewById(R.id.textView);
                ImageView cancel = dialogView2.findViewById(R.id.cross);
                tv2.setText(names);
                if (photoS == null || photoS.isEmpty()) {
                    iv2.setImageResource(R.drawable.noimage);
                } else {
                    Picasso.with(ctx).load(photoS).placeholder(R.drawable.image_placeholder).into(iv2);
                }
                dialogBuilder2.setCancelable(true);
                final AlertDialog alertDialog_address = dialogBuilder2.create();
                alertDialog_address.show();
                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog_address.dismiss();
                    }
                });
                break;
        }
    }
    /**
     * Sends uid and id, shows the progress dialog until a reply or error, and on success fills
     * every view, stores values for onClick, the other requests and the fragments, and builds the
     * three tabs. A reply whose "error" is anything other than "true" closes the screen and toasts
     * the server's "msg".
     */
    public void StaffCategaryInfoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom jr = new StringRequestCustom(ctx, Request.Method.POST, "https://www.staffdesk.example/json/StaffData.php?", new com.android.volley.Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a JSONException thrown below, which is only
                    // printed, does not leave the progress dialog on screen.
                    dialog.CancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // the server reports success with error == "true"
                    if (jsonObject.getString("error").equals("true")) {
                        JSONObject c = jsonObject.getJSONObject("Staff_Data");
                        String id = c.getString("id");
                        String name = c.getString("name");
                        // These fields outlive the response: names captions the image dialogs,
                        // mobileS is dialled and sent to the OTP screen, and photoS feeds the
                        // enlarged photo.
                        names = name;
                        mobileS = c.getString("mobile");
                        String email = c.getString("email");
                        String card_no = c.getString("card_no");
                        photoS = c.getString("photo");
                        documentS = c.getString("document");
                        document3S = c.getString("document3");
                        String status = c.getString("status");
                        String doc_name1 = c.getString("doc_name1");
                        doc_name2S = c.getString("doc_name2");
                        doc_name3S = c.getString("doc_name3");
                        String Total_Percentage = c.getString("Total_Percentage");
                        String Review = c.getString("Review");
                        String Rating = c.getString("Rating");
                        String IsRating = c.getString("IsRating");
                        String per_addr = c.getString("per_addr");
                        String CategoryName = c.getString("category");
                        String dobS = c.getString("dob");
                        // Each getString and getInt throws JSONException when its key is missing,
                        // and getInt also throws when the value is not numeric. Any one of these
                        // skips every view update below and lands in the catch.
                        int IsHire = c.getInt("IsHire");
                        about_us=c.getString("about_us");
                        doc_name2=c.getString("doc_name2");
                        doc_name3=c.getString("doc_name3");
                        document=c.getString("document");
                        document3=c.getString("document3");
                        IsFavourate=c.getInt("IsFavourate");
                        // Sets the starting heart icon; staff_fav flips it from this state.
                        if (IsFavourate==1){
                            heart_icon.setImageResource(R.drawable.har_heart_red);
                        }else {
                            heart_icon.setImageResource(R.drawable.har_black_staff_heart);
                        }
                        // Only one of the two buttons is ever visible. IsHire 1 shows "remove" and
                        // hides "hire", and any other value does the reverse. The hidden button is
                        // also disabled and greyed.
                        if (IsHire==1){
                            ll_hiring.setEnabled(false);
                            ll_hiring.setClickable(false);
                            ll_hiring.setBackground(ContextCompat.getDrawable(ctx,R.drawable.staff_grey));
                            ll_remove.setVisibility(View.VISIBLE);
                            ll_hiring.setVisibility(View.GONE);
                        }else {
                            ll_remove.setEnabled(false);
                            ll_remove.setClickable(false);
                            ll_remove.setBackground(ContextCompat.getDrawable(ctx,R.drawable.staff_grey));
                            ll_hiring.setVisibility(View.VISIBLE);
                            ll_remove.setVisibility(View.GONE);
                        }
                        // The server sends "0" when there is no date of birth, and it is shown as
                        // "N/A".
                        if (dobS.equalsIgnoreCase("0")){
                            dob.setText("N/A");
                        }else{
                            dob.setText(dobS);
                        }
                        // An empty WorkExp becomes "N/A" both on screen and in static WorkExpS, so
                        // the About tab shows the same text.
                        if (c.getString("WorkExp").length()>0){
                            WorkExp.setText(c.getString("WorkExp"));
                            WorkExpS=c.getString("WorkExp");
                        }else{
                            WorkExp.setText("N/A");
                            WorkExpS="N/A";
                        }
                        // This overwrites the about_us value stored a few lines above, turning an
                        // empty string into "N/A" for the About tab.
                        if (c.getString("about_us").length()>0){
                            about_us=c.getString("about_us");
                        }else{
                            about_us="N/A";
                        }
                        StaffCategory_info_agian.this.name.setText(name);
                        header.setText(name);
                        StaffCategory_info_agian.this.card_no.setText(card_no);
                        StaffCategory_info_agian.this.per_addr.setText(per_addr);
                        category.setText("    "+CategoryName+"   ");
                        StaffCategory_info_agian.this.Total_Percentage.setText(" "+Total_Percentage+" ");
                        // The percentage text goes straight into the rating bar, so "4" becomes a
                        // rating of 4.0. A value that is not a number throws
                        // NumberFormatException, which the JSONException handler here does not
                        // catch.
                        ratingBar.setRating(Float.parseFloat(Total_Percentage));
                        if (photoS.isEmpty()) {
                            photo.setImageResource(R.drawable.noimage);
                        } else {
                            Picasso.with(ctx).load(photoS).placeholder(R.drawable.image_placeholder).into(photo);
                        }
                        // The comparison ignores case, and any value other than "OUT", including
                        // an empty one, shows the green "IN" badge.
                        if (c.getString("checkin_status").equalsIgnoreCase("OUT")) {
                            checkin_status.setText("OUT");
                            checkin_status.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_red_header_corner));
                        }else{
                            checkin_status.setText("IN");
                            checkin_status.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_green_header_corner));
                        }
                        // The tabs are added here rather than in onCreate, so the pages are only
                        // built after the static fields are filled. This handler runs once per
                        // request, and the screen sends one, so there are three tabs.
                        tabLayout1.setTabGravity(tabLayout1.GRAVITY_FILL);
                        tabLayout1.addTab(tabLayout1.newTab().setText("About"));
                        tabLayout1.addTab(tabLayout1.newTab().setText("Reviews"));
                        tabLayout1.addTab(tabLayout1.newTab().setText("Document"));
                        adapter=new TabAdapter(getSupportFragmentManager(),tabLayout1.getTabCount());
                        viewPager1.setAdapter(adapter);
                        // A limit of 3 is more than the two neighbours a three-page pager can
                        // have, so every page stays alive once created.
                        viewPager1.setOffscreenPageLimit(3);
                        // These two listeners keep the pager and the tab bar in step in both
                        // directions: a swipe selects the tab, and a tab tap moves the pager.
                        viewPager1.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout1));
                        tabLayout1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                viewPager1.setCurrentItem(tab.getPosition());
                            }
                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }
                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });
                    } else {
                        // The toast uses the application context, so it still shows after finish()
                        // closes this screen.
                        finish();
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. The dialog is closed and the views keep their
                // layout defaults.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as form fields. This request names the staff id "id", while the hire,
                // remove and favourite requests name it "staff_id".
                params.put("uid", id_id);
                params.put("id", cat_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(jr);
    }
    /**
     * Asks the server to start hiring this staff member. On success it opens Otpmobile with the
     * user id, the staff mobile, the staff id and type "staff_otp" in a Bundle. On failure it
     * toasts the server's "msg".
     */
    private void staff_hiring() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending...");
        pDialog.show();
        // The non-cancelable dialog blocks further taps until the reply or error. It is dismissed
        // after the try block, so it closes even when parsing fails.
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom jr = new StringRequestCustom(ctx, Request.Method.POST, "https://www.staffdesk.example/json/StaffHiring.php?", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("true")) {
                        Bundle bd=new Bundle();
                        bd.putString("visiter_id",id_id);
                        bd.putString("mobile_no",mobileS);
                        bd.putString("staff_id",cat_id);
                        bd.putString("type","staff_otp");
                        launchIntent(Otpmobile.class,bd,false);
                    } else {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", id_id);
                params.put("staff_id", cat_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // DefaultRetryPolicy(30000, 0, 1.0f) gives a 30 s timeout and no retry, so the request is
        // never sent twice.
        jr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(jr);
    }
    /**
     * Removes the hired staff member and, on success, navigates by Type. "StaffView" opens
     * StaffView, and "StaffService" or "StaffCategory" open StaffService. Any other Type value
     * leaves the user on this screen with the progress dialog closed.
     */
    private void staff_Remove() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom jr = new StringRequestCustom(ctx, Request.Method.POST, "https://www.staffdesk.example/json/RemoveHireStaff.php?", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("true")) {
                        switch (Type) {
                            case "StaffView":
                                launchIntent(StaffView.class,true);
                                break;
                            case "StaffService":
                            case "StaffCategory":
                                launchIntent(StaffService.class,true);
                                break;
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", id_id);
                params.put("staff_id", cat_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        jr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(jr);
    }
    /**
     * Sends only uid and staff_id, with no desired state and no progress dialog. The new state is
     * not read from the reply. Each success flips the local flag, for example IsFavourate 1
     * becomes 0 with the black heart. Two quick taps send two requests and flip twice.
     */
    private void staff_fav() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom jr = new StringRequestCustom(ctx, Request.Method.POST, "https://www.staffdesk.example/json/StaffFavourate.php?", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("true")) {
                        if (IsFavourate==1){
                            heart_icon.setImageResource(R.drawable.har_black_staff_heart);
                            IsFavourate=0;
                        }else {
                            heart_icon.setImageResource(R.drawable.har_heart_red);
                            IsFavourate=1;
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", id_id);
                params.put("staff_id", cat_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        jr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(jr);
    }
    @Override
    public void onItemClick(View view, Object obj) {

    }

    @Override
    public void onItemClickagain(View view, Object obj) {

    }

    @Override
    public void onItemClickagain_more(View view, Object obj, String position) {

    }

    /**
     * Returns true only when the permission is currently granted to this app; any other result
     * counts as not granted.
     */
    private boolean checkPermission(String permission){
        int result = ContextCompat.checkSelfPermission(ctx, permission);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                // grantResults can be empty when the permission request is interrupted, so its
                // length is checked before index 0 is read.
                if (grantResults.length > 0) {
                    boolean callGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }
    /**
     * Shows the two document images from the static document and document3 URLs. Tapping either
     * opens it enlarged, captioned with the "Apartment" preference followed by " Not For External
     * Use". It reads only static state from the activity, so it does not depend on which activity
     * instance hosts it.
     */
    public static class StaffDocumetFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.staff_document,container,false);
            TextView docname1,docname2;
            docname1 = view.findViewById(R.id.docname1);
            docname2 = view.findViewById(R.id.docname2);
            ImageView doc1 = view.findViewById(R.id.doc1);
            ImageView doc2 = view.findViewById(R.id.doc2);
            doc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogView1 = inflater.inflate(R.layout.image_view_layout_new, null);
                    AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(getActivity());
                    dialogBuilder1.setView(dialogView1);
                    ImageView iv2 = dialogView1.findViewById(R.id.imageView);
                    ImageView cancel = dialogView1.findViewById(R.id.cross);
                    TextView tv1 = dialogView1.findViewById(R.id.textView);
                    // The URL is read from the static field at tap time, so it reflects the latest
                    // profile response, not the one current when the view was built.
                    Glide.with(getActivity()).load(document).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(iv2);
                    tv1.setText(m_shared_pref1.getPrefranceStringValue("Apartment") + " Not For External Use");
                    dialogBuilder1.setCancelable(true);
                    final AlertDialog alertDialog = dialogBuilder1.create();
                    alertDialog.show();
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
            doc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogView1 = inflater.inflate(R.layout.image_view_layout_new, null);
                    AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(getActivity());
                    dialogBuilder1.setView(dialogView1);
                    ImageView iv2 = dialogView1.findViewById(R.id.imageView);
                    ImageView cancel = dialogView1.findViewById(R.id.cross);
                    TextView tv1 = dialogView1.findViewById(R.id.textView);
                    Glide.with(getActivity()).load(document3).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(iv2);
                    tv1.setText(m_shared_pref1.getPrefranceStringValue("Apartment") + " Not For External Use");
                    dialogBuilder1.setCancelable(true);
                    final AlertDialog alertDialog = dialogBuilder1.create();
                    alertDialog.show();
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
            // The thumbnails are loaded once when the view is created. Glide shows the placeholder
            // until each image arrives.
            Glide.with(getActivity()).load(document).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(doc1);
            Glide.with(getActivity()).load(document3).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(doc2);
            return view;
        }
    }

    /**
     * Shows the about text and work experience from the static fields. The profile response has
     * already turned empty values into "N/A", and the values are read only when the view is
     * created.
     */
    public static class StaffAboutFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.staff_about_layout,container,false);
            TextView about=view.findViewById(R.id.about_us);
            TextView exp=view.findViewById(R.id.exp);
            about.setText(about_us);
            exp.setText(WorkExpS);
            return view;
        }

    }
}
