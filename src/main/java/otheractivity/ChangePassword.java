/*
 * Lets a signed-in user change their password. onCreate reads the stored password hash, user ID
 * and logo from shared preferences, then wires up the submit tap. Submit needs a connection, a
 * passing isValid, and a match between the stored hash and Methods.passwordHash of the ID and the
 * typed old password; only then does changePassword post the id and both passwords. A reply whose
 * "error" field equals "true" stores the hash of the new password under "pass" and moves on to
 * MobileVerify. The Volley queue is created on the first send and stopped in onDestroy.
 */
package otheractivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.renvofen.visiterbook.MobileVerify;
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
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;
import database.Methods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends BaseActivity implements View.OnClickListener {
    ImageView back_button;
    private EditText old_pass, pass;
    private TextView buttonsignin;
    private TextView login;
    String old_pass_save;
    RequestQueue requestQueue;
    Context context;
    M_Shared_Pref m_shared_pref;
    String User_Id;
    String photos;
    ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        context = this;
        m_shared_pref = new M_Shared_Pref(ChangePassword.this);
        // Read once here; the submit handler compares against this copy, not the live preference.
        old_pass_save = m_shared_pref.getPrefranceStringValue("pass");
        User_Id = m_shared_pref.getPrefranceStringValue("ID");

        photos = m_shared_pref.getPrefranceStringValue("Logos");
        logo = findViewById(R.id.logo);
        // If the "Logos" preference equals "Not Found" in any letter case, the bundled yourlogo
        // drawable is shown; otherwise Picasso loads the stored value.
        if (photos.equalsIgnoreCase("Not Found")) {
            Picasso.with(context).load(R.drawable.yourlogo).into(logo);
        } else {
            Picasso.with(context).load(photos).into(logo);
        }
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        pass = (EditText) findViewById(R.id.pass);
        old_pass = (EditText) findViewById(R.id.old_pass);
        buttonsignin = (TextView) findViewById(R.id.buttonsignin);


        buttonsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(context)) {
                    if (isValid()) {

                        // Hashes the typed old password with the user ID the same way the new
                        // password is hashed on success, so the two compare as plain strings. A
                        // mismatch shows only a warning toast, and nothing is sent.
                        if(old_pass_save.equals(Methods.passwordHash(User_Id, old_pass.getText().toString()))) {

                            changePassword();
                        }
                        else
                            TastyToast.makeText(getApplicationContext(),  "Current password not match", TastyToast.LENGTH_LONG ,TastyToast.WARNING);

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
            case R.id.back_button:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }


    /**
     * Shows a progress dialog, builds the queue on first use and posts the form fields. The dialog
     * is dismissed in both the response and the error callback.
     */
    public void changePassword() {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending...");
        pDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.gatelog.example/json/reset_pwd.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a malformed reply (caught as JSONException
                    // below) does not leave the dialog open.
                    pDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // Reads the pass field again at reply time, so the stored hash is of
                        // whatever the field holds at that moment.
                        m_shared_pref.setPrefranceValue("pass",Methods.passwordHash(User_Id, pass.getText().toString()));

                        launchIntent(MobileVerify.class, true);

                    } else {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged; the user sees no toast.
                VolleyLog.d(BaseActivity.TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", User_Id);
                params.put("old_pwd", old_pass.getText().toString());
                params.put("pwd", pass.getText().toString());
                return params;
            }
        };
        requestQueue.add(strReq);
    }

    /**
     * Checks in order: the old password with isValidName, then the new password with isValidName
     * and then isValidPassword. The first failure sets that field's error text and returns false.
     */
    private boolean isValid() {
        String password = pass.getText().toString();

        if (!Methods.isValidName(old_pass.getText().toString())) {
            old_pass.setError("Enter Old Password");
            return false;
        }

        if (!Methods.isValidName(password)) {
            pass.requestFocus();
            pass.setError("Enter Password");
            return false;
        }
        if (!Methods.isValidPassword(password)) {
            pass.requestFocus();
            pass.setError("Invalid Password");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The queue is created only on the first send, so it may still be null here.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
