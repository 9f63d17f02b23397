/*
 * Shows a help screen where the user picks one of four query categories, types a message and posts
 * it to the server along with the stored user id. Tapping a category tile in onClick highlights
 * that tile, shows the message box and submit button, and stores the category text in types, which
 * getParams later sends. submit() reuses one static Volley queue and blocks the screen with a
 * progress dialog until a reply or error arrives. A row of four single-character boxes moves focus
 * forward and backward as characters are typed or deleted, and is prefilled at startup.
 */
package renrato;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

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

public class Help extends BaseActivity implements View.OnClickListener{
    ImageView back_button;
    Context ctx;
    private MyDialog dialog;
     /**
      * id is the stored FID preference read in onCreate and sent as the request id; types holds
      * the hint text of the last tapped category and stays null until a category tile is tapped.
      */
     String id,types;
    M_Shared_Pref m_shared_pref;
    LinearLayout ll_account,ll_payment,ll_service,ll_offer;
    Button submit;
    EditText message,et1,et2,et3,et4;
    TextView otp_get;
    /**
     * Static, so the first submit() in the process creates the queue and later instances of this
     * screen reuse it instead of building another.
     */
    private static RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        ctx = this;
        m_shared_pref = new M_Shared_Pref(ctx);
        // Read once at creation; a later change to the FID preference is not seen until the screen
        // is recreated.
        id = m_shared_pref.getPrefranceStringValue("FID");
        dialog = new MyDialog(this);
        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        message=findViewById(R.id.message);
        submit=findViewById(R.id.submit);

        ll_account=findViewById(R.id.ll_account);
        ll_payment=findViewById(R.id.ll_payment);
        ll_service=findViewById(R.id.ll_service);
        ll_offer=findViewById(R.id.ll_offer);
        ll_account.setOnClickListener(this);
        ll_payment.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        ll_offer.setOnClickListener(this);
        submit.setOnClickListener(this);

        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);

        otp_get=findViewById(R.id.otp_get);
        // Only prints the four boxes' contents joined together to standard output; nothing is sent
        // or checked.
        otp_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("AAAAAASSSSSSSDDDDDDD"+et1.getText().toString()+et2.getText().toString()+ et3.getText().toString()+et4.getText().toString());

            }
        });
        // Each of the four characters of this fixed string goes into one box below. charAt(3)
        // needs the string to have at least four characters or it throws
        // StringIndexOutOfBoundsException.
        String otp="5234";
        char first=otp.charAt(0);
        char second=otp.charAt(1);
        char third=otp.charAt(2);
        char four=otp.charAt(3);

        // Each box's watcher moves focus to the next box once it holds one character and back to
        // the previous box when it is emptied, so the four boxes act like one code field. et1 has
        // no previous box, so emptying it only drops its focus.
        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    et2.requestFocus();
                }else if(s.length() == 0){
                    et1.clearFocus();
                }
            }
        });
        // Middle box: one character moves focus on to et3, and clearing it goes back to et1.
        et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    et3.requestFocus();
                }else if(s.length() == 0){
                    et1.requestFocus();
                }
            }
        });
        // Middle box: one character moves focus on to et4, and clearing it goes back to et2.
        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    et4.requestFocus();
                }else if(s.length() == 0){
                    et2.requestFocus();
                }

            }
        });
        // The last box has no next box, so only deleting its character moves focus, back to et3.
        et4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0){
                    et3.requestFocus();
                }

            }
        });
        // The watchers are already attached, so each one-character setText also fires a forward
        // focus jump, et1 to et2, et2 to et3 and et3 to et4. et4's watcher reacts only to empty
        // text, so it does nothing here.
        et1.setText(Character.toString(first));
        et2.setText(Character.toString(second));
        et3.setText(Character.toString(third));
        et4.setText(Character.toString(four));
        // Focus is requested on each box in turn; the last request wins, so et4 ends up focused.
        et1.requestFocus();
        et2.requestFocus();
        et3.requestFocus();
        et4.requestFocus();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            // Each category case paints its own tile grey, resets the other three to white so only
            // one tile looks selected, shows the message box and submit button, and stores the
            // hint text in types as the category value.
            case R.id.ll_account:
                ll_account.setBackgroundColor(Color.parseColor("#d3d3d3"));
                ll_payment.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_service.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_offer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                message.setHint("Enter Account Related Query");
                message.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
                types="Enter Account Related Query";
                break;
            case R.id.ll_payment:
                ll_account.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_payment.setBackgroundColor(Color.parseColor("#d3d3d3"));
                ll_service.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_offer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                message.setHint("Enter Payment Related Query");
                message.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
                types="Enter Payment Related Query";
                break;
            case R.id.ll_service:
                ll_account.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_payment.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_service.setBackgroundColor(Color.parseColor("#d3d3d3"));
                ll_offer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                message.setHint("Enter Service Related Query");
                message.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
                types="Enter Service Related Query";
                break;
            case R.id.ll_offer:
                ll_account.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_payment.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_service.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_offer.setBackgroundColor(Color.parseColor("#d3d3d3"));
                message.setHint("Enter Offer Related Query");
                message.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
                types="Enter Offer Related Query";
                break;
            // Only non-empty messages are posted. length counts every character, so a message of
            // only spaces still passes.
            case R.id.submit:
                if (message.getText().length()>0) {
                    submit();
                }else {
                    TastyToast.makeText(getApplicationContext(), "Enter Message", TastyToast.LENGTH_LONG, TastyToast.INFO);
                }
                break;
        }
    }
    /**
     * Posts the help form. It reuses one shared request queue, and the non-cancelable
     * progress dialog blocks the screen until Volley answers.
     */
    public void submit(){
        // Created on every call and captured by both listeners, so whichever one runs can dismiss
        // it.
        final ProgressDialog pDialog = new ProgressDialog(Help.this);
        pDialog.setMessage("Submit...");
        pDialog.show();
        pDialog.setCancelable(false);
        // Built on the application context, so the shared static queue is not tied to any single
        // instance of this screen.
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequestCustom sr = new StringRequestCustom(ctx,Request.Method.POST,"https://api.example/json/HelpForm.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so a JSONException below cannot leave the
                            // blocking dialog open.
                            pDialog.dismiss();
                            JSONObject response_obj = new JSONObject(response);
                            // An error field equal to the string "true" is the path that shows msg
                            // as a success toast and closes the screen. Any other value shows msg
                            // as an error toast and keeps the form open so the user can edit and
                            // resend.
                            if (response_obj.getString("error").equals("true")) {
                                TastyToast.makeText(Help.this.getApplicationContext(), response_obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                finish();
                            }
                            else
                            {
                                TastyToast.makeText(Help.this.getApplicationContext(), response_obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks error or msg, only prints
                            // the stack trace; the user sees no toast and the form stays open.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the dialog closes and only a Volley debug log is
                // written; the user gets no message and can tap submit again.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("type", types);
                params.put("message", message.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // The request runs on Volley's worker threads; both listeners are called back on the main
        // thread, where touching the dialog and views is allowed.
        queue.add(sr);
    }


}
