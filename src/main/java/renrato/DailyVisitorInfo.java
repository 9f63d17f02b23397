/*
 * Shows a paged, searchable list of visitor records from a server and lets the user send an exit
 * code for a visitor or confirm a visit with a status. Every list load goes through
 * HistoryInfoJson, which posts the offset in limit, the type from the launch bundle and the search
 * text, then appends the reply's records to historyList for DailyAdapter to display. Loads start
 * on creation, on scrolling to the end, on each search edit, from the search icon, on pull to
 * refresh and after a successful confirmation. Every trigger except scrolling and the first load
 * clears the list and resets limit to 0 beforehand. The adapter reports row taps through the two
 * MyClickListener callbacks, which share one lazily created Volley queue with the list loads.
 */
package renrato;

import adapter.DailyAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.EndlessRecyclerOnScrollListener;
import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.HistoryPojo;

/**
 * Implements View.OnClickListener for the back, menu and search icon taps, and MyClickListener for
 * the adapter's row callbacks.
 */
public class DailyVisitorInfo extends BaseActivity implements View.OnClickListener, MyClickListener{

    private RecyclerView mRecyclerView;
    /**
     * The list passed to DailyAdapter; every change made to it here is followed by
     * notifyDataSetChanged so the RecyclerView stays in step.
     */
    private List<HistoryPojo> historyList;

    private RecyclerView.LayoutManager mLayoutManager;
    private DailyAdapter mAdapter;
    Context ctx;
    /**
     * Created by whichever request method runs first, then reused by all three; stopped in
     * onDestroy.
     */
    RequestQueue requestQueue;
    private MyDialog dialog;
    ImageView back_button,more,search_icon;
    TextView header_info;
    LinearLayoutManager linearLayoutManager;
    LinearLayout ll_no_data,ll_search;
    ProgressBar item_progress_bar;
    EditText search_edittext;

    /**
     * Offset sent as the "limit" parameter. At 0 the first page is requested, and onLoadMore
     * raises it by the size of the last reply.
     */
    int limit=0;
    int limit_refresh;
    /**
     * Count of records in the last list reply ("nums"). Because it is static, every instance of
     * this activity shares it, including one relaunched from the menu.
     */
    static int nums;

    private EndlessRecyclerOnScrollListener scrollListener;

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * type is posted to the server as "types"; types is the label shown in the header until the
     * first reply replaces it.
     */
    String type;
    String types;
    /**
     * Chosen in onCreate and sent only with visit confirmations.
     */
    String my_user_type;
    String my_user_id;
    M_Shared_Pref m_shared_pref;
    String RenraTo_Id,Flat_SubUser_Name,Flat_SubUser_subid;

    /**
     * Advanced by each first-page list request. Replies to older list requests are ignored.
     */
    int listGeneration;
    /**
     * Set while a search-triggered load is pending so that taps on the search icon start no new
     * request; cleared once a response has been parsed as far as "TotalRecord", or when the load
     * fails.
     */
    boolean pressed=false;
    /**
     * Wires the views, reads the launch bundle and stored ids, starts the first load, then
     * attaches the scroll, search and refresh listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_dasboard_info);
        ctx=DailyVisitorInfo.this;
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        header_info = (TextView) findViewById(R.id.header_info);

        more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);
        more.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.VISIBLE);

        item_progress_bar = (ProgressBar) findViewById(R.id.item_progress_bar);
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        // The box is cleared before the watcher is attached below, so this starts no request.
        search_edittext.setText("");

        search_icon = (ImageView) findViewById(R.id.search_icon);
        search_icon.setOnClickListener(DailyVisitorInfo.this);

        // Requires extras carrying "type" and "types". getExtras returns null when the launching
        // intent has no extras, and the next line would then throw.
        Bundle bb=getIntent().getExtras();
        type=bb.getString("type");
        types=bb.getString("types");
        header_info.setText(types);

        dialog = new MyDialog(DailyVisitorInfo.this);

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        historyList = new ArrayList<HistoryPojo>();

        m_shared_pref = new M_Shared_Pref(ctx);
        RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        Flat_SubUser_Name = m_shared_pref.getPrefranceStringValue("FSUName");

        System.out.println("RenraTo_Id"+RenraTo_Id);

        // A stored sub-user name of "Not Found" marks the account as the flat user itself,
        // identified by FID; otherwise the sub-user's own id is used.
        if (Flat_SubUser_Name.equalsIgnoreCase("Not Found")){
            my_user_type = "FlatUser";
            my_user_id = RenraTo_Id;

        }else{
            my_user_type = "FlatSubUser";
            my_user_id = Flat_SubUser_subid ;
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new DailyAdapter(historyList,ctx);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setMyClickListener(this);

        back_button = (ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);


        // First page load. limit is still 0 here, so this request also advances listGeneration.
        if (NetWorkCheck.checkConnection(ctx)) {
            HistoryInfoJson();
            System.out.println("click info : leadJson");
        } else {
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int current_page, int total_items, RecyclerView view) {
                if (NetWorkCheck.checkConnection(getApplicationContext())) {
                    // The offset moves by the previous reply's count before the check. With limit
                    // 0 and nums 20, limit becomes 20 and the next page is requested. With nums 7
                    // the offset still becomes 7 but nothing is requested, so a reply shorter than
                    // 20 ends paging.
                    limit_refresh = nums+limit;
                    limit = limit_refresh;

                    if (nums >= 20){
                        if (NetWorkCheck.checkConnection(ctx)) {
                            HistoryInfoJson();
                        } else {
                            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG).show();

                }
            }



        };

        mRecyclerView.addOnScrollListener(scrollListener);

        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int s1, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int s2, int s3, int s4) {
                System.out.println("AAAAA : onTextChanged : "+s+" : "+s2+" : "+s3+" : "+s4);
                if (NetWorkCheck.checkConnection(DailyVisitorInfo.this)) {
                    // s4 is the number of characters just inserted, so 0 means text was deleted.
                    // Every edit reloads from offset 0.
                    if (s4 == 0){
                        historyList.clear();
                        mAdapter.notifyDataSetChanged();
                        scrollListener.resetState();
                        limit = 0;
                        HistoryInfoJson();
                    }else {
                        // Unlike a deletion, an insertion also sets pressed, which blocks the
                        // search icon until this load's reply or failure.
                        pressed = true;
                        historyList.clear();
                        mAdapter.notifyDataSetChanged();
                        scrollListener.resetState();
                        limit = 0;
                        HistoryInfoJson();
                    }

                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}

        });

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        limit=0;
                        scrollListener.resetState();
                        historyList.clear();
                        mAdapter.notifyDataSetChanged();
                        HistoryInfoJson();
                        // The refresh spinner is hidden as soon as the request is queued; the
                        // progress dialog from HistoryInfoJson shows the load instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

        );

    }


    /**
     * Posts one list request for the page at limit and appends its records to historyList. A
     * caller that wants a fresh list must first clear historyList, reset scrollListener and set
     * limit to 0. A call with limit 0 also bumps listGeneration so that replies to earlier loads
     * are discarded.
     */
    public void HistoryInfoJson(){
        // Cancelled in the response or error callback. The response path cancels it even for a
        // reply that is then discarded.
        dialog.ShowProgressDialog();
        if (limit == 0) {
            listGeneration++;
        }
        // A page request (limit above 0) carries the current generation unchanged, so its reply is
        // kept unless a fresh load started in the meantime.
        final int generation = listGeneration;

        final String url1= "https://www.guestdesk.example/json/Flat_Visitor.php?";
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        StringRequestCustom req = new StringRequestCustom(ctx,Request.Method.POST, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    // A reply to a list request superseded by a newer first-page request is dropped.
                    if (generation != listGeneration) {
                        return;
                    }
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    JSONObject obj = new JSONObject(response);
                    String error = obj.getString("error");

                    // The header always reads "Last 24 Hours" with the server's total, whatever
                    // type this screen was opened with.
                    header_info.setText("Last 24 Hours : "+obj.getString("TotalRecord"));
                    pressed = false;

                        // Records are added only when nums is at least 1 and "error" is the string
                        // "true". When nums is 0 and TotalRecord is "0", the empty view is shown.
                        // When nums is 0 with any other total, the list is left as it is.
                        nums = obj.getInt("nums");
                        System.out.println("limit_limit_num"+nums);
                        if (nums >= 1) {
                            if (error.equals("true")) {
                                JSONArray jsonArray1 = obj.getJSONArray("Visitor");
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject object = jsonArray1.getJSONObject(i);
                                    HistoryPojo infoPojo = new HistoryPojo();
                                    // If any of these fields is missing, the JSONException goes to
                                    // the outer catch, which ends parsing of the whole reply.
                                    // Records already added stay in the list.
                                    String id = object.getString("id");
                                    String name = object.getString("name");
                                    String email = object.getString("email");
                                    String mobile = object.getString("mobile");
                                    String visit_date = object.getString("visit_date");
                                    String photo = object.getString("photo");
                                    String out_date = object.getString("out_date");
                                    String status = object.getString("status");
                                    // read only to require the field; the value is not used
                                    object.getString("exit_status");
                                    String vehicle = object.getString("vehicle");
                                    String meet_purpose = object.getString("Meet_purpose");
                                    String address = object.getString("address");
                                    String company = object.getString("company");
                                    String visitortype = object.getString("Visitor_Type");

                                    // The staff and approval fields are read in their own try. If
                                    // any one is missing, break ends the loop, so this record and
                                    // every later one are skipped while earlier ones remain.
                                    try {
                                        String staff_card = object.getString("staff_card");
                                        String staff_category = object.getString("staff_category");
                                        String total_visitor = object.getString("total_visitor");
                                        String approved_by = object.getString("approved_by");

                                        infoPojo.setApproved_by(approved_by);
                                        infoPojo.setName(name);
                                        infoPojo.setEmail(email);
                                        infoPojo.setMobile(mobile);
                                        infoPojo.setVisitdate(visit_date);
                                        infoPojo.setImage(photo);
                                        infoPojo.setOut_date(out_date);
                                        infoPojo.setId(id);
                                        infoPojo.setStatus(status);
                                        infoPojo.setVehicle(vehicle);
                                        infoPojo.setMeet_purpose(meet_purpose);
                                        infoPojo.setAddress(address);
                                        infoPojo.setCompany(company);
                                        infoPojo.setVisitor_Type(visitortype);

                                        infoPojo.setStaff_card(staff_card);
                                        infoPojo.setStaff_category(staff_category);
                                        infoPojo.setTotal_visitor(total_visitor);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                    historyList.add(infoPojo);
                                    // The adapter is notified once for each added record.
                                    mAdapter.notifyDataSetChanged();

                                }

                            }
                        } else {
                            // Cancelling again here has no further effect on the dialog, which the
                            // start of onResponse already cancelled.
                            if (obj.getString("TotalRecord").equalsIgnoreCase("0")) {
                                mRecyclerView.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                                dialog.CancelProgressDialog();
                            }
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Cleared on failure so the search icon works again; the list is left as it was.
                pressed = false;
                dialog.CancelProgressDialog();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("id", RenraTo_Id);
                params.put("types", type);
                params.put("limit", String.valueOf(limit));
                params.put("data", search_edittext.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // Volley's default initial timeout with one retry; a backoff multiplier of 1 doubles the
        // timeout for the retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        req.setRetryPolicy(policy);
        requestQueue.add(req);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:
                finish();
                break;

            case R.id.more:
                PopupMenu dasboard_more = new PopupMenu(ctx, more);
                dasboard_more.getMenuInflater().inflate(R.menu.dasboard_menu, dasboard_more.getMenu());
                dasboard_more.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their displayed titles. If a title in the menu
                        // resource is renamed, that item does nothing and the tap is still
                        // reported as handled.
                        switch (item.getTitle().toString()) {
                            // Relaunches this same activity with type "Today"; the two longer
                            // ranges open VisitorInfoActivity instead.
                            case "Last 24 Hours":
                                Bundle b1 = new Bundle();
                                b1.putString("type", "Today");
                                b1.putString("types", "Last 24 Hours");
                                launchIntent(
                                        DailyVisitorInfo.class,
                                        b1, true);
                                break;

                            case "Last 7 Days":
                                Bundle b = new Bundle();
                                b.putString("type", "Week");
                                b.putString("types", "Last 7 Days");
                                launchIntent(
                                        VisitorInfoActivity.class,
                                        b, true);
                                break;

                            case "All Time":
                                Bundle bb = new Bundle();
                                bb.putString("type", "Total");
                                bb.putString("types", "All Time");
                                launchIntent(
                                        VisitorInfoActivity.class,
                                        bb, true);
                                break;

                        }
                        return true;
                    }
                });
                dasboard_more.show();


                break;

            case R.id.search_icon:
                // Does nothing while a search load is pending or while the box is empty.
                if (!pressed) {
                    if (search_edittext.getText().toString().length()>0){
                        pressed = true;
                        mAdapter.notifyDataSetChanged();
                        scrollListener.resetState();
                        limit = 0;
                        historyList.clear();
                        HistoryInfoJson();
                    }
                }
                break;


        }
    }

    /**
     * Sends an exit-code request for the tapped row's visitor id. With 0 retries and a 30000 ms
     * timeout, one attempt is made, and a failure only dismisses the dialog. The list is not
     * reloaded afterwards.
     */
    @Override
    public void onItemClick(View v, Object p) {
        String exit_id = ((HistoryPojo) p).getId();
        final ProgressDialog pDialog = new ProgressDialog(DailyVisitorInfo.this);
        pDialog.setMessage("Send Exit Code...");
        pDialog.show();

        final String url1 = "https://www.guestdesk.example/json/SendExitCode.php?";
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(DailyVisitorInfo.this);
        }
        StringRequestCustom req = new StringRequestCustom(ctx,Request.Method.POST, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    pDialog.dismiss();
                    JSONObject jo = new JSONObject(response);
                    String status = jo.getString("error");
                    // A reply whose "error" is "true" is shown as a success toast and any other
                    // value as an error toast; both show the server's "msg".
                    if (status.equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jo.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                    } else {
                        TastyToast.makeText(getApplicationContext(), jo.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("id", exit_id);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        req.setRetryPolicy(policy);
        requestQueue.add(req);
    }

    /**
     * Posts the chosen status for visitor id, identifying the caller by my_user_id and
     * my_user_type. When "error" is "true", the list is cleared and reloaded from offset 0 so the
     * new status appears. Any other reply or a failure leaves the list untouched.
     */
    @Override
    public void onItemClickDaily(View v, String s, String id) {
        System.out.println("KKKKK :"+s+id);

        final ProgressDialog pDialog = new ProgressDialog(DailyVisitorInfo.this);
        pDialog.setMessage("Submit...");
        pDialog.show();

        final String url1 = "https://www.guestdesk.example/json/visitconfirm.php?";
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(DailyVisitorInfo.this);
        }
        StringRequestCustom req = new StringRequestCustom(ctx,Request.Method.POST, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    pDialog.dismiss();
                    JSONObject jo = new JSONObject(response);
                    String status = jo.getString("error");
                    if (status.equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jo.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        limit = 0;
                        historyList.clear();
                        mAdapter.notifyDataSetChanged();
                        scrollListener.resetState();
                        HistoryInfoJson();

                    } else {
                        TastyToast.makeText(getApplicationContext(), jo.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("status", s);
                params.put("uid", my_user_id);
                params.put("id", id);
                params.put("usertype", my_user_type);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        // A single 30000 ms attempt with no retry, as for the exit-code request.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        req.setRetryPolicy(policy);
        requestQueue.add(req);

    }

    /**
     * Stopping the shared queue halts its dispatchers, so list, exit-code and confirmation
     * requests still waiting in it are no longer sent.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
