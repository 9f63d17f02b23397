/*
 * Lets a user whose mobile number is linked to several flats pick one, then logs in as that flat.
 * onCreate reads the device token from preferences and, when online, MultipleListJson posts the
 * stored mobile number to fetch the linked flats. With exactly one flat it logs in straight away
 * through change_renrato. With more, it fills mList for the adapter and waits for submit, which
 * passes MultipleFlatAdapter.adaper_id to change_renrato. A successful login writes the flat's
 * details to shared preferences and opens TabAcivity.
 */
package renrato;

import adapter.MultipleFlatAdapter;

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

import app.renvofen.visiterbook.LoginActivity;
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

import pojo.MultipleFlatPojo;

public class MultipleFlats extends BaseActivity implements View.OnClickListener, MyOfferClick {
    TextView submit;
    TextView header;
    ImageView back_button;
    TextView text_below;
    private MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    private List<MultipleFlatPojo> mList;
    Context ctx;
    RequestQueue requestQueue;
    private MultipleFlatAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * token_id holds the "deviceId" value sent as the login token; id_id comes from the "ID"
     * preference and is handed to the adapter.
     */
    String visitor_id, token_id, mobile, cid, id_id, data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_flat_layout);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        cid = m_shared_pref.getPrefranceStringValue("CID");
        id_id = m_shared_pref.getPrefranceStringValue("ID");
        System.out.println("visitor_id" + cid + ":" + id_id);

        // The "mobile" extra is stored in the field, while the flat lookup posts the "FMobile"
        // preference.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
        }
        mList = new ArrayList<MultipleFlatPojo>();
        // getFromPrefs returns an empty string when "deviceId" is absent, so the token is never
        // null here.
        token_id = getFromPrefs("deviceId");
        Log.d("token_id", token_id);
        text_below = (TextView) findViewById(R.id.text_below);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        header = (TextView) findViewById(R.id.header);
        header.setText("Choose Flat");
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MultipleFlatAdapter(mList, ctx, id_id);
        mAdapter.setMyClickListenerOffer(this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // Without a connection no request is sent and the list stays empty.
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            MultipleListJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

    }

    /**
     * All three adapter click callbacks are empty; selection reaches this screen only through
     * MultipleFlatAdapter.adaper_id when submit is tapped.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Back returns to LoginActivity instead of simply closing this screen.
            case R.id.back_button:
                launchIntent(LoginActivity.class, true);
                break;
            case R.id.submit:
                // The connection is checked again at submit time, since it may have changed after
                // onCreate.
                if (NetWorkCheck.checkConnection(this)) {
                    change_renrato(MultipleFlatAdapter.adaper_id);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;

        }

    }

    /**
     * Posts the stored mobile number and reads the flats. The prompt text is set for two or more
     * flats. A single entry logs in directly, while several entries fill mList. A response whose
     * error field is not "true" hides the list. Parse failures are only printed.
     */
    public void MultipleListJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.society-app.example/json/FlatMobile.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Response Succeed
                try {
                    dialog.CancelProgressDialog();
                    // The list is made visible before parsing and hidden again in the else branch.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject jsonObject1 = new JSONObject(response);
                    if ((jsonObject1.getString("error")).equals("true")) {

                        String count_Flat = jsonObject1.getString("Total_Flat");
                        int total_int_flat = Integer.parseInt(count_Flat);
                        // Example: Total_Flat "1" leaves text_below with its layout text, while
                        // "3" shows the multiple-flats prompt.
                        if (total_int_flat >= 2) {
                            text_below.setText("Your mobile number has been  found connected with multiple flats.Kindly choose any one to\nproceed further.");
                        }


                        JSONArray jsonarray = jsonObject1.getJSONArray("Flat_Details");
                        for (int i = 0; i < jsonarray.length(); i++) {

                            // The array length, not Total_Flat, decides the path: with one entry
                            // the loop runs once and logs in with that id without filling the
                            // list.
                            if (jsonarray.length() == 1) {


                                JSONObject userDetails = jsonarray.getJSONObject(i);
                                String id1 = userDetails.getString("id");
                                change_renrato(id1);
                                // Reads "id" from the top-level object, not from the flat entry;
                                // if that key is missing, getString throws JSONException after
                                // change_renrato has already been queued.
                                System.out.print("my_id_is_here" + jsonObject1.getString("id"));

                            } else {
                                MultipleFlatPojo listItem;
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                listItem = new MultipleFlatPojo();

                                String id = jsonobject.getString("id");
                                String name = jsonobject.getString("name");
                                String mobile = jsonobject.getString("mobile");
                                String usertype = jsonobject.getString("usertype");
                                String Tower = jsonobject.getString("Tower");
                                String Floor = jsonobject.getString("Floor");
                                String Flat = jsonobject.getString("Flat");
                                String socity = jsonobject.getString("socity");
                                listItem.setName(name);
                                listItem.setId(id);
                                listItem.setMobile(mobile);
                                listItem.setUsertype(usertype);
                                listItem.setTower(Tower);
                                listItem.setFloor(Floor);
                                listItem.setFlat(Flat);
                                listItem.setSocity(socity);

                                mList.add(listItem);
                                mAdapter.notifyDataSetChanged();
                                // Notifies and re-sets the adapter after each added flat; the
                                // first pass attaches it to the RecyclerView.
                                mRecyclerView.setAdapter(mAdapter);
                            }
                        }
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed lookup only hides the progress dialog, leaving the list as it was.
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                dialog.CancelProgressDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", m_shared_pref.getPrefranceStringValue("FMobile"));
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a non-cancelable progress dialog and posts the flat id, device token and device "0".
     * When error is "true" it shows the server's msg, sets Flat_IsLoggedIn true and IsLoggedIn
     * false, and copies id, cid, name, email and mobile into the F-prefixed keys, with id also
     * stored as flat_ID_SUBID. It then opens TabAcivity. Any other response only dismisses the
     * dialog.
     */
    private void change_renrato(final String adaper_id) {
        final ProgressDialog pDialog = new ProgressDialog(MultipleFlats.this);
        pDialog.setMessage("Flat Info Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        // Created lazily because submit can reach this method when onCreate was offline and
        // MultipleListJson never built the queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.society-app.example/json/FlatLoginMobile.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    pDialog.dismiss();

                    JSONObject jObj = new JSONObject(response);
                    if ((jObj.getString("error")).equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                        m_shared_pref.setPrefranceValue("Flat_IsLoggedIn", true);
                        m_shared_pref.setPrefranceValue("IsLoggedIn", false);
                        // MaintanceActivity later reads FID, FMobile and FEmail, so these keys
                        // must be written before TabAcivity opens.
                        m_shared_pref.setPrefranceValue("FID", jObj.getString("id"));
                        m_shared_pref.setPrefranceValue("FCID", jObj.getString("cid"));
                        m_shared_pref.setPrefranceValue("FName", jObj.getString("name"));
                        m_shared_pref.setPrefranceValue("FEmail", jObj.getString("email"));
                        m_shared_pref.setPrefranceValue("FMobile", jObj.getString("mobile"));
                        m_shared_pref.setPrefranceValue("flat_ID_SUBID", jObj.getString("id"));
                        launchIntent(TabAcivity.class, true);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                pDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", adaper_id);
                params.put("token", token_id);
                params.put("device", "0");
                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        requestQueue.add(stringRequest);
    }

    /**
     * Reads from the "XYZ" preferences file and returns "" when the key is missing.
     */
    public String getFromPrefs(String key) {
        SharedPreferences prefs = getSharedPreferences("XYZ", MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * The default back handling runs first, then LoginActivity is opened, matching the back button
     * in the header.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        launchIntent(LoginActivity.class, true);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued lookups or logins are no longer processed after
        // the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
