/*
 * Lists the gatekeepers for the "FCID" value stored in shared preferences and opens a detail
 * screen when one is tapped. onCreate reads the stored ids and sets up the RecyclerView and its
 * adapter, with this activity as the item-click listener. It then calls expectedInfoJson if a
 * connection is available, and swipe-to-refresh clears the list and calls it again.
 * expectedInfoJson posts "cid", fills mList from the reply's "Flat" array and switches between the
 * list and the no-data layout. Tapping an item resets its message count, hides its badge and
 * launches GatekeeperInfoActivity with the tapped row's id, name, mobile and photo.
 */
package renrato;

import adapter.GateAdapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.ethanhua.skeleton.SkeletonScreen;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyGate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.GatePojo;

public class Gatekeeper extends BaseActivity implements View.OnClickListener, MyGate {
    /**
     * Request code that onRequestPermissionsResult switches on.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private GateAdapter mAdapter;
    /**
     * Shared by the adapter and expectedInfoJson; it is cleared before each load so that a refresh
     * does not duplicate rows.
     */
    private List<GatePojo> mList;
    RequestQueue requestQueue;
    private MyDialog dialog;
    Bitmap bmp, bmp1;
    Context ctx;
    M_Shared_Pref m_shared_pref;
    TextView header;
    ImageView back_button;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String id_id;
    LinearLayout ll_no_data;
    /**
     * The "FCID" preference value, sent as the "cid" parameter of every list request.
     */
    String cid;
    String visitor_id,sub_user;
SkeletonScreen skeletonScreen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gatekeeper_info);
        this.ctx = this;

        dialog = new MyDialog(this);

        m_shared_pref = new M_Shared_Pref(this);
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        // Passed to the adapter together with the list and context.
        sub_user = m_shared_pref.getPrefranceStringValue("renrato_type");
        System.out.println("visitor_id" + cid + ":" + id_id);
        mList = new ArrayList<>();
        header = findViewById(R.id.header);
        header.setText("GateKeeper Info");

        ll_no_data = findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GateAdapter(mList, ctx,sub_user);
        // Registers this activity as the MyGate listener, so item taps arrive in onItemClick.
        mAdapter.setMyClickListenerOffer(this);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        if (NetWorkCheck.checkConnection(this)) {
            // Clearing before the first load matches the refresh path.
            mList.clear();
            expectedInfoJson();

        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Clearing and notifying before the request empties the screen at once.
                        // setRefreshing(false) runs right after the request is queued, so the
                        // swipe spinner stops before the reply arrives and the progress dialog
                        // covers the wait.
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        expectedInfoJson();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );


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


        }
    }

//********************* Gatekeeper List Api calling ***********************************//

    public void expectedInfoJson() {

        //********** Dialog Open **********//
        dialog.ShowProgressDialog();
        // The queue is created on the first load and reused by every refresh.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatelog.example/json/GuardList.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    // The list is shown before the status is read, and the else branch below swaps
                    // in the no-data layout when "error" is not "true".
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("error");
                    // Only an "error" value of "true" is treated as having rows. Each element of
                    // "Flat" must carry every key read below; otherwise getString throws and the
                    // loop stops, keeping the rows already added.
                    if (status.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Flat");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            GatePojo gatekeeperPojo = new GatePojo();
                            String id = obj.getString("id");
                            String sid = obj.getString("cid");
                            String name = obj.getString("name");
                            String mobile = obj.getString("mobile");
                            String email = obj.getString("email");
                            String active_status = obj.getString("status");
                            String login_status = obj.getString("login_status");
                            String gate_no = obj.getString("gate_no");
                            String Photo = obj.getString("Photo");
                            String message = obj.getString("msg_count");
                            gatekeeperPojo.setMsg_count(message);
                            gatekeeperPojo.setName(name);
                            gatekeeperPojo.setId(id);
                            gatekeeperPojo.setMobile(mobile);
                            gatekeeperPojo.setEmail(email);
                            gatekeeperPojo.setStatus(active_status);
                            gatekeeperPojo.setCid(sid);
                            gatekeeperPojo.setLogin_status(login_status);
                            gatekeeperPojo.setGate_no(gate_no);
                            gatekeeperPojo.setPhoto(Photo);
                            mList.add(gatekeeperPojo);
                            // Notifying and setting the adapter run once per row, so the adapter
                            // is attached on the first row. An empty "Flat" array leaves it
                            // unattached, with the list visible but empty.
                            mAdapter.notifyDataSetChanged();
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

                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network error only the dialog is closed; the list and no-data layouts keep
                // their previous visibility.
                dialog.CancelProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                // cid is read when Volley builds the body; it is null if the preference lookup
                // returned null.
                params.put("cid", cid);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);


    }

    @Override
    public void onItemClick(View v, Object obj, GatePojo gatekeeperPojo, TextView tv) {


        // Resets the count on the pojo and hides the badge view passed by the adapter, which
        // updates the row without a reload; no request is sent here.
        gatekeeperPojo.setMsg_count("0");
        tv.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        // The extras come from obj, cast here, and not from gatekeeperPojo. The cast throws
        // ClassCastException if the adapter passes anything other than a GatePojo.
        GatePojo tmp = (GatePojo) obj;
        bundle.putString("id", tmp.getId());


        bundle.putString("name", tmp.getName());
        bundle.putString("mobile", tmp.getMobile());
        bundle.putString("photo", tmp.getPhoto());

        launchIntent(GatekeeperInfoActivity.class, bundle, false);


    }

    @Override
    public void onItemClickagain(View v, Object obj) {

    }

    @Override
    public void onItemClickagain_more(View v, Object obj, String s) {

    }
    /**
     * Returns whether the permission is already granted for ctx; it does not ask the user for it.
     */
    private boolean checkPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(ctx, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:

                // Checks grantResults' length before reading index 0, because an interrupted
                // permission request delivers an empty array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {

                }
                break;


        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue only if a load ever created it, and does so before the base class tears
        // down.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
