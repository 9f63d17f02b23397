/*
 * Shows one message thread between the signed-in user and another party. At the top is a header
 * with the other side's name, photo, tower and flat and an optional call button, and below it is a
 * paged list of replies. InfoJson posts the 'from' id new_id, the 'to' id from preferences and a
 * row offset held in limit. Each response refreshes the header and adds its rows to mList, which
 * RWAInfoAdapter renders. Scrolling to the top advances limit by the last page size and fetches
 * older rows, which are placed above those already shown. A push broadcast, a pull-to-refresh and
 * a successful submitReply each set limit back to 0, clear the list and fetch again, and responses
 * to requests made before such a reset are dropped.
 */
package renrato;

import adapter.RWAInfoAdapter;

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

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.NotificationUtils;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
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
 * Serves as the click listener for the back, photo, header, send and call views, as the adapter's
 * item listener and as the swipe layout's refresh listener.
 */
public class RWAInfoActivity extends BaseActivity
        implements View.OnClickListener, MyComplaintListner,SwipyRefreshLayout.OnRefreshListener {

    ImageView img,back_button, attach,call;
    TextView towers, from_name_txt, msg, complaint,subject;
    M_Shared_Pref m_shared_pref;
    /**
     * new_id is the 'from' id sent with every request and passed to PostClickInfo, id is the 'to'
     * id read from preference key FID, and mobile is refilled by each InfoJson response for the
     * call button.
     */
    String id,id_rwa,visitor_id,from_id,new_id, from_name, from_photo,type, from_mobile,mobile,from_tower,tower;
    RequestQueue requestQueue;
    Context ctx;
    private MyDialog dialog;
    private List<RWAInfoPojo> mList;
    private RecyclerView mRecyclerView;
    private RWAInfoAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
     /**
      * Written by each InfoJson response; because it is static, the adapter built in onCreate gets
      * whatever value the field held when the screen opened.
      */
     public static String photo;
    LinearLayout ll_no_data,ll_header;
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;

    SwipyRefreshLayout swipeToRefresh;

    LinearLayoutManager linearLayoutManager;
    /**
     * Row offset sent as 'limit': 0 asks for the newest page, and each older page raises it by the
     * previous page's row count, e.g. 0, then 20, then 40.
     */
    int limit = 0;
    int limit_refresh;
    /**
     * Row count of the last response on this screen. It drives both paging and the scroll target.
     */
    int nums;
    /**
     * True from the start of an older-page fetch until its response or error arrives, so repeated
     * scroll events at the top start only one request.
     */
    private boolean loading;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rwa_view_info);
        ctx =this;

        dialog = new MyDialog(RWAInfoActivity.this);

        m_shared_pref = new M_Shared_Pref(RWAInfoActivity.this);
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        id = m_shared_pref.getPrefranceStringValue("FID");

        swipeToRefresh =findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(this);

        // Registered under two actions in onResume, but only the pushNotification action changes
        // anything.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // a new push notification reloads the conversation
                if (intent.getAction().equals("pushNotification")) {
                    // Same reset as pull-to-refresh: offset 0, empty list, then a fresh first
                    // page; an older-page response still in flight now carries a requestLimit
                    // above 0 and is dropped.
                    limit =0;
                    swipeToRefresh.setRefreshing(false);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    InfoJson();
                }

            }
        };

        // Extras from the launching screen; 'tower' is copied into both from_tower and tower.
        Bundle b= getIntent().getExtras();
        if(b!=null) {
            from_id = b.getString("id");
            from_name = b.getString("name");
            from_mobile = b.getString("mobile");
            from_photo = b.getString("photo");
            from_tower = b.getString("tower");
            tower = b.getString("tower");
        }
        id_rwa=getIntent().getStringExtra("id_rwa");
         type=getIntent().getStringExtra("type");
        // The sender id comes from the 'id' extra unless it is null, empty or the text "null", in
        // which case the 'id_rwa' extra is used.
        if(from_id!=null&& !from_id.isEmpty() && !from_id.equals("null")){
            new_id=from_id;
        }
        else{ new_id=id_rwa;
        }
        System.out.println("check_type_type"+from_id+":"+id_rwa+" : "+type);

        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter shares mList itself, so rows added to mList appear after a notify call.
        mAdapter = new RWAInfoAdapter(mList, ctx, photo);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

        mAdapter.setMyClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false only when the list can't move further up, so
                // coming to rest at the top triggers the next older page.
                if (!recyclerView.canScrollVertically(-1) && !loading) {
                    // top of the list reached: load the next page of older messages
                    limit_refresh = nums;
                    limit_refresh  = limit_refresh + limit;
                    limit = limit_refresh;

                    // A page with fewer than 20 rows is treated as the last one, so no request is
                    // made; e.g. a reply of 7 rows ends paging.
                    if(nums>=20) {
                        if (NetWorkCheck.checkConnection(RWAInfoActivity.this)) {
                            loading = true;
                            InfoJson();
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    }

                }
            }
        });

        call = (ImageView) findViewById(R.id.call);
        call.setOnClickListener(this);
        ll_header = (LinearLayout) findViewById(R.id.ll_header);

        towers = (TextView) findViewById(R.id.towers);
        img = (ImageView) findViewById(R.id.pic);
        from_name_txt = (TextView) findViewById(R.id.from_name_txt);


        attach = (ImageView) findViewById(R.id.attach);
        msg = (TextView) findViewById(R.id.msg);
        complaint = (TextView) findViewById(R.id.complaint);
        subject = (TextView) findViewById(R.id.subject);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        attach.setOnClickListener(this);
        ll_header.setOnClickListener(this);
        img.setOnClickListener(this);

        // First load at offset 0, appended in server order.
        if (NetWorkCheck.checkConnection(RWAInfoActivity.this)) {
            mList.clear();
            InfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

    }

    @Override
    public void onResume() {
        super.onResume();


        // Registration is paired with the unregister in onPause, so broadcasts reach the receiver
        // only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));

        // Clears shown notifications each time the thread becomes visible.
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The queue is created lazily by the first request, so it is null if none was made;
        // stopping it keeps queued requests from being processed after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_button:

                // When opened with type "back", the back button goes to TabAcivity instead of just
                // closing this screen.
                if (type!=null&&type.equalsIgnoreCase("back")){
                    launchIntent(TabAcivity.class,true);
                }
                else {
                    finish();
                }
                break;

            // The photo and the header both open PostClickInfo with the same bundle for new_id.
            case R.id.pic:
                Bundle b = new Bundle();
                b.putString("id", new_id);
                b.putString("type", "RWA");
                b.putString("types", "Resident");
                launchIntent(PostClickInfo.class, b, false);
                break;

            case R.id.ll_header:
                Bundle b0 = new Bundle();
                b0.putString("id", new_id);
                b0.putString("type", "RWA");
                b0.putString("types", "Resident");
                launchIntent(PostClickInfo.class, b0, false);
                break;
            case R.id.attach:
                // Sends only when the trimmed text is non-empty; the untrimmed text is passed and
                // getParams trims it.
                if (msg.getText().toString().trim().length() > 0) {
                    if (NetWorkCheck.checkConnection(RWAInfoActivity.this)) {
                        submitReply(msg.getText().toString(),new_id);
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                } else {
                    // The "Enter Message" hint shows at most once per screen, since pressed is
                    // never set back to false here.
                    if (pressed == false) {
                        TastyToast.makeText(getApplicationContext(), "Enter Message", TastyToast.LENGTH_LONG, TastyToast.INFO);
                        pressed = true;
                    }
                }

                break;
            case R.id.call:
                // With CALL_PHONE granted, dials the mobile from the latest InfoJson response;
                // otherwise it asks for the permission, and the call needs a later tap.
                if (checkPermission(Manifest.permission.CALL_PHONE))
                {
                    String phoneNumber = "tel:"+mobile;
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(phoneNumber));
                    v.getContext().startActivity(callIntent);
                } else {
                    ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE},
                            MAKE_CALL_PERMISSION_REQUEST_CODE);
                }

        }

    }
    /**
     * Builds a POST for one page of the thread at the current offset and adds it to the shared
     * queue; the listener updates the header and places the page's rows according to that offset.
     */
    public void InfoJson() {
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }

        // Captured once so getParams and the listener both use the offset in force when the
        // request was made, even if limit changes before the reply.
        final int requestLimit = limit;

        StringRequestCustom sr = new StringRequestCustom(ctx,Request.Method.POST,"https://www.residentapp.example/json/RWAInfo.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // A reset (push, refresh or sent reply) put limit below this request's offset:
                // the page belongs to the list that was cleared.
                if (requestLimit > limit) return;

                // Example: a page at offset 40 is in flight when a push resets limit to 0; 40 > 0
                // drops it, while the new request captured 0 and is kept.
                loading = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString and getInt throw when a key is missing, which skips the rest of
                    // the parse through the catch below.
                    String error = obj.getString("error");
                    nums =  obj.getInt("nums");
                    System.out.println("limit_limit_num"+nums);

                    // The header is refreshed on every accepted response, before the error flag is
                    // checked.
                    JSONObject obj0 =obj.getJSONObject("RWA_Info");
                    String type= obj0.getString("usertype");
                    photo= obj0.getString("photo");
                    String from_name = obj0.getString("name");
                    mobile = obj0.getString("mobile");
                    String email= obj0.getString("email");
                    String towers= obj0.getString("tower");
                    String floor= obj0.getString("floor");
                    String floors= obj0.getString("flat");
                    // phoneShow 1 shows the call button; any other value hides it.
                    if (obj0.getInt("phoneShow")==1){
                        call.setVisibility(View.VISIBLE);
                    }
                    else {
                        call.setVisibility(View.GONE);
                    }

                    from_name_txt.setText(from_name);
                    Picasso.with(ctx).load(photo).placeholder(R.drawable.image_placeholder).into(img);

                    RWAInfoActivity.this.towers.setText(towers+", "+floors);

                    // Rows are read only when the 'error' field is exactly "true"; otherwise only
                    // the header changes.
                    if (error.equals("true")) {

                        JSONArray obj1 = obj.getJSONArray("RWA_Reply");
                        if(nums>=1) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            for (int x = 0; x < obj1.length(); x++) {

                                JSONObject obj2 = obj1.getJSONObject(x);

                                RWAInfoPojo eo = new RWAInfoPojo();

                                String id = obj2.getString("id");
                                String reply_From = obj2.getString("Reply_From");
                                String flats = obj2.getString("flats");
                                String message = obj2.getString("message");
                                String reply_date = obj2.getString("reply_date");
                                String status = obj2.getString("status");

                                eo.setId(id);
                                eo.setReply_From(reply_From);
                                eo.setFlats(flats);
                                eo.setMessage(message);
                                eo.setReply_date(reply_date);
                                eo.setStatus(status);

                                // older pages are inserted above the messages already shown
                                if (requestLimit == 0) {
                                    mList.add(eo);
                                } else {
                                    // Row x goes to index x, so the page keeps its own order above
                                    // the rows already shown; e.g. list A,B plus page P0,P1 gives
                                    // P0,P1,A,B.
                                    mList.add(x, eo);
                                    mAdapter.notifyItemChanged(0, mList.size());
                                }


                                mAdapter.notifyDataSetChanged();
                                //populate the data in recycler view
                                mRecyclerView.setAdapter(mAdapter);
                                // nums-1 is the last row of the page just added: the newest
                                // message on the first page, or the row just above the earlier
                                // messages on an older page, e.g. 19 for a page of 20.
                                mRecyclerView.getLayoutManager().scrollToPosition(nums-1);

                            }
                            NotificationUtils.clearNotifications(getApplicationContext());
                        }
                        else {
                            // The empty-state view is shown only when TotalRecord is "0"; with no
                            // rows and any other total, the list is left as it was.
                            if(obj.getString("TotalRecord").equalsIgnoreCase("0"))
                            {
                                mRecyclerView.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                                NotificationUtils.clearNotifications(getApplicationContext());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // loading has already been cleared above, so a parse failure doesn't block
                    // later scroll loads.
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Clears loading so a later scroll to the top can start another fetch.
                loading = false;
                VolleyLog.d(TAG, "Error: " + error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley asks for these params when it builds the request body. The offset is the
                // value limit held when this request was created.
                Map<String, String> params = new HashMap<String, String>();

                // The thread is identified by the pair new_id as 'from' and the preference id as
                // 'to'.
                params.put("from", new_id);
                params.put("to", id);
                params.put("limit", String.valueOf(requestLimit));

                Log.e("params", String.valueOf(params));

                return params;
            }

        };

        requestQueue.add(sr);

    }
    @Override
    public void onItemClick(View view, Object obj, String id1, String name, String name_res) {

        RWAInfoPojo p = (RWAInfoPojo) obj;
        p.getId();

    }

    @Override
    public void onItemClickActivity(View view, Object obj) {

        RWAInfoPojo p = (RWAInfoPojo) obj;
        p.getId();
    }

    /**
     * Posts a message from from_id to the preference id. A progress dialog stays up until a
     * response or error, and a successful send reloads the thread from its first page.
     */
    public void submitReply(final String msg,final String from_id) {

        // The dialog is cancelled in both the response and error listeners, so every path that
        // ends the request closes it.
        dialog.ShowProgressDialog();

        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);

        }

        StringRequestCustom sr = new StringRequestCustom(ctx,Request.Method.POST,"https://www.residentapp.example/json/RWAReply.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // Cancelled before parsing so a malformed reply still dismisses the dialog.
                    dialog.CancelProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    String error = obj.getString("error");

                    // Here too 'error' equal to "true" marks success: the input is cleared and the
                    // thread reloaded from offset 0 so the sent message appears, and older pages
                    // still in flight are dropped.
                    if (error.equals("true")) {
                        limit =0;
                        swipeToRefresh.setRefreshing(false);
                        // The msg parameter hides the field of the same name, so the qualified
                        // reference is needed to reach the TextView.
                        RWAInfoActivity.this.msg.setText("");
                        RWAInfoActivity.this.mList.clear();
                        RWAInfoActivity.this.mAdapter.notifyDataSetChanged();
                        InfoJson();

                    } else {
                        // Shows the server's own msg text when the send is refused.
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("to", id);
                params.put("from",from_id );
                params.put("message", msg.trim());
                Log.e("params", String.valueOf(params));

                return params;
            }

        };

        // Timeout 30 s, no retry, backoff multiplier 1.0.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

        requestQueue.add(sr);
    }
    /**
     * Set once the empty-message hint has been shown.
     */
    boolean pressed = false;

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Log.d("MainActivity", "Refresh triggered at "
                + (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom"));
        // Waits DISMISS_TIMEOUT ms before reloading, so the refresh animation stays visible for at
        // least that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // reload from the first page and stop the refresh animation
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        limit = 0;
                        mList.clear();
                        mAdapter.notifyDataSetChanged();

                        InfoJson();// new http post
                        // The animation stops as soon as the request is queued, not when its
                        // response arrives.
                        swipeToRefresh.setRefreshing(false);
                    }
                });
            }
        }, DISMISS_TIMEOUT);
    }
    /**
     * Delay in milliseconds used by onRefresh.
     */
    public static final int DISMISS_TIMEOUT = 2000; // in millisecond

    /**
     * Checks only the current grant state and returns true just for PERMISSION_GRANTED.
     */
    private boolean checkPermission(String permission){
        int result = ContextCompat.checkSelfPermission(ctx, permission);
        if(result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }
    /**
     * Receives the answer to the CALL_PHONE request made from the call button, matched by
     * MAKE_CALL_PERMISSION_REQUEST_CODE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if(grantResults.length > 0) {
                    boolean callPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
            default:
                break;
        }
    }

}
