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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.VolleyMultipartRequest;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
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
 * Puts a named image into the flat's document locker. On success MyLocker's list (the screen
 * below) is loaded again.
 */
public class UploadDocument extends BaseActivity implements View.OnClickListener {
    TextView header, send;
    ImageView back_button, ivImage;
    EditText doc_name;
    Context context;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    String idS;
    Bitmap thumbnail;
    Uri uri;
    private final int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    public static final int RequestPermissionCode = 7;
    final int maxSize = 1280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_form);
        context = this;
        // The camera is handed a file Uri, as in EditStaff.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(context);
        idS = m_shared_pref.getPrefranceStringValue("FID");

        header = findViewById(R.id.header);
        header.setText("Upload Document");
        back_button = findViewById(R.id.back_button);
        ivImage = findViewById(R.id.camera_img);
        doc_name = findViewById(R.id.doc_name);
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
                selectImage();
                break;
            case R.id.send:
                if (isValid()) {
                    if (NetWorkCheck.checkConnection(context)) {
                        uploadDocument();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
                break;
        }
    }

    private boolean isValid() {
        if (!Methods.isValidName(doc_name.getText().toString())) {
            doc_name.requestFocus();
            doc_name.setError("Enter Document Name");
            return false;
        } else if (thumbnail == null) {
            TastyToast.makeText(getApplicationContext(), "Select Document", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return false;
        }
        return true;
    }

    /** Posts the name and the image; MyLocker's static list is then reloaded. */
    private void uploadDocument() {
        dialog.ShowProgressDialog();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(context, Request.Method.POST, "https://www.docs-service.example/json/UploadDocument.php?", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                dialog.CancelProgressDialog();
                try {
                    JSONObject obj = new JSONObject(new String(response.data));
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // MyLocker, the screen below, keeps its list in static fields.
                        if (MyLocker.mList != null) {
                            MyLocker.mList.clear();
                            MyLocker.InfoJson();
                        }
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
                params.put("DocName", doc_name.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("Document", new DataPart(System.currentTimeMillis() + ".jpg", getFileDataFromDrawable(thumbnail)));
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
                        ActivityCompat.requestPermissions(UploadDocument.this, new String[]{CAMERA}, RequestPermissionCode);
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
                    // Longer side scaled to maxSize, larger than EditStaff's so that text stays legible.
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
