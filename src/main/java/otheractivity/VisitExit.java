/*
 * Sends a visit exit code to the server. The submit tap needs a connection and a passing isValid,
 * then VisitExitJson posts the code as "exit_code". When the reply's "error" field equals "true",
 * its message shows as success and the activity finishes. Any other value shows the message as an
 * error and keeps the screen open. Unlike the password screens it loads no logo and reads no
 * preferences; the Volley queue is built on the first send and stopped in onDestroy.
 */
package otheractivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;

import appconfig.NetWorkCheck;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.Methods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitExit extends BaseActivity implements View.OnClickListener {
    ImageView back_button;
    private EditText visit_exit;
    private TextView buttonsignin;
    private TextView login;
    Context context;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_exit);
        context = this;

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        visit_exit = (EditText) findViewById(R.id.visit_exit);
        buttonsignin = (TextView) findViewById(R.id.buttonsignin);
        login = (TextView)findViewById(R.id.login);
        login.setOnClickListener(this);

        // An offline tap shows only a warning, and a failed isValid leaves its error on the input.
        buttonsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetWorkCheck.checkConnection(context)) {
                    if (isValid()){
                        VisitExitJson();
                     }
                } else {

                    TastyToast.makeText(getApplicationContext(),  "Internet connection is disable", TastyToast.LENGTH_LONG ,TastyToast.WARNING);
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The back button finishes with a fade, and the login link opens LoginActivity.
            case R.id.back_button:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.login:
                launchIntent(LoginActivity.class, false);
                break;
        }
    }


    /**
     * A progress dialog, a queue built on first use, then a POST. The dialog closes in both the
     * response and the error callback.
     */
    public void VisitExitJson(){

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending...");
        pDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.gatelog.example/json/VisitExit.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a reply that fails to parse still closes the
                    // dialog.
                    pDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                        // The screen closes only on success; a failure keeps the typed code in the
                        // field for correction.
                        finish();

                    } else {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "error" or "msg", only prints a
                    // stack trace, and no toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is logged and the dialog closed; the user sees no message.
                VolleyLog.d(BaseActivity.TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("exit_code", visit_exit.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(strReq);
    }

    /**
     * Only one check, Methods.isValidName on the code. A failure focuses the field and shows
     * "Enter Visit Code".
     */
    private boolean isValid() {
        String code = visit_exit.getText().toString();

           if (!Methods.isValidName(code)) {
            visit_exit.requestFocus();
            visit_exit.setError("Enter Visit Code");
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The queue is null if no request was ever sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
