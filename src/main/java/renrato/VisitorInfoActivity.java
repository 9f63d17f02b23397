/*
 * Shows a paged, searchable list of visitor records for the stored flat id and lets the user send
 * an exit code or a visit confirmation for a single record. HistoryInfoJson posts the offset,
 * period type and search text to the list endpoint and appends each parsed record to historyList,
 * which backs the adapter. Scroll-to-end, swipe refresh, text edits, the search icon and a
 * successful confirmation all set limit and clear the list before calling it. The fields limit,
 * nums, listGeneration and pressed are shared by these paths and keep pages in order and drop
 * replies from superseded first-page requests. One lazily created Volley queue carries every
 * request and is stopped in onDestroy.
 */
package renrato;

import adapter.HistoryAdapter;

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

public class VisitorInfoActivity extends BaseActivity implements View.OnClickListener, MyClickListener {

    /**
     * Created on first use by whichever of the three request methods runs first, then reused by
     * all of them.
     */
    RequestQueue requestQueue;

    private RecyclerView mRecyclerView;
    private List<HistoryPojo> historyList;
    private RecyclerView.LayoutManager mLayoutManager;
    private HistoryAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar item_progress_bar;
    LinearLayoutManager linearLayoutManager;
    EditText search_edittext;
    private EndlessRecyclerOnScrollListener scrollListener;
    Context ctx;
    M_Shared_Pref m_shared_pref;
    /**
     * type is posted as the list request's "types" parameter, while types is only the header
     * label; both come from the launching intent and stay null without extras.
     */
    String RenraTo_Id, Flat_SubUser_Name, Flat_SubUser_subid, type, my_user_type, my_user_id, types;
    ImageView back_button, more, search_icon;
    private MyDialog dialog;
    /**
     * Row count of the latest list reply; static, so every instance of this activity shares it,
     * including the ones the popup menu launches.
     */
    static int nums;
    LinearLayout ll_no_data;
    /**
     * limit is the offset posted with each list request, and 0 marks a first page; limit_refresh
     * only holds the next offset while onLoadMore computes it.
     */
    int limit = 0, limit_refresh;
    /**
     * Advanced by each first-page list request. Replies to older list requests are ignored.
     */
    int listGeneration;
    /**
     * Set while a search request is pending. Search-icon taps send nothing until a response or an
     * error clears it.
     */
    boolean pressed = false;
    TextView header_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_dasboard_info);
        ctx = VisitorInfoActivity.this;
        dialog = new MyDialog(this);
        header_info = (TextView) findViewById(R.id.header_info);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

        // The popup menu below relaunches this screen with these two extras to switch the period.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
            types = extras.getString("types");
            header_info.setText(types + " ");
        }

        search_edittext = (EditText) findViewById(R.id.search_edittext);
        search_edittext.setText("");
        search_icon = (ImageView) findViewById(R.id.search_icon);
        more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);
        search_icon.setOnClickListener(this);
        more.setVisibility(View.VISIBLE);
        historyList = new ArrayList<>();
        m_shared_pref = new M_Shared_Pref(ctx);
        RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        Flat_SubUser_Name = m_shared_pref.getPrefranceStringValue("FSUName");

        System.out.println("RenraTo_Id" + RenraTo_Id);

        // A sub-user name of "Not Found" selects the flat user. The choice only feeds usertype and
        // uid in the visit-confirm request. The list request always sends RenraTo_Id.
        if (Flat_SubUser_Name.equalsIgnoreCase("Not Found")) {
            my_user_type = "FlatUser";
            my_user_id = RenraTo_Id;
        } else {
            my_user_type = "FlatSubUser";
            my_user_id = Flat_SubUser_subid;
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new HistoryAdapter(historyList, ctx);
        mAdapter.setMyClickListener(this);

        mRecyclerView.setAdapter(mAdapter);
        item_progress_bar = (ProgressBar) findViewById(R.id.item_progress_bar);

        // Paging advances the offset by the size of the last reply and fetches only while that
        // reply looked full.
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {


                if (NetWorkCheck.checkConnection(getApplicationContext())) {

                    // Example: the first reply has nums 20 and limit 0, so limit becomes 20 and
                    // the next request asks from offset 20; the offset grows here even when the
                    // check below sends nothing.
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    // A reply with fewer than 20 rows is taken as the last page, so no further
                    // request is sent for it.
                    if (nums >= 20) {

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

        if (NetWorkCheck.checkConnection(ctx)) {
            HistoryInfoJson();
        } else {
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // A pull clears everything and refetches from offset 0 with the current search text.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                limit = 0;
                scrollListener.resetState();
                historyList.clear();
                mAdapter.notifyDataSetChanged();
                HistoryInfoJson();

                // The spinner is stopped at once; the progress dialog shown by HistoryInfoJson
                // covers the wait.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("AAAAA : beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("AAAAA : onTextChanged");

                if (NetWorkCheck.checkConnection(VisitorInfoActivity.this)) {

                    // count is the number of characters inserted, so 0 means a deletion; both
                    // branches reset paging and refetch with whatever text is left, including an
                    // empty string.
                    if (count == 0) {
                        historyList.clear();
                        mAdapter.notifyDataSetChanged();
                        scrollListener.resetState();
                        limit = 0;

                        HistoryInfoJson();
                    } else {
                        // Blocks the search icon until this keystroke's request answers; each
                        // keystroke starts a new generation, so only the newest reply is shown.
                        pressed = true;
                        mAdapter.notifyDataSetChanged();
                        scrollListener.resetState();
                        limit = 0;
                        historyList.clear();

                        HistoryInfoJson();
                    }

                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("AAAAA : afterTextChanged");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue so its dispatchers do not outlive the screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Posts one list request for the current limit and search text. The reply is appended to
     * historyList, so callers clear the list and set limit first when they want a fresh list.
     */
    public void HistoryInfoJson() {
        dialog.ShowProgressDialog();
        // Only first-page requests start a new generation; page requests keep the current one, so
        // a newer first page makes any pending page reply stale.
        if (limit == 0) {
            listGeneration++;
        }
        final int generation = listGeneration;
        // Lazily shared with onItemClick and onItemClickDaily.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.gatelog.example/json/Flat_Visitor.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    // A reply to a list request superseded by a newer first-page request is dropped.
                    if (generation != listGeneration) {
                        return;
                    }
                    // Cleared as soon as a current reply arrives. The error listener clears it too.
                    pressed = false;
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    // getString and getInt throw if a key is missing, which jumps to the outer
                    // catch with the list unchanged.
                    JSONObject obj = new JSONObject(response);

                    String error = obj.getString("error");

                    // Example: types "Last 7 Days" and TotalRecord "42" give the header "Last 7
                    // Days : 42".
                    header_info.setText(VisitorInfoActivity.this.types + " : " + obj.getString("TotalRecord"));
                    String status_report = obj.getString("TotalRecord");
                    nums = obj.getInt("nums");

                    System.out.println("limit_limit_num" + nums);

                    // Rows are read only when the reply counts at least one; otherwise the
                    // empty-state branch below decides what to show.
                    if (nums >= 1) {

                        // An "error" value of "true" is what this endpoint sends with data, and
                        // the rows are parsed only then.
                        if (error.equals("true")) {
                            JSONArray invitation = obj.getJSONArray("Visitor");

                            for (int i = 0; i < invitation.length(); i++) {
                                JSONObject jsonObject = invitation.getJSONObject(i);

                                HistoryPojo cm = new HistoryPojo();

                                String id = jsonObject.getString("id");
                                String Invitation_Visitor_name = jsonObject.getString("name");
                                String email = jsonObject.getString("email");
                                String mobile = jsonObject.getString("mobile");
                                String visit_date = jsonObject.getString("visit_date");
                                String photo = jsonObject.getString("photo");
                                String out_date = jsonObject.getString("out_date");
                                String status = jsonObject.getString("status");
                                String exit_status = jsonObject.getString("exit_status");

                                String vechical = jsonObject.getString("vehicle");
                                String Meet_purpose = jsonObject.getString("Meet_purpose");
                                String address_type = jsonObject.getString("address");
                                String company = jsonObject.getString("company");
                                String Visitor_Type = jsonObject.getString("Visitor_Type");
                                // The staff and approval fields are read in their own try; if any
                                // of them is missing, the whole reply stops here, and rows added
                                // before it stay in the list.
                                try {
                                    String staff_card = jsonObject.getString("staff_card");
                                    String staff_category = jsonObject.getString("staff_category");
                                    String total_visitor = jsonObject.getString("total_visitor");

                                    cm.setApproved_by(jsonObject.getString("approved_by"));
                                    cm.setName(Invitation_Visitor_name);
                                    cm.setEmail(email);
                                    cm.setMobile(mobile);
                                    cm.setVisitdate(visit_date);
                                    cm.setImage(photo);
                                    cm.setOut_date(out_date);
                                    cm.setId(id);
                                    cm.setStatus(status);
                                    cm.setVehicle(vechical);
                                    cm.setMeet_purpose(Meet_purpose);
                                    cm.setAddress(address_type);
                                    cm.setCompany(company);
                                    cm.setVisitor_Type(Visitor_Type);
                                    cm.setStaff_card(staff_card);
                                    cm.setStaff_category(staff_category);
                                    cm.setTotal_visitor(total_visitor);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                historyList.add(cm);

                                // The adapter is refreshed after each appended row rather than
                                // once per reply.
                                mAdapter.notifyDataSetChanged();

                            }


                        }
                    } else {

                        // The empty-state layout replaces the list only when the server reports no
                        // records at all, not merely an empty later page.
                        if (status_report.equalsIgnoreCase("0")) {
                            dialog.CancelProgressDialog();
                            mRecyclerView.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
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
                dialog.CancelProgressDialog();
                pressed = false;

            }
        }) {

            // Reads limit and the search text when Volley asks for the body, not when the request
            // object is built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", RenraTo_Id);
                params.put("types", type);
                params.put("limit", String.valueOf(limit));
                // The search text is sent with every list request, so paging and refresh stay
                // inside the current search.
                params.put("data", search_edittext.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        requestQueue.add(stringRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:
                finish();
                break;

            case R.id.more:

                // Each choice reopens a visitor screen with a period code for the server and a
                // label for the header.
                PopupMenu popup = new PopupMenu(ctx, more);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.dasboard_menu, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their visible title, so a renamed menu title would
                        // match none of these cases and do nothing.
                        switch (item.getTitle().toString()) {
                            case "Last 24 Hours": {
                                Bundle b = new Bundle();
                                b.putString("type", "Today");
                                b.putString("types", "Last 24 Hours");

                                // Only the 24-hour view goes to a different screen; the other two
                                // reuse this activity.
                                launchIntent(DailyVisitorInfo.class, b, true);
                                break;
                            }
                            case "Last 7 Days": {
                                Bundle b = new Bundle();
                                b.putString("type", "Week");
                                b.putString("types", "Last 7 Days");

                                launchIntent(VisitorInfoActivity.class, b, true);
                                break;
                            }
                            case "All Time": {
                                Bundle b = new Bundle();
                                b.putString("type", "Total");
                                b.putString("types", "All Time");

                                launchIntent(VisitorInfoActivity.class, b, true);
                                break;
                            }
                        }

                        return true;
                    }
                });

                popup.show();//showing popup menu
                break;

            case R.id.search_icon:

                // Ignored while a search request is pending or the box is empty; otherwise it
                // resets paging like a text edit.
                if (!pressed) {
                    if (search_edittext.getText().toString().length() > 0) {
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

    @Override
    public void onItemClick(View v, Object object) {
        String id = ((HistoryPojo) object).getId();

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Send Exit Code...");
        pDialog.show();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.gatelog.example/json/SendExitCode.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    pDialog.dismiss();

                    JSONObject jsonObj = new JSONObject(response);

                    String error = jsonObj.getString("error");
                    // As with the list endpoint, "true" here marks success, so the message is
                    // shown as a success toast.
                    if (error.equals("true")) {

                        TastyToast.makeText(getApplicationContext(), jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                    } else {

                        TastyToast.makeText(getApplicationContext(), jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);

                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        // A 30 s timeout with no retry, so a slow reply does not trigger a second send of this
        // POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClickDaily(View v, final String check_status, final String id) {
        System.out.println("KKKKK :" + check_status + id);

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Submit...");
        pDialog.show();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.gatelog.example/json/visitconfirm.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    pDialog.dismiss();

                    JSONObject jsonObj = new JSONObject(response);

                    String error = jsonObj.getString("error");
                    if (error.equals("true")) {

                        TastyToast.makeText(getApplicationContext(), jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                        // The offset and list are reset before reloading, so the confirmed record
                        // is shown with its new status instead of being appended again.
                        limit = 0;
                        historyList.clear();
                        mAdapter.notifyDataSetChanged();
                        HistoryInfoJson();
                    } else {

                        TastyToast.makeText(getApplicationContext(), jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", check_status);
                params.put("id", id);
                // These two fields come from the choice made in onCreate between the flat user and
                // the sub-user.
                params.put("usertype", VisitorInfoActivity.this.my_user_type);
                params.put("uid", VisitorInfoActivity.this.my_user_id);

                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        // Same policy as the exit-code request, so a slow reply does not cause a second send of
        // the confirm POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

}
