/*
 * Shows a list of gates for the CID kept in shared preferences and lets the user pick one.
 * onCreate reads the CID and ID preferences and builds the list. When a connection is present it
 * calls GateListJson, which posts the CID and fills mList from the GateList array of the reply. A
 * row tap reaches onItemClick through the adapter's listener and calls submit_info with that
 * gate's id. submit_info posts the gate and the ID preference and, on success, stores login flags
 * and the gate id before opening MobileVerify. Both requests share one lazily created Volley
 * queue, which onDestroy stops.
 */
package app.renvofen.visiterbook;

import adapter.GateListAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appconfig.MyDialog;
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

import database.M_Shared_Pref;

import interfaces.MyOfferClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.GateListPojo;

public class GateList extends BaseActivity implements View.OnClickListener, MyOfferClick {
    private RecyclerView mRecyclerView;
    /**
     * Passed to the adapter when it is built; GateListJson appends to this same list and then
     * notifies the adapter.
     */
    private List<GateListPojo> mList;
    private RecyclerView.LayoutManager mLayoutManager;
    private GateListAdapter mAdapter;
    M_Shared_Pref m_shared_pref;
    TextView header;
    ImageView back_button;
    LinearLayout ll_no_data;
    /**
     * cid is sent as "id" when loading gates, while id_id is sent as "id" when submitting a chosen
     * gate.
     */
    String cid, id_id;
    RequestQueue requestQueue;
    Context ctx;
    private MyDialog dialog;
    String visitor_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gate_list_info);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        cid = m_shared_pref.getPrefranceStringValue("CID");
        id_id = m_shared_pref.getPrefranceStringValue("ID");
        System.out.println("visitor_id" + cid + ":" + id_id);

        mList = new ArrayList<>();
        header = (TextView) findViewById(R.id.header);
        header.setText("Gate List Info");
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(GateList.this));
        // The adapter is built here but only attached to the RecyclerView inside GateListJson's
        // reply handler.
        mAdapter = new GateListAdapter(mList, ctx);
        // Registers this activity so row taps arrive at onItemClick.
        mAdapter.setMyClickListenerOffer(this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        /**
         * connection detector
         */
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            GateListJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

        }

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            finish();
        }

    }

    /**
     * Posts the CID. On a reply whose error field is the string "true", it turns each GateList
     * entry into a GateListPojo holding id and gate_name. Any other error value shows the no-data
     * view. The progress dialog opened here is closed by both the reply and the error handler.
     */
    public void GateListJson() {
        dialog.ShowProgressDialog();
        final StringRequest stringRequest;
        String URLTOKEN = "https://www.residentdesk.example/json/GateList.php?";

        // The queue is created on first use and reused by submit_info, so both requests go through
        // the one queue that onDestroy stops.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        // No retry policy is set on this request, so Volley's default timeout and retry apply,
        // unlike submit_info.
        stringRequest = new StringRequest(Request.Method.POST, URLTOKEN,
                new Response.Listener<String>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closed before parsing so the dialog goes away even when the reply is
                            // not valid JSON and the catch below runs.
                            dialog.CancelProgressDialog();
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(response);
                            String error_tag = jsonObject.getString("error");
                            // An error value of "true" marks the reply that carries gate rows; the
                            // comparison is case sensitive, so "True" takes the no-data branch.
                            if (error_tag.equals("true")) {
                                JSONArray data_array = jsonObject.getJSONArray("GateList");
                                for (int i = 0; i < data_array.length(); i++) {

                                    JSONObject jsonObject_data = data_array.getJSONObject(i);
                                    GateListPojo object = new GateListPojo();
                                    // getString throws JSONException when a row lacks id or
                                    // gate_name; rows already added stay in mList and the rest of
                                    // the array is skipped.
                                    String id = jsonObject_data.getString("id");
                                    String gate_name = jsonObject_data.getString("gate_name");
                                    object.setGate_name(gate_name);
                                    object.setId(id);
                                    //Adding object to arraylist
                                    mList.add(object);
                                    mAdapter.notifyDataSetChanged();
                                    // Because the adapter is attached inside the loop, it is
                                    // attached only when the array has at least one entry.
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } else {
                                ll_no_data.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout only logs and closes the dialog; nothing else on
                // screen changes.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the request body; the gate list is requested by the CID
                // alone.
                params.put("id", cid);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(View view, Object object) {
        // The adapter hands over the row object, and the cast expects a GateListPojo.
        GateListPojo jsonData = (GateListPojo) object;
        submit_info(jsonData.getId());
    }

    @Override
    public void onItemClickagain(View view, Object object) {

    }

    @Override
    public void onItemClickagain_more(View view, Object object, String position) {

    }

    /**
     * Posts the chosen gate number together with the ID preference. On a reply whose error is
     * "true", it shows the server msg as success, marks the user as logged in at a gate rather
     * than a flat, saves gate_id and opens MobileVerify. Any other value only shows msg as an
     * error.
     */
    private void submit_info(String gate_id) {
        dialog.ShowProgressDialog();
        final StringRequest stringRequest;
        String URLTOKEN = "https://www.residentdesk.example/json/GatekeeperLog.php?";

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequest(Request.Method.POST, URLTOKEN,
                new Response.Listener<String>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            String error_tag = jsonObject.getString("error");
                            if (error_tag.equals("true")) {
                                TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                // GuardRWAInfo reads IsLoggedIn and sends the user to
                                // LoginActivity when it is false, so this flag must be set before
                                // leaving.
                                m_shared_pref.setPrefranceValue("IsLoggedIn", true);
                                m_shared_pref.setPrefranceValue("Flat_IsLoggedIn", false);
                                m_shared_pref.setPrefranceValue("gate_id", gate_id);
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
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("gate_no", gate_id);
                params.put("id", id_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Timeout 30 s and no retry, so the gate_no/id POST is sent once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog and stops the shared queue so queued requests are no longer
        // dispatched.
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also closes the progress dialog when the activity is only stopped, such as when another
        // screen covers it.
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }

    }

}
