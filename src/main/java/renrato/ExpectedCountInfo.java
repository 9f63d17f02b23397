/*
 * Shows one expected visitor's visit history as a list of in and out dates. onCreate reads the
 * visitor's ids, name and visit count from the intent, sets the header and, when online, posts ids
 * to the server. The response listener either fills mList and binds the adapter or switches to the
 * no-data panel. Tapping a row opens ExpectedVisitorView.
 */
package renrato;

import adapter.ExpectedCountAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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

import pojo.ExpectedCountPojo;

public class ExpectedCountInfo extends BaseActivity implements View.OnClickListener, MyOfferClick {
    ImageView back_button;
    TextView header;
    Context ctx;
    /**
     * ids is the value posted as "id"; name and visit only build the header text.
     */
    String id, visitor_id, ids, visit,name;
    LinearLayout in_out_time, ll_no_data;
    RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    private MyDialog dialog;
    private List<ExpectedCountPojo> mList;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ExpectedCountAdapter mAdapter;
    FloatingActionMenu material_design_android_floating_action_menu;
    FloatingActionButton submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expected_info);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        // Reads the "FID" preference into id.
        id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + visitor_id);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ids = bundle.getString("ids");
            name = bundle.getString("name");
            visit = bundle.getString("visit");
        }
        mList = new ArrayList<>();
        in_out_time = (LinearLayout) findViewById(R.id.in_out_time);
        header = (TextView) findViewById(R.id.header);
        // E.g. name "Guest" and visit "5" give "Guest total visit : 5"; missing extras print the
        // word null in both places.
        header.setText(name +" total visit : "+visit);
        material_design_android_floating_action_menu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        submit = (FloatingActionButton) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        // The floating action menu is hidden, so submit is not reachable on this screen.
        material_design_android_floating_action_menu.setVisibility(View.GONE);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(ExpectedCountInfo.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ExpectedCountAdapter(mList, ctx);
        // Registers this activity so row taps reach onItemClick.
        mAdapter.setMyClickListenerOffer(ExpectedCountInfo.this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        if (NetWorkCheck.checkConnection(ExpectedCountInfo.this)) {
            // Cleared before the request so only rows from this response are shown.
            mList.clear();
            expectedInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue only if a request created it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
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
     * Shows the progress dialog, creates the queue on first use and posts ids; the listener fills
     * mList from "ExpectedVisitor" when "error" is "true" and otherwise shows the no-data panel.
     */
    public void expectedInfoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom postRequest = new StringRequestCustom(ctx,
                Request.Method.POST, "https://www.entrylog.example/json/ExpectedVisitorVisit.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            // The list views are made visible before parsing, so a JSONException
                            // leaves them shown with whatever rows were already added.
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            in_out_time.setVisibility(View.VISIBLE);
                            JSONObject object = new JSONObject(response);
                            // The string "true" here means rows are present; any other value
                            // switches to the no-data panel.
                            if (object.getString("error").equals("true")) {
                                JSONArray array = object.getJSONArray("ExpectedVisitor");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object2 = array.getJSONObject(i);
                                    ExpectedCountPojo pojo = new ExpectedCountPojo();
                                    String id = object2.getString("id");
                                    String visit_date = object2.getString("visit_date");
                                    String out_date = object2.getString("out_date");
                                    pojo.setVisit_date(visit_date);
                                    pojo.setId(id);
                                    pojo.setOut_date(out_date);

                                    mList.add(pojo);
                                    // Runs once per row, so the adapter is re-set on every
                                    // iteration; an empty array never attaches it and leaves a
                                    // blank list instead of the no-data panel.
                                    mAdapter.notifyDataSetChanged();
                                    mRecyclerView.setAdapter(mAdapter);

                                }
                            } else {
                                ll_no_data.setVisibility(View.VISIBLE);
                                in_out_time.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only logs and closes the dialog, leaving the views in
                        // their layout state.
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dialog.CancelProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", ids);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(postRequest);
    }

    @Override
    public void onItemClickagain(View v, Object obj) {

    }

    @Override
    public void onItemClick(View v, Object obj) {
        // The tapped row's object is not used; the next screen receives an empty bundle.
        launchIntent(ExpectedVisitorView.class, new Bundle(), false);
    }

    @Override
    public void onItemClickagain_more(View v, Object obj, String position) {

    }
}
