/*
 * Collects a name, mobile number, email and message and posts them as an enquiry. Tapping the
 * sign-in text first checks connectivity and then isValid, and only if both pass does it call
 * signup. signup shows a progress dialog and sends the form fields as POST parameters. The reply's
 * "error" and "msg" fields decide which toast is shown and whether the screen closes. The back
 * button finishes with a fade transition, and onDestroy stops the request queue, which is created
 * on first use.
 */
package renrato;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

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

import database.Methods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlatRegisterActivity extends BaseActivity implements View.OnClickListener {

    RequestQueue requestQueue;
    Context context;
    EditText user;
    EditText email;
    EditText mobile;
    EditText message;
    ImageView back_button;
    private TextView buttonsignin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flat_regsiter_layout);
        context = this;

        user = (EditText) findViewById(R.id.user);
        mobile = (EditText) findViewById(R.id.mobile);
        email = (EditText) findViewById(R.id.email);

        message = (EditText) findViewById(R.id.message);
        buttonsignin = (TextView) findViewById(R.id.buttonsignin);
        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        buttonsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(context)) {
                    if (isValid()) {
                        signup();
                    }
                }else
                {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }

            }
        });

    }

    public void signup() {
        // A new dialog is made for each call and captured by both listeners, so whichever listener
        // runs dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(FlatRegisterActivity.this);
        pDialog.setMessage("Contact  Us...");
        pDialog.show();
        // Not cancelable, so the user cannot close it before the reply or an error arrives.
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            // The queue is created on the first submit and reused on later ones.
            requestQueue = Volley.newRequestQueue(FlatRegisterActivity.this);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(context,Request.Method.POST, "https://www.gatelog.example/json/enquiry.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The dialog is dismissed before parsing, so a JSONException still
                            // leaves the form usable.
                            pDialog.dismiss();


                            JSONObject result = new JSONObject(response);
                            String Status = result.getString("error");
                            // An "error" value of "true" is the branch that shows the server's msg
                            // as a success toast and closes the activity. Any other value shows
                            // msg as an error toast and keeps the form open for another try. A
                            // missing "error" or "msg" key throws JSONException, which is only
                            // printed.
                            if (Status.equals("true")) {
                                TastyToast.makeText(getApplicationContext(),result.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                finish();

                            } else {
                                TastyToast.makeText(getApplicationContext(),result.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network failure only the dialog is closed; no toast is shown and the form
                // keeps its contents.
                pDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Values are read from the EditTexts at send time, and "address" is always sent as
                // an empty string.
                final Map<String, String> params = new HashMap<>();

                params.put("name", user.getText().toString());
                params.put("mobile", mobile.getText().toString());
                params.put("email", email.getText().toString());
                params.put("address", "");
                params.put("message", message.getText().toString());

                Log.e("params", String.valueOf(params));


                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Checks the fields from top to bottom and stops at the first failure. It focuses that field
     * and sets its error text, so only one message shows per tap. Email and mobile are first
     * checked with isValidName, giving "Enter ..." messages, and then with their format checks,
     * giving "Invalid ..." messages. For example, if the name passes, an email that passes
     * isValidName but fails isValidEmail gets "Invalid Email Id", and the mobile and message are
     * not checked.
     */
    private boolean isValid() {
        String Email = email.getText().toString();
        String User = user.getText().toString();
        String Mobile = mobile.getText().toString();
        String Message = message.getText().toString();


        if (!Methods.isValidName(User)) {
            user.requestFocus();
            user.setError("Enter Username");
            return false;
        }
        else if (!Methods.isValidName(Email)) {
            email.requestFocus();
            email.setError("Enter Email Id");
            return false;
        }

        else if (!Methods.isValidEmail(Email)) {
            email.requestFocus();
            email.setError("Invalid Email Id");
            return false;
        }


        else if (!Methods.isValidName(Mobile)) {
            mobile.requestFocus();
            mobile.setError("Enter Mobile");
            return false;
        }  else if (!Methods.isValidMobile(Mobile)) {
            mobile.requestFocus();
            mobile.setError("Invalid Mobile");
            return false;
        }


        else if (!Methods.isValidName(Message)) {
            message.requestFocus();
            message.setError("Enter Enquiry");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:

                finish();
                // Must follow finish() to replace the default exit animation with a fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;


        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue only if a submit ever created it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
