/*
 * Shows a chat thread between the logged-in flat user and one gatekeeper, loading messages from a
 * server in pages and posting replies. onCreate reads ids from shared preferences and intent
 * extras, wires the list and buttons, then requests the first page through InfoJson, which sends
 * the offset held in limit and either appends the page or puts it ahead of the messages already
 * shown. Scrolling to the top advances limit by the last page size and fetches older messages. A
 * sent reply, a push broadcast or a pull-to-refresh each reset limit to 0, clear the list and
 * reload. One lazily created request queue serves both server calls and is stopped in onDestroy.
 */
package renrato;

import adapter.GateInfoAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;

import appconfig.EndlessRecyclerOnScrollListener;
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

import pojo.GateInfoPojo;

public class GatekeeperInfoActivity extends BaseActivity implements View.OnClickListener, MyComplaintListner, SwipyRefreshLayout.OnRefreshListener {


    /**
     * Delay in milliseconds that onRefresh waits before it reloads the thread.
     */
    public static final int DISMISS_TIMEOUT = 2000;
    Context ctx;
    ImageView img,back_button, attach;
    Button button;
    TextView from_name_txt, complaint,msg,subject;
    /**
     * Static, so it holds the gatekeeper photo value from the latest loaded page for any code that
     * reads it, even after this activity is gone; it is set whether that value is empty or not.
     */
    public static String photo;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Created on first use by InfoJson or submitReply and shared by both, so page loads and
     * replies go through the same queue.
     */
    RequestQueue requestQueue;
    /**
     * new_id is the gatekeeper id sent as "empid"; id is the flat user's "FID" preference, sent as
     * "fid".
     */
    String id,from_name,from_mobile,from_photo,from_id,new_id,id_rwa,type,visitor_id,cid;
    M_Shared_Pref m_shared_pref;
    private RecyclerView mRecyclerView;
    private GateInfoAdapter mAdapter;
    private EndlessRecyclerOnScrollListener scrollListener;

    private RecyclerView.LayoutManager mLayoutManager;
    private List<GateInfoPojo> mList;

    SwipyRefreshLayout swipeToRefresh;
    LinearLayout ll_no_data;

    LinearLayoutManager linearLayoutManager;

    private MyDialog dialog;

    /**
     * limit is the offset of the next page request, nums is how many messages the last response
     * reported, and limit_refresh only carries the new offset while it is computed.
     */
    int limit_refresh,limit=0,nums;
    public int overallXScrol = 0;
    /**
     * Set after the first "Enter Message" toast so an empty send shows that toast only once in the
     * activity's life.
     */
    boolean pressed=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rwa_view_info);

        ctx=this;
        dialog=new MyDialog(this);


        m_shared_pref=new M_Shared_Pref(this);

        // Only id ("FID") is sent to the server below; the other two preference values are read
        // and kept in fields.
        visitor_id=m_shared_pref.getPrefranceStringValue("VID");
        id=m_shared_pref.getPrefranceStringValue("FID");
        cid=m_shared_pref.getPrefranceStringValue("FCID");

        swipeToRefresh = (SwipyRefreshLayout) findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(this);




        // launchIntent is called when the flat login flag is false, but onCreate keeps running
        // after it.
        if (!m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")) {
            launchIntent(LoginActivity.class, true);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from_id = extras.getString("id");
            from_name = extras.getString("name");
            from_mobile = extras.getString("mobile");
            from_photo = extras.getString("photo");

        }


        /**
         * Broadcast receiver calls in two scenarios
         * 1. gcm registration is completed
         * 2. when new push notification is received
         * */
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter


                if (intent.getAction().equals("pushNotification")) {


                    limit = 0;
                    swipeToRefresh.setRefreshing(false);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();

                    InfoJson();


                }
            }
        };

        id_rwa=getIntent().getStringExtra("id_rwa");
        type=getIntent().getStringExtra("type");

        // Prefers the "id" extra unless it is null, empty or the literal text "null"; for example
        // id "null" with id_rwa "12" makes new_id "12".
        if(from_id!= null && !from_id.isEmpty() && !from_id.equals("null")) { new_id = from_id;}
        else{new_id = id_rwa;}


        System.out.println("check:check"+from_id+":"+id_rwa+":::::::::::::::"+type);


        mList = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        // The adapter is attached inside InfoJson's response handler, once per parsed message, not
        // here.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));



       mAdapter = new GateInfoAdapter(mList, ctx,from_photo);
        ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
        mAdapter.setMyClickListener(this);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // reached the top: load the next page of older messages
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {

                    // Advances the offset by the size of the last page: after a first page with
                    // nums 20, limit becomes 20 and the next request asks for offset 20.
                    limit_refresh= nums+limit;
                    limit=limit_refresh;

                    // A page shorter than 20 is taken as the oldest, so no request is sent; limit
                    // still grows, e.g. from 20 to 27 after a page of 7.
                    if(nums>=20){

                        if(NetWorkCheck.checkConnection(GatekeeperInfoActivity.this)) {
                           InfoJson();
                        }else TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
            }

        });

        img = (ImageView) findViewById(R.id.pic);
        from_name_txt = (TextView)findViewById(R.id.from_name_txt);
        attach = (ImageView) findViewById(R.id.attach);
        msg = (TextView)findViewById(R.id.msg);
        complaint = (TextView)findViewById(R.id.complaint);
        subject = (TextView)findViewById(R.id.subject);



        back_button = (ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        attach.setOnClickListener(this);



        // The initial load only runs when a connection is found; otherwise the list stays empty
        // until a push, refresh or reply reloads it.
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            InfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.attach:

                // Blank or whitespace-only text is not sent; the stored message is trimmed again
                // when the request parameters are built.
                if(msg.getText().toString().trim().length()>0) {
                    if (NetWorkCheck.checkConnection(this)) {
                        submitReply(msg.getText().toString(),new_id);

                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                    }

                }else {
                    if(!pressed) {
                        TastyToast.makeText(getApplicationContext(), "Enter Message", TastyToast.LENGTH_LONG, TastyToast.INFO);
                        pressed=true;
                    }
                }
                break;



            case R.id.back_button:

                // The "type" extra chooses the exit: "back" in any case opens TabAcivity, any
                // other value or none just closes this screen.
                if(type!= null && type.equalsIgnoreCase("back")) {
                    launchIntent(TabAcivity.class, true);
                }else{
                    finish();
                }

                break;

        }
    }

    /**
     * Posts the current offset, sets the header name and photo from the response, then fills the
     * list; the offset is captured once so a later reset can be told apart from this request.
     */
    public void InfoJson() {

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        // For example a request made with limit 20 whose response arrives after a refresh set
        // limit to 0 is dropped by the check below.
        final int requestLimit = limit;

        StringRequestCustom request = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatechat.example/json/AllChatWithUser.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // A reset (push, refresh or sent reply) put limit below this request's offset:
                // the page belongs to the list that was cleared.
                if (requestLimit > limit) return;

                try {
                    JSONObject serverResponse = new JSONObject(response);
                    String error = serverResponse.getString("error");
                    nums=serverResponse.getInt("nums");
                    System.out.println("limit_limit_num"+nums);

                  // Header name and photo are updated from every response before the "error" field
                  // is checked.
                  from_name_txt.setText("GateKeeper : "+serverResponse.getString("names"));

                    if (serverResponse.getString("Photo").isEmpty()) {

                        img.setImageResource(R.drawable.image_placeholder);
                        photo=serverResponse.getString("Photo");
                    } else {



                        Picasso.with(ctx)
                                .load(serverResponse.getString("Photo"))
                                .placeholder(R.drawable.image_placeholder)
                                .into(img);

                        photo=serverResponse.getString("Photo");
                    }


                    // The list is only filled when the "error" field is the string "true"; any
                    // other value leaves the list and empty view as they are.
                    if(error.equals("true")) {
                        JSONArray jsonArray = serverResponse.getJSONArray("Flat");


                        // A response with nums 0 falls to the TotalRecord check, which shows the
                        // empty view only when that value is "0".
                        if (nums >= 1) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                GateInfoPojo chatinfo = new GateInfoPojo();


                                String id = jsonObject.getString("id");
                                String reply_from = jsonObject.getString("reply_from");
                                String message = jsonObject.getString("message");
                                String send_time = jsonObject.getString("send_time");
                                String usertype = jsonObject.getString("usertype");



                                chatinfo.setId(id);
                                chatinfo.setReply_from(reply_from);
                                chatinfo.setMessage(message);
                                chatinfo.setSend_time(send_time);
                                chatinfo.setUsertype(usertype);






                                // Offset 0 means a fresh list, so messages are appended in server
                                // order; later pages are inserted at index i so they land in front
                                // of the older content in their own order, e.g. [A,B] with page
                                // [X,Y] becomes [X,Y,A,B].
                                if (requestLimit == 0) {
                                    mList.add(chatinfo);
                                } else {
                                    mList.add(i, chatinfo);



                                    mAdapter.notifyItemChanged(0,mList.size());
                                }
                                // Notifying, re-setting the adapter and scrolling run once per
                                // parsed message; the scroll target nums-1 is the last index of
                                // this page, not of the whole list.
                                mAdapter.notifyDataSetChanged();

                                mRecyclerView.setAdapter(mAdapter);
                                mRecyclerView.getLayoutManager().scrollToPosition(nums-1);

                            }
                            // Notifications are cleared whenever messages are shown or the thread
                            // is confirmed empty, since the user is now viewing them.
                            NotificationUtils.clearNotifications(getApplicationContext());
                        } else {

                            String total_record = serverResponse.getString("TotalRecord");

                            if (total_record.equalsIgnoreCase("0")) {

                                mRecyclerView.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                                NotificationUtils.clearNotifications(getApplicationContext());
                            }

                        }
                    }




                } catch (JSONException e) {
                    // A malformed or incomplete response is only logged; fields set before the
                    // failing key keep their new values.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures of a page load are only logged; limit keeps the value already
                // advanced by the scroll listener.
                VolleyLog.d(TAG, "Error: " + error.getMessage());

            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("empid", new_id);
                params.put("fid", id);
                params.put("usertype", "FlatUser");
                // The offset is the value limit held when this request was created.
                params.put("limit",String.valueOf(requestLimit));


                Log.e("params", String.valueOf(params));

                return params;
            }


        };

        requestQueue.add(request);
    }


    @Override
    public void onItemClick(View v, Object item, String images, String subject, String style) {




        GateInfoPojo pojo = (GateInfoPojo) item;



       String id=pojo.getId();




    }

    @Override
    public void onItemClickActivity(View v, Object item) {

        ((GateInfoPojo) item).getId();

    }


    /**
     * Shows a progress dialog, posts the trimmed message to the gatekeeper id given, and on
     * success reloads the thread from offset 0 so the new message appears in order.
     */
    public void submitReply(final String msg1,final String new_id) {


        // Every path that ends the request, success, error response or network failure, cancels
        // this dialog, except a JSON parse failure thrown before the cancel call.
        dialog.ShowProgressDialog();



        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        StringRequestCustom custom = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatechat.example/json/ChatWithUser.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                try {

                    dialog.CancelProgressDialog();

                    JSONObject serverResponse = new JSONObject(response);

                    String error = serverResponse.getString("error");



                    if (error.equals("true")) {


                        // Resetting limit before InfoJson makes the reload request offset 0 and
                        // also makes any older page response still in flight get dropped.
                        limit = 0;
                        swipeToRefresh.setRefreshing(false);;
                        // The input is cleared only on success, so a failed send keeps the text
                        // for another try.
                        msg.setText("");
                        mList.clear();
                        mAdapter.notifyDataSetChanged();



                        InfoJson();
                    } else {

                        // A server-side refusal is shown to the user with the server's own "msg"
                        // text.
                        TastyToast.makeText(getApplicationContext(), serverResponse.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("fid", id);
                params.put("empid", new_id);
                params.put("usertype", "FlatUser");
                params.put("message", msg1.trim());

                Log.e("params", String.valueOf(params));

                return params;
            }


        };


        // The send request uses an initial timeout of 30 s, no retry and a backoff
        // multiplier of 1.
        custom.setRetryPolicy(new DefaultRetryPolicy(30000,

                0,
                (float)1
        ));
        requestQueue.add(custom);


    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        Log.d("MainActivity", "Refresh triggered at " + (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom"));


        // The reload runs after DISMISS_TIMEOUT, so the refresh spinner stays visible for about 2
        // seconds; the Handler is bound to the thread that called onRefresh.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                GatekeeperInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // Same reset as after a push or a sent reply: offset 0, empty list, then a
                        // fresh first page.
                        limit=0;

                        mList.clear();

                        mAdapter.notifyDataSetChanged();

                        InfoJson();




                        // The spinner is hidden right after the request is queued, not when its
                        // response arrives.
                        swipeToRefresh.setRefreshing(false);

                    }
                });
            }
        }, DISMISS_TIMEOUT);







    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers so queued requests are not sent once the
            // activity is destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
