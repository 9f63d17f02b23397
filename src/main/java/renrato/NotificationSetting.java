/*
 * Shows four on/off notification preferences, each switch seeded from a string extra of the
 * launching intent, and posts the chosen values to a settings endpoint when the save view is
 * tapped. Each switch has a paired status field holding "1" or "0". onCreate sets that field from
 * the extra, the switch listener overwrites it on user taps, and getParams reads all four at send
 * time together with the user id from the "FID" preference. A progress dialog covers the request
 * and is closed on both the response and error paths. The request queue is made on first save and
 * stopped and released in onDestroy.
 */
package renrato;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.VolleyMultipartRequest;

import baseactivity.BaseActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

public class NotificationSetting extends BaseActivity implements View.OnClickListener {

    private Context context;
    M_Shared_Pref m_shared_pref;
    ImageView back_button;
    TextView buttonsignin;
    /**
     * User id read from the "FID" preference in onCreate and sent as the "id" parameter.
     */
    String id;
    SwitchCompat autoapprove_switchButton,visitor_switchButton,ivr_switchButton,sms_switchButton;
    /**
     * The plain names hold the raw extras and may be null; after onCreate each *_status field
     * holds exactly "1" or "0", and only those are posted.
     */
    String AutoApproved,AutoApproved_status,visitorNotf,visitorNotf_status,IVRcall,IVRcall_staff_status,NotfSMS,NotfSMS_status;
    MyDialog dialog;
    /**
     * Created on the first save, reused for later saves, stopped and cleared in onDestroy.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_setting_layout);
        context=this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(context);
        id = m_shared_pref.getPrefranceStringValue("FID");

        back_button=(ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // The four initial values come from the launching intent. The drawer passes none; a
        // missing value counts as off.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            AutoApproved = extras.getString("AutoApproved");
            visitorNotf = extras.getString("visitorNotf");
            IVRcall = extras.getString("IVRcall");
            NotfSMS = extras.getString("NotfSMS");
        }

        m_shared_pref = new M_Shared_Pref(context);
        buttonsignin=(TextView)findViewById(R.id.buttonsignin);
        buttonsignin.setOnClickListener(this);

        autoapprove_switchButton=(SwitchCompat)findViewById(R.id.autoapprove_switchButton);
        // The listener is attached before the setChecked call below, so that call also fires it.
        autoapprove_switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is false for the programmatic setChecked, so only a user touch changes
                // the status; the initial value is set explicitly below.
                if (buttonView.isPressed()) {
                    AutoApproved_status = isChecked ? "1" : "0";
                }
            }
        });
        // Putting the literal first tolerates a null extra. For example, "1" gives a checked
        // switch and status "1", while null, "0" or "true" give an unchecked switch and "0".
        if("1".equalsIgnoreCase(AutoApproved))
        {
            autoapprove_switchButton.setChecked(true);
            AutoApproved_status="1";
        }else {
            autoapprove_switchButton.setChecked(false);
            AutoApproved_status="0";
        }
        // Same seeding and touch-only update pattern as the auto-approve switch.
        visitor_switchButton=(SwitchCompat)findViewById(R.id.visitor_switchButton);
        visitor_switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    visitorNotf_status = isChecked ? "1" : "0";
                }
            }
        });
        if("1".equalsIgnoreCase(visitorNotf))
        {
            visitor_switchButton.setChecked(true);
            visitorNotf_status="1";
        }else {
            visitor_switchButton.setChecked(false);
            visitorNotf_status="0";
        }

        ivr_switchButton=(SwitchCompat)findViewById(R.id.ivr_switchButton);
        ivr_switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    IVRcall_staff_status = isChecked ? "1" : "0";
                }
            }
        });
        if("1".equalsIgnoreCase(IVRcall))
        {
            ivr_switchButton.setChecked(true);
            IVRcall_staff_status="1";
        }else {
            ivr_switchButton.setChecked(false);
            IVRcall_staff_status="0";
        }

        sms_switchButton=(SwitchCompat)findViewById(R.id.sms_switchButton);
        sms_switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    NotfSMS_status = isChecked ? "1" : "0";
                }
            }
        });
        if("1".equalsIgnoreCase(NotfSMS))
        {
            sms_switchButton.setChecked(true);
            NotfSMS_status="1";
        }else {
            sms_switchButton.setChecked(false);
            NotfSMS_status="0";
        }
    }

    @Override
    public void onClick(View view) {
        // The back view closes the screen and the buttonsignin view triggers the save; other ids
        // are ignored.
        switch (view.getId())
        {
            case R.id.back_button:
                finish();
                break;
            case R.id.buttonsignin:
                saveProfileAccount();
                break;
        }
    }

    /**
     * Sends one multipart POST with text fields only; the dialog shown here stays up until a
     * callback closes it.
     */
    private void saveProfileAccount() {
        dialog.ShowProgressDialog();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                context,
                Request.Method.POST,
                "https://api.example/json/NotificationSetting.php?",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // The body bytes are decoded with the platform default charset before
                            // JSON parsing.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            // getString throws JSONException if "error" is absent. A value of
                            // exactly "true" shows a success-styled toast with "msg" and closes
                            // the screen; any other value shows an error toast and keeps the
                            // screen open.
                            boolean error = jsonObject.getString("error").equals("true");
                            if (error) {
                                TastyToast.makeText(getApplicationContext(),jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                finish();
                            } else {
                                TastyToast.makeText(getApplicationContext(),jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            // A parse failure shows nothing to the user, but the dialog is still
                            // closed below because that call sits after the try block.
                            e.printStackTrace();
                        }

                        dialog.CancelProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the dialog is closed and the switches stay as
                // the user left them.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("AutoApproved", AutoApproved_status);
                params.put("visitorNotf", visitorNotf_status);
                params.put("IVRcall", IVRcall_staff_status);
                params.put("NotfSMS", NotfSMS_status);
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                return params;
            }
        };
        // Initial timeout 30 s, with no retry, so the request is never sent twice.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Lazy creation lets repeated saves share one queue instead of starting new dispatcher
        // threads each time.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(multipartRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping halts the queue's dispatchers so no further queued requests run after the
            // activity is gone.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }


}
