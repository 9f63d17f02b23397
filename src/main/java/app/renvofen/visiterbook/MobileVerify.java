/*
 * Runs the gatekeeper's home screen. It loads the guard's profile and the society logo from shared
 * preferences, then lets the guard check a visitor's mobile number, check a visitor out by exit
 * code, or scan staff QR codes for entry or exit. Each action posts form fields through one lazily
 * created Volley RequestQueue, usually behind a progress dialog, and reads a JSON reply in which
 * an "error" value of "true" selects the positive branch. Staff entry takes three steps: a scan
 * handled in onActivityResult, a verify request that stores id and login type in fields, then a
 * camera capture whose bitmap is uploaded as multipart. onResume asks the server whether the login
 * token is still valid and sends the guard back to login when the server reports a logout.
 */
package app.renvofen.visiterbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.VolleyMultipartRequestGate;

import baseactivity.BaseActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import database.M_Shared_Pref;
import database.Methods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import otheractivity.ChangePassword;

/**
 * Activity behind the gatekeeper screen. It handles its own clicks through onClick, keyed by view
 * id, except for the two submit buttons, which have their own anonymous listeners.
 */
public class MobileVerify extends BaseActivity implements View.OnClickListener {
    /**
     * Read by onBackPressed; when set, back falls through to the default behaviour instead of
     * showing the exit dialog.
     */
    boolean doubleBackToExitPressedOnce = false;
    private EditText mobile, visit_exit;
    TextView buttonsignin, buttonsignin_visitexit;
    ImageView mobile_new_cross, logo;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    Context context;
    /**
     * The guard's stored ID, sent as "id" or "empid" in nearly every request, so it must be loaded
     * before any request is built.
     */
    String id;
    String flat_info_name;
    AlertDialog alertDialogAndroid;
    /**
     * Taken from the launching intent's extras; a Submit_type of "name" makes onCreate show a
     * popup with the visitor and flat owner names.
     */
    String Submit_type, visitor_info_Name;
    /**
     * Holds the delayed task that closes the visitor popup after ten seconds.
     */
    Handler handler;
    TextView guard_nameT, guard_numT, guard_emailT;
    String guard_name, gurad_email, guard_mobile;
    private DrawerLayout mDrawerLayout;
    LinearLayout ll_logout, ll_change_password, ll_direct_visit, ll_resident_info, pending_visit;
    LinearLayout ll_guard_sos, ll_daily_sos, ll_cab_driver;
    ImageView back_button, visitor_icon, more, camera_img;
    TextView visitor_txt, visit_exit_txt;
    LinearLayout ll_visit_exit, ll_visitor, ll_qr_code, visit_exit_button, new_visit_button, ll_vehicle, ll_qr_code_visitor;
    /**
     * token_id is the device token read from the "XYZ" preferences file and sent by LoginCheck on
     * every resume.
     */
    String photos, token_id;
    /**
     * One scanner for exit scans and one for entry scans; mode records which one was started last.
     */
    private IntentIntegrator qrScan, qrScan_visitor;
    /**
     * Selects how onActivityResult treats a scan result: 1 sends it to staffLogoutQRCODE, 2 to
     * staffLoginQRCODE, and 0 (nothing scanned yet) ignores it. The value is not reset after a
     * scan.
     */
    int mode = 0;
    /**
     * Request code for the camera intent; onActivityResult compares it with the incoming request
     * code before reading a captured photo.
     */
    private int REQUEST_CAMERA = 0;
    /**
     * Photo taken by the camera for a staff entry; staff_qr_submit reads it when Volley builds the
     * multipart body, so it must be set before that request is queued.
     */
    Bitmap thumbnail;
    /**
     * str_id and str_login_type are written by the staffLoginQRCODE reply just before the camera
     * opens, and read later by staff_qr_submit once the photo returns.
     */
    String str_id, str_login_type, gate_id, guard_Photo;
    /**
     * Shared by every request on this screen; created on first use and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_verify_layout);
        context = this;
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Camera id 1 is set on both scanners; the scanners differ only in which flow mode routes
        // their result to.
        qrScan = new IntentIntegrator(this);
        qrScan.setCameraId(1);
        qrScan_visitor = new IntentIntegrator(this);
        qrScan_visitor.setCameraId(1);
        dialog = new MyDialog(context);
        m_shared_pref = new M_Shared_Pref(context);
        // Guard profile values are read once here and reused for the drawer header and request
        // parameters.
        id = m_shared_pref.getPrefranceStringValue("ID");
        guard_name = m_shared_pref.getPrefranceStringValue("name");
        gurad_email = m_shared_pref.getPrefranceStringValue("email");
        guard_mobile = m_shared_pref.getPrefranceStringValue("mobile");
        guard_Photo = m_shared_pref.getPrefranceStringValue("guard_photo");
        gate_id = m_shared_pref.getPrefranceStringValue("gate_id");

        m_shared_pref = new M_Shared_Pref(context);
        // A guard who is not flagged as logged in is sent to the login screen, but onCreate keeps
        // running because the method does not return here.
        if (!m_shared_pref.getPrefranceBooleanValue("IsLoggedIn")) {
            launchIntent(LoginActivity.class, true);
        }
        photos = m_shared_pref.getPrefranceStringValue("Logos");
        logo = findViewById(R.id.logo);
        camera_img = findViewById(R.id.camera_img);
        // The guard's photo URL from preferences is drawn into camera_img.
        Picasso.with(context).load(guard_Photo).into(camera_img);

        // The "Not Found" marker stored under "Logos" selects the bundled default logo; any other
        // value is loaded as an image path by Picasso.
        if (photos.equalsIgnoreCase("Not Found")) {
            Picasso.with(context).load(R.drawable.yourlogo).into(logo);
        } else {
            Picasso.with(context).load(photos).into(logo);
        }
        // Extras are optional; without them visitor_info_Name, flat_info_name and Submit_type stay
        // null and the popup below is skipped.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            visitor_info_Name = extras.getString("Submit_Name");
            flat_info_name = extras.getString("flat_Name");
            Submit_type = extras.getString("Submit_type");
        }

        guard_nameT = findViewById(R.id.guard_name);
        guard_numT = findViewById(R.id.guard_num);
        guard_emailT = findViewById(R.id.guard_email);
        guard_nameT.setText(guard_name);
        guard_numT.setText(guard_mobile);
        guard_emailT.setText(gurad_email);
        mobile_new_cross = findViewById(R.id.mobile_new_cross);
        mobile_new_cross.setOnClickListener(this);
        // The null check comes first so that equalsIgnoreCase is never called on a missing extra.
        if (Submit_type != null && Submit_type.equalsIgnoreCase("name")) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View popup = inflater.inflate(R.layout.popup_info, null);
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
            builderSingle.setView(popup);
            TextView flat_name, txt_name;
            TextView signin_but;
            txt_name = popup.findViewById(R.id.txt_name);
            flat_name = popup.findViewById(R.id.flat_name);
            signin_but = popup.findViewById(R.id.signin);
            txt_name.setText("Visitor Name  : " + visitor_info_Name);
            flat_name.setText("Flat Owner Name   :" + " " + flat_info_name);
            // The popup's button closes it through the alertDialogAndroid field, which is assigned
            // a few lines below, before the dialog is shown or clicked.
            signin_but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogAndroid.cancel();
                }
            });
            alertDialogAndroid = builderSingle.create();
            alertDialogAndroid.show();
            // After 10000 ms (ten seconds) the popup is cancelled even if the guard has not
            // pressed its button.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("hello handler");
                    alertDialogAndroid.cancel();
                }
            }, 10000);
        }

        ll_logout = findViewById(R.id.ll_logout);
        ll_change_password = findViewById(R.id.ll_change_password);
        ll_direct_visit = findViewById(R.id.ll_direct_visit);
        ll_resident_info = findViewById(R.id.ll_resident_info);
        ll_guard_sos = findViewById(R.id.ll_guard_sos);
        ll_daily_sos = findViewById(R.id.ll_daily_sos);
        ll_cab_driver = findViewById(R.id.ll_cab_driver);
        ll_logout.setOnClickListener(this);
        ll_change_password.setOnClickListener(this);
        ll_direct_visit.setOnClickListener(this);
        ll_resident_info.setOnClickListener(this);
        ll_guard_sos.setOnClickListener(this);
        ll_daily_sos.setOnClickListener(this);
        ll_cab_driver.setOnClickListener(this);

        visitor_icon = findViewById(R.id.visitor_icon);
        pending_visit = findViewById(R.id.pending_visit);
        pending_visit.setOnClickListener(this);
        visit_exit = findViewById(R.id.visit_exit);
        visit_exit_txt = findViewById(R.id.visit_exit_txt);
        ll_visit_exit = findViewById(R.id.ll_visit_exit);
        ll_visitor = findViewById(R.id.ll_visitor);
        visitor_txt = findViewById(R.id.visitor_txt);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        more = findViewById(R.id.more);
        ll_qr_code = findViewById(R.id.ll_qr_code);
        ll_qr_code_visitor = findViewById(R.id.ll_qr_code_visitor);
        visit_exit_button = findViewById(R.id.visit_exit_button);
        new_visit_button = findViewById(R.id.new_visit_button);
        ll_vehicle = findViewById(R.id.ll_vehicle);

        more.setOnClickListener(this);
        ll_vehicle.setOnClickListener(this);
        ll_qr_code.setOnClickListener(this);
        ll_qr_code_visitor.setOnClickListener(this);
        visit_exit_button.setOnClickListener(this);
        new_visit_button.setOnClickListener(this);


        m_shared_pref = new M_Shared_Pref(context);
        mobile = findViewById(R.id.mobile);
        buttonsignin = findViewById(R.id.buttonsignin);
        buttonsignin_visitexit = findViewById(R.id.buttonsignin_visitexit);
        // Visitor check flow: no connection shows a warning toast and sends nothing; with a
        // connection, the number must pass isValid before checkMobile posts it.
        buttonsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(context)) {
                    if (isValid()) {
                        checkMobile();
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(),
                            "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }

            }
        });

        // Exit-code flow, built the same way: connection check, then isValidVisitCode, then
        // VisitExitJson.
        buttonsignin_visitexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(context)) {
                    if (isValidVisitCode()) {
                        VisitExitJson();
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(),
                            "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }

            }
        });

        // Any edit makes the clear cross visible. When the text is exactly 10 characters long the
        // soft keyboard is hidden; for example, typing the tenth digit hides it, and an eleventh
        // character does not hide it again.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobile_new_cross.setVisibility(View.VISIBLE);
                if (mobile.getText().toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Read from a separate preferences file rather than M_Shared_Pref; onResume sends it to
        // LoginCheck.
        token_id = getFromPrefs("deviceId");
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginCheck(token_id);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (v.getId()) {

            // Shows the visitor area (mobile field, its button and the entry scan) and hides the
            // exit-code area. new_visit_button sets the same eight views to the opposite states,
            // so after either click only one area is visible.
            case R.id.visit_exit_button:
                ll_qr_code.setVisibility(View.GONE);
                ll_qr_code_visitor.setVisibility(View.VISIBLE);
                ll_visitor.setVisibility(View.VISIBLE);
                visitor_txt.setVisibility(View.VISIBLE);
                buttonsignin.setVisibility(View.VISIBLE);
                visit_exit_txt.setVisibility(View.GONE);
                ll_visit_exit.setVisibility(View.GONE);
                buttonsignin_visitexit.setVisibility(View.GONE);
                break;

            case R.id.new_visit_button:
                ll_qr_code.setVisibility(View.VISIBLE);
                ll_qr_code_visitor.setVisibility(View.GONE);
                ll_visitor.setVisibility(View.GONE);
                visitor_txt.setVisibility(View.GONE);
                buttonsignin.setVisibility(View.GONE);
                visit_exit_txt.setVisibility(View.VISIBLE);
                ll_visit_exit.setVisibility(View.VISIBLE);
                buttonsignin_visitexit.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_vehicle:
                launchIntent(VehicleInfo.class, false);
                break;

            // mode is set before the scan starts so that onActivityResult sends the scanned text
            // to staffLogoutQRCODE.
            case R.id.ll_qr_code:
                mode = 1;
                // Orientation is unlocked, so the scanner screen can rotate with the device.
                qrScan.setOrientationLocked(false);
                qrScan.initiateScan();
                break;

            case R.id.ll_qr_code_visitor:
                // mode 2 makes onActivityResult send the scanned text to staffLoginQRCODE.
                mode = 2;
                qrScan_visitor.setOrientationLocked(false);
                qrScan_visitor.initiateScan();
                break;

            case R.id.more:
                // getCurrentFocus can return null when no view has focus, which is why the
                // keyboard is only hidden when a focused view exists; the drawer then toggles at
                // the end edge.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                if (mDrawerLayout.isDrawerOpen(Gravity.END))
                    mDrawerLayout.closeDrawer(Gravity.END);
                else
                    mDrawerLayout.openDrawer(Gravity.END);
                break;

            case R.id.back_button:
                // The fade transition is set right after finish so that it applies to this
                // activity's exit.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.ll_change_password:
                launchIntent(ChangePassword.class, false);
                break;

            case R.id.ll_direct_visit:
                launchIntent(DirectVisit.class, false);
                break;

            case R.id.ll_logout:
                submitAlert();
                break;

            case R.id.ll_guard_sos:
                sosDialog();
                break;
            case R.id.ll_daily_sos:
                launchIntent(SOSInfo.class, false);
                break;

            case R.id.ll_resident_info:
                // GuardRWAInfo receives "checking" set to "yes".
                Bundle extras = new Bundle();
                extras.putString("checking", "yes");
                launchIntent(GuardRWAInfo.class, extras, false);
                break;

            case R.id.ll_cab_driver:
                launchIntent(CabDelivery.class, false);
                break;

            case R.id.pending_visit:
                launchIntent(PendingVisitActivity.class, false);
                break;

            case R.id.mobile_new_cross:
                // setText("") fires the text watcher, which makes the cross visible again, so
                // hiding it must come after this call.
                mobile.setText("");
                mobile_new_cross.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Confirmation before the SOS request: only "Yes" calls GuardSOS; "No" has no listener and
     * just closes the dialog.
     */
    private void sosDialog() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.sos)
                .setTitle("Guard SOS")
                .setMessage("Are you sure that you want to send an emergency alert via message to your gatekeeper's and admin.")
                .setPositiveButton("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuardSOS();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Posts the guard's id to the SOS endpoint. An "error" of "true" shows the server's msg as a
     * success toast; any other value shows it as an error toast. A network failure is only logged
     * after the progress dialog closes.
     */
    private void GuardSOS() {
        dialog.ShowProgressDialog();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.gatebook.example/json/GatekeeperSendSOS.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The progress dialog is cancelled before parsing, so a malformed reply
                        // still closes it; the JSONException is then only printed.
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObj = new JSONObject(s);
                            // The flag is compared as the string "true", so a reply without an
                            // "error" key throws and falls into the catch with no toast.
                            boolean error = jsonObj.getString("error").equals("true");
                            if (error) {
                                TastyToast.makeText(getApplicationContext(), jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            } else {

                                TastyToast.makeText(getApplicationContext(), jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dialog.CancelProgressDialog();
                    }
                }
        )

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Timeout 30000 ms with 0 retries: each request is sent once and fails after at most about
        // 30 seconds of waiting.
        final int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the entered mobile number with the guard's id as empid. The reply picks between two
     * routes into OTPActivity: a known visitor with full details, or a new visitor with only the
     * number, OTP and message.
     */
    private void checkMobile() {
        dialog.ShowProgressDialog();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.gatebook.example/json/visitorOTP.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObj = new JSONObject(s);
                            boolean error = jsonObj.getString("error").equals("true");
                            // The value is discarded, but a reply without "OTP" throws here,
                            // before either branch runs, so nothing is stored and no screen opens.
                            jsonObj.getString("OTP");
                            // The branch is chosen by the msg text (compared ignoring case), not
                            // by the error flag.
                            if (jsonObj.getString("msg").equalsIgnoreCase("Old Visitor")) {
                                TastyToast.makeText(getApplicationContext(), jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                Bundle b = new Bundle();
                                // The visitor profile is saved under the V* keys before the
                                // remaining fields are read, so if a later key is missing these
                                // writes stay while OTPActivity never opens.
                                m_shared_pref.setPrefranceValue("VID", jsonObj.getString("id"));
                                m_shared_pref.setPrefranceValue("VName", jsonObj.getString("name"));
                                m_shared_pref.setPrefranceValue("VEmail", jsonObj.getString("email"));
                                m_shared_pref.setPrefranceValue("VCompany", jsonObj.getString("company"));
                                m_shared_pref.setPrefranceValue("VAddress", jsonObj.getString("address"));
                                m_shared_pref.setPrefranceValue("VMobile", jsonObj.getString("mobile"));
                                m_shared_pref.setPrefranceValue("Vehicle", jsonObj.getString("vehicle"));
                                b.putString("Flat_Owner_name", jsonObj.getString("Flat_Owner_name"));
                                b.putString("Floor", jsonObj.getString("Floor"));
                                b.putString("Flats", jsonObj.getString("Flats"));
                                b.putString("Tower", jsonObj.getString("Tower"));
                                b.putString("visit_date", jsonObj.getString("visit_date"));
                                b.putString("purpose", jsonObj.getString("purpose"));
                                b.putString("OTP", jsonObj.getString("OTP"));
                                b.putString("msg", jsonObj.getString("msg"));
                                // The number is read from the field when the reply arrives, not
                                // when the request was sent, so an edit made while waiting is what
                                // gets passed on.
                                b.putString("mobile_no", mobile.getText().toString());
                                b.putString("photo", jsonObj.getString("photo"));
                                b.putString("oid", jsonObj.getString("id"));
                                b.putString("vehicle", jsonObj.getString("vehicle"));
                                launchIntent(OTPActivity.class, b, false);
                            } else {
                                // Any msg other than "Old Visitor" passes only the number, OTP and
                                // message, leaving the visitor details to be collected later.
                                Bundle a = new Bundle();
                                a.putString("mobile_no", mobile.getText().toString());
                                a.putString("OTP", jsonObj.getString("OTP"));
                                a.putString("msg", jsonObj.getString("msg"));
                                launchIntent(OTPActivity.class, a, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dialog.CancelProgressDialog();
                    }
                }
        )

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile.getText().toString());
                params.put("empid", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        final int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the typed exit code. An "error" of "true" opens exitAllowed with the server's msg and
     * Response_Data; any other value opens exitnotAllowed with msg.
     */
    public void VisitExitJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.gatebook.example/json/VisitExit.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObject = new JSONObject(s);
                            boolean error = jsonObject.getString("error").equals("true");
                            if (error) {
                                exitAllowed(jsonObject.getString("msg"),
                                        jsonObject.getString("Response_Data"));
                            } else {
                                exitnotAllowed(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dialog.CancelProgressDialog();
                    }
                }
        )

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // getParams runs when Volley builds the body, so the field is read at send time
                // rather than when the button was pressed.
                params.put("exit_code", visit_exit.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Adding request to request queue
        final int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Two checks in order: failing Methods.isValidName shows "Enter Mobile No.", and passing it
     * but failing Methods.isValidMobile shows "Invalid Mobile No.". Either failure focuses the
     * field and shows the error on it. Only when both checks pass does checkMobile run.
     */
    private boolean isValid() {
        String Mobile = mobile.getText().toString();
        if (!Methods.isValidName(Mobile)) {
            mobile.requestFocus();
            mobile.setError("Enter Mobile No.");
            return false;
        } else if (!Methods.isValidMobile(Mobile)) {
            mobile.requestFocus();
            mobile.setError("Invalid Mobile No.");
            return false;
        }
        return true;
    }

    /**
     * A single Methods.isValidName check; on failure the field takes focus and shows "Invalid
     * Visit Code", and VisitExitJson is not called.
     */
    private boolean isValidVisitCode() {
        String Visitcode = visit_exit.getText().toString();
        if (!Methods.isValidName(Visitcode)) {
            visit_exit.requestFocus();
            visit_exit.setError("Invalid Visit Code");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A photo result is handled first and starts the staff upload. Because mode is not reset,
        // the scan branch below also receives that same result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            onCaptureImageResult(data);
        }
        // Only scanned codes that are not JSON are sent on as staff ids
        if (mode == 2) {
            // parseActivityResult returns null for results that did not come from the scanner, and
            // those go to the superclass.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                // Empty contents, such as a cancelled scan, show a "Not Found" toast and send
                // nothing.
                if (result.getContents() == null) {
                    Toast.makeText(this, " Not Found", Toast.LENGTH_LONG).show();
                } else {
                    try {

                        // The object is built only to test the format. For example, the content
                        // 12345 does not start an object, so parsing throws and the text goes to
                        // staffLoginQRCODE, while a scanned JSON object ends silently here.
                        JSONObject obj = new JSONObject(result.getContents());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        staffLoginQRCODE(result.getContents());
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (mode == 1) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                if (result.getContents() == null) {
                    Toast.makeText(this, " Not Found", Toast.LENGTH_LONG).show();
                } else {
                    try {

                        // Same format test as the entry branch, but plain-text contents go to
                        // staffLogoutQRCODE.
                        JSONObject obj = new JSONObject(result.getContents());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        staffLogoutQRCODE(result.getContents());
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Posts the scanned text as "id" with the guard's empid. On a "true" error flag it branches on
     * logintype: RESIDENT opens exitResident, EXPECTED opens OTPStaff, and any other type stores
     * the id and type, then opens the camera so that staff_qr_submit can upload a photo. Otherwise
     * the server msg is shown as an error toast.
     */
    private void staffLoginQRCODE(final String check_result) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.gatebook.example/json/StaffVerify.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObject = new JSONObject(s);
                            boolean error = jsonObject.getString("error").equals("true");
                            if (error) {
                                if (jsonObject.getString("logintype").equalsIgnoreCase("RESIDENT")) {
                                    // The server's msg goes in as the dialog title and its name as
                                    // the top title, because exitResident takes (name, msg) in
                                    // that order.
                                    exitResident(jsonObject.getString("msg"),
                                            jsonObject.getString("name"));
                                } else if (jsonObject.getString("logintype").equalsIgnoreCase("EXPECTED")) {
                                    Bundle b = new Bundle();
                                    // OTPStaff receives the raw scanned text together with the id,
                                    // OTP and mobile from the reply.
                                    b.putString("check_result", check_result);
                                    b.putString("logintype", jsonObject.getString("logintype"));
                                    b.putString("id", jsonObject.getString("id"));
                                    b.putString("OTP", jsonObject.getString("OTP"));
                                    b.putString("mobile", jsonObject.getString("mobile"));
                                    launchIntent(OTPStaff.class, b, false);
                                } else {
                                    // These fields must be set before cameraIntent, because the
                                    // upload that follows the photo reads them when building its
                                    // parameters.
                                    str_id = jsonObject.getString("id");
                                    str_login_type = jsonObject.getString("logintype");
                                    cameraIntent();
                                }
                            } else {
                                TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dialog.CancelProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", check_result);
                params.put("empid", id);
                Log.e("params", params + "StaffVerify");
                return params;
            }
        };
        final int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the scanned text and empid to the staff exit endpoint. A "true" error flag opens
     * inResident for RESIDENT and yesLogoutAllowed for any other type, both given msg and
     * Response_Data; otherwise NotLogoutAllowed shows msg.
     */
    private void staffLogoutQRCODE(final String check_result) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.gatebook.example/json/StaffLogout.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObject = new JSONObject(s);
                            boolean error = jsonObject.getString("error").equals("true");
                            if (error) {
                                if (jsonObject.getString("logintype").equalsIgnoreCase("RESIDENT")) {
                                    inResident(jsonObject.getString("msg"),
                                            jsonObject.getString("Response_Data"));
                                } else {
                                    yesLogoutAllowed(jsonObject.getString("msg"),
                                            jsonObject.getString("Response_Data"));
                                }
                            } else {
                                NotLogoutAllowed(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dialog.CancelProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", check_result);
                params.put("empid", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        final int MY_SOCKET_TIMEOUT_MS = 30000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Dialog for an accepted staff entry: the first argument (the server msg) is the title and the
     * second (Response_Data) is the body. It cannot be dismissed by tapping outside, and OK only
     * closes it.
     */
    private void yesLoginAllowed(String name, String msg) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.yes)
                .setTitle(name)
                .setCancelable(false)
                .setMessage(msg)
                .setTopTitle("Staff Allowed")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Rejection dialog that shows only the given text as its title; OK just closes it.
     */
    public void NotLoginAllowed(String name) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.no)
                .setTitle(name)
                .setCancelable(false)
                .setTopTitle("Visitor Not Allowed")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Dialog for an accepted staff exit, laid out like yesLoginAllowed with its own top title.
     */
    private void yesLogoutAllowed(String name, String msg) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.yes)
                .setTitle(name)
                .setCancelable(false)
                .setMessage(msg)
                .setTopTitle("Exit Now")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shown when the exit request is refused; the argument is the server msg.
     */
    public void NotLogoutAllowed(String name) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.no)
                .setTitle(name)
                .setCancelable(false)
                .setTopTitle("Checkin First!")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The name parameter is not shown; the title is fixed and msg (Response_Data from
     * VisitExitJson) is the body. OK starts MobileVerify again through launchIntent.
     */
    private void exitAllowed(String name, String msg) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.yes)
                .setTitle("You have exited successfully")
                .setCancelable(false)
                .setMessage(msg)
                .setTopTitle("Exit Now")
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchIntent(MobileVerify.class, false);
                    }
                })
                .show();
    }

    /**
     * The title takes the first argument and the top title the second. OK starts MobileVerify
     * again through launchIntent.
     */
    private void exitResident(String name, String msg) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.yes)
                .setTitle(name)
                .setCancelable(false)
                .setTopTitle(msg)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchIntent(MobileVerify.class, false);
                    }
                })
                .show();
    }

    /**
     * Resident exit result: name is the title, msg the body, and OK starts MobileVerify again
     * through launchIntent.
     */
    private void inResident(String name, String msg) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.yes)
                .setTitle(name)
                .setCancelable(false)
                .setMessage(msg)
                .setTopTitle("Exit Code Match")
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchIntent(MobileVerify.class, false);
                    }
                })
                .show();
    }

    /**
     * Shown when VisitExitJson's reply does not carry "true"; the server msg becomes the title.
     */
    public void exitnotAllowed(String name) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.no)
                .setTitle(name)
                .setCancelable(false)
                .setTopTitle("Exit Code Not Match")
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = false;
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.shutdown)
                .setTitle("Exit App")
                .setCancelable(false)
                .setMessage("Are you sure you want to close this app?")
                .setPositiveButton("Continue", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * Logout confirmation; only "Yes" sends the logout request.
     */
    private void submitAlert() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.shutdown)
                .setTitle("Logout App")
                .setCancelable(false)
                .setMessage("Are you sure you want to logout this app?")
                .setPositiveButton("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitLOGOUT();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Posts the guard id to the logout endpoint. On a "true" error flag it clears IsLoggedIn, so a
     * later onCreate of this screen redirects to login, then shows a toast and opens
     * LoginActivity. It sets no retry policy, so Volley's default timeout and retry apply, unlike
     * the other requests here.
     */
    private void submitLOGOUT() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.gatebook.example/json/GuardLogout.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObject = new JSONObject(s);
                            boolean error = jsonObject.getString("error").equals("true");
                            if (error) {
                                // The flag is written before launching login, so the new screen
                                // already sees the logged-out state.
                                m_shared_pref.setPrefranceValue("IsLoggedIn", false);
                                TastyToast.makeText(getApplicationContext(), "You have successfully logged out !", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                launchIntent(LoginActivity.class, true);
                            } else {
                                TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dialog.CancelProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the camera's bitmap from the "data" extra, compresses it to JPEG at quality 90 and
     * writes it to external storage under a millisecond-based name. File errors are only printed,
     * and the upload still runs because staff_qr_submit sends the in-memory thumbnail, not this
     * file.
     */
    private void onCaptureImageResult(Intent data) {
        thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The file name is the current time in milliseconds plus ".jpg"; two captures in the same
        // millisecond would share a name.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo = null;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        staff_qr_submit();
    }

    /**
     * No output file is passed to the camera, so it returns its result as the small bitmap that
     * onCaptureImageResult reads from the "data" extra.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Multipart upload for a staff entry. The form fields are id and logintype (saved by
     * staffLoginQRCODE), empid and gate; the file part is the captured thumbnail. A "true" error
     * flag opens yesLoginAllowed; any other value opens NotLoginAllowed and also shows an error
     * toast.
     */
    private void staff_qr_submit() {
        dialog.ShowProgressDialog();
        VolleyMultipartRequestGate multipartRequest = new VolleyMultipartRequestGate(Request.Method.POST, "https://www.gatebook.example/json/StaffLogin.php?", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    boolean error = jsonObject.getString("error").equals("true");
                    if (error) {
                        yesLoginAllowed(jsonObject.getString("msg"), jsonObject.getString("Response_Data"));
                    } else {
                        NotLoginAllowed(jsonObject.getString("msg"));
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // Cancelled after the try/catch, so the dialog closes whether or not the reply
                // parses.
                dialog.CancelProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
                // Unlike the other requests, a network failure here is reported to the guard with
                // a toast.
                TastyToast.makeText(getApplicationContext(), "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", str_id);
                params.put("logintype", str_login_type);
                params.put("empid", id);
                params.put("gate", gate_id);
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part is keyed "OTP", named from the current milliseconds, and filled from
                // getFileDataFromDrawable, which re-encodes thumbnail at the moment the body is
                // built.
                params.put("OTP", new DataPart(System.currentTimeMillis() + ".jpg", getFileDataFromDrawable(thumbnail)));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is created here, after the request object, but still before it is queued.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(multipartRequest);
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; the whole bitmap is encoded into
     * memory and returned as one byte array.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Background check run on every resume, with no progress dialog. It posts user_type
     * "Gatekeeper", the device token and the guard id. A "true" error flag with login_status
     * "Logout" clears four login preferences and opens LoginActivity; a "true" flag with any other
     * status does nothing; any other flag shows the server msg.
     */
    private void LoginCheck(final String token) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.gatebook.example/json/LoginCheck.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {

                            JSONObject jsonObject = new JSONObject(s);
                            boolean error = jsonObject.getString("error").equals("true");
                            if (error) {
                                if (jsonObject.getString("login_status").equalsIgnoreCase("Logout")) {
                                    m_shared_pref.setPrefranceValue("Flat_IsLoggedIn", false);
                                    m_shared_pref.setPrefranceValue("IsLoggedIn", false);
                                    m_shared_pref.setPrefranceValue("FSUName", "");
                                    m_shared_pref.setPrefranceValue("Flat_SubUser_subid", "");
                                    launchIntent(LoginActivity.class, true);
                                }
                            } else {
                                TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged, so the guard stays on this screen.
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_type", "Gatekeeper");
                params.put("token", token);
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the "XYZ" private preferences file and returns the default given below when the key is
     * absent, so the result is never null.
     */
    public String getFromPrefs(String key) {
        SharedPreferences prefs = getSharedPreferences("XYZ", MODE_PRIVATE);
        String value = prefs.getString(key, "");
        return value;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
    }

}
