/*
 * Shows the flats linked to the user's stored mobile number and switches the login to the one the
 * user picks. onCreate reads the current flat id (FID) from M_Shared_Pref and binds a RecyclerView
 * to mList through ChooseFlatAdapter. If the network is up, it calls flatJson, which fills mList
 * from the server's "Flat_Details" array. Submit passes the adapter's selected id to
 * change_renrato. On the success branch, change_renrato overwrites the flat login keys in
 * preferences and opens TabAcivity. Both requests share one lazily created Volley queue, which
 * onDestroy stops.
 */
package renrato;

import adapter.ChooseFlatAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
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

import database.M_Shared_Pref;

import interfaces.MyOfferClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ChooseFlatPojo;

public class ChooseFlat  extends BaseActivity implements View.OnClickListener, MyOfferClick {

    Context ctx;
    M_Shared_Pref m_shared_pref;

    private List<ChooseFlatPojo> mList;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static, so it is shared across instances and each onCreate replaces it with a new adapter
     * over that instance's mList.
     */
    public static ChooseFlatAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ImageView back_button;
    String mobile;

    RequestQueue requestQueue;
    /**
     * cid and id_id are read from preferences once in onCreate; token_id is sent with the
     * flat-change request.
     */
    String visitor_id, cid, id_id, token_id;

    private MyDialog dialog;

    String data;
    TextView header;
    TextView submit, text_below;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_flat_layout);

        ctx = this;
        dialog = new MyDialog(ChooseFlat.this);
        m_shared_pref = new M_Shared_Pref(ctx);
        cid = m_shared_pref.getPrefranceStringValue("CID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + cid + ":" + id_id);

        mList = new ArrayList<>();
        // Read from the private "XYZ" preferences file; it is "" when never stored, and is sent as
        // the token in change_renrato.
        token_id = getFromPrefs("deviceId");
        Log.d("token_id", token_id);
        text_below = (TextView) findViewById(R.id.text_below);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        header = (TextView) findViewById(R.id.header);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(ChooseFlat.this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new ChooseFlatAdapter(mList, ctx, id_id);
        mAdapter.setMyClickListenerOffer(this);

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // The list is fetched only when a connection is present; otherwise the screen stays empty
        // and only the warning toast is shown.
        if(NetWorkCheck.checkConnection(ChooseFlat.this)) {
            mList.clear();
            flatJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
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
            case R.id.submit:
                if(NetWorkCheck.checkConnection(ChooseFlat.this)) {
                    // The flat id is read from a static field on ChooseFlatAdapter at click time,
                    // not from any state held in this activity.
                    change_renrato(ChooseFlatAdapter.adaper_id);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;
        }

    }

    /**
     * Posts the stored mobile number and appends one ChooseFlatPojo per returned flat to mList; it
     * does not clear mList itself, so onCreate clears it before the call.
     */
    public void flatJson() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.societydesk.example/json/FlatMobile.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Rows are read only when the "error" field is the string "true"; any
                            // other value leaves the list unchanged.
                            if (obj.getString("error").equals("true")) {

                                // With a Total_Flat of 2 or more, the multiple-flats hint replaces
                                // the layout's text; with 0 or 1 the text is left as laid out.
                                if (Integer.parseInt(obj.getString("Total_Flat")) >= 2) {
                                    text_below.setText("Your mobile number has been  found connected with multiple flats.Kindly choose any one to\nproceed further.");
                                }

                                JSONArray jArry = obj.getJSONArray("Flat_Details");

                                // Every entry must carry all eight keys read below; a missing key
                                // throws JSONException, which ends the loop while rows added
                                // earlier stay in the list.
                                for (int i = 0; i < jArry.length(); i++) {

                                    JSONObject flat_object = jArry.getJSONObject(i);

                                    ChooseFlatPojo faq = new ChooseFlatPojo();

                                    String id = flat_object.getString("id");
                                    String name = flat_object.getString("name");
                                    String Tower = flat_object.getString("Tower");
                                    String Flat = flat_object.getString("Flat");
                                    String socity = flat_object.getString("socity");
                                    String mobile = flat_object.getString("mobile");

                                    String Floor = flat_object.getString("Floor");
                                    String usertype = flat_object.getString("usertype");

                                    faq.setName(name);
                                    faq.setId(id);
                                    faq.setMobile(mobile);
                                    faq.setUsertype(usertype);

                                    faq.setTower(Tower);
                                    faq.setFloor(Floor);
                                    faq.setFlat(Flat);
                                    faq.setSocity(socity);
                                    mList.add(faq);

                                    // The adapter is attached inside the loop, so it is attached
                                    // on the first row and stays unattached when the array is
                                    // empty.
                                    mAdapter.notifyDataSetChanged();
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Network and server errors are dropped without any message, leaving the list empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // The number comes from the "FMobile" preference, which change_renrato overwrites
                // with the mobile of the flat the user picks.
                params.put("mobile", m_shared_pref.getPrefranceStringValue("FMobile"));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(View v, Object data) {

    }

    @Override
    public void onItemClickagain(View v, Object data) {

    }

    @Override
    public void onItemClickagain_more(View v, Object data, String position) {

    }

    /**
     * Shows a non-cancelable progress dialog, then posts the chosen flat id with the device token.
     * On the success branch it stores that flat's login data and moves on to the tabbed screen.
     */
    private void change_renrato(final String flat_id) {

        final ProgressDialog pDialog = new ProgressDialog(ChooseFlat.this);
        pDialog.setMessage("Change Flat...");
        pDialog.show();
        pDialog.setCancelable(false);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.societydesk.example/json/FlatLoginMobile.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is dismissed before parsing, so it also closes when the
                            // reply is not valid JSON.
                            pDialog.dismiss();

                            JSONObject object = new JSONObject(response);

                            // Only a reply whose "error" is "true" switches the login; any other
                            // reply dismisses the dialog and leaves preferences untouched.
                            if (object.getString("error").equals("true")) {
                                TastyToast.makeText(getApplicationContext(),object.getString("msg"),TastyToast.LENGTH_LONG,TastyToast.SUCCESS);
                                m_shared_pref.setPrefranceValue("Flat_IsLoggedIn", true);
                                // The flat login flag is set and the general login flag is
                                // cleared.
                                m_shared_pref.setPrefranceValue("IsLoggedIn", false);
                                // The returned "id" is stored twice, as FID and as flat_ID_SUBID.
                                m_shared_pref.setPrefranceValue("FID", object.getString("id"));
                                m_shared_pref.setPrefranceValue("FCID", object.getString("cid"));
                                m_shared_pref.setPrefranceValue("FName", object.getString("name"));
                                m_shared_pref.setPrefranceValue("FEmail", object.getString("email"));
                                m_shared_pref.setPrefranceValue("FMobile", object.getString("mobile"));
                                m_shared_pref.setPrefranceValue("flat_ID_SUBID",object.getString("id")); // SUB ID
                                m_shared_pref.setPrefranceValue("RewardPoints", "yes"); //Reward Points
                                launchIntent(TabAcivity.class, false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // hide the progress dialog
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id", flat_id);
                params.put("token", token_id);
                // The device field is always sent as the fixed string "0".
                params.put("device", "0");
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * A key that was never stored yields the empty string rather than null.
     */
    public String getFromPrefs(String identifier) {
        SharedPreferences sharedPrefs = getSharedPreferences("XYZ", MODE_PRIVATE);
        String value = sharedPrefs.getString(identifier, "");
        return value;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // once the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
