/*
 * Collects a complaint's subject, message and priority plus up to three optional photos, and posts
 * them as one multipart request to CreateComplain.php under the flat id read from the "FID"
 * preference. Tapping a photo slot records its index in slot before PhotoPicker opens, so
 * onActivityResult knows which of the three thumbnails and image views the returned bitmap fills.
 * Send runs isValid, then a connection check, then saveComplaint. FormReply receives both the
 * reply and any error, and it is handed the dialog and a callback that finishes this screen.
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
 * Raises a complaint: subject, message, priority and up to three photos. ComplaintActivity, the
 * screen below, loads its list again on resume.
 */
public class FeedCompaint extends BaseActivity implements View.OnClickListener {
    TextView header, send;
    ImageView back_button;
    EditText subject, message;
    Spinner priority;
    Context context;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    String idS;
    /** Photo slots; slot i uploads as "photo" + (i + 1). */
    ImageView[] ivImages = new ImageView[3];
    /**
     * Picked bitmaps by slot; a null entry means that slot was never filled and is left out of the
     * upload.
     */
    Bitmap[] thumbnails = new Bitmap[3];
    /**
     * Index of the slot last tapped, 0 to 2. onActivityResult reads it back, so it must be set
     * before the picker starts.
     */
    int slot;
    PhotoPicker picker;
    /**
     * Static, so one queue is shared by every instance of this screen. It is built from the
     * application context, so it does not hold this activity.
     */
    static RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_form);
        context = this;
        picker = new PhotoPicker(this, PhotoPicker.RequestPermissionCode, true);
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(context);
        // The flat's id; it is posted as "id" with the complaint.
        idS = m_shared_pref.getPrefranceStringValue("FID");

        header = findViewById(R.id.header);
        header.setText("New Complaint");
        back_button = findViewById(R.id.back_button);
        subject = findViewById(R.id.subject);
        message = findViewById(R.id.message);
        priority = findViewById(R.id.priority);
        // Position 0 is a prompt rather than a priority, and isValid rejects it.
        priority.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select Priority", "Low", "Medium", "High"}));
        ivImages[0] = findViewById(R.id.camera_img0);
        ivImages[1] = findViewById(R.id.camera_img);
        ivImages[2] = findViewById(R.id.camera_img2);
        for (ImageView iv : ivImages) {
            iv.setOnClickListener(this);
        }
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.camera_img0:
            case R.id.camera_img:
            case R.id.camera_img2:
                // The three ids share one branch, so the tapped view itself is compared against
                // the array to find its slot.
                slot = v == ivImages[0] ? 0 : v == ivImages[1] ? 1 : 2;
                picker.selectImage();
                break;
            case R.id.send:
                if (isValid()) {
                    if (NetWorkCheck.checkConnection(context)) {
                        saveComplaint();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
                break;
        }
    }

    private boolean isValid() {
        if (!Methods.isValidName(subject.getText().toString())) {
            subject.requestFocus();
            subject.setError("Enter Subject");
            return false;
        } else if (!Methods.isValidName(message.getText().toString())) {
            message.requestFocus();
            message.setError("Enter Message");
            return false;
        } else if (priority.getSelectedItemPosition() < 1) {
            TastyToast.makeText(getApplicationContext(), "Select Priority", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return false;
        }
        return true;
    }

    private void saveComplaint() {
        dialog.ShowProgressDialog();
        FormReply reply = new FormReply(context, dialog, () -> finish());
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(context, Request.Method.POST, "https://www.societydesk.example/json/CreateComplain.php?", reply, reply) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", idS);
                params.put("subject", subject.getText().toString());
                params.put("message", message.getText().toString());
                // Posts the item text, e.g. "Medium", not its position.
                params.put("priority", String.valueOf(priority.getSelectedItem()));
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Each filled slot i goes up as part "photo" + (i + 1). A photo only in slot 1 is
                // sent as "photo2", and slots left empty send no part at all.
                for (int i = 0; i < thumbnails.length; i++) {
                    if (thumbnails[i] != null) {
                        // The file name is the millisecond clock followed by "_" and the slot
                        // index, e.g. ending "_2.jpg" for the third slot, so parts of one request
                        // never share a name.
                        params.put("photo" + (i + 1), new DataPart(System.currentTimeMillis() + "_" + i + ".jpg", PhotoPicker.jpeg(thumbnails[i], 80)));
                    }
                }
                return params;
            }
        };
        // A 30000 ms timeout with zero retries, so a slow upload is not sent a second time.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Created lazily on the first send and kept for later sends.
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        queue.add(multipartRequest);
    }

    //------------------ Photos ------------------//
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picked = picker.onActivityResult(requestCode, resultCode, data);
        // A null result leaves the slot's bitmap and preview as they were.
        if (picked != null) {
            // Picking again for the same slot replaces its previous bitmap.
            thumbnails[slot] = picked;
            ivImages[slot].setImageBitmap(picked);
        }
    }
}
