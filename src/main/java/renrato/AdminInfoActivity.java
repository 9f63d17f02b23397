/*
 * Shows one conversation: a header with the sender's photo and name, and a list of replies loaded
 * page by page from AdminChatInfo. It also has a box that sends a new reply through
 * ChatWithResident and a button that phones the sender. onCreate checks the login flag, picks the
 * conversation id new_id from the caller's extras, wires the views and fetches the first page with
 * limit 0. A swipe, a pushNotification broadcast and a successful send each reset limit to 0,
 * clear mList and call InfoJson again, while scrolling to the top raises limit by the last page
 * size nums to fetch older replies. InfoJson overwrites the shared fields mobile, photo and nums,
 * which the call button and the scroll listener read later.
 */
package renrato;

import adapter.AdminInfoAdapter;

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

public class AdminInfoActivity extends BaseActivity implements View.OnClickListener,MyComplaintListner, SwipyRefreshLayout.OnRefreshListener {
    Context ctx;
    /**
     * Created lazily by the first request from either InfoJson or submitReply and shared by both;
     * stopped in onDestroy.
     */
    RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    /**
     * id is the logged-in user's FID and is posted as "to" by both requests.
     */
    String id,visitor_id,tower;
    TextView towers;
    /**
     * Delay in milliseconds between a swipe and the reload it triggers.
     */
    public static final int DISMISS_TIMEOUT = 2000;

    private AdminInfoAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<RWAInfoPojo> mList;
    private RecyclerView mRecyclerView;

    SwipyRefreshLayout swipeToRefresh;
    LinearLayoutManager linearLayoutManager;

    ImageView back_button,img;
    LinearLayout ll_header;
    String from_id,from_name,from_mobile,from_photo;
    /**
     * Static, so it outlives this screen; each parsed InfoJson response overwrites it with the
     * sender's photo URL.
     */
    public static String photo;
    TextView subject,complaint,from_name_txt;
    /**
     * Sender's phone number from the last parsed InfoJson response; it stays null until one
     * arrives.
     */
    String mobile;
    LinearLayout ll_no_data;
    private MyDialog dialog;
    ImageView attach,call;
    TextView msg;

    /**
     * new_id is the conversation partner, posted as "from" by both requests; id_rwa and type come
     * from the launching intent.
     */
    String new_id,id_rwa,type;

    /**
     * Row offset of the page to fetch; 0 means the newest page, whose rows are appended to an
     * empty list.
     */
    int limit=0;
    /**
     * Holds the next offset while the scroll listener computes it from nums and limit.
     */
    int limit_refresh;
    /**
     * Static, but reset to 0 when this screen is created, so the scroll listener fetches no older
     * page before this screen's first response arrives.
     */
    static int nums;
    /**
     * Set after the first "Enter Message" hint, so the hint shows at most once per screen
     * instance; nothing resets it.
     */
    boolean pressed=false;
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;

    /**
     * Reloads the first page when a broadcast arrives; it is registered in onResume and removed in
     * onPause, so it only reacts while the screen is in front.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rwa_view_info);
        ctx = this;
        nums = 0;
        dialog=new MyDialog(this);
        m_shared_pref=new M_Shared_Pref(this);
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        id = m_shared_pref.getPrefranceStringValue("FID");

        swipeToRefresh = (SwipyRefreshLayout) findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(this);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered for two actions, but only pushNotification reloads;
                // registrationComplete is ignored.
                if (intent.getAction().equals("pushNotification")) {
                    // Same reset as a swipe refresh: back to offset 0, empty list, then the newest
                    // page is fetched.
                    limit = 0;
                    swipeToRefresh.setRefreshing(false);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    InfoJson();
                }
            }
        };

        // Flat_IsLoggedIn must be true for the screen to be built; otherwise the user is sent to
        // LoginActivity.
        if (m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn") ) {
            System.out.println("Login "+m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn"));
        } else {
            System.out.println("Logout"+" "+m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn"));
            // The rest of onCreate is skipped, so no screen is built and no request is sent.
            launchIntent(LoginActivity.class,true);
            return;
        }


        // sender details passed by the caller
        Bundle extras = getIntent().getExtras();

        // Extras may be absent, in which case from_id stays null and id_rwa decides the
        // conversation below.
        if (extras != null) {
           from_id= extras.getString("id");
            from_name= extras.getString("name");
            from_mobile= extras.getString("mobile");
            from_photo= extras.getString("photo");
            tower= extras.getString("tower");

        }

      id_rwa = getIntent().getStringExtra("id_rwa");
        type = getIntent().getStringExtra("type");

        // A sender id that is null, empty or the literal text "null" falls back to id_rwa; for
        // example from_id "null" with id_rwa "7" gives new_id "7".
        if(from_id == null || from_id.isEmpty() || from_id.equals("null")){
            new_id=id_rwa;
        } else {
            new_id=from_id;
        }


        System.out.println("check_type_type"+from_id+":"+id_rwa+" : "+type);


        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets whatever the static photo holds at this point, which is null if no
        // earlier response set it; this screen's response reassigns the field later.
        mAdapter = new AdminInfoAdapter(mList,ctx,photo);

        ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
        mAdapter.setMyClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The view cannot scroll further up, so it is at the top. The offset grows by the
                // size of the last page: limit 0 and nums 20 give the next request limit 20. The
                // offset grows each time scrolling comes to rest at the top, whether or not a
                // request follows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {

                    limit_refresh=nums+limit;
                    limit=limit_refresh;

                    // A page shorter than 20 rows is taken as the oldest one, so no request
                    // follows. After a last page of 5, limit still grows by 5 on each rest at the
                    // top, but nothing is fetched.
                    if(nums>=20){
                        if (NetWorkCheck.checkConnection(AdminInfoActivity.this)) {
                            InfoJson();
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    }


                }

            }
        });

        call = (ImageView)findViewById(R.id.call);
        call.setOnClickListener(this);

        ll_header=(LinearLayout)findViewById(R.id.ll_header);
        towers=(TextView)findViewById(R.id.towers);
        img=(ImageView)findViewById(R.id.pic);
        from_name_txt=(TextView)findViewById(R.id.from_name_txt);
        attach=(ImageView)findViewById(R.id.attach);
        msg=(TextView)findViewById(R.id.msg);
        complaint=(TextView)findViewById(R.id.complaint);
        subject=(TextView)findViewById(R.id.subject);
        back_button=(ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        attach.setOnClickListener(this);
        ll_header.setOnClickListener(this);
        img.setOnClickListener(this);



        // The first page goes out with limit 0, so its rows are appended in server order.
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


        // The same receiver is registered under two filters, so LocalBroadcastManager delivers
        // either action to it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clearing the notification tray
        NotificationUtils.clearNotifications(getApplicationContext());


    }

    @Override
    protected void onPause() {
        // unregisterReceiver removes the receiver from both filters registered in onResume, so no
        // broadcast triggers a reload while the screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.back_button:
                // A type extra of "back" in any case opens TabAcivity instead of only closing this
                // screen.
                if(type != null && type.equalsIgnoreCase("back")){
                    launchIntent(TabAcivity.class, true);
                }else{
                    finish();
                }
                break;
            case R.id.call:

                // mobile is null until the first InfoJson response has been parsed, so a tap
                // before then is ignored.
                if (mobile == null) {
                    break;
                }
                // ACTION_CALL dials at once and needs CALL_PHONE. Without it the permission is
                // requested instead, and onRequestPermissionsResult starts no call, so the user
                // has to tap again.
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    String tel_number = "tel:" + mobile;
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(tel_number));
                    view.getContext().startActivity(intent);

                } else {
                    ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                }

                break;

            case R.id.attach:
                // Text made only of whitespace counts as empty; the text that is sent is trimmed
                // again in submitReply's params.
                if(msg.getText().toString().trim().length()>0){
                    if (NetWorkCheck.checkConnection(this)) {
                        // The reply goes to new_id, the same partner whose replies are listed.
                        submitReply(msg.getText().toString(),new_id );
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }else{
                    if(pressed !=true) {
                        TastyToast.makeText(getApplicationContext(), "Enter Message", TastyToast.LENGTH_LONG, TastyToast.INFO);
                        pressed=true;
                    }
                }


                break;



        }

    }

    /**
     * Loads the sender header and one page of replies. The limit and new_id in effect when this
     * method is called are the ones posted.
     */
    public void InfoJson(){

        // Lazily created here or in submitReply, whichever runs first.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        final int offset = limit;
        final String from = new_id;



        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.portal.example/json/AdminChatInfo.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {



                    JSONObject jsonObject = new JSONObject(response);

                    String error = jsonObject.getString("error");
                    // nums, the size of this page, is stored before error is checked, so the
                    // scroll listener uses it even when error is not "true".
                    nums  = jsonObject.getInt("nums");

                    System.out.println("limit_limit_num"+nums);

                    // The header is filled from every parsed response, whatever error says; a
                    // missing key throws JSONException and skips everything after it, the replies
                    // included.
                    JSONObject object=jsonObject.getJSONObject("Admin_Chat_Info");
                    photo=object.getString("Photo");
                    String name=object.getString("name");
                    // Kept for the call button.
                    mobile =object.getString("numbers");
                    object.getString("designation");
                    from_name_txt.setText(name);

                    Picasso.with(ctx).load(photo)
                            .placeholder(R.drawable.image_placeholder)
                            .into(img);
                    // Hidden once a response parses, so the tower line never shows on this screen
                    // after loading.
                    towers.setVisibility(View.GONE);


                    // Replies are read only when error is the string "true"; any other value
                    // leaves the list as it is.
                    if (error.equals("true")) {


                        JSONArray jsonarray = jsonObject.getJSONArray("Admin_Chat_Reply");

                        // nums below 1 means an empty page; then only a TotalRecord of "0"
                        // switches to the no-data view.
                        if(nums>=1){
                            for (int i = 0; i <jsonarray.length() ; i++) {

                                JSONObject object1=jsonarray.getJSONObject(i);

                                RWAInfoPojo pojo=new RWAInfoPojo();

                                String id=object1.getString("id");
                                String message=object1.getString("message");
                                String reply_date=object1.getString("reply_date");
                                String status=object1.getString("status");

                                pojo.setId(id);
                                pojo.setMessage(message);
                                pojo.setReply_date(reply_date);
                                pojo.setStatus(status);

                                // Offset 0 appends rows in server order. A later page is inserted
                                // at index i, so it lands above the older rows in its own order:
                                // list [a,b] plus page [x,y] becomes [x,y,a,b].
                                if (offset == 0) {
                                    mList.add(pojo);
                                } else {
                                    mList.add(i,pojo);
                                    mAdapter.notifyItemChanged(0,mList.size());
                                }
                                mAdapter.notifyDataSetChanged();
                                // The adapter is attached here, not in onCreate, so the
                                // RecyclerView has none until a page with rows arrives; notify,
                                // setAdapter and the scroll run once per row.
                                mRecyclerView.setAdapter(mAdapter);
                                // Moves to position nums-1, the last row of a page just inserted
                                // at the top; for example nums 20 brings row 19 into view.
                                mRecyclerView.getLayoutManager().scrollToPosition(nums-1);




                            }

                            // Once replies have loaded, the notification tray is cleared.
                            NotificationUtils.clearNotifications(getApplicationContext());
                        }else{

                           String total=jsonObject.getString("TotalRecord");
                           if(total.equalsIgnoreCase("0")){
                               // The list is hidden only when the server reports no records at
                               // all, not when just the requested page is empty.
                               mRecyclerView.setVisibility(View.GONE);
                               ll_no_data.setVisibility(View.VISIBLE);
                               NotificationUtils.clearNotifications(getApplicationContext());
                           }


                        }

                    }



                } catch (JSONException e) {

                    // A malformed or incomplete response is only logged; the list keeps what it
                    // had.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged; the list and header stay unchanged.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // from is the conversation partner, to the logged-in user, and limit the row
                // offset as text.
                params.put("from", from);
                params.put("to", id);
                params.put("limit",String.valueOf(offset));

                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(View view, Object model,String heading,String complaintType,String complaintId) {
        String complaint_id=((RWAInfoPojo)model).getId();


    }

    @Override
    public void onItemClickActivity(View view, Object model) {
        String complaint_id=((RWAInfoPojo)model).getId();

    }

    public void submitReply(final String message, final String from) {
        // The dialog is closed on both the success path and the error path below.
        dialog.ShowProgressDialog();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AdminInfoActivity.this);
        }

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.portal.example/json/ChatWithResident.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Closed before parsing, so a JSONException still removes the dialog.
                    dialog.CancelProgressDialog();

                    JSONObject jsonObject = new JSONObject(response);

                    String error = jsonObject.getString("error");
                    // On success the input is cleared and the conversation is reloaded from offset
                    // 0, so the new reply appears on the first page.
                    if (error.equals("true")){
                        limit=0;
                        swipeToRefresh.setRefreshing(false);
                        msg.setText("");
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        InfoJson();
                    }else{
                        // This local msg hides the TextView field only inside this branch; the
                        // server's text is shown as an error toast, and the input keeps what was
                        // typed.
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
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("to", id);
                params.put("from", from);
                params.put("message",message.trim());

                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        // A 30-second timeout with no retries, so Volley never posts the same reply a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Log.d("MainActivity", "Refresh triggered at "
                + (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom"));

        // The reload waits DISMISS_TIMEOUT, 2000 ms. The Handler uses the looper of the thread
        // that created it, here the main thread, so runOnUiThread runs its body at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both swipe directions do the same full reload from offset 0; the spinner
                        // stops as soon as the request is queued, not when the server answers.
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

    private boolean checkPermission(final String permission) {
        final boolean result = ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
        return result;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the CALL_PHONE request code is handled, and a grant starts nothing by itself.
            case MAKE_CALL_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps queued requests from being dispatched after the screen is
        // destroyed. The queue is still null if no request was made, for example when the login
        // check returned early.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }





}
