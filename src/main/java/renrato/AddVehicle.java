/*
 * Collects a vehicle's owner name, number, brand, model, colour and an optional photo, checks
 * them, and posts them as one multipart request. onCreate reads the flat id from shared
 * preferences and wires the back, photo and send views to onClick. The photo view opens the
 * picker, and its result comes back through onActivityResult into thumbnail. Send runs isValid,
 * then a connection check, then saveVehicle. The request queue is built on the first save and
 * stopped in onDestroy.
 */
package renrato;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

import appconfig.FormReply;
import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.PhotoPicker;
import appconfig.VolleyMultipartRequest;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;
import database.Methods;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a vehicle to the flat: owner name, number (checked with Methods.isValidvehicle), brand,
 * model, colour and photo. EditVehicle opens the same form filled with one vehicle's data.
 */
public class AddVehicle extends BaseActivity implements View.OnClickListener {
    TextView header, send, vehicle_status;
    ImageView back_button, ivImage;
    EditText user, vehicle, brand, model, colors;
    Context context;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    /** "id" sent with the save: the flat (FID) here, the vehicle in EditVehicle. */
    String idS;
    String url = "https://www.gatelog.example/json/CreateVehicle.php?";
    Bitmap thumbnail;
    PhotoPicker picker;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_form);
        context = this;
        picker = new PhotoPicker(this, PhotoPicker.RequestPermissionCode, true);
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(context);
        // FID is read once, when the screen is created, so every save from this screen sends that
        // value.
        idS = m_shared_pref.getPrefranceStringValue("FID");

        header = findViewById(R.id.header);
        header.setText("Add Vehicle");
        back_button = findViewById(R.id.back_button);
        ivImage = findViewById(R.id.camera_img);
        user = findViewById(R.id.user);
        vehicle = findViewById(R.id.vehicle);
        brand = findViewById(R.id.brand);
        model = findViewById(R.id.model);
        colors = findViewById(R.id.colors);
        vehicle_status = findViewById(R.id.vehicle_status);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        back_button.setOnClickListener(this);
        ivImage.setOnClickListener(this);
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
                        saveVehicle();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
                break;
        }
    }

    /**
     * Only owner name, vehicle number and brand are checked, in that order, and the first failure
     * stops the check with focus and an inline error on that field. Model and colour are never
     * checked and may be sent empty.
     */
    private boolean isValid() {
        if (!Methods.isValidName(user.getText().toString())) {
            user.requestFocus();
            user.setError("Enter Name");
            return false;
        } else if (!Methods.isValidvehicle(vehicle.getText().toString())) {
            vehicle.requestFocus();
            vehicle.setError("Invalid Vehicle No.");
            return false;
        } else if (!Methods.isValidName(brand.getText().toString())) {
            brand.requestFocus();
            brand.setError("Enter Brand");
            return false;
        }
        return true;
    }

    /** Posts the form; the vehicle list is opened again so it shows the change. */
    private void saveVehicle() {
        // FormReply gets this dialog and receives both the response and the error callbacks of the
        // request.
        dialog.ShowProgressDialog();
        FormReply reply = new FormReply(context, dialog, () -> launchIntent(TotalVehicle.class, true));
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(context, Request.Method.POST, url, reply, reply) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // For a new vehicle the id sent is the flat id read from FID in onCreate.
                params.put("id", idS);
                params.put("name", user.getText().toString());
                params.put("vehicle", vehicle.getText().toString());
                params.put("brand", brand.getText().toString());
                params.put("model", model.getText().toString());
                params.put("colors", colors.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Without a picked photo no file part is added and only the text fields go out.
                // The file name is the current time in milliseconds.
                if (thumbnail != null) {
                    params.put("photo", new DataPart(System.currentTimeMillis() + ".jpg", PhotoPicker.jpeg(thumbnail, 80)));
                }
                return params;
            }
        };
        // Thirty-second timeout and zero retries, so Volley does not post the same vehicle a
        // second time after a slow reply.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is built on the first save and reused for later taps. onDestroy stops it and
        // clears the field.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(multipartRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatcher threads. Clearing the field means a fresh queue
        // would be built if saveVehicle ran again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    //------------------ Photo ------------------//
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picked = picker.onActivityResult(requestCode, resultCode, data);
        // A null result from the picker leaves the earlier photo and its preview in place.
        if (picked != null) {
            thumbnail = picked;
            ivImage.setImageBitmap(thumbnail);
        }
    }
}
