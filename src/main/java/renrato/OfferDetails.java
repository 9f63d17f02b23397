/*
 * Shows one offer, looked up by the "id" intent extra, and lets the user claim it. onCreate hides
 * the main layout and, if the connection check passes, calls InfoJson. InfoJson posts the offer
 * id, fills the text and banner views from the returned "Offer" object, and reveals the layout.
 * Tapping the promocode view opens the offer's URL, and the submit button posts the user id from
 * the "FID" preference plus the offer id to a claim endpoint. Both requests share one lazily
 * created queue that onDestroy stops. In both, an "error" value of "true" is the path that
 * proceeds, and any other value toasts "msg".
 */
package renrato;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetails extends BaseActivity implements View.OnClickListener {
    Context ctx;
    RequestQueue requestQueue;
    ImageView back_button, banner_img,url1;
    TextView offer_name, promocode, valid, applicable, send;
    private MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    /**
     * id is the offer id from the intent; idS is the user id from preferences. The remaining
     * strings are set only by a successful InfoJson, and url is later read by the promocode click.
     */
    String id, idS, name, discription, url, validity, Applicable, Promocode, Banner;
    RelativeLayout ll_main;
    LinearLayout ll_promocode;
    ImageView edit;
    TextView description1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_layout);
        ctx = this;
        dialog = new MyDialog(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }

        ll_main = (RelativeLayout) findViewById(R.id.ll_main);
        // Kept hidden until InfoJson succeeds, so an offline start or a rejected lookup never
        // shows empty offer fields.
        ll_main.setVisibility(View.GONE);
        m_shared_pref = new M_Shared_Pref(ctx);
        idS = m_shared_pref.getPrefranceStringValue("FID");
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        ll_promocode = (LinearLayout) findViewById(R.id.ll_promocode);
        banner_img = (ImageView) findViewById(R.id.banner_img);
        promocode = (TextView) findViewById(R.id.promocode);
        applicable = (TextView) findViewById(R.id.applicable);
        offer_name = (TextView) findViewById(R.id.offer_name);
        valid = (TextView) findViewById(R.id.valid);
        Button submit=(Button)findViewById(R.id.submit);
        url1=(ImageView) findViewById(R.id.url);
        description1=(TextView) findViewById(R.id.description);

        //************************Internet connection********************
        boolean isConnected = NetWorkCheck.checkConnection(ctx);
        // When offline nothing is fetched and the layout stays hidden; the user can still leave
        // with the back button.
        if (isConnected == true) {
            InfoJson();
        } else {
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // Uses url as stored by InfoJson. When no app can handle the view intent, the
        // ActivityNotFoundException is only logged.
        promocode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Log.d("error", e.getMessage());
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again at tap time, since it may have changed since
                // onCreate.
                boolean isConnected = NetWorkCheck.checkConnection(ctx);
                if (isConnected == true) {
                    saveExpectedVisitor();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatchers; the reference is kept but is not used again after
        // destruction.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the back view is routed here; promocode and submit use their own listeners.
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    //*******************************Fetch Data From Server************
    public void InfoJson() {
        // The progress dialog is closed in both callbacks.
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom jsonObjectRequest = new StringRequestCustom(ctx,
                Request.Method.POST,
                "https://api.example/json/OfferData.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closing the dialog before parsing means a malformed body cannot
                            // leave it on screen.
                            dialog.CancelProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getString("error").equals("true");
                            if (error) {
                                ll_main.setVisibility(View.VISIBLE);
                                // ll_main is already visible before these reads. Each getString
                                // throws on a missing key, and the catch below leaves the fields
                                // set up to that point in place.
                                JSONObject jsonObject2 = jsonObject.getJSONObject("Offer");
                                jsonObject2.getString("id");
                                name = jsonObject2.getString("offer_name");
                                discription = jsonObject2.getString("discription");
                                validity = jsonObject2.getString("validity");
                                url = jsonObject2.getString("URL");
                                Applicable = jsonObject2.getString("Applicable");
                                Promocode = jsonObject2.getString("Promocode");
                                Banner = jsonObject2.getString("Banner");

                                offer_name.setText(name);
                                applicable.setText("Applicable on " + Applicable);
                                valid.setText(validity);
                                promocode.setText(Promocode);
                                description1.setText(discription);
                                // An empty Banner uses the bundled drawable directly; otherwise
                                // Picasso loads the URL and shows that same drawable until the
                                // image arrives.
                                if (Banner.isEmpty()) {
                                    banner_img.setImageResource(R.drawable.banner_event_offer);
                                } else {
                                    Picasso.with(ctx).load(Banner).placeholder(R.drawable.banner_event_offer).into(banner_img);
                                }
                                // An empty promocode hides the whole promocode row, and an empty
                                // URL hides the url image. Neither view is made visible again
                                // here.
                                if (Promocode.isEmpty()) {
                                    ll_promocode.setVisibility(View.GONE);
                                }
                                if (url.isEmpty()) {
                                    url1.setVisibility(View.GONE);
                                }
                            } else {
                                // Any value other than "true" hides the layout, toasts "msg" and
                                // closes the screen, since there is no offer to show.
                                ll_main.setVisibility(View.GONE);
                                TastyToast.makeText(getApplicationContext(),jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Adding request to request queue
        requestQueue.add(jsonObjectRequest);
    }


    //******************************* Claim Offer ************
    private void saveExpectedVisitor() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Claim offer ...");
        pDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx,
                Request.Method.POST,
                "https://api.example/json/ClaimForOffer.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so a JSON failure does not leave the
                            // dialog open.
                            pDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getString("error").equals("true");
                            // "true" means the claim went through: a success toast and the screen
                            // closes. Any other value shows "msg" as an error and leaves the
                            // screen open for another try.
                            if (error) {
                                TastyToast.makeText(getApplicationContext(),jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                finish();
                            } else {
                                TastyToast.makeText(getApplicationContext(),jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the dialog is dismissed and no toast is shown.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as "uid" for the user from preferences and "offer_id" for the offer shown
                // on screen.
                Map<String, String> params = new HashMap<>();
                params.put("uid", idS);
                params.put("offer_id", id);
                Log.d("params", String.valueOf(params));
                return params;
            }
        };
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }
}
