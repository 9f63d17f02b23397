/*
 * Puts one named image into the flat's locker. A tap on the image starts PhotoPicker, and its
 * result becomes the thumbnail that is uploaded. Send checks the name and the image, then the
 * network, and only then posts a multipart request. The request carries the flat id read from the
 * "FID" preference, the document name and the image as a JPEG. The lambda handed to FormReply
 * reloads MyLocker's list and closes this screen.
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
    /**
     * The flat id read once in onCreate; getParams posts it as "id".
     */
    String idS;
    /**
     * Stays null until a pick succeeds; isValid refuses to send while it is null.
     */
    Bitmap thumbnail;
    PhotoPicker picker;
    /**
     * Static, so one queue is shared by every instance of this screen. It is built from the
     * application context, which outlives each activity.
     */
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_form);
        context = this;
        // Longer side scaled to 1280, larger than EditStaff's so that text stays legible.
        picker = new PhotoPicker(this, PhotoPicker.RequestPermissionCode, true, 1280);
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
                picker.selectImage();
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

    /**
     * The name is checked first, so with neither a name nor an image only the name error shows.
     * The image toast appears once the name passes.
     */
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
        FormReply reply = new FormReply(context, dialog, () -> {
            // MyLocker, the screen below, keeps its list in static fields.
            if (MyLocker.mList != null) {
                MyLocker.mList.clear();
                MyLocker.InfoJson();
            }
            finish();
        });
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(context, Request.Method.POST, "https://www.docs-service.example/json/UploadDocument.php?", reply, reply) {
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
                // The file name is the send time in milliseconds plus ".jpg". The image goes at
                // JPEG quality 80.
                params.put("Document", new DataPart(System.currentTimeMillis() + ".jpg", PhotoPicker.jpeg(thumbnail, 80)));
                return params;
            }
        };
        // Waits 30 seconds with 0 retries, so a timeout ends the request instead of posting the
        // upload a second time.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(multipartRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example from a cancelled pick, keeps the earlier thumbnail and
        // preview.
        Bitmap picked = picker.onActivityResult(requestCode, resultCode, data);
        if (picked != null) {
            thumbnail = picked;
            ivImage.setImageBitmap(picked);
        }
    }
}
