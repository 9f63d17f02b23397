/*
 * Reads an id, a login type, an OTP and a mobile number from its extras, then leads the guard
 * through a chain of steps on submit. The steps are: OTP match, camera permission, connectivity,
 * then the camera. onActivityResult passes a returned thumbnail to staff_qr_submit, which posts
 * the ids with the image as a multipart request. On success, a non-cancelable dialog shows the
 * server's message, and its OK button opens MobileVerify.
 */
package app.renvofen.visiterbook;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import database.M_Shared_Pref;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTP check for an expected visitor who showed a QR pass (StaffVerify.php answered "EXPECTED").
 * The OTP from the extras is compared locally; then a photo is taken and the entry is recorded
 * through StaffLogin.php, as MobileVerify does for the other login types.
 */
public class OTPStaff extends BaseActivity implements View.OnClickListener {
    Context context;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    TextView header, otp_mobile, submit;
    ImageView back_button;
    EditText otp;
    String id, gate_id, str_id, str_login_type, OTP;
    /**
     * The same code 0 serves both as the permission request code and as the camera result code
     * checked in onActivityResult.
     */
    private int REQUEST_CAMERA = 0;
    /**
     * Set only in onActivityResult and read in getByteData. The null check there ensures a bitmap
     * exists before any request is built.
     */
    Bitmap thumbnail;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_staff_layout);
        context = this;
        dialog = new MyDialog(context);
        m_shared_pref = new M_Shared_Pref(context);
        id = m_shared_pref.getPrefranceStringValue("ID");
        gate_id = m_shared_pref.getPrefranceStringValue("gate_id");

        header = findViewById(R.id.header);
        header.setText("Expected Visitor");
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        otp_mobile = findViewById(R.id.otp_mobile);
        otp = findViewById(R.id.otp);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            str_id = extras.getString("id");
            str_login_type = extras.getString("logintype");
            OTP = extras.getString("OTP");
            // The mobile number is only displayed. It is not sent with the request.
            otp_mobile.setText("Enter the OTP sent to " + extras.getString("mobile"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit:
                // String.equals never matches null, so without an "OTP" extra every submit is
                // rejected here.
                if (!otp.getText().toString().equals(OTP)) {
                    otp.requestFocus();
                    otp.setError("Invalid OTP");
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Without the camera permission, this tap requests it and goes no further.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                } else if (NetWorkCheck.checkConnection(context)) {
                    // The capture intent has no output file, so the camera app returns only a
                    // small bitmap in the "data" extra, which onActivityResult reads.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a different request code or a result without extras is ignored, and
        // nothing is sent.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null) {
            thumbnail = (Bitmap) data.getExtras().get("data");
            if (thumbnail != null) {
                staff_qr_submit();
            }
        }
    }

    private void staff_qr_submit() {
        dialog.ShowProgressDialog();
        VolleyMultipartRequestGate multipartRequest = new VolleyMultipartRequestGate(Request.Method.POST, "https://www.gatebook.example/json/StaffLogin.php?", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The progress dialog is closed before parsing, so a malformed reply still
                // dismisses it.
                dialog.CancelProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    // The server marks success with error set to "true". The dialog shows its
                    // "msg" as the title and "Response_Data" as the body.
                    if (jsonObject.getString("error").equals("true")) {
                        new LovelyStandardDialog(OTPStaff.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                .setTopColorRes(R.color.grey)
                                .setButtonsColorRes(R.color.red)
                                .setIcon(R.drawable.yes)
                                .setTitle(jsonObject.getString("msg"))
                                .setCancelable(false)
                                .setMessage(jsonObject.getString("Response_Data"))
                                .setTopTitle("Visitor Allowed")
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Because the dialog cannot be cancelled, OK is the only
                                        // way out of it, and it leads to MobileVerify.
                                        launchIntent(MobileVerify.class, true);
                                    }
                                })
                                .show();
                    } else {
                        // A rejection shows the server's message and leaves the guard on this
                        // screen.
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
                dialog.CancelProgressDialog();
                TastyToast.makeText(getApplicationContext(), "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // id and logintype come from the extras, and empid and gate come from the prefs
                // read in onCreate.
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
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The bitmap is encoded as PNG, where the quality value of 100 has no effect
                // because PNG is lossless.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                // The file name is built from the current time in milliseconds, so each upload
                // gets a different name. The part is named "OTP".
                params.put("OTP", new DataPart(System.currentTimeMillis() + ".jpg", bytes.toByteArray()));
                return params;
            }
        };
        // The timeout is 30000 ms with zero retries, so a slow upload is not sent twice.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is created on the first upload and reused afterwards. onDestroy stops it only
        // if it was created.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(multipartRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress dialog is dismissed when the screen stops, for example while the camera app
        // is in front.
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
