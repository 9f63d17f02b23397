/*
 * Verifies a resident's login OTP with FlatOTPVerify.php. When it is accepted, the code stores the
 * sub-user details and the "ivr" flag in shared preferences, then chooses the next step from the
 * flat count passed in the extras. Two or more flats hand the mobile number to MultipleFlats. A
 * single flat, or a count that does not parse, runs flatLogin: it posts the visitor id and device
 * token to FlatLoginMobile.php, saves the returned ids and names, sets the login flags and opens
 * TabAcivity. flatLogin is only reached from verifyOTP's response, so it reuses the queue
 * verifyOTP created. Leaving by either back route returns to LoginActivity.
 */
package renrato;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.renvofen.visiterbook.LoginActivity;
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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resident types the OTP that login.php sent by SMS; FlatOTPVerify.php checks it. With two or
 * more flats MultipleFlats follows; otherwise the login is completed here with FlatLoginMobile.php,
 * as MultipleFlats does for the chosen flat, and TabAcivity opens.
 */
public class OtpFlatUserActivity extends BaseActivity implements View.OnClickListener {
    Context ctx;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    RequestQueue requestQueue;
    TextView header, otp_mobile, submit;
    ImageView back_button;
    EditText otp;
    /**
     * All five come from the launching intent's extras; Total_Flat is a number held as text.
     */
    String visiter_id, mobile_no, token_id, subid, Total_Flat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_flat_user_layout);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            visiter_id = extras.getString("visiter_id");
            mobile_no = extras.getString("mobile_no");
            token_id = extras.getString("token_id");
            subid = extras.getString("subid");
            Total_Flat = extras.getString("Total_Flat");
        }
        // Defaults to "" so the "token" parameter that flatLogin posts is never null.
        if (token_id == null) {
            token_id = "";
        }
        // Defaults to "" so neither the length check in the reply handler nor the posted "subid"
        // sees null. Empty marks a main resident.
        if (subid == null) {
            subid = "";
        }
        header = (TextView) findViewById(R.id.header);
        header.setText("Verify OTP");
        otp_mobile = (TextView) findViewById(R.id.otp_mobile);
        otp_mobile.setText("Enter the OTP sent to " + mobile_no);
        otp = (EditText) findViewById(R.id.otp);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                launchIntent(LoginActivity.class, true);
                break;
            case R.id.submit:
                // Rejects input with fewer than 4 characters after trimming, before any request is
                // made. Longer input is posted trimmed.
                if (otp.getText().toString().trim().length() < 4) {
                    otp.requestFocus();
                    otp.setError("Enter OTP");
                } else if (NetWorkCheck.checkConnection(this)) {
                    verifyOTP();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;
        }
    }

    private void verifyOTP() {
        dialog.ShowProgressDialog();
        // Created once here and reused by flatLogin, which does not create its own.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.society-app.example/json/FlatOTPVerify.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(response);
                    // The reply counts as accepted when "error" reads "true". Any other value
                    // shows the server's "msg" and keeps the user here to try again.
                    if (jObj.getString("error").equals("true")) {
                        // A main resident has no sub-user: the rest of the code reads "Not Found".
                        if (subid.length() > 0) {
                            m_shared_pref.setPrefranceValue("Flat_SubUser_subid", subid);
                            // "subuser_name" is read only for a sub-user. If that key is missing,
                            // getString throws and the JSONException catch ends the handler before
                            // any screen change.
                            m_shared_pref.setPrefranceValue("FSUName", jObj.getString("subuser_name"));
                        } else {
                            m_shared_pref.setPrefranceValue("Flat_SubUser_subid", "Not Found");
                            m_shared_pref.setPrefranceValue("FSUName", "Not Found");
                        }
                        // The dashboard asks once after login to save the IVR number.
                        m_shared_pref.setPrefranceValue("ivr", "ivr");
                        // Starts at 1 so that a null or non-numeric Total_Flat, which makes
                        // parseInt throw, still takes the single-flat path.
                        int total_flat = 1;
                        try {
                            total_flat = Integer.parseInt(Total_Flat);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // E.g. "3" opens MultipleFlats with the mobile number, while "1" or "0"
                        // logs in straight from here.
                        if (total_flat >= 2) {
                            Bundle b = new Bundle();
                            b.putString("mobile", mobile_no);
                            launchIntent(MultipleFlats.class, b, true);
                        } else {
                            // flatLogin shows its own progress dialog; the one from verifyOTP was
                            // already cancelled above.
                            flatLogin();
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error only the dialog closes; the user stays here and can
                // submit again.
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", visiter_id);
                params.put("mobile", mobile_no);
                params.put("subid", subid);
                params.put("otp", otp.getText().toString().trim());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void flatLogin() {
        dialog.ShowProgressDialog();
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.society-app.example/json/FlatLoginMobile.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // Sets the flat-user session flag and clears the other login type's flag.
                        m_shared_pref.setPrefranceValue("Flat_IsLoggedIn", true);
                        m_shared_pref.setPrefranceValue("IsLoggedIn", false);
                        // FeedCompaint reads FID as the flat id it posts. FCID, FName, FEmail and
                        // FMobile are stored alongside it from the same reply.
                        m_shared_pref.setPrefranceValue("FID", jObj.getString("id"));
                        m_shared_pref.setPrefranceValue("FCID", jObj.getString("cid"));
                        m_shared_pref.setPrefranceValue("FName", jObj.getString("name"));
                        m_shared_pref.setPrefranceValue("FEmail", jObj.getString("email"));
                        m_shared_pref.setPrefranceValue("FMobile", jObj.getString("mobile"));
                        launchIntent(TabAcivity.class, true);
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", visiter_id);
                params.put("token", token_id);
                // Always sent as the fixed value "0".
                params.put("device", "0");
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this screen, and LoginActivity then opens in its place, the same as with
        // the header back button.
        launchIntent(LoginActivity.class, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            // Closes a progress dialog still showing when the screen leaves view, e.g. while a
            // reply is still pending.
            dialog.CancelProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatchers on destroy. A new instance of this screen builds its
            // own queue in verifyOTP.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
