/*
 * Shows a paged message thread for one order id, passed in the "vid" extra, and lets the user post
 * replies to it. InfoJson POSTs the current offset in limit and fills mList, which the adapter
 * shares: the offset-0 page is appended, and each later page is inserted above the rows already
 * shown. Scrolling to the top moves limit forward by nums, the row count of the last page. A push
 * broadcast, a swipe refresh or a successful submitReply each set limit to 0, clear mList and
 * reload. When the login flag is unset, the screen only launches LoginActivity.
 */
package vendor;

import adapter.VendorChatAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.NotificationUtils;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import renrato.TabAcivity;

import interfaces.MyComplaintListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.RWAInfoPojo;

/**
 * The activity is its own listener for view clicks, adapter item clicks and swipe refreshes, so
 * those callbacks all share the fields below.
 */
public class VendorChatActivity extends BaseActivity implements View.OnClickListener, MyComplaintListner, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Delay in milliseconds between a swipe refresh and the reload it triggers, so 2000 ms.
     */
    public static final int DISMISS_TIMEOUT = 2000;
    private RecyclerView mRecyclerView;
    ImageView back_button, img, attach;
    private RecyclerView.LayoutManager mLayoutManager;
    private VendorChatAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by a
     * notify call rather than being replaced.
     */
    private List<RWAInfoPojo> mList;
    RequestQueue requestQueue;
    private MyDialog dialog;
    Context ctx;
    TextView towers,complaint,msg,from_name_txt,subject;
    ImageView call;
    SwipyRefreshLayout swipeToRefresh;
    /**
     * Offset sent as the "limit" parameter. It starts at 0, grows by nums each time the list is
     * scrolled to the top, and is set back to 0 on push, refresh or a sent reply.
     */
    int limit =0;
    int limit_refresh;
    /**
     * Static, but reset to 0 when this screen is created. It holds the row count of the last page
     * received and gates paging in the scroll listener.
     */
    static int nums = 0;
    LinearLayout ll_no_data,ll_header;
    M_Shared_Pref m_shared_pref;
    /**
     * Never cleared, so the "Enter Message" toast shows at most once per screen instance.
     */
    boolean pressed = false;
    /**
     * Static and set from each InfoJson response. onCreate reads it when building the adapter,
     * before this screen's first response, so the adapter gets whatever an earlier load left, or
     * null.
     */
    public static String photo;

    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;

    /**
     * mobile is filled from each InfoJson response and used by the call button. id is the "vid"
     * extra and is sent as "oid" by both requests.
     */
    String from_name, from_id, id, from_photo, from_mobile, mobile,id_rwa,type,new_id;

    LinearLayoutManager linearLayoutManager;
    /**
     * Reloads the thread from offset 0 when a "pushNotification" broadcast arrives. The
     * "registrationComplete" action it also receives is ignored.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rwa_view_info);
        ctx = VendorChatActivity.this;
        // nums is static and outlives earlier instances. Without this reset, a count of 20 or more
        // left by a previous screen would let the scroll listener page before this screen's first
        // response.
        nums = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("vid");
        }

        dialog = new MyDialog(this);
        m_shared_pref=new M_Shared_Pref(this);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(this);


        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    // Offset 0 makes any page still in flight fail the requestLimit check in
                    // InfoJson, so its rows are not mixed into the fresh list.
                    limit=0;

                    swipeToRefresh.setRefreshing(false);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    InfoJson();
                }
            }
        };

        // When not logged in, the login screen is launched and the rest of onCreate is skipped.
        if(m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")){
            System.out.println("Login "+m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn"));
        }else{
            System.out.println("Logout "+m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn"));
            launchIntent(LoginActivity.class, true);
            return;
        }

        id_rwa  = getIntent().getStringExtra("vid");
        type  = getIntent().getStringExtra("type");
        // The "vid" extra wins unless it is null, empty or the literal text "null".
        if(id!=null && !id.isEmpty() && !id.equals("null")){
            new_id = id;
        }else{
            new_id = id_rwa;
        }
        System.out.println("check_type_type"+id+":"+id_rwa+ " : "+type);

        mList = new ArrayList<>();

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached to the RecyclerView only in InfoJson, once a response brings at
        // least one row. Until then the list has no adapter.
        mAdapter = new VendorChatAdapter(mList, ctx,photo);
        ll_no_data = findViewById(R.id.ll_no_data);
        mAdapter.setMyClickListener(this);



        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reached the top: load the next (older) page
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    // limit moves forward before the nums check below. Example: a first page of 20
                    // rows takes limit from 0 to 20, and the next request asks for offset 20.
                    limit_refresh = nums + limit;
                    limit = limit_refresh;

                    // A last page shorter than 20 rows is treated as the end of the thread, so no
                    // more requests are sent.
                    if (nums>=20) {
                        boolean internetConnection = NetWorkCheck.checkConnection(VendorChatActivity.this);
                        if (internetConnection) {
                            InfoJson();

                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                        }

                    }


                }



            }

        });


        call = findViewById(R.id.call);
        call.setOnClickListener(this);

        ll_header = findViewById(R.id.ll_header);
        towers = findViewById(R.id.towers);
        img = (ImageView) findViewById(R.id.pic);
        from_name_txt = findViewById(R.id.from_name_txt);
        attach = (ImageView) findViewById(R.id.attach);
        msg = findViewById(R.id.msg);
        complaint = findViewById(R.id.complaint);
        subject = findViewById(R.id.subject);



        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        attach.setOnClickListener(this);

        ll_header.setOnClickListener(this);
        img.setOnClickListener(this);


        boolean internetConnection = NetWorkCheck.checkConnection(VendorChatActivity.this);
        if (internetConnection) {
            mList.clear();
            InfoJson();

        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means pushes only reload the list
        // while the screen is in the foreground. The single unregister removes both filters.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();


    }

    @Override
    protected void onDestroy() {
        // The queue is created lazily by the first request, so it is still null if the screen left
        // before sending any request, for example on the login redirect.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.back_button:
                // When started with type "back" (any case), this opens TabAcivity. Otherwise it
                // returns result code 2 to the caller.
                if (type != null && type.equalsIgnoreCase("back")) {
                    launchIntent(TabAcivity.class, true);

                }else {
                    setResult(2, new Intent());
                    finish();
                }

                break;

            case R.id.attach:
                // Whitespace-only text is not sent. The untrimmed text is passed on, and getParams
                // trims it.
                if(msg.getText().toString().trim().length()>0 )
                {
                    boolean internetConnection = NetWorkCheck.checkConnection(VendorChatActivity.this);
                    if (internetConnection) {
                        submitReply(msg.getText().toString());
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                    }
                }else if(!pressed){
                    pressed = true;
                    TastyToast.makeText(getApplicationContext(), "Enter Message", TastyToast.LENGTH_LONG, TastyToast.INFO);

                }

                break;

            case R.id.call:
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    // The number comes from the last InfoJson response.
                    String uri = "tel:" + mobile;
                    Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                    view.getContext().startActivity(i);
                } else {
                    // When permission is missing, this tap only asks for it, and no call is
                    // placed.
                    ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                }
                break;


        }
    }

    /**
     * Loads one page of the thread at the offset limit holds now. The same response also refreshes
     * the header name, photo and call number.
     */
    public void InfoJson() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Captured once, so later changes to limit alter neither this request's offset nor how its
        // response is placed in the list.
        final int requestLimit = limit;
        StringRequestCustom custom = new StringRequestCustom((Context) ctx, Request.Method.POST, "https://www.sample-host.example/json/VendorChatList.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A reset (push, refresh or sent reply) put limit below this request's
                        // offset: the page belongs to the list that was cleared.
                        if (requestLimit > limit) return;

                        try {
                            JSONObject json = new JSONObject(response);
                            String error = json.getString("error");
                            // nums is read before the error flag is checked, so every parsed
                            // response updates the paging gate used by the scroll listener.
                            nums = json.getInt("nums");
                            System.out.println("limit_limit_num"+nums);

                            photo = json.getString("photo");
                            String name = json.getString("name");
                            mobile = json.getString("mobile");
                            from_name_txt.setText(name);
                            Picasso.with(ctx).load(photo).placeholder(R.drawable.image_placeholder).into(img);
                            towers.setVisibility(View.GONE);
                            // Rows are read only when the flag equals "true". Any other value
                            // leaves the list untouched.
                            if (error.equals("true")) {

                                JSONArray offers = json.getJSONArray("Order_Chat_Data");


                                if(nums>=1){
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    ll_no_data.setVisibility(View.GONE);

                                    for (int i = 0; i < offers.length(); i++) {
                                        JSONObject obj = offers.getJSONObject(i);
                                        RWAInfoPojo vitem = new RWAInfoPojo();
                                        String id = obj.getString("id").toString();
                                        String msg = obj.getString("message").toString();
                                        String reply_date = obj.getString("reply_date").toString();
                                        String status = obj.getString("usertype").toString();
                                        vitem.setId(id);
                                        vitem.setMessage(msg);
                                        vitem.setReply_date(reply_date);
                                        vitem.setStatus(status);
                                        // First page appends; older pages are inserted at the top
                                        if(requestLimit==0){
                                            mList.add(vitem);
                                        }else {
                                            // Inserting at index i keeps the page in server order
                                            // above the older content. Example: rows 0 to 19 take
                                            // positions 0 to 19 and push the earlier rows down by
                                            // 20.
                                            mList.add(i, vitem);
                                            mAdapter.notifyItemChanged(0, mList.size());
                                        }
                                        // These three steps run once per row, not once per page.
                                        mAdapter.notifyDataSetChanged();
                                        mRecyclerView.setAdapter(mAdapter);
                                        // Scrolls to position nums-1. After an offset-0 page this
                                        // is the page's last row. After an inserted page of 20, it
                                        // is position 19, just above the row that was at the top
                                        // before.
                                        mRecyclerView.getLayoutManager().scrollToPosition(nums-1);



                                    }
                                    NotificationUtils.clearNotifications(getApplicationContext());

                                }else{
                                    // Only a TotalRecord of "0" shows the empty view. Other values
                                    // leave the views as they were.
                                    String TotalRecord = json.getString("TotalRecord");
                                    if(TotalRecord.equalsIgnoreCase("0")){
                                        mRecyclerView.setVisibility(View.GONE);
                                        ll_no_data.setVisibility(View.VISIBLE);
                                        NotificationUtils.clearNotifications(getApplicationContext());
                                    }

                                }

                            }

                        } catch (JSONException e) {

                            // On a parse failure the list keeps whatever rows were added before
                            // the failing field.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged. The list stays as it is, and no retry follows.
                VolleyLog.d(TAG, "Error: " + error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The offset is the value limit held when InfoJson was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("oid", id);
                params.put("limit", String.valueOf(requestLimit));
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(custom);
    }

    @Override
    public void onItemClick(View v, Object obj, String m_title, String string_image, String m_pic) {
        String title = ((RWAInfoPojo) obj).getId();


    }

    @Override
    public void onItemClickActivity(View v, Object obj) {
        String title = ((RWAInfoPojo) obj).getId();


    }

    /**
     * Posts one reply with a progress dialog. On success it clears the input and reloads the
     * thread from offset 0. Otherwise it shows the server's "msg" text.
     */
    public void submitReply(String reply) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom custom = new StringRequestCustom((Context) ctx, Request.Method.POST, "https://www.sample-host.example/json/VendorOrderChat.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The dialog is dismissed before parsing, so a malformed response does
                            // not leave it on screen. The error listener dismisses it as well.
                            dialog.CancelProgressDialog();
                            JSONObject json = new JSONObject(response);
                            String error = json.getString("error");

                            if (error.equals("true")) {
                                // Resets the offset the same way the push receiver does, so the
                                // reloaded list starts at the offset-0 page and any older page
                                // still in flight is dropped.
                                limit =0;

                                swipeToRefresh.setRefreshing(false);
                                msg.setText("");
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                                InfoJson();

                            } else {

                                TastyToast.makeText(getApplicationContext(), json.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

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
                params.put("oid", id);
                params.put("message", reply.trim());

                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(custom);
    }
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Log.d("MainActivity", "Refresh triggered at "
                + (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom"));

        // The Handler is bound to the thread that calls onRefresh, and the reload runs
        // DISMISS_TIMEOUT ms later. The spinner is hidden only after that reload has been queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                VendorChatActivity.this.runOnUiThread(new Runnable() {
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

    /**
     * True only when the permission is granted right now.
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }

    /**
     * Unlike the back button, this path never opens TabAcivity, whatever type holds.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(2,new Intent());
        finish();
    }
}
