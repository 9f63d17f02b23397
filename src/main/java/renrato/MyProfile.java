/*
 * Shows the signed-in flat user's profile. It posts the id stored under "FID" to the flat profile
 * endpoint, then fills the screen's text views, photo, completion bar and button label from the
 * JSON reply. The request runs from onResume and again on each swipe-to-refresh, so the screen
 * reloads every time it comes back to the front, for example after returning from EditProfile. The
 * reply also fills a photo URL and four notification-setting strings kept in fields; onClick reads
 * these later to open the photo dialog and to pass the settings to NotificationSetting. Other taps
 * open their own activities through launchIntent.
 */
package renrato;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends BaseActivity implements View.OnClickListener
{
    /**
     * Created on the first profile request and reused for every later one; stopped in onDestroy.
     */
    RequestQueue requestQueue;
    ImageView back_button;
    Context context;
    M_Shared_Pref m_shared_pref;
    /**
     * myprofile holds the last non-empty photo URL from a reply, and the four settings strings
     * hold the reply's raw values; all stay null until a successful reply arrives. idS is read
     * once in onCreate and sent as the id of every request.
     */
    String myprofile,idS,my_status,visitorNotf,IVRcall,NotfSMS,AutoApproved;
    LinearLayout ll_view_staff,card_view_staff,card_view_notification,card_view_vehicle,card_view_expected_visitors,ll_total_sub_user,ll_total_vehicle;
    TextView view_staff,percentage,txt_reward_points,total_vehicle;
    ImageView edit;
    TextView total_sub_user;
    private MyDialog dialog;
    TextView user, dob, registration_no, sticker_no, gender, flat, address, Apartment;
    TextView edit_profile;
    ProgressBar progress;
    private ArcProgress arc_progress;
    private ImageView ivImage;
    SwipeRefreshLayout mSwipeRefreshLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile);

        context = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(context);
        // Read only here, so a change to the stored "FID" while this activity lives is not seen by
        // later requests.
        idS = m_shared_pref.getPrefranceStringValue("FID");

        Bundle b = getIntent().getExtras();

        // getExtras returns null when the launching intent carried no extras, so my_status is only
        // set when a bundle is present.
        if (b != null) {
            my_status = b.getString("my_status");
        }
        txt_reward_points = (TextView) findViewById(R.id.txt_reward_points);
        percentage = (TextView) findViewById(R.id.percentage);
        progress = (ProgressBar) findViewById(R.id.progress);
        total_vehicle = (TextView) findViewById(R.id.total_vehicle);
        ll_total_vehicle = (LinearLayout) findViewById(R.id.ll_total_vehicle);
        card_view_expected_visitors = (LinearLayout) findViewById(R.id.card_view_expected_visitors);
        card_view_vehicle = (LinearLayout) findViewById(R.id.card_view_vehicle);
        card_view_staff = (LinearLayout) findViewById(R.id.card_view_staff);
        card_view_notification = (LinearLayout) findViewById(R.id.card_view_notification);
        view_staff = (TextView) findViewById(R.id.view_staff);
        ll_view_staff = (LinearLayout) findViewById(R.id.ll_view_staff);
        edit = (ImageView) findViewById(R.id.edit);
        arc_progress = (ArcProgress) findViewById(R.id.arc_progress);
        total_sub_user = (TextView) findViewById(R.id.total_sub_user);
        ll_total_sub_user = (LinearLayout) findViewById(R.id.ll_total_sub_user);
        // Every tappable view registers this activity as its listener, and onClick tells them
        // apart by view id.
        ll_total_sub_user.setOnClickListener(this);
        Apartment = (TextView) findViewById(R.id.Apartment);
        edit_profile = (TextView) findViewById(R.id.edit_profile);
        ivImage = (ImageView) findViewById(R.id.camera_img);
        back_button = (ImageView) findViewById(R.id.back_button);
        user = (TextView) findViewById(R.id.user);
        dob = (TextView) findViewById(R.id.dob);
        registration_no = (TextView) findViewById(R.id.registration_no);
        sticker_no = (TextView) findViewById(R.id.sticker_no);
        gender = (TextView) findViewById(R.id.gender);
        flat = (TextView) findViewById(R.id.flat);
        address = (TextView) findViewById(R.id.address);

        ivImage.setOnClickListener(this);
        edit.setOnClickListener(this);
        edit_profile.setOnClickListener(this);
        back_button.setOnClickListener(this);
        card_view_expected_visitors.setOnClickListener(this);
        ll_total_vehicle.setOnClickListener(this);
        card_view_staff.setOnClickListener(this);
        card_view_notification.setOnClickListener(this);
        ll_view_staff.setOnClickListener(this);

        my_status.equalsIgnoreCase("otp");

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        // setRefreshing(false) runs straight after the request is queued, so the swipe spinner
        // stops at once and the progress dialog stands in for it until the reply arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                profileViewFlatUser();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Loading here rather than in onCreate makes the request repeat whenever the user comes back
     * from a screen that may have changed the profile. With no connection only a warning toast is
     * shown, and the views keep what they had.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetWorkCheck.checkConnection(context)) {
            profileViewFlatUser();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    /**
     * Stopping the queue before the parent teardown halts its dispatch threads, so queued requests
     * are not sent after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.camera_img:
                myProfile();
                break;

            case R.id.back_button:
                finish();
                break;

            case R.id.edit_profile:
                launchIntent(EditProfile.class, false);
                break;

            case R.id.ll_total_sub_user:
                launchIntent(SubUser.class, false);
                break;

            case R.id.ll_total_vehicle:
                launchIntent(TotalVehicle.class, false);
                break;

            case R.id.ll_view_staff:
                launchIntent(StaffView.class, false);
                break;

            case R.id.card_view_expected_visitors:
              launchIntent(SOSList.class, false);
                break;

            // The four values come from the last successful profile reply; if none has arrived
            // yet, each is put into the bundle as null.
            case R.id.card_view_notification:

                Bundle b = new Bundle();
                b.putString("AutoApproved", AutoApproved);
                b.putString("visitorNotf", visitorNotf);
                b.putString("IVRcall", IVRcall);
                b.putString("NotfSMS", NotfSMS);

                launchIntent(NotificationSetting.class, b, false);
                break;

        }
    }

    //open profile photo in dialog alert box
    public void myProfile() {
        //show dialog
        LayoutInflater factory = LayoutInflater.from(context);
        // Opens a cancelable dialog showing the photo at myprofile with the user's current name
        // under it. The cross button dismisses it, and back or a tap outside does too. The cross
        // listener is attached after create because it needs the built dialog to dismiss.
        // Inflating with a null root leaves the layout without a parent so setView can take it.
        final View DialogView = factory.inflate(R.layout.image_view_layout, null);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(DialogView);

        //init
        ImageView imageView = (ImageView) DialogView.findViewById(R.id.imageView);
        TextView textView = (TextView) DialogView.findViewById(R.id.textView);

        // The placeholder is shown until the download finishes.
        Picasso.with(context).load(myprofile).placeholder(R.drawable.image_placeholder).into(imageView);

        textView.setText(user.getText().toString());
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
    }

    //to view profile
    private void profileViewFlatUser() {
        // Shows the progress dialog, then queues a form POST whose only parameter is id. The reply
        // handler closes the dialog first, so it also closes when parsing fails. A reply whose
        // "error" field is the string "true" fills every view; any other value shows the reply's
        // "msg" as a toast and leaves the views unchanged.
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
                    // The value is not kept, but getString throws JSONException when the key is
                    // absent, so a reply without "loginstatus" falls to the catch block and no
                    // view is updated.
                    jObj.getString("loginstatus");

                    if (Error.equals("true")) {

                        user.setText(jObj.getString("name"));
                        registration_no.setText("Vehicle No. " + jObj.getString("vehicle_no"));
                        sticker_no.setText("Sticker No. " + jObj.getString("sticker_no"));
                        dob.setText(jObj.getString("age"));
                        txt_reward_points.setText("Your reward points " + jObj.getString("reward_point"));
                        gender.setText(jObj.getString("gender"));
                        address.setText(jObj.getString("mobile"));
                        Apartment.setText(jObj.getString("Apartment"));
                        total_vehicle.setText("Total Vehicle : " + jObj.getString("Total_Vehicle"));
                        total_sub_user.setText("Total Member : " + jObj.getString("Total_Subuser"));
                        view_staff.setText("Total Staff : " + jObj.getString("Total_Staff"));
                        // Builds the flat label with or without a floor part: tower "A", floor
                        // "3", flat "12" gives "A : 3 , 12", while an empty floor gives "A : 12".
                        if (jObj.getString("floor").length() > 0) {

                            flat.setText(jObj.getString("tower") + " : " + jObj.getString("floor") + " , " + jObj.getString("flat"));
                        } else {
                            flat.setText(jObj.getString("tower") + " : " + jObj.getString("flat"));
                        }


                        // An empty photo leaves myprofile and the stored "renrato_photo" value
                        // as they were.
                        if (jObj.getString("photo").isEmpty()) {
                            ivImage.setImageResource(R.drawable.image_placeholder);
                        } else {
                            myprofile = jObj.getString("photo");
                            Picasso.with(context).load(jObj.getString("photo")).placeholder(R.drawable.image_placeholder).into(ivImage);
                            // The photo is cached under "renrato_photo" so other screens can
                            // read it without a request.
                            m_shared_pref.setPrefranceValue("renrato_photo", jObj.getString("photo"));
                        }
                        // The bar and label show 100 minus the reply's Percentage: Percentage 30
                        // puts the bar at 70 with the text "70%". A value getInt cannot read as a
                        // number throws JSONException, which skips everything after this line,
                        // including the settings fields below.
                        progress.setProgress(100 - jObj.getInt("Percentage"));
                        percentage.setText(String.valueOf(100 - jObj.getInt("Percentage")) + "%");

                        // Kept for the notification settings screen, which receives them through
                        // the bundle built in onClick.
                        AutoApproved = jObj.getString("AutoApproved");
                        visitorNotf = jObj.getString("visitorNotf");
                        IVRcall = jObj.getString("IVRcall");
                        NotfSMS = jObj.getString("NotfSMS");

                        // Only a Percentage of exactly 0 gives the "Edit profile" label; any other
                        // value asks the user to complete the profile.
                        if (jObj.getInt("Percentage") == 0) {
                            edit_profile.setText("    Edit profile   ");
                        } else {
                            edit_profile.setText("    Complete your profile   ");
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.INFO);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No toast is shown on a network or server error; the views keep their previous
                // contents.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form body; idS is whatever was stored under "FID" when onCreate
                // ran.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", idS);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(strReq);

    }
}
