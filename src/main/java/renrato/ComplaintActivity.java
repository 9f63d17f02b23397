/*
 * Lists the current flat's complaints in two tabs and posts feedback, rating and status updates
 * for them. comp_type holds "Open" or "close" and is sent as the status filter by
 * ComplaintInfoJson. The two tab TextViews toggle comp_type, their colours and their enabled
 * state, so only the inactive tab can be pressed. The list is reloaded on resume, on swipe, on tab
 * switch and after a successful update, and callers clear complaintList before or right after each
 * reload. ComplaintAdapter calls back through MyComplaintListner, either to submit an update or to
 * open the complaint's detail screen.
 */
package renrato;

import adapter.ComplaintAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyComplaintListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ComplaintPojo;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener, MyComplaintListner {

    private List<ComplaintPojo> complaintList;

    Context ctx;
    M_Shared_Pref m_shared_pref;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ComplaintAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;

    ImageView back_button;
    /**
     * The flat id read from the "FID" preference; it is the id posted when fetching the complaint
     * list.
     */
    String id;

    FloatingActionButton submit;
    private RequestQueue requestQueue;
    StringRequestCustom stringRequest;
    String visitor_id;

    public MyDialog dialog;
    Handler handler;
    /**
     * The active tab's filter value, starting on the open tab; the closed tab sets it to the
     * lowercase "close".
     */
    String comp_type = "Open";
    boolean pressed = false;

    TextView open_pending, cancel_closed;
    LinearLayout ll_no_data, ll_comp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_info);

        ctx = this;
        dialog = new MyDialog(ComplaintActivity.this);
        m_shared_pref = new M_Shared_Pref(ctx);
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + visitor_id);
        submit = (FloatingActionButton) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_comp    = (LinearLayout) findViewById(R.id.ll_comp);
        // The screen starts on the open tab, with red marking the active tab and dark gray the
        // inactive one.
        ll_comp.setVisibility(View.VISIBLE);

        open_pending = (TextView)findViewById(R.id.open_pending);
        cancel_closed = (TextView)findViewById(R.id.cancel_closed);

        open_pending.setBackgroundColor(Color.RED);
        cancel_closed.setBackgroundColor(Color.DKGRAY);

        complaintList = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(ComplaintActivity.this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new ComplaintAdapter(complaintList, ctx, "activity");
        mAdapter.setMyClickListener(this);

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // The active tab is disabled so that pressing it again does not trigger a reload.
        open_pending.setFocusable(false);
        open_pending.setEnabled(false);

        open_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(ComplaintActivity.this)) {
                    dialog.ShowProgressDialog();
                    handler = new Handler();
                    // After the progress dialog is shown, the tab swap and reload run 100 ms later
                    // on the main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            open_pending.setBackgroundColor(Color.RED);
                            cancel_closed.setBackgroundColor(Color.DKGRAY);

                            open_pending.setFocusable(false);
                            open_pending.setEnabled(false);

                            cancel_closed.setFocusable(true);
                            cancel_closed.setEnabled(true);

                            // The old tab's rows are cleared and the adapter is notified before
                            // the request, so they vanish at once instead of staying until the
                            // response arrives.
                            comp_type = "Open";
                            complaintList.clear();
                            mAdapter.notifyDataSetChanged();

                            ComplaintInfoJson();
                        }
                    }, 100);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

        cancel_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetWorkCheck.checkConnection(ComplaintActivity.this)) {
                    dialog.ShowProgressDialog();
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancel_closed.setBackgroundColor(Color.RED);
                            open_pending.setBackgroundColor(Color.DKGRAY);

                            open_pending.setFocusable(true);
                            open_pending.setEnabled(true);

                            cancel_closed.setFocusable(false);
                            cancel_closed.setEnabled(false);

                            // Mirrors the open-tab handler: this tab becomes red and disabled, and
                            // the open tab is enabled again.
                            comp_type = "close";
                            complaintList.clear();
                            mAdapter.notifyDataSetChanged();

                            ComplaintInfoJson();
                        }
                    }, 100);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refreshing is turned off right after the request is queued, not when the
                        // response arrives; from then on the progress dialog shows the wait.
                        complaintList.clear();
                        mAdapter.notifyDataSetChanged();
                        ComplaintInfoJson();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );


    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so it makes the first load, and it reloads after
        // returning from FeedCompaint or ComplaintInfoActvity.
        if (NetWorkCheck.checkConnection(ComplaintActivity.this)) {
            mAdapter.notifyDataSetChanged();
            complaintList.clear();
            ComplaintInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit:
                // No reload happens here; onResume reloads the list when the user returns.
                launchIntent(FeedCompaint.class, false);
                break;
        }

    }

    /**
     * Posts the flat id and comp_type, then appends one ComplaintPojo per returned complaint. If
     * the server reports no complaints, the empty-state layout is shown instead.
     */
    public void ComplaintInfoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.societydesk.example/json/ComplainList.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            // Each response first restores the list view, so an earlier
                            // empty-state result does not hide new rows.
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject obj = new JSONObject(response);

                            // A "true" error field carries the complaint rows; any other value
                            // switches to the empty-state layout.
                            if (obj.getString("error").equals("true")) {

                                // Each item must have all twelve keys read below; a missing key
                                // throws JSONException, which ends the loop while rows added
                                // earlier stay.
                                JSONArray jsonArray = obj.getJSONArray("Complain");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);

                                    ComplaintPojo faq = new ComplaintPojo();

                                    String id = item.getString("id");
                                    String subject = item.getString("subject");
                                    String send_message = item.getString("message");
                                    String CMPLID = item.getString("CMPLID");
                                    String status = item.getString("status");

                                    String send_date = item.getString("send_date");
                                    String rating = item.getString("rating");
                                    String feedback = item.getString("feedback");

                                    String priority = item.getString("priority");
                                    String assign_to = item.getString("assign_to");
                                    String unread_reply = item.getString("UnreadReply");

                                    String expected_time = item.getString("expected_time");

                                    faq.setStatus(status);
                                    faq.setId(id);
                                    faq.setSend_date(send_date);
                                    faq.setCMPLID(CMPLID);

                                    faq.setSubject(subject);
                                    faq.setMessage(send_message);
                                    faq.setPriority(priority);

                                    faq.setFeedback(feedback);
                                    faq.setRating(rating);
                                    faq.setAssign_to(assign_to);

                                    faq.setUnreadReply(unread_reply);
                                    faq.setExpected_time(expected_time);

                                    complaintList.add(faq);

                                    //notifying adapter about data changes, so that it will render the list with new data
                                    mAdapter.notifyDataSetChanged();
                                    // The adapter is attached only here, so it attaches on the
                                    // first row, and setting it again on later rows does not
                                    // change which list it shows.
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // On failure only the dialog is closed; the list keeps whatever the caller left,
            // usually empty after a clear.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("status", comp_type);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Any list request still pending is canceled before the new one is tagged and added. For
        // example, if the user taps Open then close quickly, only the close rows are appended, not
        // both sets.
        requestQueue.cancelAll("ComplaintList");
        stringRequest.setTag("ComplaintList");
        requestQueue.add(stringRequest);
    }

    /**
     * The adapter passes the user's feedback, rating and chosen status; only the complaint id is
     * taken from the row object.
     */
    @Override
    public void onItemClick(View v, Object data, String feedback, String rate, String comp_spinner) {

        ComplaintPojo complaint = (ComplaintPojo) data;
        String comp_id = complaint.getId();
        submitComplaintInfo(comp_id, feedback, rate, comp_spinner);

    }

    /**
     * Opens the detail screen for the tapped complaint; NID is passed as the literal text "null"
     * and type as "for".
     */
    @Override
    public void onItemClickActivity(View v, Object data) {
        ComplaintPojo complaint = (ComplaintPojo) data;
        String comp_id = complaint.getId();

        Bundle bundle = new Bundle();
        bundle.putString("id", comp_id);
        bundle.putString("NID", "null");
        bundle.putString("type", "for");
        launchIntent(ComplaintInfoActvity.class, bundle, false);

    }

    /**
     * Posts the new status, rating and feedback for one complaint. On success it shows the server
     * message and reloads the current tab; otherwise it shows the server message as an error.
     */
    public void submitComplaintInfo(final String com_id, final String feed, final String rating, final String comp_spinner) {

        dialog.ShowProgressDialog();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.societydesk.example/json/UpdateComplain.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();

                            JSONObject object = new JSONObject(response);
                            if (object.getString("error").equals("true")) {
                                TastyToast.makeText(ctx, object.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                // The reload is asynchronous, so clearing the list right after
                                // queueing it still runs before its response adds rows.
                                ComplaintInfoJson();
                                complaintList.clear();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                TastyToast.makeText(ctx, object.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                Map<String, String> params = new HashMap<>();
                params.put("id", com_id);
                params.put("status", comp_spinner);
                params.put("rating", rating);
                params.put("feedback", feed);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // This request is not tagged, so the list request's cancelAll does not cancel it.
        requestQueue.add(stringRequest);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed here as well as in onStop, so it is not left attached to a
        // destroyed window.
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
    @Override
    protected void onStop() {
        // The progress dialog is dismissed when the screen is hidden, for example after launching
        // FeedCompaint; requests already queued keep running.
        super.onStop();
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
    }
}
