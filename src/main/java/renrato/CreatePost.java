/*
 * Builds a community post from free text and up to four images and uploads it as one multipart
 * request. Images arrive in onActivityResult, from either the camera or the picker. addPhoto
 * appends each one to the photos list along with a thumbnail in ll_photos, and tapping a thumbnail
 * removes both, so the list and the row stay in step. The submit path in onClick needs text or at
 * least one image, plus a connection, before createPost runs. createPost builds its file parts
 * from whatever the photos list holds at that time. The flat, community and sub-user ids are read
 * from shared preferences once, in onCreate.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.PhotoPicker;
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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import fragment.PostFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Composes a community post: text and up to 4 photos, sent to CreateBlog.php. The feed
 * (PostFragment) is opened anew afterwards, so the new post shows.
 */
public class CreatePost extends BaseActivity implements View.OnClickListener {
    Context ctx;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    TextView header, add_photo, submit;
    ImageView back_button;
    EditText message;
    LinearLayout ll_photos;
    List<Bitmap> photos = new ArrayList<>();
    String id, cid, subid;
    PhotoPicker picker;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_post_layout);
        ctx = this;
        picker = new PhotoPicker(this, PhotoPicker.REQUEST_CAMERA, false);
        dialog = new MyDialog(ctx);
        m_shared_pref = new M_Shared_Pref(ctx);
        id = m_shared_pref.getPrefranceStringValue("FID");
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        // A sub-user id stored as "Not Found" is replaced with an empty string, so subId is sent
        // blank rather than as that text.
        if (subid.equalsIgnoreCase("Not Found")) {
            subid = "";
        }
        header = (TextView) findViewById(R.id.header);
        header.setText("Create Post");
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        message = (EditText) findViewById(R.id.message);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        add_photo = (TextView) findViewById(R.id.add_photo);
        add_photo.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.add_photo:
                // The cap is checked before the picker opens, and each result adds one image.
                // Since photos only grows through addPhoto, it never holds more than four.
                if (photos.size() >= 4) {
                    TastyToast.makeText(getApplicationContext(), "You can add up to 4 photos", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                } else {
                    picker.selectImage();
                }
                break;
            case R.id.submit:
                // The text is trimmed before the check, so whitespace alone counts as empty. A
                // post with only photos, or with only text, passes.
                if (message.getText().toString().trim().isEmpty() && photos.isEmpty()) {
                    message.requestFocus();
                    message.setError("Write something or add a photo");
                } else if (NetWorkCheck.checkConnection(ctx)) {
                    createPost();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without an Intent, adds nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The camera hands back its "data" thumbnail; a picked image comes scaled from the picker.
        Bitmap bitmap = requestCode != PhotoPicker.REQUEST_CAMERA ? picker.onActivityResult(requestCode, resultCode, data)
                : data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap != null) {
            addPhoto(bitmap);
        }
    }

    /**
     * The click listener captures this exact bitmap, so a tap removes that entry and its own view,
     * not whatever sits at a position.
     */
    private void addPhoto(final Bitmap bitmap) {
        photos.add(bitmap);
        // 80 dp converted to pixels. At a density of 2.0 this gives 160 px square thumbnails with
        // a 16 px right margin.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(ctx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 10;
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the list entry and the view together keeps photos matching what the row
                // shows, which is what createPost uploads.
                photos.remove(bitmap);
                ll_photos.removeView(v);
            }
        });
        ll_photos.addView(imageView);
    }

    private void createPost() {
        // Dismissed in both callbacks below, and also in onStop if the user leaves while the
        // upload is running.
        dialog.ShowProgressDialog();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(ctx, Request.Method.POST, "https://api.example/json/CreateBlog.php?", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                dialog.CancelProgressDialog();
                try {
                    JSONObject obj = new JSONObject(new String(response.data));
                    // When "error" reads "true", the server's msg shows as a success toast and the
                    // feed opens again. Any other value shows msg as an error, and the form stays
                    // filled so it can be sent again.
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // CLEAR_TOP closes the feed this screen was opened from and opens it anew,
                        // so it loads again with the new post.
                        Intent intent = new Intent(ctx, PostFragment.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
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
                TastyToast.makeText(getApplicationContext(), "Could not create the post, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cid", cid);
                params.put("uid", id);
                params.put("subId", subid);
                // The message goes out trimmed, the same way the emptiness check in onClick reads
                // it.
                params.put("message", message.getText().toString().trim());
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // Parts are numbered by the list's current order. If A, B and C are added and B is
                // then removed, A goes as photo1 and C as photo2, so the numbers have no gaps.
                // File names add the same number to the time so they differ within one post.
                for (int i = 0; i < photos.size(); i++) {
                    params.put("photo" + (i + 1), new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + "_" + (i + 1) + ".jpg", PhotoPicker.jpeg(photos.get(i), 90)));
                }
                return params;
            }
        };
        // Thirty-second timeout with no retries, so Volley does not upload the post twice after a
        // slow reply.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(multipartRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatchers, so requests still waiting in it are not sent
        // after the screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog whenever the screen leaves the foreground, so it is not left
        // over the next screen. A reply arriving later still runs its callback.
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
    }
}
