/*
 * Shows a read-only profile for another society member. onCreate reads the member id and the two
 * type keys from the extras and, if a connection is present, posts them at once to
 * MemberProfile.php. When the reply's "error" reads "true", the name, user type, flat with
 * apartment, profession and photo are filled in. Otherwise the server's message is shown and the
 * screen closes. The request is tagged with the activity so onDestroy can cancel it before
 * stopping the queue.
 */
package renrato;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only profile card of a society member: a post or comment author ("type"="Post") or a
 * resident of the directory ("type"="RWA"). "id" is that person's id and "types" says whether it
 * is a resident or a sub-user.
 */
public class PostClickInfo extends BaseActivity implements View.OnClickListener {
    Context ctx;
    MyDialog dialog;
    RequestQueue requestQueue;
    TextView header, name, usertype, flats, profession;
    ImageView back_button, pic;
    /**
     * id is read without a default, while type and types fall back to "" when their keys are
     * absent.
     */
    String id, type, types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_click_info_layout);
        ctx = this;
        dialog = new MyDialog(ctx);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            // Absent keys become "" rather than null in the posted map.
            type = extras.getString("type", "");
            types = extras.getString("types", "");
        }
        header = (TextView) findViewById(R.id.header);
        header.setText("Profile");
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        pic = (ImageView) findViewById(R.id.pic);
        name = (TextView) findViewById(R.id.name);
        usertype = (TextView) findViewById(R.id.usertype);
        flats = (TextView) findViewById(R.id.flats);
        profession = (TextView) findViewById(R.id.profession);

        // Without a connection only a warning shows and the fields keep their layout defaults;
        // nothing retries later.
        if (NetWorkCheck.checkConnection(ctx)) {
            profileJson();
        } else {
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
        }
    }

    private void profileJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.society-portal.example/json/MemberProfile.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("error").equals("true")) {
                        name.setText(obj.getString("name"));
                        usertype.setText(obj.getString("usertype"));
                        // Joins flat and apartment with a comma, e.g. "B-204, Tower 3".
                        flats.setText(obj.getString("Flats") + ", " + obj.getString("Apartment"));
                        profession.setText(obj.getString("profession"));
                        // The placeholder shows while the photo loads and stays if loading fails.
                        Glide.with(ctx).load(obj.getString("photo")).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(pic);
                    } else {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        // A rejected lookup closes the card, since there is nothing to show.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A transport error only closes the dialog; the card stays open with empty fields.
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("type", type);
                params.put("types", types);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // The tag lets onDestroy cancel just this screen's request.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            // Closes a progress dialog still showing when the card leaves view.
            dialog.CancelProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Cancels first so that a late reply is not delivered to the destroyed screen's views,
            // then stops the queue.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
