/*
 * Lets the signed-in user give a star rating and a written review for one staff member, identified
 * by the "cat_id" extra of the launching intent. onCreate reads the flat id and sub-user id from
 * shared preferences and wires the send and back buttons. Pressing send with a non-zero rating and
 * a live connection calls staff_rating, which posts the rating through a lazily created Volley
 * queue behind a blocking progress dialog. onDestroy stops that queue.
 */
package renrato;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

public class WriteReviewActivity extends BaseActivity implements View.OnClickListener {
    TextView send;
    Context ctx;
    M_Shared_Pref m_shared_pref;
    /**
     * id_id holds the "FID" preference and is posted as uid. subid is posted as subId. staff_id
     * comes from the "cat_id" extra and stays null when the intent has no extras.
     */
    String id_id, Flat_SubUser_subid, subid, staff_id;
    ImageView back_button;
    EditText review;
    RatingBar ratingBar;
    RequestQueue requestQueue;

    /**
     * Makes sure the "fill the rating" hint is shown at most once for the life of this activity.
     */
    boolean pressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_review_layout);
        ctx = this;
        m_shared_pref = new M_Shared_Pref(ctx);
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        //get values from previous activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            staff_id = extras.getString("cat_id");
        }
        // The stored text "Not Found" is sent as an empty subId. Any other stored value is sent
        // unchanged.
        if (Flat_SubUser_subid.equalsIgnoreCase("Not Found")) {
            subid = "";
        } else {
            subid = Flat_SubUser_subid;
        }
        ratingBar = findViewById(R.id.ratingBar);
        review = findViewById(R.id.review);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if send has been pressed with a valid rating, so it may still be
        // null here.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_button:
                finish();
                break;
            case R.id.edit_profile:
                launchIntent(EditProfile.class, false);
                break;
            case R.id.send:
                // A rating of 0 means no star was selected, and in that case no request is sent.
                if (ratingBar.getRating() == 0) {
                    // After the first hint, further presses with no stars do nothing, because
                    // pressed is never reset.
                    if (!pressed) {
                        TastyToast.makeText(v.getContext(), "Please fill the rating", TastyToast.LENGTH_LONG, TastyToast.INFO);
                        pressed = true;
                    }
                } else {
                    if (NetWorkCheck.checkConnection(this)) {
                        staff_rating();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }

                }
                break;
        }

    }


    private void staff_rating() {
        // The dialog is created fresh for each send and captured by both listeners, so each
        // request dismisses its own dialog.
        final ProgressDialog pDialog = new ProgressDialog(ctx);
        // Showing progress dialog before making http request
        pDialog.setMessage("Sending...");

        pDialog.show();
        // A non-cancelable dialog keeps the user from dismissing it while the request is pending.
        // Only the two listeners close it.
        pDialog.setCancelable(false);
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(ctx);
        StringRequestCustom strReq = new StringRequestCustom(ctx, Request.Method.POST, "https://www.guestlog.example/json/StaffRating.php?",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JSONObject jObj = null;
                        try {
                            //converting response to json object
                            jObj = new JSONObject(response);
                            // Only an "error" value of "true" opens the staff info screen with the
                            // same staff id (a removal there returns to StaffView). Any other value
                            // shows the server's msg as an error toast.
                            if (jObj.getString("error").equals("true")) {
                                Bundle extras = new Bundle();
                                extras.putString("id", staff_id);
                                extras.putString("Type", "StaffView");
                                launchIntent(StaffCategory_info_agian.class, extras, false);

                            } else {
                                TastyToast.makeText(ctx, jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                            }

                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                        // The dismiss sits after the try/catch, so a reply that is not valid JSON
                        // still closes the dialog.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }
        ) {
            // to pass the parameter to web url
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to rating url
                Map<String, String> params = new HashMap<String, String>();

                params.put("uid", id_id);
                params.put("subId", subid);
                // Volley calls getParams while building the body, so the rating and review are
                // read then, not at click time. RatingBar returns a float, so four stars are sent
                // as "4.0" and three and a half as "3.5".
                params.put("ratings", String.valueOf(ratingBar.getRating()));
                params.put("review", review.getText().toString());
                params.put("staff_id", staff_id);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };

// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just before this gives a 30000 ms timeout and zero retries, so
        // Volley posts each rating at most once. A timeout reaches the error listener, which
        // closes the dialog.
        requestQueue.add(strReq);
    }


}
