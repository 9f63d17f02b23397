/*
 * Lists helpline contacts fetched from the server for the stored user id and opens a contact's
 * detail screen when one is tapped. onCreate binds the RecyclerView to an adapter over mList and,
 * if the network check passes, calls StaffServiceJson, which posts the id and adds one
 * HelplinePojo to mList for each object in the reply's HelplineList array. Swipe-to-refresh clears
 * mList and sends the same request again. Item taps come back through the MyHelpline callback,
 * which clears the row's unread marker and passes its fields to AdminInfoActivity.
 */
package renrato;

import adapter.HelplineAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyHelpline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.HelplinePojo;

public class HelplineActivity extends BaseActivity implements View.OnClickListener,MyHelpline{
    ImageView back_button;
    Context ctx;
    private MyDialog dialog;
    /**
     * The same list instance is handed to the adapter, so rows added or cleared here show up after
     * notifyDataSetChanged.
     */
    private List<HelplinePojo> mList;
    private RecyclerView mRecyclerView;
    private HelplineAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    /**
     * id_id holds the stored FID and is the only value sent to the server; cid is only printed.
     */
    String visitor_id,id_id,cid;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout ll_no_data;
    TextView header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gatekeeper_info);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");

        System.out.println("visitor_id"+cid+":"+id_id);
        mList = new ArrayList<>();
        header=findViewById(R.id.header);
        header.setText("Society Admins");
        ll_no_data=findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is not attached here; StaffServiceJson attaches it when it adds the first
        // parsed row.
        mAdapter = new HelplineAdapter(mList, ctx);
        mAdapter.setMyClickListenerOffer(this);

        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Without a connection only a warning toast shows and the list stays empty; the swipe
        // listener is still set below, so the user can retry by swiping.
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            StaffServiceJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        mSwipeRefreshLayout =findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Old rows are cleared and the adapter notified before the new request goes out.
                // The swipe spinner stops at once, and the wait is shown by the progress dialog
                // that StaffServiceJson opens.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                StaffServiceJson();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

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
    /**
     * Posts the stored FID as id and appends the parsed contacts to mList. Rows are added without
     * clearing, so callers empty mList first, as onCreate and the refresh listener do.
     */
    public void StaffServiceJson() {
        dialog.ShowProgressDialog();
        // Created once per activity instance and reused by every refresh until onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequestCustom sr = new StringRequestCustom(ctx,Request.Method.POST, "https://api.example/json/HelplineList.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            // Every reply first switches back to the list view; the else branch
                            // below swaps to the no-data view instead.
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject response_obj = new JSONObject(response);
                            // An error field equal to "true" marks a reply that carries the list.
                            // For an array of three objects, three pojos are added and notify and
                            // setAdapter run three times. Any other error value shows the no-data
                            // layout and hides the list.
                            if (response_obj.getString("error").equals("true")) {
                                JSONArray array = response_obj.getJSONArray("HelplineList");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    HelplinePojo p=new HelplinePojo();
                                    // Every key must be present: getString throws JSONException on
                                    // a missing key, which ends the loop in the catch and keeps
                                    // the rows already added.
                                    String id = obj.getString("id");
                                    String name = obj.getString("name");
                                    String numbers = obj.getString("numbers");
                                    String designation = obj.getString("designation");
                                    String photo = obj.getString("Photo");
                                    String Unread = obj.getString("Unread");

                                    p.setUnread(Unread);
                                    p.setId(id);
                                    p.setName(name);
                                    p.setNumbers(numbers);
                                    p.setDesignation(designation);
                                    p.setPhoto(photo);
                                    mList.add(p);
                                    mAdapter.notifyDataSetChanged();
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } else {
                                ll_no_data.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            // A malformed reply is only printed; the progress dialog is already
                            // closed at the top of the try block.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes, the list keeps whatever it held, and no toast is
                // shown.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the request body, so it sends whatever id_id holds at
                // that moment.
                params.put("id", id_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(sr);
    }


    @Override
    public void onItemClick(View v, Object o, HelplinePojo p,TextView textview) {
        p.setUnread("0");
        textview.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        HelplinePojo pojo = (HelplinePojo) o;
        bundle.putString("id", pojo.getId());
        bundle.putString("name", pojo.getName());
        bundle.putString("photo", pojo.getPhoto());
        bundle.putString("mobile", pojo.getNumbers());
        // These bundle keys are what AdminInfoActivity receives. "mobile" holds the raw "numbers"
        // string from the server.
        launchIntent(AdminInfoActivity.class, bundle, false);

    }
    /**
     * Left empty; this screen acts only on onItemClick.
     */
    @Override
    public void onItemClickagain(View v, Object o) {

    }

    /**
     * Left empty; this screen acts only on onItemClick.
     */
    @Override
    public void onItemClickagain_more(View v, Object object, String id_123) {

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not sent after
        // the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
