/*
 * Shows a flat's maintenance bills and lets the resident pay an amount through the Paytm SDK.
 * onCreate reads the flat id from the "FID" preference. When online, infoJson posts that id and
 * fills the summary views, the bill list, the merchant id and a fresh orderId from the response.
 * Tapping submit opens payment_pop, whose pay button passes the typed amount to paytmChecksum_.
 * That request fetches a checksum and then calls check to start the transaction.
 * paytm_merchant_id, orderId and paytmChecksum are shared fields filled by earlier responses, so
 * they stay null until infoJson, and then the checksum request, have succeeded.
 */
package renrato;

import adapter.MaintananceAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyOfferClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.MaintanaceListPojo;
import pojo.MaintanacePaymentPojo;

import vendor.OrderDetails;

public class MaintanceActivity extends BaseActivity implements View.OnClickListener, MyOfferClick {

    TextView submit;
    Context context;
    TextView header;
    ImageView back_button;
    private MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    RequestQueue requestQueue;
    private List<MaintanaceListPojo> mList;
    public MaintananceAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    TextView bill_date_c;
    TextView last_date_c;
    TextView amount_c;
    TextView Due_amount;
    TextView Total_Due;

    /**
     * Flat id from the "FID" preference; posted by infoJson, passed to OrderDetails when a payment
     * is backed out of, and used as the prefix of orderId.
     */
    String id;
    /**
     * Kept as a field because the close button's listener is created before the dialog is built
     * and reads this reference only when clicked.
     */
    AlertDialog alertDialogAndroid;
    /**
     * orderId is made after each successful bill-list load; paytmChecksum is set by the checksum
     * response; check reads both when building the order.
     */
    String orderId, paytmChecksum;
    /**
     * Merchant id taken from the bill-list response and sent in both the checksum request and the
     * payment order.
     */
    String paytm_merchant_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintanance);

        context = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        id = m_shared_pref.getPrefranceStringValue("FID");
        mList = new ArrayList<MaintanaceListPojo>();
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        bill_date_c = (TextView) findViewById(R.id.bill_date_c);
        last_date_c = (TextView) findViewById(R.id.last_date_c);
        amount_c = (TextView) findViewById(R.id.amount_c);
        Due_amount = (TextView) findViewById(R.id.Due_amount);
        Total_Due = (TextView) findViewById(R.id.Total_Due);
        header = (TextView) findViewById(R.id.header);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The adapter is built here but is attached to the RecyclerView only inside the response
        // loop, so an empty bill list never attaches it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MaintananceAdapter(mList, context);
        mAdapter.setMyClickListenerOffer(this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // The list request is only sent when a connection is found; otherwise the screen keeps its
        // layout defaults and shows a warning.
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            infoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

    }

    /**
     * Posts the flat id and, when the response's error field is "true", fills the summary views,
     * merchant id and mList, then generates a new orderId. The progress dialog shown here is
     * closed in both listeners. A JSON parse failure is only printed, so fields set before the
     * failing key keep their new values and the rest keep their old ones.
     */
    public void infoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest stringRequest = new StringRequestCustom(context, Request.Method.POST, "https://www.society-app.example/json/MantananceList.php?", new Response.Listener<String>() {
            MaintanaceListPojo listItem;

            @Override
            public void onResponse(String response) {
                //Response Succeed
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jsonObject1 = new JSONObject(response);
                    // The data branch runs only when "error" holds the string "true"; any other
                    // value leaves the screen and the payment fields unchanged.
                    if ((jsonObject1.getString("error")).equals("true")) {
                        bill_date_c.setText(jsonObject1.getString("bill_date_c"));
                        last_date_c.setText(jsonObject1.getString("last_date_c"));
                        // Amounts are shown with a "/-" suffix, and payment_pop reads
                        // bill_date_c's displayed text later.
                        amount_c.setText(jsonObject1.getString("amount_c") + "/-");
                        Due_amount.setText(jsonObject1.getString("Due_amount") + "/-");
                        Total_Due.setText(jsonObject1.getString("Total_Due") + "/-");
                        paytm_merchant_id = jsonObject1.getString("merchantId");
                        JSONArray jsonarray = jsonObject1.getJSONArray("MaintananceList");
                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                            listItem = new MaintanaceListPojo();

                            // optJSONArray returns null when PaymentList is absent or not an
                            // array; setCount_pay records as a string whether this bill has a
                            // payment list attached.
                            JSONArray nestedArray = jsonobject1.optJSONArray("PaymentList");
                            if (nestedArray != null) {
                                listItem.setCount_pay("true");
                                ArrayList<MaintanacePaymentPojo> allItemsInSection = new ArrayList<>();
                                for (int j = 0; j < nestedArray.length(); j++) {
                                    JSONObject jsonobject = nestedArray.getJSONObject(j);
                                    String id = jsonobject.getString("id");
                                    String reciept = jsonobject.getString("reciept");
                                    String pay_date = jsonobject.getString("pay_date");
                                    String amount = jsonobject.getString("amount");
                                    String payment_type = jsonobject.getString("payment_type");
                                    String status = jsonobject.getString("status");
                                    MaintanacePaymentPojo maintanacePaymentPojo = new MaintanacePaymentPojo(id, reciept, pay_date, amount, payment_type, status);
                                    allItemsInSection.add(maintanacePaymentPojo);
                                }
                                listItem.setAllItemsInSection(allItemsInSection);
                            } else {
                                listItem.setCount_pay("false");
                            }
                            // This id is local to the loop body and shadows the activity field
                            // only here; the orderId computed after the loop uses the field.
                            String id = jsonobject1.getString("id");
                            String bill_date = jsonobject1.getString("bill_date");
                            String last_date = jsonobject1.getString("last_date");
                            String amount = jsonobject1.getString("amount");
                            String paid_amt = jsonobject1.getString("paid_amt");
                            String Balance = jsonobject1.getString("Balance");
                            String status = jsonobject1.getString("status");


                            listItem.setBill_date(bill_date);
                            listItem.setId(id);
                            listItem.setLast_date(last_date);
                            listItem.setAmount(amount);
                            listItem.setPaid_amt(paid_amt);
                            listItem.setBalance(Balance);
                            listItem.setStatus(status);

                            mList.add(listItem);
                            // Notifies and re-sets the adapter after every added bill; the first
                            // pass is what attaches the adapter to the RecyclerView.
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        // dd is 10000 or 20000. Example: field id "42", dd 20000 and
                        // nextInt(10000) returning 537 concatenate to "4220000537"; the last part
                        // is not zero-padded, so the length of orderId can vary.
                        Random randomno = new Random(System.currentTimeMillis());
                        int dd = (randomno.nextInt(2) + 1) * 10000;

                        orderId = id + dd + randomno.nextInt(10000);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            // A failed request only hides the progress dialog; the views stay at their previous
            // text and no orderId is generated.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.CancelProgressDialog();


            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // The server receives only the flat id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        requestQueue.add(stringRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

        // Back closes this screen; submit opens the payment popup.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit:
                payment_pop();
                break;
        }
    }

    /**
     * The adapter's click callbacks are registered in onCreate, but all three have empty bodies,
     * so item clicks have no effect here.
     */
    @Override
    public void onItemClick(View v, Object obj) {

    }

    @Override
    public void onItemClickagain(View v, Object obj) {

    }

    @Override
    public void onItemClickagain_more(View v, Object obj, String s) {

    }

    /**
     * Builds a popup showing the current bill date and an amount field. The pay button does
     * nothing for an empty field or the exact text "0". Any other text, e.g. "500", goes unchanged
     * to paytmChecksum_ without a numeric check. The popup itself stays open after pay.
     */
    public void payment_pop() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.maintanace_popup, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);

        alertDialogBuilderUserInput.setView(view);
        TextView pay = view.findViewById(R.id.pay);
        TextView bill_date = view.findViewById(R.id.bill_date);
        bill_date.setText("Bill Date " + bill_date_c.getText().toString());
        ImageView cross = view.findViewById(R.id.cross);
        final EditText edittext_amt = view.findViewById(R.id.edittext_amt);

        cross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                alertDialogAndroid.dismiss();
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edittext_amt.getText().toString().length() > 0) {
                    if (edittext_amt.getText().toString().equalsIgnoreCase("0")) {
                        System.out.println("Not Done");
                    } else {

                        System.out.println("Done");
                        paytmChecksum_(edittext_amt.getText().toString());
                        // Asks the window to keep the soft keyboard hidden once payment starts.
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    }
                }
            }
        });
        // The field is assigned before show, so the close listener finds a non-null dialog when
        // the user taps it.
        alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();

    }

    /**
     * Posts the merchant id, orderId (also sent as customer id), the stored mobile and email, and
     * the amount. On a parsed response it stores paytmChecksum and calls check with the same
     * amount, so both requests describe the same order. A response missing paytmChecksum stops at
     * the catch and no payment starts.
     */
    public void paytmChecksum_(final String amt) {

        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.society-app.example/json/TestPaytm.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(response);
                    paytmChecksum = jObj.getString("paytmChecksum");

                    check(amt);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                VolleyLog.d("TAG", "Error: " + volleyError.getMessage());
                dialog.CancelProgressDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("merchantMid", paytm_merchant_id);
                params.put("orderId", orderId);
                params.put("custId", orderId);
                params.put("mobileNo", m_shared_pref.getPrefranceStringValue("FMobile"));
                params.put("email", m_shared_pref.getPrefranceStringValue("FEmail"));
                params.put("amount", String.valueOf(amt));
                // only the parameter names are logged
                Log.e("params", String.valueOf(params.keySet()));
                return params;
            }

        };
        // 30 second timeout with zero retries, so a slow checksum call fails once instead of being
        // sent again under the same orderId.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

        requestQueue.add(stringRequest);

    }

    /**
     * Builds the order map with the same merchant id, orderId, customer id, mobile, email and
     * amount that paytmChecksum_ posted, plus the received checksum and a callback URL carrying
     * orderId as a query parameter. It then starts the transaction with the activity as context.
     */
    public void check(String amt) {
        //initializing the paytm service
        PaytmPGService Service = PaytmPGService.getStagingService();
        String callBackUrl = "https://www.society-app.example/success.php?orderid=" + orderId;
        //creating hashmap with paramaters
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("MID", paytm_merchant_id);
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CUST_ID", orderId);
        paramMap.put("INDUSTRY_TYPE_ID", "Retail");
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("MOBILE_NO", m_shared_pref.getPrefranceStringValue("FMobile"));
        paramMap.put("EMAIL", m_shared_pref.getPrefranceStringValue("FEmail"));
        paramMap.put("TXN_AMOUNT", String.valueOf(amt));
        paramMap.put("WEBSITE", "WEBSTAGING");
        paramMap.put("CALLBACK_URL", callBackUrl);
        paramMap.put("CHECKSUMHASH", paytmChecksum);
        //creating a paytm order object using the hashmap
        PaytmOrder order = new PaytmOrder((HashMap<String, String>) paramMap);
        //initializing the paytm service with the paytm order
        Service.initialize(order, null);
        //finally starting the payment transaction
        Service.startPaymentTransaction(context, true, true, new PaytmPaymentTransactionCallback() {
            //Call Backs
            public void someUIErrorOccurred(String inErrorMessage) {
            }

            // On a transaction response the bundle's text is toasted and then split into fields by
            // new_reposnes_view.
            public void onTransactionResponse(Bundle inResponse) {
                Log.d("LOG", "Payment Transaction is successful " + inResponse);
                Toast.makeText(getApplicationContext(), "Payment Transaction response " + inResponse.toString(), Toast.LENGTH_LONG).show();
                new_reposnes_view(inResponse.toString());

            }

            public void networkNotAvailable() {
            }

            public void clientAuthenticationFailed(String inErrorMessage) {
            }

            public void onErrorLoadingWebPage(int iniErrorCode,
                                              String inErrorMessage, String inFailingUrl) {
            }

            // Backing out of the payment page opens the order-details screen for this flat id.
            public void onBackPressedCancelTransaction() {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                launchIntent(OrderDetails.class, bundle, false);
            }

            // Cancellation and the other error callbacks have empty bodies, so those outcomes show
            // nothing to the user.
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
            }
        });

    }

    /**
     * Strips "Bundle[", braces and brackets from the bundle's toString text, splits on commas and
     * reads fields by position. For example, a part "STATUS=abc" becomes "abc". Parts 3 and 4 are
     * skipped, and the split must yield at least 14 parts. Only the key prefix is removed, so
     * values after the first keep the leading space from the ", " separator.
     */
    private void new_reposnes_view(String s) {
        String reponse_data = s.replace("Bundle[", "").replace("{", "").replace("}", "").replaceAll("]", "");

        String[] reponse_ = reponse_data.split(",");
        String STATUS = reponse_[0].replace("STATUS=", "");
        String CHECKSUMHASH = reponse_[1].replace("CHECKSUMHASH=", "");
        String BANKNAME = reponse_[2].replace("BANKNAME=", "");
        String TXNDATE = reponse_[5].replace("TXNDATE=", "");
        String MID = reponse_[6].replace("MID=", "");
        String TXNID = reponse_[7].replace("TXNID=", "");
        String RESPCODE = reponse_[8].replace("RESPCODE=", "");
        String PAYMENTMODE = reponse_[9].replace("PAYMENTMODE=", "");
        String BANKTXNID = reponse_[10].replace("BANKTXNID=", "");
        String CURRENCY = reponse_[11].replace("CURRENCY=", "");
        String GATEWAYNAME = reponse_[12].replace("GATEWAYNAME=", "");
        String RESPMSG = reponse_[13].replace("RESPMSG=", "");

        System.out.println("new_reposnes_view" + STATUS + CHECKSUMHASH + BANKNAME + TXNDATE + MID + PAYMENTMODE + RESPMSG);

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity goes away, so requests still waiting in
        // it are no longer processed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
