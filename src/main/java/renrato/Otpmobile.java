/*
 * Submits the OTP the resident typed for a staff hire to StaffHiringOTP.php. It sends the resident
 * id, staff id, staff mobile and type exactly as they came in the launching extras. A reply whose
 * "error" reads "true" shows its message and opens StaffView. Any other reply shows the message
 * and leaves the screen open for another try. The queue is created on the first submit and stopped
 * when the screen is destroyed.
 */
package renrato;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a staff hire: StaffHiring.php sent an OTP to the staff member's mobile, the resident
 * types it here and StaffHiringOTP.php checks it. The hired staff then shows under My Staff.
 */
public class Otpmobile extends BaseActivity implements View.OnClickListener {
    Context ctx;
    MyDialog dialog;
    RequestQueue requestQueue;
    TextView header, otp_mobile, submit;
    ImageView back_button;
    EditText otp;
    /**
     * Filled from the extras in onCreate and read again in getParams on every submit.
     */
    String visiter_id, mobile_no, staff_id, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_staff_hire_layout);
        ctx = this;
        dialog = new MyDialog(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            visiter_id = extras.getString("visiter_id");
            mobile_no = extras.getString("mobile_no");
            staff_id = extras.getString("staff_id");
            type = extras.getString("type");
        }
        header = (TextView) findViewById(R.id.header);
        header.setText("Hire Staff");
        otp_mobile = (TextView) findViewById(R.id.otp_mobile);
        // The OTP goes to the staff member's phone, so this names that number rather than the
        // resident's.
        otp_mobile.setText("Enter the OTP sent to the staff mobile " + mobile_no);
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
                // Unlike the flat-login OTP screen, back here only closes this screen and returns
                // to where the hire started.
                finish();
                break;
            case R.id.submit:
                // Needs at least 4 characters after trimming; shorter input never reaches the
                // network.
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
        // Built on the first submit and reused if the user submits again after a rejected OTP.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom jr = new StringRequestCustom(ctx, Request.Method.POST, "https://www.staffdesk.example/json/StaffHiringOTP.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // Moves on to StaffView only when the OTP is accepted.
                        launchIntent(StaffView.class, true);
                    } else {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Errors only close the dialog, leaving the typed OTP in place to send again.
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The resident id is sent under the key "uid"; the other keys match the names of
                // the extras.
                params.put("uid", visiter_id);
                params.put("staff_id", staff_id);
                params.put("mobile", mobile_no);
                params.put("type", type);
                params.put("otp", otp.getText().toString().trim());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(jr);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            // Dismisses a progress dialog left open if the screen stops before the reply arrives.
            dialog.CancelProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatcher threads when the activity goes away.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
