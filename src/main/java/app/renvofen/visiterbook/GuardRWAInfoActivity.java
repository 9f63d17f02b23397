/*
 * Runs a chat screen between the logged-in gatekeeper and one chat partner. onCreate resolves the
 * partner id into new_id and loads the newest page through InfoJson, which posts to the chat
 * endpoint and fills mList for GuardInfoAdaapter. Older pages are requested when the list is
 * scrolled to the top, using the shared offset limit advanced by nums. A sent reply, a push
 * broadcast and a pull refresh each reset limit to zero, clear mList and call InfoJson again.
 * Responses to requests made before such a reset are dropped by comparing their captured offset
 * with limit.
 */
package app.renvofen.visiterbook;

import adapter.GuardInfoAdaapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.NotificationUtils;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import interfaces.MyComplaintListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.GateInfoPojo;

public class GuardRWAInfoActivity extends BaseActivity implements View.OnClickListener, MyComplaintListner, SwipyRefreshLayout.OnRefreshListener {
    Context ctx;
    M_Shared_Pref m_shared_pref;
    /**
     * new_id is the partner id sent as fid in both requests, and type and id_rwa come from the
     * launching intent.
     */
    String visitor_id, id, from_id, from_name, from_mobile, tower, from_photo, cid, new_id,id_rwa,type;
    /**
     * Holds the row count reported by the last accepted InfoJson response; it drives both paging
     * and the scroll position.
     */
    int nums;
    RequestQueue requestQueue;
    private List<GateInfoPojo> mList;
    private GuardInfoAdaapter mAdapter;
    private MyDialog dialog;
    private RecyclerView.LayoutManager mLayoutManager;
    ImageView img, attach, back_button;
    TextView towers, from_name_txt, msg, complaint, subject;
    private RecyclerView mRecyclerView;
    public static String photo;
    LinearLayoutManager linearLayoutManager;
    SwipyRefreshLayout swipeToRefresh;
    public final int DISMISS_TIMEOUT = 2000;
    LinearLayout ll_no_data;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    int limit_refresh;
    /**
     * limit is the row offset of the next page; it is zero for a full reload and grows by nums
     * each time the list reaches the top.
     */
    int limit = 0;
    /**
     * Set after the first "Enter Message" toast and never reset, so an empty send shows that toast
     * only once per activity instance.
     */
    boolean pressed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_view_info);
        ctx = GuardRWAInfoActivity.this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(ctx);
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        // id is sent as empid in every request this screen makes.
        id = m_shared_pref.getPrefranceStringValue("ID");
        cid = m_shared_pref.getPrefranceStringValue("CID");
        boolean isLoggedin;
        isLoggedin = m_shared_pref.getPrefranceBooleanValue("IsLoggedIn");
        // When not logged in, the login screen is launched and the rest of onCreate is skipped.
        if (!isLoggedin) {
            launchIntent(LoginActivity.class, true);
            return;
        }
        // Without extras, from_id stays null and new_id falls back to the id_rwa extra below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from_id = extras.getString("id");
            from_name = extras.getString("name");
            from_mobile = extras.getString("mobile");
            tower = extras.getString("tower");
            from_photo = extras.getString("photo");
        }
        swipeToRefresh = (SwipyRefreshLayout) findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(this);
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    // A push message triggers a full reload: the offset returns to zero and the
                    // list is emptied before InfoJson refills it from the newest page.
                    limit = 0;
                    swipeToRefresh.setRefreshing(false);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    InfoJson();
                }
            }
        };
        type = getIntent().getStringExtra("type");
        id_rwa = getIntent().getStringExtra("id_rwa");
        // The id from the extras wins unless it is null, empty or the literal text "null". For
        // example, from_id "null" with id_rwa "42" makes new_id "42".
        if (from_id!=null&&!from_id.isEmpty()&&!from_id.equals("null")) {
            new_id=from_id;
        }else {
            new_id=id_rwa;
        }
        System.out.println("check:check"+from_id+":"+id_rwa);
        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        // photo is static, so the adapter receives whatever an earlier response stored. On a first
        // open it may be null, because InfoJson has not run yet in this instance.
        mAdapter = new GuardInfoAdaapter(mList, ctx, photo);
        mAdapter.setMyClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // reached the top: load the next older page
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    // limit is advanced on every stop at the top, but a request goes out only when
                    // the last response reported at least 20 rows. For example, after a first page
                    // with nums 20, limit becomes 20 and the next page is requested at offset 20.
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    if (nums >= 20) {
                        InfoJson();

                    }
                }
            }
        });
        towers = findViewById(R.id.towers);
        ll_no_data = findViewById(R.id.ll_no_data);
        img = findViewById(R.id.pic);
        from_name_txt = findViewById(R.id.from_name_txt);

        attach = findViewById(R.id.attach);
        msg = findViewById(R.id.msg);
        complaint = findViewById(R.id.complaint);
        subject = findViewById(R.id.subject);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        attach.setOnClickListener(this);
        // Connectivity is checked only for the first load; later calls to InfoJson and submitReply
        // are sent without this check.
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            InfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

    }

    @Override
    public void onResume() {
        // The same receiver is registered under two actions, but its onReceive acts only on
        // "pushNotification".
        super.onResume();
// register registration complete receiver
        LocalBroadcastManager.getInstance(GuardRWAInfoActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // register new push message receiver
// by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(GuardRWAInfoActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

// clear the notification area when the activity is resumed
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    @Override
    protected void onPause() {
        // The receiver is detached while paused, so broadcasts sent in the background do not
        // reload the list.
        LocalBroadcastManager.getInstance(GuardRWAInfoActivity.this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // "back" in the type extra sends the user to MobileVerify. Any other value, or
                // none, opens GuardRWAInfo with checking set to "no".
                String type = this.type;
                if (type != null && type.equalsIgnoreCase("back")) {
                    launchIntent(MobileVerify.class, true);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("checking","no");
                    launchIntent(GuardRWAInfo.class,bundle,true);
                }
                break;
            case R.id.attach:
                    // Only text that is non-blank after trimming is sent. The untrimmed text is
                    // passed on, and submitReply trims it when building the parameters.
                    if (msg.getText().toString().trim().length() > 0) {
                        submitReply(msg.getText().toString(),new_id );


                    } else {
                        if (!pressed) {
                            TastyToast.makeText(getApplicationContext(), "Enter Message", TastyToast.LENGTH_LONG, TastyToast.INFO);
                            pressed = true;
                        }
                    }
                break;

        }
    }

    public void InfoJson() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        // Captures the offset for this request so that both the parameters and the stale-response
        // check use this value, even if limit changes before the reply arrives.
        final int requestLimit = limit;
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.portal.example/json/AllChatWithUser.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reset (push, refresh or sent reply) put limit below this request's offset:
                // the page belongs to the list that was cleared.
                if (requestLimit > limit) return;
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Each getString and getInt throws JSONException when its key is missing. The
                    // catch below then drops the whole response, including the header fields not
                    // yet set.
                    String error = jObj.getString("error");
                    nums = jObj.getInt("nums");
                    System.out.println("limit_limit_num" + nums);
                    from_name_txt.setText(jObj.getString("names"));
                    towers.setText(jObj.getString("Flats"));
                    // The header picture and the static photo are updated on every accepted
                    // response. An empty Photo value shows the placeholder drawable instead of
                    // loading through Picasso.
                    if (jObj.getString("Photo").isEmpty()) {
                        img.setImageResource(R.drawable.image_placeholder);
                        GuardRWAInfoActivity.photo = jObj.getString("Photo");
                    } else {
                        Picasso.with(ctx).load(jObj.getString("Photo"))
                                .placeholder(R.drawable.image_placeholder)
                                .into(img);
                        GuardRWAInfoActivity.photo = jObj.getString("Photo");
                    }
                    // Rows are read only when the response's error field is the text "true". Any
                    // other value leaves the list as it was and updates only the header.
                    if (error.equals("true")) {

                        if (error.equals("true")) {
                            JSONArray Otp_Jsonarry = jObj.getJSONArray("Flat");
                            if (nums >= 1) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                ll_no_data.setVisibility(View.GONE);
                                // Each JSON row becomes a GateInfoPojo carrying id, reply_from,
                                // message, send_time and usertype.
                                for (int i = 0; i < Otp_Jsonarry.length(); i++) {
                                    JSONObject store = Otp_Jsonarry.getJSONObject(i);
                                    GateInfoPojo appliance_item = new GateInfoPojo();
                                    String app_id = store.getString("id");
                                    String app_gateId = store.getString("reply_from");
                                    String app_sid = store.getString("message");
                                    String app_temperature = store.getString("send_time");
                                    String usertype = store.getString("usertype");


                                    appliance_item.setId(app_id);
                                    appliance_item.setReply_from(app_gateId);
                                    appliance_item.setMessage(app_sid);
                                    appliance_item.setSend_time(app_temperature);
                                    appliance_item.setUsertype(usertype);


                                    // A first page (offset 0) is appended in order. A later page
                                    // is inserted at index i, so its rows stay in server order
                                    // above the rows already shown. For example, three rows at
                                    // offset 20 land at positions 0, 1 and 2.
                                    if (requestLimit == 0) {
                                        mList.add(appliance_item);
                                    } else {
                                        mList.add(i, appliance_item);
                                        mAdapter.notifyItemChanged(0, mList.size());
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    mRecyclerView.setAdapter(mAdapter);
                                    // Scrolls to position nums - 1 after each row. On a first page
                                    // of 20 rows this is position 19; after an older page is
                                    // inserted, it is the last inserted row, just above the rows
                                    // shown before.
                                    mRecyclerView.getLayoutManager().scrollToPosition(nums - 1);
                                }
                                NotificationUtils.clearNotifications(getApplicationContext());
                            } else if (jObj.getString("TotalRecord").equalsIgnoreCase("0")) {
                                mRecyclerView.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                                NotificationUtils.clearNotifications(getApplicationContext());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error is only logged: the list and the offset keep their
                // current values.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The row offset for the page is the value limit held when this request was
                // created; empid comes from preferences and fid is the resolved chat partner.
                params.put("empid", id);
                params.put("fid", new_id);
                params.put("usertype", "Gatekeeper");
                // Parameters use the captured requestLimit, not the live limit field.
                params.put("limit", String.valueOf(requestLimit));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(request);

    }

    @Override
    public void onItemClick(View view, Object object, String param, String value, String u_id) {
        GateInfoPojo provider = (GateInfoPojo) object;
        String nums = provider.getId();
    }

    @Override
    public void onItemClickActivity(View view, Object object) {
        GateInfoPojo provider = (GateInfoPojo) object;
        String nums = provider.getId();
    }

    public void submitReply(String message, String from_id) {
        // The progress dialog blocks the screen until a response or error arrives; both listeners
        // cancel it.
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.portal.example/json/ChatWithUser.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is cancelled before parsing, so a malformed response cannot leave
                    // it showing.
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("error");
                    // On success, the input box is cleared and the conversation is reloaded from
                    // offset zero, so the new message appears through InfoJson.
                    if (status.equals("true")) {
                        limit = 0;
                        swipeToRefresh.setRefreshing(false);
                        msg.setText("");
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        InfoJson();
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                // from_id here is the parameter, which onClick fills with new_id, not the field of
                // the same name.
                params.put("fid", from_id);
                params.put("empid", id);
                params.put("usertype", "Gatekeeper");
                // The message is trimmed, so leading and trailing spaces are never sent.
                params.put("message", message.trim());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // A 30 s timeout and no retry, so a reply is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The direction is only logged; both directions perform the same full reload.
        Log.d("MainActivity", "Refresh triggered at "
                + (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom"));

        // Waits DISMISS_TIMEOUT (2000 ms) before resetting the offset, clearing the list and
        // reloading, and hides the spinner right after the reload request is queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        limit = 0;
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        InfoJson();
                        swipeToRefresh.setRefreshing(false);
                    }
                });
            }
        }, DISMISS_TIMEOUT);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any progress dialog still open and stops the shared request queue, so no further
        // queued requests are dispatched after the activity is gone.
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
        // The dialog is also cancelled on stop, so an unfinished send does not leave it open while
        // the screen is hidden.
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and then the same type-based choice as the back button
        // opens MobileVerify or GuardRWAInfo.
        super.onBackPressed();
        String type = this.type;
        if (type != null && type.equalsIgnoreCase("back")) {
            launchIntent(MobileVerify.class, true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("checking","no");
            launchIntent(GuardRWAInfo.class,bundle,true);
        }
    }
}
