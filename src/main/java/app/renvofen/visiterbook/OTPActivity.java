/*
 * Shows either the returning-visitor panel or the new-visitor form, depending on the "msg" extra,
 * and checks the typed code against the "OTP" extra on submit. For a returning visitor, a match
 * opens FlatInfo directly. For a new visitor, the form is validated and posted by newVisitor, and
 * FlatInfo opens only after the server reports success and the prefs are written. The request
 * queue is created lazily in newVisitor and stopped in onDestroy.
 */
package app.renvofen.visiterbook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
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
import database.Methods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guard types the OTP the visitor received; it is compared with the "OTP" extra that
 * visitorOTP.php returned. A known visitor ("Old Visitor") goes on to FlatInfo with the V* prefs
 * MobileVerify stored. A new visitor is first entered here (NewVisitor.php), which stores the same
 * prefs.
 */
public class OTPActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    RequestQueue requestQueue;
    TextView header, name, last_visit, otp_mobile, submit;
    ImageView back_button, photo;
    LinearLayout ll_old_visitor, ll_new_visitor;
    EditText otp, user, email, company, address, registration_no;
    String id, mobile_no, OTP, msg;
    /**
     * Stays false when there are no extras, so the screen then behaves as for a new visitor.
     */
    boolean old_visitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_visitor_layout);
        context = this;
        dialog = new MyDialog(context);
        m_shared_pref = new M_Shared_Pref(context);
        id = m_shared_pref.getPrefranceStringValue("ID");

        header = findViewById(R.id.header);
        header.setText("Visitor OTP");
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        ll_old_visitor = findViewById(R.id.ll_old_visitor);
        ll_new_visitor = findViewById(R.id.ll_new_visitor);
        photo = findViewById(R.id.photo);
        name = findViewById(R.id.name);
        last_visit = findViewById(R.id.last_visit);
        user = findViewById(R.id.user);
        email = findViewById(R.id.email);
        company = findViewById(R.id.company);
        address = findViewById(R.id.address);
        registration_no = findViewById(R.id.registration_no);
        otp_mobile = findViewById(R.id.otp_mobile);
        otp = findViewById(R.id.otp);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile_no = extras.getString("mobile_no");
            OTP = extras.getString("OTP");
            msg = extras.getString("msg");
            // The comparison ignores case, and a missing "msg" gives false because
            // equalsIgnoreCase returns false for null.
            old_visitor = "Old Visitor".equalsIgnoreCase(msg);
            if (old_visitor) {
                ll_old_visitor.setVisibility(View.VISIBLE);
                // The name comes from the VName pref rather than the extras. The last-visit
                // details come from the extras.
                name.setText(m_shared_pref.getPrefranceStringValue("VName"));
                // A missing extra is concatenated as the text "null", so each absent field shows
                // that word.
                last_visit.setText("Last Visit : " + extras.getString("visit_date")
                        + "\nFlat : " + extras.getString("Tower") + ", " + extras.getString("Floor") + ", " + extras.getString("Flats")
                        + "\nFlat Owner : " + extras.getString("Flat_Owner_name")
                        + "\nPurpose : " + extras.getString("purpose")
                        + "\nVehicle : " + extras.getString("vehicle"));
                String photos = extras.getString("photo");
                // The photo is loaded only for a non-empty URL. Otherwise the view keeps whatever
                // image the layout gives it.
                if (photos != null && photos.length() > 0) {
                    Picasso.with(context).load(photos).placeholder(R.drawable.image_placeholder).into(photo);
                }
            } else {
                ll_new_visitor.setVisibility(View.VISIBLE);
            }
        }
        // Without extras, mobile_no is null and the prompt ends in "null".
        otp_mobile.setText("Enter the OTP sent to " + mobile_no);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit:
                // String.equals never matches null, so every submit fails as an invalid OTP when
                // the "OTP" extra was missing.
                if (!otp.getText().toString().equals(OTP)) {
                    otp.requestFocus();
                    otp.setError("Invalid OTP");
                } else if (old_visitor) {
                    // A returning visitor skips validation and the network. FlatInfo relies on the
                    // V* prefs already being stored.
                    launchIntent(FlatInfo.class, true);
                } else if (isValid()) {
                    if (NetWorkCheck.checkConnection(context)) {
                        newVisitor();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
                break;
        }
    }

    /**
     * Only the name is required. Email and vehicle number are optional but must be valid when
     * filled in, and company and address are not checked.
     */
    private boolean isValid() {
        String vehicle = registration_no.getText().toString();
        if (!Methods.isValidName(user.getText().toString())) {
            user.requestFocus();
            user.setError("Enter Name");
            return false;
        } else if (email.getText().length() > 0 && !Methods.isValidEmail(email.getText().toString())) {
            email.requestFocus();
            email.setError("Invalid Email");
            return false;
        } else if (vehicle.length() > 0 && !Methods.isValidvehicle(vehicle)) {
            registration_no.requestFocus();
            registration_no.setError("Invalid Vehicle No.");
            return false;
        }
        return true;
    }

    /**
     * Creates the visitor record and stores it under the prefs FlatInfo reads (VID, VName) and the
     * ones MobileVerify stores for a known visitor.
     */
    private void newVisitor() {
        dialog.ShowProgressDialog();
        // The queue is created on the first submit and reused by later attempts.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(context, Request.Method.POST, "https://www.gatebook.example/json/NewVisitor.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObj = new JSONObject(s);
                            // The server marks success with error set to "true". Prefs are written
                            // and FlatInfo opens only in that case.
                            if (jsonObj.getString("error").equals("true")) {
                                // The visitor id comes from the server's reply. The other prefs
                                // are copied from the form.
                                m_shared_pref.setPrefranceValue("VID", jsonObj.getString("id"));
                                m_shared_pref.setPrefranceValue("VName", user.getText().toString());
                                m_shared_pref.setPrefranceValue("VEmail", email.getText().toString());
                                m_shared_pref.setPrefranceValue("VCompany", company.getText().toString());
                                m_shared_pref.setPrefranceValue("VAddress", address.getText().toString());
                                // The mobile number comes from the extras, not from a field, so it
                                // is the number the OTP was sent to.
                                m_shared_pref.setPrefranceValue("VMobile", mobile_no);
                                m_shared_pref.setPrefranceValue("Vehicle", registration_no.getText().toString());
                                TastyToast.makeText(getApplicationContext(), jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                // FlatInfo is launched only after the prefs it reads have been
                                // written.
                                launchIntent(FlatInfo.class, true);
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
                        // On a network failure the form keeps its contents, so the guard can tap
                        // submit again.
                        TastyToast.makeText(getApplicationContext(), "Visitor not saved, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile_no);
                params.put("name", user.getText().toString());
                params.put("email", email.getText().toString());
                params.put("company", company.getText().toString());
                params.put("address", address.getText().toString());
                params.put("vehicle", registration_no.getText().toString());
                // empid is the logged-in staff ID read from prefs in onCreate.
                params.put("empid", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // The timeout is 30000 ms with zero retries, so a timed-out insert is not repeated
        // automatically.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress dialog is closed when the screen stops, so it does not stay over a hidden
        // activity.
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // The queue exists only after a new-visitor submit. Stopping it halts its dispatchers
            // before the activity goes away.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
