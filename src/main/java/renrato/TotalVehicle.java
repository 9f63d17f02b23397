/*
 * Shows a list of vehicles fetched from a server, with pull-to-refresh. onCreate reads stored ids
 * and the user type, wires the views, and starts the first fetch through expectedInfoJson when a
 * connection is available; a swipe clears mList and fetches again. expectedInfoJson posts the
 * stored FID value and parses the returned VehicleList into mList, which is the same list the
 * VehicleAdapter reads. It then switches between the list and a no-data panel. Tapping a row sends
 * the vehicle's fields to EditVehicle, and the add button opens AddVehicle; FlatSubUser accounts
 * get neither.
 */
package renrato;

import adapter.VehicleAdapter;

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

import pojo.VehiclePojo;

public class TotalVehicle extends BaseActivity implements View.OnClickListener,MyOfferClick {
    ImageView back_button;
    TextView header;
    /**
     * Holds the FID preference, which is sent as the id form parameter of every vehicle-list
     * request.
     */
    static String id_id;
    Context ctx;
    static String visitor_id;
    public MyDialog dialog;
    /**
     * Created on the first fetch and reused by later refreshes; onDestroy stops it.
     */
    RequestQueue requestQueue;
    /**
     * Backing list shared with the adapter; it is cleared before each fetch and filled in place by
     * onResponse.
     */
    public static List<VehiclePojo> mList;
    private RecyclerView mRecyclerView;
    M_Shared_Pref m_shared_pref;
    FloatingActionMenu material_design_android_floating_action_menu;
    FloatingActionButton submit;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the FCID preference, read in onCreate.
     */
    static String id;
    LinearLayout ll_no_data;
    private RecyclerView.LayoutManager mLayoutManager;
    private VehicleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_info);
        ctx = this;
        dialog = new MyDialog(TotalVehicle.this);
        m_shared_pref = new M_Shared_Pref(TotalVehicle.this);
        id = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + visitor_id);
        mList = new ArrayList<>();
        submit = (FloatingActionButton) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        header = (TextView) findViewById(R.id.header);
        header.setText("Vehicle List");
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TotalVehicle.this));
        // The adapter holds mList itself, so filling mList and calling notifyDataSetChanged
        // updates the rows. The adapter is attached to the RecyclerView only once a response
        // yields at least one vehicle.
        mAdapter = new VehicleAdapter(mList, ctx);
        mAdapter.setMyClickListenerOffer(this);
        material_design_android_floating_action_menu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Without a connection no request is made, so the list stays empty until the user swipes
        // to refresh.
        if (NetWorkCheck.checkConnection(TotalVehicle.this)) {
            mList.clear();
            expectedInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener
                (new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // onResponse only appends, so clearing first keeps rows from the previous
                        // response from showing twice.
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        expectedInfoJson();
                        // The spinner stops as soon as the request is queued, not when the
                        // response arrives; the progress dialog covers the wait instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
        // Sub users cannot add vehicles
        String renrato_type = m_shared_pref.getPrefranceStringValue("renrato_type");
        // The same FlatSubUser check in onItemClick also blocks editing.
        if (renrato_type.equalsIgnoreCase("FlatSubUser")) {
            material_design_android_floating_action_menu.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The queue exists only after the first fetch, so it may still be null here; stopping it
        // halts its dispatch threads so no further queued requests are processed.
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
            case R.id.submit:
                // Opens AddVehicle; nothing in this class refetches on return, so a new entry
                // shows after a swipe-to-refresh.
                launchIntent(AddVehicle.class, false);
                break;

        }
    }

    /**
     * Posts one vehicle-list request and appends the parsed vehicles to mList, so callers clear
     * mList first. The progress dialog opened here is closed at the start of either callback, even
     * when parsing later fails.
     */
    public void expectedInfoJson() {
        dialog.ShowProgressDialog();
        final List<VehiclePojo> list = mList;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        String url = "https://www.gatelog.example/json/VehicleList.php?";
        StringRequestCustom postReq = new StringRequestCustom(ctx, Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The list is shown and the panel hidden before parsing, so a body
                            // that fails to parse still leaves the list visible.
                            JSONObject jsonObject = new JSONObject(response);


                            // The server reports success as "error": "true"
                            String Response = jsonObject.getString("error");
                            if (Response.equals("true")) {
                                // Each element must carry all ten keys read below. A missing key
                                // makes getString throw, which ends the loop and keeps the
                                // vehicles already added; for example, if the third element lacks
                                // colors, two rows show.
                                JSONArray jsonArray = jsonObject.getJSONArray("VehicleList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                    VehiclePojo offerPojo = new VehiclePojo();
                                    // This local id shadows the static id field for the rest of
                                    // the loop body.
                                    String id = jsonObject2.getString("id");
                                    String name = jsonObject2.getString("name");
                                    String vehicle = jsonObject2.getString("vehicle");
                                    String sticker = jsonObject2.getString("sticker");
                                    String photo = jsonObject2.getString("photo");
                                    String CreateDate = jsonObject2.getString("CreateDate");
                                    String model = jsonObject2.getString("model");
                                    String brand = jsonObject2.getString("brand");
                                    String colors = jsonObject2.getString("colors");
                                    String status = jsonObject2.getString("status");
                                    offerPojo.setName(name);
                                    offerPojo.setId(id);
                                    offerPojo.setVehicle(vehicle);
                                    offerPojo.setSticker(sticker);
                                    offerPojo.setPhoto(photo);
                                    offerPojo.setCreateDate(CreateDate);
                                    offerPojo.setModel(model);
                                    offerPojo.setBrand(brand);
                                    offerPojo.setColors(colors);
                                    offerPojo.setStatus(status);
                                    list.add(offerPojo);

                                    // Because this runs inside the loop, the adapter is attached
                                    // on the first parsed vehicle. An empty VehicleList array
                                    // therefore leaves the RecyclerView shown with no adapter and
                                    // the no-data panel hidden.
                                    mAdapter.notifyDataSetChanged();
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } else {
                                // Any other value of error swaps the list for the no-data panel;
                                // notifying redraws over whatever mList holds, which is empty
                                // after a clear.
                                ll_no_data.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            // A malformed body only logs the trace; the views keep the visibility
                            // set at the top of onResponse.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog is closed and mList is left as it
                // was, so after a swipe the list stays empty.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams while building the request body, so id_id is read at send
                // time.
                params.put("id", id_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(postReq);
    }

    @Override
    public void onItemClick(View v, Object c) {
        String renrato_type = m_shared_pref.getPrefranceStringValue("renrato_type");
        if (!renrato_type.equalsIgnoreCase("FlatSubUser")) {
            Bundle b = new Bundle();
            // c must be a VehiclePojo or the cast throws ClassCastException.
            VehiclePojo bean = (VehiclePojo) c;
            // Every field except sticker is passed to EditVehicle under the same key the JSON
            // used.
            b.putString("id", bean.getId());
            b.putString("name", bean.getName());
            b.putString("vehicle", bean.getVehicle());
            b.putString("brand", bean.getBrand());
            b.putString("model", bean.getModel());
            b.putString("colors", bean.getColors());
            b.putString("photo", bean.getPhoto());
            b.putString("CreateDate", bean.getCreateDate());
            b.putString("status", bean.getStatus());
            launchIntent(EditVehicle.class, b, false);
        }

    }
    @Override
    public void onItemClickagain(View v, Object c) {

    }

    @Override
    public void onItemClickagain_more(View v, Object c, String position) {

    }
}
