package renrato;

import adapter.NotificationAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.EndlessRecyclerOnScrollListener;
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

import interfaces.MyNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.NotificationPojo;

import vendor.OrderDetails;

/**
 * Notification list with two tabs, "Primary" and "Update". The field types holds the active tab
 * and is sent as Ntype. Pages are loaded by offset through limit.
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener, MyNotification {
    Context ctx;
    TextView primary, update, mess1, mess2;
    View view1, view2;
    ImageView back_button;
    String visitor_id;
    String id, Ntype, type;
    private MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    Handler handler;
    private EndlessRecyclerOnScrollListener scrollListener;
    private List<NotificationPojo> notiList;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * limit is the offset sent to the server. It is reset to 0 on every tab switch.
     */
    int limit = 0;
    /**
     * nums holds the row count from the last list response. It is static, so every instance of
     * this screen shares it.
     */
    static int nums;
    int limit_refresh;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private NotificationAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    private RequestQueue requestQueue;
    LinearLayout ll_update, ll_primary, ll_no_data;
    StringRequestCustom stringRequest;
    String types = "Primary";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_info);

        ctx = this;
        dialog = new MyDialog(this);

        m_shared_pref = new M_Shared_Pref(this);
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        id = m_shared_pref.getPrefranceStringValue("FID");

        System.out.println("renrato_id" + id);

        Intent in = getIntent();
        type = in.getStringExtra("type");

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        notiList = new ArrayList<>();
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        update = (TextView) findViewById(R.id.update);
        primary = (TextView) findViewById(R.id.primary);
        ll_primary = (LinearLayout) findViewById(R.id.ll_primary);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        mess1 = (TextView) findViewById(R.id.mess1);
        mess2 = (TextView) findViewById(R.id.mess2);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new NotificationAdapter(notiList, ctx);
        mAdapter.setMyClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Primary is the tab shown at start, so it is disabled to stop it being requested again.
        // Each tab disables itself and enables the other when chosen.
        primary.setFocusable(false);
        primary.setEnabled(false);

        primary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(NotificationActivity.this)) {
                    dialog.ShowProgressDialog();
                    handler = new Handler();
                    // The tab switch runs 100 ms after the progress dialog is shown. Connectivity
                    // is checked again inside, because it can change during the delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view2.setVisibility(View.INVISIBLE);
                            view1.setVisibility(View.VISIBLE);
                            primary.setTextColor(getResources().getColor(R.color.color_new_chat_text12));
                            update.setTextColor(getResources().getColor(R.color.color_new_chat_text));

                            if (NetWorkCheck.checkConnection(ctx)) {
                                primary.setFocusable(false);
                                primary.setEnabled(false);
                                update.setFocusable(true);
                                update.setEnabled(true);
                                // Clearing the list, setting limit to 0 and resetting the scroll
                                // listener must happen together. Otherwise the new tab would start
                                // at the old tab's offset or append to its rows.
                                notiList.clear();
                                mAdapter.notifyDataSetChanged();
                                types = "Primary";
                                limit = 0;
                                // scrollListener is assigned later in onCreate. That is still
                                // before any tap can run this code.
                                scrollListener.resetState();
                                NotificationInfoJson();

                            } else {
                                dialog.CancelProgressDialog();
                                TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            }
                        }
                    }, 100);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }

            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(NotificationActivity.this)) {
                    dialog.ShowProgressDialog();
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view1.setVisibility(View.INVISIBLE);
                            view2.setVisibility(View.VISIBLE);
                            update.setTextColor(getResources().getColor(R.color.color_new_chat_text12));
                            primary.setTextColor(getResources().getColor(R.color.color_new_chat_text));

                            if (NetWorkCheck.checkConnection(ctx)) {
                                update.setFocusable(false);
                                update.setEnabled(false);
                                primary.setFocusable(true);
                                primary.setEnabled(true);
                                notiList.clear();
                                mAdapter.notifyDataSetChanged();
                                types = "Update";
                                limit = 0;
                                scrollListener.resetState();
                                NotificationInfoJson();

                            } else {
                                dialog.CancelProgressDialog();
                                TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            }
                        }
                    }, 100);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                if (NetWorkCheck.checkConnection(getApplicationContext())) {
                    // The offset grows by the size of the last page. With limit 0 and nums 20,
                    // limit becomes 20 and page two is requested. If that page returns nums 7,
                    // limit becomes 27 and no request follows.
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    // A page of fewer than 20 rows is taken as the last one, so no further request
                    // is sent.
                    if (nums >= 20) {
                        NotificationInfoJson();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG).show();
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

        // The first load runs after the scroll listener is attached, so paging works from the
        // first page.
        if (NetWorkCheck.checkConnection(this)) {
            types = "Primary";
            notiList.clear();
            NotificationInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The list is emptied before reloading so rows are not shown twice.
                notiList.clear();
                mAdapter.notifyDataSetChanged();
                limit = 0;
                scrollListener.resetState();
                NotificationInfoJson();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread badge counts are fetched on every resume, so they update after returning from a
        // detail screen.
        loadUnreadCounts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            // A "type" extra of "back" opens TabAcivity. Any other value, or none, just closes
            // this screen.
            if (type != null && type.equalsIgnoreCase("back")) {
                launchIntent(TabAcivity.class,true);
            } else {
                finish();
            }
        }
    }

    /**
     * Fetches one page for the current tab and offset and appends its rows to notiList. The
     * progress dialog stays up until either listener cancels it.
     */
    public void NotificationInfoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.ayonvisitorbook.com/json/NotificationList.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // The dialog is cancelled before parsing, so a JSONException cannot leave it
                    // on screen.
                    dialog.CancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    // nums is stored before the rows are read. onLoadMore uses it for the next
                    // offset and to decide whether to stop.
                    nums = jsonObject.getInt("nums");
                    System.out.println("limit_limit_num" + nums);
                    if (nums >= 1) {
                        // Rows are added only when the "error" field is the string "true". Any
                        // other value leaves the list as it was.
                        if (error.equals("true")) {
                            JSONArray jsonarray = jsonObject.getJSONArray("Notification");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject noticeObj = jsonarray.getJSONObject(i);
                                NotificationPojo item = new NotificationPojo();
                                String id = noticeObj.getString("id");
                                String subject = noticeObj.getString("subject");
                                String message = noticeObj.getString("message");
                                String status = noticeObj.getString("status");
                                String send_date = noticeObj.getString("send_date");
                                // This local types is the row's own category. It hides the field,
                                // which still holds the tab name sent as Ntype.
                                String types = noticeObj.getString("types");
                                String event_id = noticeObj.getString("event_id");
                                String photos = noticeObj.getString("photos");
                                String sent_status = noticeObj.getString("sent_status");

                                item.setId(id);
                                item.setStatus(status);
                                item.setSend_date(send_date);
                                item.setSubject(subject);
                                item.setMessage(message);
                                item.setTypes(types);
                                item.setEvent_id(event_id);
                                item.setPhotos(photos);
                                item.setSent_status(sent_status);

                                notiList.add(item);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // When nums is below 1, the empty view appears only if "TotalRecord" is
                        // "0". Otherwise the current rows stay visible.
                        String total = jsonObject.getString("TotalRecord");
                        if (total.equalsIgnoreCase("0")) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log error message
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                // Volley calls getParams when it builds the body. The field values are read then,
                // not when the request object is made.
                params.put("Ntype", types);
                params.put("limit", String.valueOf(limit));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Reads the unread counts for both tabs into the mess1 and mess2 badges. It shows no dialog,
     * so it can run on every resume without blocking the screen.
     */
    public void loadUnreadCounts() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.ayonvisitorbook.com/json/NotificationList.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data1 = jsonObject.getString("PrimaryUnread");
                    String data2 = jsonObject.getString("UpdateUnread");

                    // Any count of three or more characters is capped for display. For example,
                    // "100" becomes "99+" while "99" is shown as is.
                    if (data1.length() >= 3) {
                        mess1.setText("99+");
                    } else {
                        mess1.setText(data1);
                    }

                    if (data2.length() >= 3) {
                        mess2.setText("99+");
                    } else {
                        mess2.setText(data2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("Ntype", types);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Tapping a row marks it read on the server when online. The detail screen opens whether or
     * not that call is made.
     */
    @Override
    public void onItemClick(View v, Object obj, NotificationPojo m, LinearLayout ll_back_read) {
        if (NetWorkCheck.checkConnection(this)) {
            String ids = ((NotificationPojo) obj).getId();
            save(ids, ll_back_read, m);
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        NotificationPojo item = (NotificationPojo) obj;
        String Ntype = item.getTypes();
        // The row's types must not be null, because a switch on a null String throws
        // NullPointerException. Unmatched values open nothing.
        switch (Ntype) {
            case "Notification":
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getEvent_id());
                bundle.putString("subject", item.getSubject());
                bundle.putString("message", item.getMessage());
                bundle.putString("status", item.getStatus());
                bundle.putString("send_date", item.getSend_date());
                bundle.putString("photos", item.getPhotos());
                // Every target screen gets the event id plus the literal string "null" for NID and
                // "for" for type.
                bundle.putString("NID", "null");
                bundle.putString("type", "for");
                launchIntent(NotificationInfo.class, bundle, false);
                break;

            case "Events":
                bundle = new Bundle();
                bundle.putString("id", item.getEvent_id());
                bundle.putString("NID", "null");
                bundle.putString("type", "for");
                launchIntent(EventPhotoActivity.class, bundle, false);
                break;

            case "Offer":
                bundle = new Bundle();
                bundle.putString("id", item.getEvent_id());
                bundle.putString("NID", "null");
                bundle.putString("type", "for");
                launchIntent(OfferDetails.class, bundle, false);
                break;

            case "Order":
                bundle = new Bundle();
                bundle.putString("id", item.getEvent_id());
                bundle.putString("NID", "null");
                bundle.putString("type", "for");
                launchIntent(OrderDetails.class, bundle, false);
                break;

            case "Complaint":
                String id = item.getEvent_id();
                bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("NID", "null");
                bundle.putString("type", "for");
                launchIntent(ComplaintInfoActvity.class, bundle, false);
                break;

            case "Post":
                bundle = new Bundle();
                // PostDetails reads its id under "id_bl", not "id".
                bundle.putString("id_bl", item.getEvent_id());
                bundle.putString("NID", "null");
                bundle.putString("type", "for");
                launchIntent(PostDetails.class, bundle, false);
                break;
        }
    }

    /**
     * Sends the read mark for one notification id. On success it updates the row's model and
     * background in place, with no reload of the list.
     */
    public void save(String ids, LinearLayout ll_back_read, NotificationPojo m) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.ayonvisitorbook.com/json/NotificationRead.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    // The row is shown as read only when "error" is "true". Otherwise the server's
                    // "msg" is shown as an error toast.
                    if (error.equals("true")) {
                        m.setStatus("Read");
                        ll_back_read.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                    } else {
                        String msg = jsonObject.getString("msg");
                        TastyToast.makeText(getApplicationContext(), msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", ids);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClickDaily(View v, String m, String history_new) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * The dialog is cancelled when the screen stops or is destroyed, so it is not left attached to
     * a window that is no longer showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
    }
}
