/*
 * Runs a two-mode sign-in screen. The radio group, or a mobile number passed in the launch extras,
 * decides which input section is visible. The two login methods show the shared progress dialog,
 * post form parameters through one lazily created Volley queue and, when the response's "error"
 * field equals "true", write the returned fields into M_Shared_Pref before opening the next
 * screen. onCreate must run first because it binds every view and reads the stored ids that the
 * logout request posts. onStop and onDestroy both dismiss the dialog, and onDestroy also stops the
 * queue.
 */
package app.renvofen.visiterbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import appconfig.NetWorkCheck;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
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

import renrato.FlatRegisterActivity;
import renrato.OtpFlatUserActivity;
import renrato.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import otheractivity.ForgetPassword;

/**
 * Login screen. The "renrato" section signs in a flat user: it checks a mobile number, posts it to the
 * login endpoint and, on success, stores the returned ids and opens OTP verification. The "visitor"
 * section signs in a guard with e-mail and password and opens GateList. It can also send a logout
 * request when launched with the "logout" extra.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView signup;
    /**
     * The flat user's sign-in trigger. Its click listener in onCreate runs the connection, mobile
     * and terms checks, in that order, before user_flat_login.
     */
    private TextView buttonsignin;
    private EditText mobile,guard_email,guard_password;
    ProgressDialog pDialog;
    /**
     * Created on first use by whichever of the three request methods runs first, then reused by
     * the others. onDestroy stops it.
     */
    RequestQueue requestQueue;
    Context context;
    /**
     * The logo URL read from the "Logos" key. The "Not Found" text in its place makes onCreate
     * load the bundled drawable instead.
     */
    String photos;
    M_Shared_Pref m_shared_pref;
    ImageView logo,hide,show;

    private TextView forget_password;
    private TextView signin;

    RadioGroup radioGroup;
    LinearLayout ll_visitor,ll_renrato,ll_check_box;
    RadioButton visitor,renrato;
    CheckBox term_condition_check;
    /**
     * user_type starts as "visitor" (guard) and changes with the radio group, or to "renrato" when a
     * non-empty mobile number arrives in the launch extras.
     */
    String user_type="visitor",Flat_SubUser_subid,RenraTo_Id,subid,token_id;
    private TextView txt_bar,contact_us;
    TextView term_condition_txt;
    ImageView  mobile_new_cross,back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        context = this;
        pDialog = new ProgressDialog(context);
        m_shared_pref=new M_Shared_Pref(context);
        // RenraTo_Id and subid are read only here and are used later as the id and subuser
        // parameters of the logout request.
        RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        // A "Not Found" value becomes an empty subid, so the logout request posts an empty subuser
        // rather than that text.
        if (Flat_SubUser_subid.equalsIgnoreCase("Not Found")){
            subid="";
        }else{
            subid=Flat_SubUser_subid;
        }
        buttonsignin = (TextView) findViewById(R.id.buttonsignin);
        signin = (TextView) findViewById(R.id.signin);
        signin.setOnClickListener(this);
        signup = (TextView) findViewById(R.id.signup);
        signup.setOnClickListener(this);
        contact_us = (TextView) findViewById(R.id.contact_us);
        contact_us.setOnClickListener(this);
        mobile = (EditText) findViewById(R.id.mobile);
        guard_email = (EditText) findViewById(R.id.guard_email);
        guard_password = (EditText) findViewById(R.id.guard_password);
        ll_check_box = (LinearLayout) findViewById(R.id.ll_check_box);
        term_condition_check = (CheckBox) findViewById(R.id.term_condition_check);
        term_condition_txt = (TextView) findViewById(R.id.term_condition_txt);
        term_condition_txt.setOnClickListener(this);
        term_condition_txt.setText("Terms of Services");
        term_condition_txt.setPaintFlags(term_condition_txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        m_shared_pref=new M_Shared_Pref(context);
        photos=m_shared_pref .getPrefranceStringValue("Logos");
        logo=(ImageView)findViewById(R.id.logo);
        // "Not Found" means no logo was stored by an earlier login. Otherwise the stored string is
        // handed to Picasso as the image source.
        if(photos.equalsIgnoreCase("Not Found")){
            Picasso.with(context)
                    .load(R.drawable.yourlogo)
                    .into(logo);
        }
        else{
            Picasso.with(context)
                    .load(photos)
                    .into(logo);
        }

        show=(ImageView)findViewById(R.id.show);
        show.setOnClickListener(this);
        hide=(ImageView)findViewById(R.id.hide);
        hide.setOnClickListener(this);


        forget_password = (TextView) findViewById(R.id.forget_password);
        forget_password.setOnClickListener(this);
        txt_bar = (TextView) findViewById(R.id.txt_bar);
        mobile_new_cross = (ImageView) findViewById(R.id.mobile_new_cross);
        mobile_new_cross.setOnClickListener(this);
        ll_visitor = (LinearLayout) findViewById(R.id.ll_visitor);
        ll_renrato  = (LinearLayout) findViewById(R.id.ll_renrato);
        visitor = (RadioButton) findViewById(R.id.visitor);
        renrato = (RadioButton) findViewById(R.id.renrato);

        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit, including one made by setText, reveals the clear button. Only the
                // clear button's own click hides it again.
                mobile_new_cross.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // The radio switches between the guard's section (visitor) and the flat user's (renrato).
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean guard = checkedId == R.id.visitor;
                // The launch-extra branch near the end of onCreate repeats these four visibility
                // changes for the flat-user case, so both places must be changed together.
                user_type = guard ? "visitor" : "renrato";
                ll_visitor.setVisibility(guard ? View.VISIBLE : View.GONE);
                ll_renrato.setVisibility(guard ? View.GONE : View.VISIBLE);
                forget_password.setVisibility(guard ? View.VISIBLE : View.GONE);
                txt_bar.setVisibility(guard ? View.VISIBLE : View.GONE);
            }
        });
        //Login
        buttonsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed mobile check sets its error on the field itself, so only the connection
                // and terms failures show a toast.
                if ( NetWorkCheck.checkConnection(LoginActivity.this.context) ) {
                    if(isValidMobileInput()){
                        if(term_condition_check.isChecked()){
                            user_flat_login();
                        }else{
                            TastyToast.makeText(getApplicationContext(), "Check Terms of Services", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    }
                }else{
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

        // The device token comes from the "XYZ" preferences file and is an empty string when
        // absent. It is copied under "fCM_tOKEN" and later handed to the OTP screen by
        // user_flat_login.
        token_id = getFromPrefs("deviceId");
        Log.d("token_id",token_id);
        m_shared_pref.setPrefranceValue("fCM_tOKEN",token_id);



        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String mobile_text = extras.getString("mobile");
            // Only a non-empty "mobile" extra switches to the flat-user section and sets
            // user_type. An absent or empty one leaves the guard section showing.
            if (mobile_text != null && mobile_text.length() > 0){
                renrato.setChecked(true);
                user_type = "renrato";
                ll_visitor.setVisibility(View.GONE);
                ll_renrato.setVisibility(View.VISIBLE);
                forget_password.setVisibility(View.GONE);
                txt_bar.setVisibility(View.GONE);
            }
            // This runs whenever any extras bundle exists, whether or not "mobile" was among them.
            mobile.setText(mobile_text);

            String HEADER_LOG_OUT = extras.getString("logout");
            // Only the value "header_logout", in any letter case, sends the logout request. This
            // happens after the views and stored ids are ready.
            if(HEADER_LOG_OUT != null && HEADER_LOG_OUT.equalsIgnoreCase("header_logout") ){
                System.out.println("hello_headerhello_header");
                submitLOGOUT();
            }

        }

    }

    /**
     * Posts the flat-user id and subuser read in onCreate to the logout endpoint, without showing
     * the progress dialog. A network error only logs and dismisses the dialog.
     */
    private void submitLOGOUT() {

        // Lazy creation lets the logout and both login requests share one queue, whichever of them
        // runs first.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.portal.example/json/LogoutFlatUser.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("error").equals("true")) {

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
                // Posting parameters to logout url
                Map<String, String> params = new HashMap<String, String>();
                // Volley reads getParams when it builds the request body, so these values are the
                // fields as they stand at send time.
                params.put("id", RenraTo_Id);
                params.put("subuser",subid);
                Log.e("params Logout", String.valueOf(params));
                return params;
            }
        };
        // Arguments are a 30 s timeout, no retry and a backoff multiplier of 1.0, so a failed
        // attempt goes straight to the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(strReq);
    }


    /**
     * Posts the mobile number with usertype "Flat". The progress dialog stays up and cannot be
     * cancelled until either listener dismisses it.
     */
    public void user_flat_login() {
        pDialog.setMessage("Login...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.portal.example/json/login.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so a malformed response cannot leave
                    // it on screen.
                    pDialog.dismiss();
                    JSONObject object = new JSONObject(response);
                    // A response whose "error" string is "true" takes the success branch here. Any
                    // other value shows "msg" as an error toast. A missing field throws
                    // JSONException, which is only printed, and the screen stays as it is.
                    if (object.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), object.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // getString throws on any missing key. That stops the remaining writes and
                        // the screen change, but the values already written stay stored.
                        m_shared_pref.setPrefranceValue("FID",object.getString("id"));
                        m_shared_pref.setPrefranceValue("FCID",object.getString("cid"));
                        m_shared_pref.setPrefranceValue("Logos",object.getString("Logos"));
                        m_shared_pref.setPrefranceValue("renrato_type",object.getString("Types"));
                        m_shared_pref.setPrefranceValue("flat_ID_SUBID",object.getString("subid"));
                        m_shared_pref.setPrefranceValue("FMobile",mobile.getText().toString());
                        m_shared_pref.setPrefranceValue("RewardPoints","yes");
                        // The OTP screen receives the id, mobile, device token, Types, subid and
                        // Total_Flat. Total_Flat is passed on but not stored in preferences.
                        Bundle b = new Bundle();
                        b.putString("visiter_id", object.getString("id"));
                        b.putString("mobile_no", mobile.getText().toString());
                        b.putString("token_id", token_id);
                        b.putString("Types", object.getString("Types"));
                        b.putString("subid", object.getString("subid"));
                        b.putString("Total_Flat", object.getString("Total_Flat"));
                        launchIntent(OtpFlatUserActivity.class,b,true);

                    } else {
                        TastyToast.makeText(getApplicationContext(), object.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                // The mobile text is read when Volley asks for the parameters, not when the button
                // was pressed.
                params.put("mobile", mobile.getText().toString());
                params.put("usertype", "Flat");
                Log.e("params", String.valueOf(params));
                Log.e("params","https://www.portal.example/json/login.php?mobile="+mobile.getText().toString()+"&usertype="+"Flat"+"&token="+ token_id);
                return params;
            }
        };
        // This is the same single-attempt, 30-second policy as the logout request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(strReq);
    }

    /**
     * Posts the guard's e-mail and password. On success it stores the guard's profile under the keys
     * the guard screens read (ID, gid, CID, name, email, mobile, guard_photo, pass, Logos) and opens
     * GateList, where the guard picks the gate of the duty.
     */
    public void guard_login() {
        pDialog.setMessage("Login...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.portal.example/json/GatekeeperLogin.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // As in user_flat_login, dismissing before parsing keeps a JSON failure from
                    // leaving the dialog showing.
                    pDialog.dismiss();
                    JSONObject object = new JSONObject(response);
                    // A string "true" in the "error" field is the success branch here as well.
                    if (object.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), object.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // The guard's id is stored under both "ID" and "gid", so both keys hold
                        // the same value after a login.
                        m_shared_pref.setPrefranceValue("ID",object.getString("id"));
                        m_shared_pref.setPrefranceValue("gid",object.getString("id"));
                        m_shared_pref.setPrefranceValue("CID",object.getString("cid"));
                        m_shared_pref.setPrefranceValue("name",object.getString("name"));
                        m_shared_pref.setPrefranceValue("email",object.getString("email"));
                        m_shared_pref.setPrefranceValue("mobile",object.getString("mobile"));
                        m_shared_pref.setPrefranceValue("guard_photo",object.getString("photo"));
                        m_shared_pref.setPrefranceValue("Logos",object.getString("Logos"));
                        // ChangePassword checks the old password against this stored hash.
                        m_shared_pref.setPrefranceValue("pass",Methods.passwordHash(object.getString("id"), guard_password.getText().toString()));
                        launchIntent(GateList.class,true);
                    } else {
                        TastyToast.makeText(getApplicationContext(), object.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                // The password is posted as typed. Only the copy kept in preferences is hashed.
                params.put("email", guard_email.getText().toString());
                params.put("password", guard_password.getText().toString());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(strReq);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The clear button empties the field and hides itself. signin is the guard's sign-in
            // and the eye icons show or hide the guard's password. The other cases open screens
            // for recovery, sign-up, contact and terms.
            case R.id.signin:
                // With no connection, the toast is shown and validation is skipped. isValidGuard
                // reports its own failures on the fields.
                if (!NetWorkCheck.checkConnection(context)) {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                } else if (isValidGuard()) {
                    guard_login();
                }
                break;
            case R.id.mobile_new_cross:
                // Clearing the field fires the text watcher, which shows the cross, so it must be
                // hidden after setText or it would stay visible.
                mobile.setText("");
                mobile_new_cross.setVisibility(View.GONE);
                break;
            case R.id.show:
                // HideReturnsTransformationMethod shows the password as plain text. Each case
                // swaps the icons, so only one eye icon is visible at a time.
                guard_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                show.setVisibility(View.GONE);
                hide.setVisibility(View.VISIBLE);
                break;
            case R.id.hide:
                guard_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                hide.setVisibility(View.GONE);
                show.setVisibility(View.VISIBLE);
                break;
            case R.id.forget_password:
                // The false flag passed to launchIntent here and in the next three cases differs
                // from the true used after a successful login.
                launchIntent(ForgetPassword.class,false);
                break;
            case R.id.signup:
                launchIntent(RegisterActivity.class,false);
                break;
            case R.id.contact_us:
                launchIntent(FlatRegisterActivity.class,false);
                break;
            case R.id.term_condition_txt:
                launchIntent(WebViewActivity.class,false);
                break;
            default:
                break;
        }
    }


    /**
     * Runs two checks in order: Methods.isValidName, reported as "Enter Mobile No.", then
     * Methods.isValidMobile, reported as "Invalid Mobile No.". The first failure focuses the
     * field, sets its inline error and returns false.
     */
    private boolean isValidMobileInput()  {
        String mobile_text = mobile.getText().toString();
        if (!Methods.isValidName(mobile_text)) {
            mobile.requestFocus();
            mobile.setError("Enter Mobile No.");
            return false;
        } else if (!Methods.isValidMobile(mobile_text)) {
            mobile.requestFocus();
            mobile.setError("Invalid Mobile No.");
            return false;
        } else
            return true;

    }

    /**
     * The e-mail format is checked first, then the password. Only the first failing field gets
     * focus and an inline error.
     */
    private boolean isValidGuard() {
        if (!Methods.isValidEmail(guard_email.getText().toString())) {
            guard_email.requestFocus();
            guard_email.setError("Invalid Email Id");
            return false;
        } else if (!Methods.isValidPassword(guard_password.getText().toString())) {
            guard_password.requestFocus();
            guard_password.setError("Enter Password");
            return false;
        } else
            return true;
    }

    /**
     * Reads from the "XYZ" preferences file in private mode and returns an empty string when the
     * key is missing.
     */
    public String getFromPrefs(String key) {
        SharedPreferences prefs = getSharedPreferences("XYZ",MODE_PRIVATE);
        return prefs.getString(key, "");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // dismissed here.
        if(pDialog!=null){
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
        }
        if(requestQueue!=null){
            // Stopping the shared queue halts its dispatchers, so requests still queued are not
            // sent after the screen is gone.
            requestQueue.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed whenever the screen stops, so it is never left showing in the
        // background. A later response dismisses it again, which is harmless.
        if(pDialog != null) {
            if(pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

}
