package renrato;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;
import appconfig.VolleyMultipartRequest;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;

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
    Uri uri;
    private final int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    public static final int RequestPermissionCode = 7;
    final int maxSize = 660;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_form);
        context = this;
        // The camera is handed a file Uri, as in EditStaff.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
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
        gender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select Gender", "Male", "Female", "Other"}));
        vehicle_no = findViewById(R.id.vehicle_no);
        sticker_no = findViewById(R.id.sticker_no);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        back_button.setOnClickListener(this);
        ivImage.setOnClickListener(this);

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
                selectImage();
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
                        gender.setSelection(getIndex(gender, jObj.getString("gender")));
                        vehicle_no.setText(jObj.getString("vehicle_no"));
                        sticker_no.setText(jObj.getString("sticker_no"));
                        if (!jObj.getString("photo").isEmpty() && thumbnail == null) {
                            Glide.with(context).load(jObj.getString("photo")).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(ivImage);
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
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(context, Request.Method.POST, "https://www.residentdesk.example/json/EditProfile.php?", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                dialog.CancelProgressDialog();
                try {
                    JSONObject obj = new JSONObject(new String(response.data));
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        finish();
                    } else {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                TastyToast.makeText(getApplicationContext(), "Please try again!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", idS);
                params.put("name", user.getText().toString());
                params.put("age", age.getText().toString());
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
                    params.put("photo", new DataPart(System.currentTimeMillis() + ".jpg", getFileDataFromDrawable(thumbnail)));
                }
                return params;
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(multipartRequest);
    }

    //------------------ Photo ------------------//
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    if (ContextCompat.checkSelfPermission(context, CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(EditProfile.this, new String[]{CAMERA}, RequestPermissionCode);
                        return;
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AVB");
                    dir.mkdirs();
                    uri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri picked = requestCode == REQUEST_CAMERA ? uri : (data != null ? data.getData() : null);
            if (picked != null) {
                try {
                    // Longer side scaled to maxSize, as in EditStaff.
                    Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), picked);
                    int w = b.getWidth(), h = b.getHeight();
                    thumbnail = w > h ? Bitmap.createScaledBitmap(b, maxSize, h * maxSize / w, true)
                            : Bitmap.createScaledBitmap(b, w * maxSize / h, maxSize, true);
                    ivImage.setImageBitmap(thumbnail);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
