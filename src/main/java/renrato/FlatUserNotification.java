/*
 * Shows a visitor arriving for a flat as a full-screen alert over the lock screen, plays a
 * ringtone, and lets the resident answer. onCreate reads the notification extras and the signed-in
 * account from shared preferences, then visitorInfo posts the visitor id and fills the card from
 * the JSON reply. The Yes button, the preset reasons in the No menu, and the free-text "Other"
 * reason all set the shared status field and call statusSubmit. That request posts the status with
 * the visitor id and the resident's id and type. The ringtone player is stopped and released on
 * the answer and exit paths and in onDestroy, and set to null so later stops skip it.
 */
package renrato;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.NotificationUtils;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles taps on the back icon, the ok button, yes, no and the photo; the call
 * icon and the number text get their own listeners in onCreate.
 */
public class FlatUserNotification extends BaseActivity implements View.OnClickListener {


    /**
     * Registered for two local broadcast actions in onResume and unregistered in onPause, so it is
     * only attached while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * message, id, purpose1 and Photos1 start as notification extras; my_user_id and my_user_type
     * are chosen in onCreate and later sent by statusSubmit; status is set just before each
     * statusSubmit call.
     */
    String message,my_user_id,id,status,purpose1,Photos1,RenraTo_Id,Flat_SubUser_subid,Flat_SubUser_Name,my_user_type;
    ImageView img_call,Photos,back_button;
    RequestQueue requestQueue;
    TextView username,btn_ok,btn_yes,btn_no,btn_sub,name,purpose,purposes ,call,people ,addresss ,emails ,vehicles,society_name ;
    private MyDialog dialog;
    Context ctx;
    M_Shared_Pref m_shared_pref;
    LinearLayout ll_button,ll_people,ll_location,ll_email,ll_vehicle,ll_button_ok;
    /**
     * Passed to requestPermissions by both call listeners and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * The fields ending in S, plus visitor_status, are filled from the VisitorInfo reply; mobileS
     * builds the tel: URI and nameS is the caption of the enlarged photo, so both stay null until
     * that reply arrives.
     */
    String type,names,cancel_status,mobileS,nameS,companyS,emailS,addressS,total_visitorS,vehicleS,visit_dateS,in_timeS,out_timeS,visitor_status;
    /**
     * Created and started at the end of onCreate; each stop path releases it and sets it to null,
     * so repeated exits do not touch a released player.
     */
    MediaPlayer mp;
    /**
     * Holds the exit confirmation built by the back icon and by onBackPressed.
     */
    AlertDialog alertDialogAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renrato_notification);
        ctx = FlatUserNotification.this;

        // Lets the alert appear and light the screen while the device is locked: API 27 and up use
        // the Activity methods, older versions use window flags, and FLAG_DISMISS_KEYGUARD is
        // added on every version.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        m_shared_pref = new M_Shared_Pref(ctx);
        // When the stored login flag is false, the login screen is launched; the rest of onCreate
        // still runs afterwards.
        Boolean check_Flg = m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn");
        if(check_Flg==false) {
            launchIntent(LoginActivity.class, true);
        }

        m_shared_pref = new M_Shared_Pref(FlatUserNotification.this);
        RenraTo_Id =  m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid =  m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        Flat_SubUser_Name =  m_shared_pref.getPrefranceStringValue("FSUName");
        // A stored sub-user name of "Not Found" means the main flat account is signed in, so its
        // FID is sent as uid with type "FlatUser"; any other name sends the sub-user id with type
        // "FlatSubUser".
        if(Flat_SubUser_Name.equalsIgnoreCase("Not Found")){
            my_user_type = "FlatUser";
            my_user_id = RenraTo_Id;
        }else {
            my_user_type = "FlatSubUser";
            my_user_id = Flat_SubUser_subid;
        }

        type = getIntent().getStringExtra("type");
        dialog = new MyDialog(FlatUserNotification.this);

        username = (TextView) findViewById(R.id.username);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        ll_people = (LinearLayout) findViewById(R.id.ll_people);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        ll_vehicle = (LinearLayout) findViewById(R.id.ll_vehicle);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        purposes = (TextView) findViewById(R.id.purposes);
        society_name = (TextView) findViewById(R.id.society_name);

        name = (TextView) findViewById(R.id.name);
        purpose = (TextView) findViewById(R.id.purpose);
        btn_yes = (TextView) findViewById(R.id.btn_yes);
        btn_no = (TextView) findViewById(R.id.btn_no);
        Photos = (ImageView) findViewById(R.id.photos);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        ll_button_ok = (LinearLayout) findViewById(R.id.ll_button_ok);
        img_call = (ImageView) findViewById(R.id.img_call);
        call = (TextView) findViewById(R.id.call);
        people = (TextView) findViewById(R.id.people);
        addresss = (TextView) findViewById(R.id.addresss);
        emails = (TextView) findViewById(R.id.emails);
        vehicles = (TextView) findViewById(R.id.vehicles);

        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);
        Photos.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // message is what the card later shows as the visitor's name, and id is the only key that
        // both server requests send.
        message = getIntent().getStringExtra("message");
        names = getIntent().getStringExtra("names");
        id = getIntent().getStringExtra("id");
        purpose1 = getIntent().getStringExtra("purpose");
        Photos1 = getIntent().getStringExtra("Photos");
        System.out.println("info : "+ message +":"+names+":id"+id +":"+purpose1);

        // Details are requested only when a connection is reported; otherwise a warning toast
        // appears and the card keeps its layout defaults.
        boolean net_checkk = NetWorkCheck.checkConnection(FlatUserNotification.this);
        if (net_checkk == true) {
            visitorInfo();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // With CALL_PHONE granted, the visitor's number is dialed at once through ACTION_CALL.
        // Without it, the permission is requested, and the user must tap again after granting it,
        // because the result handler does not dial.
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPermission(Manifest.permission.CALL_PHONE)){
                    String dial = "tel:" + mobileS;
                    v.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                }else {
                    ActivityCompat.requestPermissions((Activity) ctx,new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                }
            }
        });

        // Same behaviour as the call icon, so tapping the number text and tapping the icon dial in
        // the same way.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPermission(Manifest.permission.CALL_PHONE)){
                    String dial = "tel:" + mobileS;
                    v.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                }else {
                    ActivityCompat.requestPermissions((Activity) ctx,new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                }
            }
        });

        // Broadcasts are received while this screen is shown but need no handling here
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getAction().equals("pushNotification");
            }
        };

        // The ringtone starts once, when the screen is created; it keeps playing until an answer
        // or exit path, or onDestroy, stops it.
        mp = MediaPlayer.create(this, R.raw.visitorringtone);
        mp.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("start_check : onResume");
        // Both actions go to the same receiver, so the single unregisterReceiver call in onPause
        // removes both registrations. Notifications are cleared each time the screen comes back to
        // the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // The receiver is detached before super.onPause, so no broadcast reaches it once the
        // screen is leaving the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
        System.out.println("start_check : onPause");
    }

    /**
     * Shows the progress dialog and creates the request queue on first use; visitorInfo and
     * statusSubmit share this one queue. It then queues a POST whose listener fills the card from
     * the reply.
     */
    private void visitorInfo() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(FlatUserNotification.this);
        }
        StringRequestCustom strReq = new StringRequestCustom(ctx,Request.Method.POST, "https://www.gatepass.example/json/VisitorInfo.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(response);
                    String error = jObj.getString("error");
                    // Only an "error" value of the string "true" leads to the card being filled.
                    // Each getString throws JSONException when its key is absent, which jumps to
                    // the catch and leaves the later fields unset; the progress dialog is already
                    // closed by then.
                    if (error.equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.INFO);
                        NotificationUtils.clearNotifications(getApplicationContext());
                        companyS = jObj.getString("company");
                        mobileS = jObj.getString("mobile");
                        emailS = jObj.getString("email");
                        addressS = jObj.getString("address");
                        visit_dateS = jObj.getString("visit_date");
                        in_timeS = jObj.getString("in_time");
                        out_timeS = jObj.getString("out_time");
                        vehicleS = jObj.getString("vehicle");
                        visitor_status = jObj.getString("status");
                        Photos1 = jObj.getString("photo");
                        total_visitorS = jObj.getString("total_visitor");
                        nameS = jObj.getString("name");
                        System.out.println("nameS_nameS"+nameS);
                        username.setText("Hi, "+jObj.getString("Flat_Owner_name"));
                        // The location line joins the reply's tower and flat with the stored
                        // apartment: Tower "B" and Flats "402" give "B 402, " followed by the
                        // apartment preference.
                        society_name.setText(jObj.getString("Tower")+" "+jObj.getString("Flats")+", "+m_shared_pref.getPrefranceStringValue("Apartment"));

                        // Photos1 is replaced by the reply's photo, so the enlarged view opened
                        // from the photo tap uses the server image. It is only loaded here when
                        // the value is non-empty.
                        if(!Photos1.isEmpty()) {
                            Picasso.with(FlatUserNotification.this).load(Photos1).placeholder(R.drawable.image_placeholder).into(Photos);
                        }

                        // The yes/no row appears only when the status is "Pending", in any letter
                        // case; visitors already answered show no answer buttons.
                        if(visitor_status.equalsIgnoreCase("Pending")){
                            ll_button.setVisibility(View.VISIBLE);
                        }else {
                            ll_button.setVisibility(View.GONE);
                        }

                        // The name view shows the notification message, while the purpose view
                        // below receives the visitor name from the reply.
                        name.setText(message);
                        // An empty number, or one exactly 4 or 6 characters long, hides both call
                        // views. For example, "1234" hides them, while a 10-digit number is shown
                        // as text and the call icon is made visible.
                        if (mobileS.length() > 0) {
                            if (mobileS.length() ==4 || mobileS.length() ==6) {
                                call.setVisibility(View.GONE);
                                img_call.setVisibility(View.GONE);
                            }else {
                                call.setText(mobileS);
                                img_call.setVisibility(View.VISIBLE);
                            }
                        }else {
                            call.setVisibility(View.GONE);
                            img_call.setVisibility(View.GONE);
                        }
                        addresss.setText(addressS);
                        purpose.setText(nameS);
                        purposes.setText("Visit Purpose : "+jObj.getString("purpose"));

                        // btn_ok is made visible in both branches; only the ll_button_ok row
                        // depends on the purpose, shown for "Cab" or "Delivery" in any letter case
                        // and hidden otherwise.
                        if (jObj.getString("purpose").equalsIgnoreCase("Cab") || jObj.getString("purpose").equalsIgnoreCase("Delivery")){
                            btn_ok.setVisibility(View.VISIBLE);
                            ll_button_ok.setVisibility(View.VISIBLE);
                        }else {
                            btn_ok.setVisibility(View.VISIBLE);
                            ll_button_ok.setVisibility(View.GONE);
                        }

                        // Each optional detail follows one pattern: a non-empty value fills its
                        // text, while an empty one hides its row and stores "N/A". A total_visitor
                        // of "3" reads "Visitor with (3) members".
                        if (addressS.length() > 0) {
                            addresss.setText(addressS);
                        }else {
                            ll_location.setVisibility(View.GONE);
                            addresss.setText("N/A");
                        }

                        if (total_visitorS.length() > 0 ) {
                            people.setText("Visitor with (" + total_visitorS + ") members");
                        } else {
                            ll_people.setVisibility(View.GONE);
                            people.setText("Visitor : N/A");
                        }

                        if (emailS.length() > 0) {
                            emails.setText(emailS);
                        } else {
                            ll_email.setVisibility(View.GONE);
                            emails.setText("N/A");
                        }

                        if (vehicleS.length() > 0) {
                            vehicles.setText(vehicleS);
                        } else {
                            ll_vehicle.setVisibility(View.GONE);
                            vehicles.setText("N/A");
                        }

                    } else {
                        // Any other "error" value only shows the server message; the card stays
                        // unfilled.
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.INFO);
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only logs the error and closes the progress dialog; unlike
                // statusSubmit, no toast appears.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The visitor id from the notification is the only parameter posted.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Each attempt may take up to 30000 ms, with Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to request queue
        requestQueue.add(strReq);
    }

    @Override
    public void onClick(View view) {
        // Every answer and exit case stops and releases the ringtone before acting; the photo case
        // leaves it playing.
        switch (view.getId()) {

            case R.id.back_button:
                // The back icon shows the same non-cancelable exit confirmation as the system back
                // key, so the user must choose Yes or No.
                View confirmDialog = LayoutInflater.from(ctx).inflate(R.layout.delete_pop_up, null);
                AlertDialog.Builder delet = new AlertDialog.Builder(ctx);
                delet.setView(confirmDialog);
                TextView header = (TextView) confirmDialog.findViewById(R.id.header);
                TextView text_name = (TextView) confirmDialog.findViewById(R.id.text_name);
                text_name.setText(("Do you really want to exit?"));
                header.setText(("Exit"));
                delet.setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try{if (mp != null){
                                    mp.stop();mp.release();mp= null;
                                }}catch (Exception e){e.printStackTrace();}
                                launchIntent(TabAcivity.class, true);
                            }})
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }});alertDialogAndroid = delet.create();alertDialogAndroid.show();
                break;

            // Leaves for the tab screen without sending any status to the server.
            case R.id.btn_ok:
                try{if (mp != null){
                    mp.stop();mp.release();mp= null;
                }}catch (Exception e){e.printStackTrace();}
                launchIntent(TabAcivity.class, true);
                break;

            // The ringtone is stopped even when offline; the "Yes" answer is only posted when a
            // connection is reported.
            case R.id.btn_yes:
                try{if (mp != null){
                    mp.stop();mp.release();mp= null;
                }}catch (Exception e){e.printStackTrace();}

                boolean net_check = NetWorkCheck.checkConnection(FlatUserNotification.this);
                if (net_check == true) {
                    status = "Yes";
                    statusSubmit();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;

            // Offers the decline reasons from the cancel_visit menu in a popup anchored to the No
            // button. A connection is checked before the menu is shown.
            case R.id.btn_no:
                try{if (mp != null){
                    mp.stop();mp.release();mp= null;
                }}catch (Exception e){e.printStackTrace();}
                boolean net_checkk = NetWorkCheck.checkConnection(FlatUserNotification.this);

                if (net_checkk == true) {
                    PopupMenu popup = new PopupMenu(FlatUserNotification.this, btn_no);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.cancel_visit, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        public boolean onMenuItemClick(MenuItem item) {
                            // Items are matched on their displayed titles, so a menu title that
                            // matches none of these strings falls through without sending
                            // anything. Each preset reason is posted as the status text exactly as
                            // written.
                            switch (item.getTitle().toString()) {
                                case "Busy":
                                    status = "Busy";
                                    statusSubmit();  break;
                                case "Not Interested":
                                    status = "Not Interested";
                                    statusSubmit();
                                    break;
                                case "Not Available":
                                    status = "Not Available";
                                    statusSubmit();
                                    break;
                                case "Unknown Visitor":
                                    status = "Unknown Visitor";
                                    statusSubmit();
                                    break;
                                // "Other" opens a dialog with a text field. Apply posts the typed
                                // text as the status only when it is non-empty and a connection is
                                // reported; otherwise a warning toast appears.
                                case "Other":
                                    View confirmDialog = LayoutInflater.from(ctx).inflate(R.layout.notification_filter, null);
                                    AlertDialog.Builder delet = new AlertDialog.Builder(ctx);
                                    delet.setView(confirmDialog);btn_sub = (TextView) confirmDialog.findViewById(R.id.btn_sub);
                                    final EditText edit_text = (EditText) confirmDialog.findViewById(R.id.edit_text);
                                    delet.setCancelable(false)
                                            .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    boolean net_check = NetWorkCheck.checkConnection(FlatUserNotification.this);
                                                    if (net_check == true) {
                                                        if (edit_text.getText().toString().length() > 0) {
                                                            status = edit_text.getText().toString();
                                                            statusSubmit();
                                                        } else {
                                                            TastyToast.makeText(getApplicationContext(), "Enter Reason !", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                                        }
                                                    } else {
                                                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                                    }
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alertDialogAndroid = delet.create();
                                    alertDialogAndroid.show();
                                    break;
                            }
                            // Returning true marks the menu click as handled for every item,
                            // including titles that match no case.
                            return true;
                        }
                    });
                    popup.show();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }


                break;

            // Opens an enlarged, cancelable view of the visitor photo; the cross icon dismisses
            // it.
            case R.id.photos:
                View confirmDialog1 = LayoutInflater.from(ctx).inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder delet1 = new AlertDialog.Builder(ctx);
                delet1.setView(confirmDialog1);
                ImageView imageView = (ImageView) confirmDialog1.findViewById(R.id.imageView);
                ImageView cross = (ImageView) confirmDialog1.findViewById(R.id.cross);
                TextView textView = (TextView) confirmDialog1.findViewById(R.id.textView);

                // An empty path makes Picasso throw, so fall back to the placeholder
                Picasso.with(ctx).load(Photos1 != null && !Photos1.trim().isEmpty() ? Photos1 : null).placeholder(R.drawable.image_placeholder).into(imageView);
                // Captioned with the visitor name from the reply, which is null if the reply has
                // not arrived.
                textView.setText(nameS);
                System.out.println("nameS_nameS_nameS"+nameS);

                delet1.setCancelable(true);
                final AlertDialog alertDialogAndroid1 = delet1.create();
                alertDialogAndroid1.show();

                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogAndroid1.dismiss();
                    }
                });

                break;
        }
    }

    /**
     * Every answer path ends here after setting status. Volley calls getParams when it builds the
     * request body, so the status read is the latest value set. A reply whose "error" is "true"
     * shows success and moves to the tab screen; any other reply shows the message and leaves the
     * screen open for another answer.
     */
    public void statusSubmit() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(FlatUserNotification.this);
        }
        StringRequestCustom strReq = new StringRequestCustom(ctx,Request.Method.POST, "https://www.gatepass.example/json/visitconfirm.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(response);
                    String error = jObj.getString("error");
                    if (error.equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        launchIntent(TabAcivity.class, true);
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
                TastyToast.makeText(getApplicationContext(), "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", status);
                params.put("id", id);
                // These identify who answered: the flat owner's FID or the sub-user id, as chosen
                // in onCreate.
                params.put("uid", my_user_id);
                params.put("usertype", my_user_type);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // A retry count of 0 gives one attempt of up to 30000 ms, so a slow reply does not cause
        // the same answer to be posted again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to request queue
        requestQueue.add(strReq);
    }

    /**
     * True only when the permission is currently granted to this app's context.
     */
    private boolean checkPermission(String permission){
        int result = ContextCompat.checkSelfPermission(ctx, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean location = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }

    /**
     * The ringtone release sits inside the dialog null check; dialog is assigned in onCreate, so
     * the release runs whenever onCreate reached that point. Stopping the shared queue halts its
     * dispatchers once the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("start_check : onDestroy");
        if (dialog != null) {
            try{if (mp != null){
                mp.stop();mp.release();mp= null;
            }}catch (Exception e){e.printStackTrace();}

            dialog.CancelProgressDialog();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Only defers to the base class; the ringtone is not stopped when the screen is merely hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        View confirmDialog = LayoutInflater.from(ctx).inflate(R.layout.delete_pop_up, null);
        AlertDialog.Builder delet = new AlertDialog.Builder(ctx);
        delet.setView(confirmDialog);
        TextView header = (TextView) confirmDialog.findViewById(R.id.header);
        TextView text_name = (TextView) confirmDialog.findViewById(R.id.text_name);
        text_name.setText(("Do you really want to exit?"));
        header.setText(("Exit"));
        delet.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try{if (mp != null){
                            mp.stop();mp.release();mp= null;
                        }}catch (Exception e){e.printStackTrace();}
                        launchIntent(TabAcivity.class, true);
                    }})
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }});alertDialogAndroid = delet.create();alertDialogAndroid.show();
    }
}
