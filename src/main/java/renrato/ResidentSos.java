/*
 * Shows the signed-in user's sent SOS alerts, each with its replies, in a paged list. sosJson
 * posts the user id from the "FID" preference together with an offset. It parses the JSON reply
 * into ResidentSOSPojo rows with nested SOSReply lists and appends them to mList, which
 * SosAdapters displays. Scrolling near the end advances the offset and fetches again, while
 * pull-to-refresh zeroes the offset and reloads from the start. Tapping a row opens MapsActivity
 * at that alert's coordinates; the submit button opens EditSos, and the floating menu and info
 * icon stay hidden.
 */
package renrato;

import adapter.SosAdapters;
import adapter.SosreplyAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.MapsActivity;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MySos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ResidentSOSPojo;
import pojo.SOSReply;

/**
 * Acts as the click listener for its own views and as the MySos callback for the adapter; of the
 * three MySos methods only onItemClick does anything.
 */
public class ResidentSos extends BaseActivity implements View.OnClickListener, MySos {
    TextView header;
    Context context;
    /**
     * Rows behind mAdapter; sosJson appends to it, and the first-load and refresh paths clear it
     * before fetching.
     */
    private List<ResidentSOSPojo> mList;
    /**
     * Only reply_show touches this list, clearing it before it builds its dialog.
     */
    private List<SOSReply> mList_reply;
    private SosAdapters mAdapter;
    private SosreplyAdapter mAdapter_reply;
    private RecyclerView.LayoutManager mLayoutManager,mLayoutManager_reply;
    private RecyclerView mRecyclerView,mRecyclerView_reply;
    ImageView back_button;
    RequestQueue requestQueue;
    String id,type;
    FloatingActionButton submit;
    public MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    AlertDialog _alertDialogAndroid;
    LinearLayout ll_no_data;
    SwipeRefreshLayout mSwipeRefreshLayout;
    EndlessRecyclerOnScrollListener scrollListener;
    LinearLayoutManager linearLayoutManager,linearLayoutManager_reply;
    /**
     * limit is the offset sent with each request, nums the count reported by the last response,
     * and limit_refresh a temporary for the next offset; all three start at zero.
     */
    int limit = 0, nums, limit_refresh;
    FloatingActionMenu material_design_android_floating_action_menu;
    ImageView sos_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sosinfo);
        context = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        // Sent as the "id" parameter of every list request; it is read once here, so a changed
        // preference is seen only when the activity is created again.
        id =m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id"+id);
        // Optional extra; when it equals "back" in any case, the back button opens TabAcivity
        // instead of only closing this screen.
        type=getIntent().getStringExtra("type");
        material_design_android_floating_action_menu=(FloatingActionMenu)findViewById(R.id.material_design_android_floating_action_menu);
        material_design_android_floating_action_menu.setVisibility(View.GONE);
        sos_info=(ImageView)findViewById(R.id.sos_info);
        sos_info.setVisibility(View.GONE);
        header=(TextView)findViewById(R.id.header);
        header.setText("SOS Reply List");
        submit= (FloatingActionButton) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
        mList=new ArrayList<>();
        mRecyclerView=(RecyclerView)findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built over mList and gets notifyDataSetChanged after each change to that
        // list.
        mAdapter=new SosAdapters(mList,context);
        mAdapter.setMyClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mList_reply=new ArrayList<>();
        // The offset grows by the size of the previous page before the size check. For example, a
        // page that reported nums 20 moves limit from 0 to 20 and fetches again, while one that
        // reported 7 moves it to 27 and fetches nothing, so any page under 20 is treated as the
        // last.
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Without a connection the offset is not advanced, so a later scroll asks for the
                // same page again.
                if (NetWorkCheck.checkConnection(context)) {
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    if (nums >= 20) {
                        sosJson();
                    }
                } else {
                    Toast.makeText(context, "Internet connection is disable", Toast.LENGTH_LONG).show();
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
        back_button=(ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                limit = 0;
                scrollListener.resetState();
                // Rows are cleared and the adapter is notified before the reload, so stale rows
                // don't stay on screen while the request runs.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                sosJson();
                // The swipe spinner stops at once; the progress dialog shown by sosJson covers the
                // wait instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // The first load runs only with a connection; otherwise a warning toast is shown and the
        // list stays empty until a refresh.
        if(NetWorkCheck.checkConnection(this))
        {
            mList.clear();
            sosJson();
        }else{
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable",
                    TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // requestQueue is created lazily in sosJson, so it is still null here if no request was
        // ever sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:
                if(type != null && type.equalsIgnoreCase("back")){
                    launchIntent(TabAcivity.class, true);
                }else {
                    finish();
                }
                break;
            case R.id.submit:
                launchIntent(EditSos.class,false);
                break;
        }
    }
    /**
     * Posts a request for one page and appends its rows. It shows the progress dialog first, and
     * both the success and error listeners cancel it. The queue is created on first use and then
     * reused, so onDestroy has a single queue to stop.
     */
    public void sosJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(context, Request.Method.POST,
                "https://www.sos-portal.example/json/SendSOSList.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is cancelled before parsing, so a JSONException cannot
                            // leave it open.
                            dialog.CancelProgressDialog();
                            // The list is made visible again here, undoing an earlier switch to
                            // the empty state, before it is known whether this page has rows.
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObj = new JSONObject(response);
                            String error = jsonObj.getString("error");
                            // Kept in the field because onLoadMore later reads it to compute the
                            // next offset and to decide whether to fetch.
                            nums=jsonObj.getInt("nums");
                            System.out.println("limit_limit_num"+nums);
                            // Rows are parsed only when nums is at least 1 and error is the string
                            // "true"; a positive nums with any other error value adds nothing and
                            // leaves the views as set above.
                            if(nums >= 1) {
                                if (error.equals("true")) {
                                    JSONArray jsonarray = jsonObj.getJSONArray("SOSReply");
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                                        ResidentSOSPojo product_list = new ResidentSOSPojo();
                                        // This local id shadows the user id field only inside the
                                        // loop; getParams still reads the field.
                                        String id = jsonobject.getString("id");
                                        String latitutde = jsonobject.getString("latitutde");
                                        String longitude = jsonobject.getString("longitude");
                                        String address = jsonobject.getString("address");
                                        String message = jsonobject.getString("Message");
                                        String send_time = jsonobject.getString("send_time");
                                        String status = jsonobject.getString("status");
                                        product_list.setId(id);
                                        product_list.setLatitutde(latitutde);
                                        product_list.setLongitude(longitude);
                                        product_list.setAddress(address);
                                        product_list.setMessage(message);
                                        product_list.setSend_time(send_time);
                                        product_list.setStatus(status);
                                        // optJSONArray returns null when the key is missing or not
                                        // an array, so an alert without replies keeps the pojo's
                                        // default reply count and reply list.
                                        JSONArray SOSReply_array=jsonobject.optJSONArray("SOSReply");
                                        if(SOSReply_array !=null) {
                                            // The count is the array's length and is set even when
                                            // the array is empty.
                                            product_list.setSos_reply_count(SOSReply_array.length());
                                            ArrayList<SOSReply> list = new ArrayList<>();
                                            for (int j = 0; j < SOSReply_array.length(); j++) {
                                                JSONObject obj = SOSReply_array.getJSONObject(j);
                                                String id_reply = obj.getString("id");
                                                String message_reply = obj.getString("message");
                                                String reply_time = obj.getString("reply_time");
                                                String Usertype= obj.getString("Usertype");
                                                String replyby = obj.getString("replyby");
                                                list.add(new SOSReply(id_reply,message_reply,reply_time,Usertype,replyby));
                                            }
                                            product_list.setAllItemsInSection(list);
                                        }
                                        mList.add(product_list);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            else {
                                String msg=jsonObj.getString("TotalData");
                                if(msg.equalsIgnoreCase("0")){
                                    mRecyclerView.setVisibility(View.GONE);
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged and the dialog closed; rows already loaded
                        // stay, and limit keeps any value onLoadMore already advanced.
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dialog.CancelProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("limit", String.valueOf(limit));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(View v, Object obj) {
        Bundle mBundle = new Bundle();
        ResidentSOSPojo item = (ResidentSOSPojo) obj;
        String id = item.getId();
        mBundle.putString("id",id);
        String msg = item.getMessage();
        mBundle.putString("name", msg);
        String lat = item.getLatitutde();
        mBundle.putString("lat", lat);
        String Longitude = item.getLongitude();
        mBundle.putString("long", Longitude);
        launchIntent(MapsActivity.class, mBundle,false);
    }

    /**
     * Shows resident_sos_popup as a centred dialog on a transparent window background with no
     * dimming behind it. position is only logged, and the reply list is cleared but nothing is
     * added to it here.
     */
    private void reply_show(final int position) {
        LayoutInflater li = LayoutInflater.from(context);
        final View promptsView = li.inflate(R.layout.resident_sos_popup, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        mList_reply.clear();
        System.out.println("posi_posi"+position);
        _alertDialogAndroid = alertDialogBuilder.create();
        _alertDialogAndroid.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = _alertDialogAndroid.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // ANDing with the complement clears only FLAG_DIM_BEHIND and keeps the other window flags
        // as they were.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        _alertDialogAndroid.show();
    }

    /**
     * Required by MySos; empty here, like onItemClickReply below.
     */
    @Override
    public void onItemClickDaily(View v, Object obj) {

    }

    @Override
    public void onItemClickReply(View v, Object obj, int pos) {

    }
}
