/*
 * Takes an order's merchant ID, order ID, customer ID and amount from the launching intent. On
 * every start it posts them, with the stored mobile and email, to a server endpoint that returns a
 * checksum. The response handler stores that checksum and calls check(), which sends the same
 * values plus the checksum to the Paytm SDK staging service and opens its payment screen. Fields
 * filled in onCreate are read later by the request parameters and by check(), so onCreate must run
 * first. The SDK callback parses the result bundle's printed text, and cancelling with back
 * returns to OrderDetails with the passed id.
 */
package paytm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.renvofen.visiterbook.R;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import database.M_Shared_Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vendor.OrderDetails;

/**
 * Implements View.OnClickListener so the back button can register the activity itself as its
 * listener.
 */
public class MerchantActivity extends BaseActivity implements View.OnClickListener{
    String paytm_merchant_id,amount_placeS;
    /**
     * Filled from the launching intent's extras; all stay null when no extras were passed.
     */
    String orderId,custId,id;
    M_Shared_Pref m_shared_pref;
    float amount = 100;  // default amount, replaced by the "amount_placeS" extra when present
    ProgressDialog pDialog;
    /**
     * Created lazily on the first checksum request, reused afterwards and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    Context context;
    ImageView back_button ;
    /**
     * Set only by the checksum response in paytmChecksum_ and read by check(), which runs right
     * after it is set.
     */
    String paytmChecksum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchantapp);
        context=MerchantActivity.this;
        pDialog=new ProgressDialog(context);
        m_shared_pref=new M_Shared_Pref(context);
        Bundle data = getIntent().getExtras();
        // Without extras every ID stays null and amount keeps its default of 100.
        if (data != null) {
            id= data.getString("id");
            paytm_merchant_id= data.getString("paytm_merchant_id");
            amount_placeS= data.getString("amount_placeS");
            orderId= data.getString("orderId");
            custId= data.getString("custId");
            // Float.valueOf throws NullPointerException if the amount extra is absent and
            // NumberFormatException if it is not numeric; an extra of "250" becomes 250.0f.
            amount = Float.valueOf(amount_placeS);
            amount = Float.valueOf(amount_placeS);
        }
        back_button =(ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so coming back to it sends a new checksum
        // request and, on success, starts another payment.
        paytmChecksum_();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a checksum request was made; stopping it halts Volley's
        // dispatch threads for this activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    public void paytmChecksum_()
    {
        // The dialog is made non-cancelable so the user cannot dismiss it while waiting; both the
        // success and the error listener dismiss it.
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://www.gatebook.example/json/TestPaytm.php?",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            // Dismissed before parsing, so a malformed response leaves no dialog
                            // on screen but also never reaches check().
                            pDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            paytmChecksum=jsonObject.getString("paytmChecksum");
                            // Payment starts only after the checksum has been stored in the field
                            // that check() reads.
                            check();

                        } catch (JSONException e) {
                            // A body that is not JSON or lacks the paytmChecksum key ends here,
                            // and no payment screen opens.
                            e.printStackTrace();


                        }}
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout only logs and closes the dialog; the request is not
                // retried.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {

            /**
             * POST parameters for the checksum request
             * */
            @Override
            protected Map<String, String> getParams() {
                // Amount is formatted with String.valueOf(float), so 100 is sent as "100.0";
                // check() sends the same IDs, mobile, email and amount text alongside the returned
                // checksum.
                Map<String, String> params = new HashMap<>();
                params.put("merchantMid", paytm_merchant_id);
                params.put("orderId", orderId);
                params.put("custId", custId);
                // Mobile and email come from shared preferences under the keys FMobile and FEmail,
                // not from the intent.
                params.put("mobileNo",m_shared_pref.getPrefranceStringValue("FMobile"));
                params.put("email",m_shared_pref.getPrefranceStringValue("FEmail"));
                params.put("amount", String.valueOf(amount));
                return params;
            }

        };

        int socketTimeout = 30000;
        // Zero retries with a 30000 ms timeout gives a single attempt that fails after 30 seconds
        // without a reply; the 1.0f backoff multiplier has no effect when nothing is retried.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        jsonObjReq.setRetryPolicy(policy);
        // Adding request to volley request queue
        requestQueue.add(jsonObjReq);

    }

    /**
     * Builds the transaction parameter map from the activity fields and the fetched checksum, then
     * hands it to the SDK, which takes over the screen and reports back through the callback
     * below.
     */
    public void check()
    {
        // staging (test mode) service
        PaytmPGService Service = PaytmPGService.getStagingService();

        // orderId is appended as is, without URL encoding; a null orderId puts the text "null"
        // into the URL.
        String callBackUrl = "https://www.gatebook.example/success.php?orderid="+orderId;

        // Create HashMap of Parameters
        Map< String, String > paramMap = new HashMap< String, String >();

        paramMap.put( "MID" , paytm_merchant_id);
        paramMap.put( "ORDER_ID" , orderId);
        paramMap.put( "CUST_ID" , custId);
        paramMap.put( "INDUSTRY_TYPE_ID" , "Retail");
        paramMap.put( "CHANNEL_ID" , "WAP");
        paramMap.put( "MOBILE_NO",m_shared_pref.getPrefranceStringValue("FMobile"));
        paramMap.put( "EMAIL", m_shared_pref.getPrefranceStringValue("FEmail"));
        paramMap.put( "TXN_AMOUNT",String.valueOf(amount));
        paramMap.put( "WEBSITE" , "WEBSTAGING");
        paramMap.put( "CALLBACK_URL" ,callBackUrl);
        paramMap.put("CHECKSUMHASH",paytmChecksum);

        // The cast succeeds because paramMap was created as a HashMap, the concrete type
        // PaytmOrder takes.
        Service.initialize(new PaytmOrder((HashMap<String, String>) paramMap),null);

        Service.startPaymentTransaction(context, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {

            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                Log.d("LOG", "Payment Transaction is successful " + inResponse);
                Toast.makeText(getApplicationContext(), "Payment Transaction response " + inResponse.toString(), Toast.LENGTH_LONG).show();
                // The result is read from the bundle's printed text rather than by key: a bundle
                // printing as Bundle[{STATUS=A, BANKNAME=B}] becomes STATUS=A, BANKNAME=B once the
                // brackets and braces are stripped, and splitting on commas gives "STATUS=A" and "
                // BANKNAME=B" with a leading space.
                String final_response=String.valueOf(inResponse);
                String new_respomse=final_response.replace("Bundle[","");
                String new_respomse1=new_respomse.replace("{","");
                String new_respomse2=new_respomse1.replace("}","");
                String new_respomse3=new_respomse2.replaceAll("]","");
                // Fields are picked by position, so this depends on the bundle printing its keys
                // in this order and on no value containing a comma; fewer than 14 pieces throws
                // ArrayIndexOutOfBoundsException, and pieces 3 and 4 are skipped.
                String[] separated=new_respomse3.split(",");
                String STATUS = separated[0];
                String STATUS1=STATUS.replace("STATUS=","");
                String CHECKSUMHASH = separated[1];
                // replace still finds the key after the leading space, so " CHECKSUMHASH=X"
                // becomes " X" and keeps that space.
                String CHECKSUMHASH1=CHECKSUMHASH.replace("CHECKSUMHASH=","");
                String BANKNAME = separated[2];
                String BANKNAME1=BANKNAME.replace("BANKNAME=","");
                String TXNDATE = separated[5];
                String TXNDATE1=TXNDATE.replace("TXNDATE=","");
                String MID = separated[6];
                String MID1=MID.replace("MID=","");
                String TXNID = separated[7];
                String TXNID1=TXNID.replace("TXNID=","");
                String RESPCODE = separated[8];
                String RESPCODE1=RESPCODE.replace("RESPCODE=","");
                String PAYMENTMODE = separated[9];
                String PAYMENTMODE1=PAYMENTMODE.replace("PAYMENTMODE=","");
                String BANKTXNID = separated[10];
                String BANKTXNID1=BANKTXNID.replace("BANKTXNID=","");
                String CURRENCY = separated[11];
                String CURRENCY1=CURRENCY.replace("CURRENCY=","");
                String GATEWAYNAME = separated[12];
                String GATEWAYNAME1=GATEWAYNAME.replace("GATEWAYNAME=","");
                String RESPMSG = separated[13];
                String RESPMSG1=RESPMSG.replace("RESPMSG=","");
                // The extracted values are joined with no separators and only written to standard
                // output; nothing is returned or sent on.
                System.out.println("new_reposnes_view"+STATUS1+CHECKSUMHASH1+BANKNAME1+TXNDATE1+MID1+PAYMENTMODE1+RESPMSG1);

            }

            @Override
            public void networkNotAvailable() {

            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {

            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

            }

            @Override
            public void onBackPressedCancelTransaction() {
                // Back during payment returns to OrderDetails carrying the id extra from the
                // launching intent.
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                launchIntent(OrderDetails.class,
                        bundle, false);

            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {

            }

        });

    }

    @Override
    public void onClick(View v) {
        // This local id shadows the field of the same name that holds the id extra.
        int id = v.getId();
        switch (id) {
            case R.id.back_button:
                break;
        }
     }
}
