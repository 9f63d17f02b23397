/*
 * Shows the resident's profile in an editable form and saves changes as one multipart request.
 * onCreate builds the gender spinner with a placeholder first and, when online, starts
 * profileViewFlatUser. Its reply fills the fields and maps the gender text to a spinner position
 * through getIndex. A photo picked with the PhotoPicker is kept in thumbnail and takes precedence
 * over the server photo, both in the preview and in the upload. saveProfile sends the current
 * fields and the picked photo if there is one; the mobile number is shown but never sent. The load
 * request carries the activity as its tag, so onDestroy can cancel it.
 */
package renrato;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

import appconfig.FormReply;
import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.PhotoPicker;
import appconfig.StringRequestCustom;
import appconfig.VolleyMultipartRequest;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;
import database.Methods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the resident's own profile (name, age, gender, vehicle and sticker number, photo),
 * prefilled from FaltProfile.php. MyProfile, MyQR and WriteReviewActivity open it; MyProfile and
 * MyQR load the profile again on resume.
 */
public class EditProfile extends BaseActivity implements View.OnClickListener {
    TextView header, send, mobile;
    ImageView back_button, ivImage;
    EditText user, age, vehicle_no, sticker_no;
    Spinner gender;
    RequestQueue requestQueue;
    Context context;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    String idS;
    Bitmap thumbnail;
    PhotoPicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_form);
        context = this;
        picker = new PhotoPicker(this, PhotoPicker.RequestPermissionCode, true);
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(context);
        idS = m_shared_pref.getPrefranceStringValue("FID");

        header = findViewById(R.id.header);
        header.setText("Edit Profile");
        back_button = findViewById(R.id.back_button);
        ivImage = findViewById(R.id.camera_img);
        user = findViewById(R.id.user);
        mobile = findViewById(R.id.mobile);
        age = findViewById(R.id.age);
        gender = findViewById(R.id.gender);
        // Position 0 is the placeholder. getIndex falls back to it for an unknown gender, and
        // saveProfile sends "" while it is selected.
        gender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select Gender", "Male", "Female", "Other"}));
        vehicle_no = findViewById(R.id.vehicle_no);
        sticker_no = findViewById(R.id.sticker_no);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        back_button.setOnClickListener(this);
        ivImage.setOnClickListener(this);

        // Offline, the form opens empty, and nothing on this screen starts the load again later.
        if (NetWorkCheck.checkConnection(context)) {
            profileViewFlatUser();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.camera_img:
                picker.selectImage();
                break;
            case R.id.send:
                if (isValid()) {
                    if (NetWorkCheck.checkConnection(context)) {
                        saveProfile();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
                break;
        }
    }

    /**
     * The name is required. The vehicle number is checked only when filled in, so it may be
     * cleared. Age, gender and sticker number are not checked.
     */
    private boolean isValid() {
        String vehicle = vehicle_no.getText().toString();
        if (!Methods.isValidName(user.getText().toString())) {
            user.requestFocus();
            user.setError("Enter Name");
            return false;
        } else if (!vehicle.isEmpty() && !Methods.isValidvehicle(vehicle)) {
            vehicle_no.requestFocus();
            vehicle_no.setError("Invalid Vehicle No.");
            return false;
        }
        return true;
    }

    /** Fills the form from the same profile MyProfile shows. */
    private void profileViewFlatUser() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom strReq = new StringRequestCustom(context, Request.Method.POST, "https://www.residentdesk.example/json/FaltProfile.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.CancelProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("error").equals("true")) {
                        user.setText(jObj.getString("name"));
                        mobile.setText(jObj.getString("mobile"));
                        age.setText(jObj.getString("age"));
                        // The server's gender text is matched against the items ignoring case, so
                        // "male" selects "Male" at position 1. An unknown or empty value selects
                        // the placeholder.
                        gender.setSelection(getIndex(gender, jObj.getString("gender")));
                        vehicle_no.setText(jObj.getString("vehicle_no"));
                        sticker_no.setText(jObj.getString("sticker_no"));
                        // The server photo is skipped when one was already picked, so a pick made
                        // before this reply arrives stays in the preview. An empty photo field
                        // leaves the image view unchanged.
                        if (!jObj.getString("photo").isEmpty() && thumbnail == null) {
                            Glide.with(context).load(jObj.getString("photo")).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(ivImage);
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.INFO);
                    }
                } catch (JSONException e) {
                    // On a malformed reply the fields keep whatever they held before.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", idS);
                return params;
            }
        };
        // onDestroy's cancelAll matches this tag. The save request below is not tagged, so
        // cancelAll does not cancel it.
        strReq.setTag(this);
        requestQueue.add(strReq);
    }

    /** First position whose text matches, ignoring case; 0 when none does. */
    public int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    /** Posts the form; on success the screen closes. */
    private void saveProfile() {
        dialog.ShowProgressDialog();
        // FormReply receives both callbacks and the dialog. The action handed to it here is
        // finish, and no other screen is launched.
        FormReply reply = new FormReply(context, dialog, () -> finish());
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(context, Request.Method.POST, "https://www.residentdesk.example/json/EditProfile.php?", reply, reply) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", idS);
                params.put("name", user.getText().toString());
                params.put("age", age.getText().toString());
                // The placeholder at position 0 is sent as an empty string rather than as its
                // text.
                params.put("gender", gender.getSelectedItemPosition() > 0 ? String.valueOf(gender.getSelectedItem()) : "");
                params.put("vehicle_no", vehicle_no.getText().toString());
                params.put("sticker_no", sticker_no.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (thumbnail != null) {
                    params.put("photo", new DataPart(System.currentTimeMillis() + ".jpg", PhotoPicker.jpeg(thumbnail, 80)));
                }
                return params;
            }
        };
        // Thirty-second timeout with no retries, so Volley does not post the same edit twice after
        // a slow reply.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Normally already built by profileViewFlatUser. It is created here when the screen opened
        // offline.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(multipartRequest);
    }

    //------------------ Photo ------------------//
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picked = picker.onActivityResult(requestCode, resultCode, data);
        if (picked != null) {
            thumbnail = picked;
            ivImage.setImageBitmap(thumbnail);
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Requests tagged with this activity are cancelled, so a pending profile load delivers
            // no callback to the destroyed views. stop then halts the dispatchers.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
