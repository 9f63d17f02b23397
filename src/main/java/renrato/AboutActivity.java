/*
 * Shows an about-us screen whose body text comes from the server. onCreate binds the views and the
 * back button. If the device is online it calls FAQJson, which shows a progress dialog and posts
 * id=1 to the Aboutus.php path under Constant.Base_Url. The response's "Aboutus" text fills the
 * message view, and otherwise the server's "msg" is shown in a toast. The RequestQueue is created
 * once, on first use, and is stopped in onDestroy.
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
import com.sdsmdg.tastytoast.TastyToast;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import database.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    JustifiedTextView message;
    ImageView back_button;
    TextView txt_header;
    RequestQueue requestQueue;
    /**
     * Created in onCreate before FAQJson can run, because FAQJson shows and cancels progress on
     * it.
     */
    private MyDialog dialog;

    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        ctx = this;
        dialog = new MyDialog(this);
        message = (JustifiedTextView) findViewById(R.id.message);
        message = (JustifiedTextView) findViewById(R.id.message);
        txt_header = (TextView) findViewById(R.id.txt_header);
        txt_header.setText("About us");
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // When offline, no request is made and the message view keeps the text from its layout.
        if (NetWorkCheck.checkConnection(this)) {
            FAQJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The queue is still null if FAQJson never ran, for example when the device was offline at
        // start.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_button:
                finish();
                break;
        }
    }



    public void FAQJson() {
        dialog.ShowProgressDialog();
        // Reuses one queue across calls, so repeated loads do not build new queues.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, Constant.Base_Url+"Aboutus.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Closes the dialog before parsing, so a JSONException still leaves the screen
                    // usable.
                    dialog.CancelProgressDialog();
                    JSONObject mainJson = new JSONObject(response);
                    // The text is shown only when the "error" field is the string "true". Any
                    // other value shows "msg" instead. A missing key throws JSONException, which
                    // is caught below.
                    if (mainJson.getString("error").equals("true")) {
                        String faq = mainJson.getString("Aboutus");
                        message.setText(faq);
                    } else {
                        TastyToast.makeText(getApplicationContext(), mainJson.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    // On a parse failure the trace is only printed and the message view is left
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the error is only logged and the dialog closed; the
                // user sees no toast.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", "1");
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Volley sends the request on its own threads and delivers the listener callbacks on the
        // main thread, so the view updates above run on the UI thread.
        requestQueue.add(stringRequest);
    }
}
