/*
 * Shows an enquiry form with name, mobile, email, address and message fields and posts it to a
 * server. A tap on the submit button checks connectivity first, then runs isValid, and calls
 * signup only when every field passes. signup sends the five fields as a POST through a Volley
 * queue that is created on first use, while a progress dialog that cannot be cancelled stays up.
 * The JSON reply chooses between a success toast that opens WelcomeActivity and an error toast
 * that leaves the form for another try.
 */
package app.renvofen.visiterbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Form fields read twice: by isValid for checks and by getParams when the request body is
     * built.
     */
    EditText user,mobile,email,address,message;
    RequestQueue requestQueue;
    TextView header,login;
    ImageView back_button;
    Context context;
    private  TextView buttonsignin;
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regsiter_layout);
        context = this;
        // One dialog serves every submission; it is dismissed by the response and error listeners
        // and again in onStop and onDestroy.
        pDialog = new ProgressDialog(context);
        header = findViewById(R.id.header);

        user = findViewById(R.id.user);
        mobile = findViewById(R.id.mobile);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        message = findViewById(R.id.message);

        buttonsignin = findViewById(R.id.buttonsignin);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        buttonsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation, so an offline tap only shows a
                // warning toast and sets no field errors.
                if(NetWorkCheck.checkConnection(context)) {
                    if (isValid()) {
                        signup();
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable",
                            TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });
    }

    public void signup()
    {
        pDialog.setMessage("Submit...");
        pDialog.show();
        // Set after show so the back key cannot hide the dialog while the request is in flight.
        pDialog.setCancelable(false);
        // The queue is built on the first submission and reused by later ones, so onDestroy has a
        // single queue to stop.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.sample-host.example/json/enquiry.php?", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Dismissed before parsing, so a reply that throws JSONException still
                        // clears the dialog.
                        pDialog.dismiss();
                        JSONObject obj = new JSONObject(response);
                        // The reply's "error" field picks the branch: the value "true" shows msg
                        // as a success and opens WelcomeActivity, and any other value shows msg as
                        // an error and keeps the form.
                        if (obj.getString("error").equals("true")) {
                            TastyToast.makeText(getApplicationContext(), obj.getString("msg"),
                                    TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            launchIntent(WelcomeActivity.class,false);
                        } else {
                            TastyToast.makeText(getApplicationContext(), obj.getString("msg"),
                                    TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    pDialog.dismiss();
                }
            }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", user.getText().toString());
                params.put("mobile", mobile.getText().toString());
                params.put("email", email.getText().toString());
                params.put("address", address.getText().toString());
                params.put("message", message.getText().toString());
                Log.e("params",String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(strReq);
    } private boolean isValid() {
        String emailId;
        emailId = email.getText().toString();
        String username, mob,address_txt,msg;
        username = user.getText().toString();
        mob = mobile.getText().toString();
        address_txt = address.getText().toString();
        msg = message.getText().toString();

        /*for username check*/
        if (!Methods.isValidName(username)) {
            user.requestFocus();
            user.setError("Enter Name");
            return false;
        }
        /* for email id check*/
        else  if (!Methods.isValidName(emailId)) {
            email.requestFocus();
            email.setError("Enter Email Id");
            return false;
        }else if (!Methods.isValidEmail(emailId)) {
            email.requestFocus();
            email.setError("Invalid Email Id");
            return false;

        }
        /* for mobile check*/
        else if (!Methods.isValidName(mob)) {
            mobile.requestFocus();
            mobile.setError("Enter Mobile");
            return false;
        }else if (!Methods.isValidMobile(mob)) {
            mobile.requestFocus();
            mobile.setError("Invalid Mobile");
            return false;
        }
        /* for adddress check*/
        else if (!Methods.isValidName(address_txt)) {
            address.requestFocus();
            address.setError("Enter Address");
            return false;
        }
        /* for msg check*/
        else  if (!Methods.isValidName(msg)) {
            message.requestFocus();
            message.setError("Enter Enquiry");
            return false;
        }
        return true;

    }
    @Override
    public void onClick(View v) {
        // Only back_button is registered with this listener; the submit button has its own
        // anonymous listener.
        switch (v.getId()){
            case R.id.back_button:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if no submission was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        if(pDialog!=null){
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed when the screen stops so the dialog does not stay over the window; onDestroy
        // repeats the same check.
        if(pDialog!=null){
           if(pDialog.isShowing()){
              pDialog.dismiss();
            }
        }
    }
}
