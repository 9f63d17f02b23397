/*
 * Lists SOS alerts for the logged-in user, fetched page by page from a server and shown in a
 * RecyclerView through SosAdapter. onCreate redirects to the login screen when the "IsLoggedIn"
 * preference is false. Otherwise it wires the list and an endless-scroll listener and makes the
 * first request. PendingVisitorJson posts the stored "ID" with the offset held in limit, appends
 * parsed entries to the shared mList, and stores the returned count in nums. The scroll listener
 * uses nums to advance limit and to decide whether to fetch again. Adapter callbacks either place
 * a phone call or open MapsActivity with the alert's coordinates.
 */
package app.renvofen.visiterbook;

import adapter.SosAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appconfig.EndlessRecyclerOnScrollListener;
import appconfig.MyDialog;
import appconfig.NetWorkCheck;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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

import pojo.SosPojo;

public class SOSInfo extends BaseActivity implements View.OnClickListener ,MySos{
    ImageView back_button;
    LinearLayout ll_no_data;
    /**
     * Built over mList, so the entries the request appends show up after notifyDataSetChanged.
     */
    private SosAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Context context;
    RequestQueue requestQueue;
    /**
     * Request code passed when asking for CALL_PHONE and matched in onRequestPermissionsResult.
     */
    private final int MAKE_CALL_PERMISSION_REQUEST_CODE=1;
    private RecyclerView mRecyclerView;
    LinearLayoutManager   linearLayoutManager;
    private EndlessRecyclerOnScrollListener scrollListener;
    private List<SosPojo> mList;
    String id;
    /**
     * nums holds the count from the most recently parsed reply; limit is the offset sent as the
     * "limit" parameter, starting at 0.
     */
    int nums, limit=0;
    int limit_refresh;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_layout);
        context = this;
        m_shared_pref=new M_Shared_Pref(context);
        // Read once here and sent as "id" by every page request.
        id=m_shared_pref.getPrefranceStringValue("ID");
        boolean chk =m_shared_pref.getPrefranceBooleanValue("IsLoggedIn");
        // When not logged in, the login screen is launched and the setup below is skipped.
        if(!chk){
            launchIntent(LoginActivity.class,true);
            // Returning here means no views, dialog or queue are created, which is why onStop and
            // onDestroy null-check them.
            return;
        }
        dialog=new MyDialog(context);
        ll_no_data=findViewById(R.id.ll_no_data);
        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        mList=new ArrayList<>();
        mRecyclerView=findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter=new SosAdapter(mList,context);
        // This activity receives the adapter's onItemClick and onItemClickDaily callbacks.
        mAdapter.setMyClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        scrollListener=new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page,int total_item_count, RecyclerView view) {
                if(NetWorkCheck.checkConnection(getApplicationContext())) {
                    // The offset advances by the size of the last page. With nums 20 and limit 0,
                    // limit becomes 20 and the next request starts there. After a page of 7, limit
                    // becomes 27, but nums below 20 means no request is made, so a short page ends
                    // the loading.
                    limit_refresh=nums+limit;
                    limit=limit_refresh;
                    if(nums>=20) {
                        PendingVisitorJson();
                    }
                }
                else
                {Toast.makeText(getApplicationContext(),"Internet connection is disable",
                        Toast.LENGTH_LONG).show();
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
        if(NetWorkCheck.checkConnection(context)) {
            // The request is asynchronous and Volley delivers responses on the main thread, so
            // this clear runs before any reply is appended and the list starts empty.
            PendingVisitorJson();
            mList.clear();
        }
        else
        {TastyToast.makeText(context, "Internet connection is disable",
                TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }
    private void PendingVisitorJson() {
        // Shared MyDialog, shown for each page and cancelled by both the response and error
        // listeners.
        dialog.ShowProgressDialog();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.sample-host.example/json/SOS_Detail.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    dialog.CancelProgressDialog();
                    // The no-data view is hidden on every reply and shown again only in the
                    // empty-result case below.
                    ll_no_data.setVisibility(View.GONE);
                    JSONObject obj = new JSONObject(response);
                    String error=obj.getString("error");
                    // Each parsed reply overwrites nums, which feeds the next offset calculation
                    // in onLoadMore.
                    nums = obj.getInt("nums");
                    System.out.println("limit_limit_num"+nums);
                  // Entries are added only when nums is at least 1 and "error" is "true". They are
                  // appended and never replaced, so scrolling grows the list.
                  if(nums>=1){
                      if(error.equals("true")){
                          JSONArray jsonArray= obj.getJSONArray("SOS_DATA");
                          for(int j=0; j<jsonArray.length();j++){
                              JSONObject jsonObject= jsonArray.getJSONObject(j);
                              SosPojo sosPojo= new SosPojo();
                              String id = jsonObject.getString("id");
                              String name = jsonObject.getString("name");
                              String flat = jsonObject.getString("flat");
                              String mobile = jsonObject.getString("mobile");
                              String send_time = jsonObject.getString("send_time");
                              String photo = jsonObject.getString("photo");
                              String Addr = jsonObject.getString("Addr");
                              String latitutde = jsonObject.getString("latitutde");
                              String longitude = jsonObject.getString("longitude");
                              String status = jsonObject.getString("status");
                              String subuser_name = jsonObject.getString("subuser_name");

                              sosPojo.setId(id);
                              sosPojo.setName(name);
                              sosPojo.setFlat(flat);
                              sosPojo.setMobile(mobile);
                              sosPojo.setSend_time(send_time);
                              sosPojo.setPhoto(photo);
                              sosPojo.setAddr(Addr);
                              sosPojo.setLatitutde(latitutde);
                              sosPojo.setLongitude(longitude);
                              sosPojo.setStatus(status);
                              sosPojo.setSubuser_name(subuser_name);

                              mList.add(sosPojo);
                              mAdapter.notifyDataSetChanged();

                          }
                      }
                  }
                  else
                  {
                      // With nums below 1, the empty view and message appear only when TotalRecord
                      // is "0"; any other value leaves the list as it was.
                      if(obj.getString("TotalRecord").equalsIgnoreCase("0")){
                          ll_no_data.setVisibility(View.VISIBLE);
                          mAdapter.notifyDataSetChanged();
                          TastyToast.makeText(context, obj.getString("msg"),
                                  TastyToast.LENGTH_LONG, TastyToast.ERROR);

                      }
                  }

                } catch (JSONException e) {
                    // The progress dialog was already cancelled at the top of the try, so a parse
                    // failure leaves no spinner.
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
                params.put("id", id);
                // The offset is sent as a decimal string; the first request sends 0.
                params.put("limit", String.valueOf(limit));
                Log.e("params ::::::::::::",String.valueOf(params));
                return params;
            }

        };

        //   Adding request to request queue
        requestQueue.add(strReq);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                // Back opens MobileVerify instead of finishing this screen.
                launchIntent(MobileVerify.class,false);
                break;
        }

    }

    @Override
    public void onItemClick(View v, Object o) {
        final String mobile = ((SosPojo)o).getMobile();
        // The call is placed at once only if CALL_PHONE is already granted. Otherwise the
        // permission is requested, and after a grant the user has to tap the item again.
        if(checkPermission(Manifest.permission.CALL_PHONE)){
            String dial = "tel:" +mobile;
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
        }else{
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MAKE_CALL_PERMISSION_REQUEST_CODE
            );
        }

    } private void resendPending(String id) {

        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Resend...");
        pDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.sample-host.example/json/ResentVisitReq.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    pDialog.dismiss();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(context, obj.getString("msg")+" resend again ",
                                TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        finish();

                    } else {
                        TastyToast.makeText(context, obj.getString("msg"),
                                TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //   Adding request to request queue
        requestQueue.add(strReq);
    }


    @Override
    public void onItemClickReply(View v, Object o, int pos) {
    }

    @Override
    public void onItemClickDaily(View v, Object o) {
        // Passes the alert's id, name and coordinates under the keys "id", "name", "lat" and
        // "long".
        Bundle bundle = new Bundle();
        bundle.putString("id", ((SosPojo)o).getId());
        bundle.putString("name", ((SosPojo)o).getName());
        bundle.putString("lat", ((SosPojo)o).getLatitutde());
        bundle.putString("long", ((SosPojo)o).getLongitude());
        launchIntent(MapsActivity.class,bundle,false);
    }


    /**
     * True only when the permission is currently granted to this activity.
     */
    private boolean checkPermission(String permission) {
        boolean flag = false;
        int check = ContextCompat.checkSelfPermission(this, permission);
        if (check == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        switch (requestCode)
        {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
            {
                if(grantResults.length > 0){
                    int grantResult = grantResults[0];
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is null when onCreate returned early for the login redirect.
        if(dialog!=null){
            dialog.CancelProgressDialog();
        }
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so this screen sends no further page
            // requests.
            requestQueue.stop();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any page-load dialog still showing when the screen stops.
        if(dialog!=null){
            dialog.CancelProgressDialog();
        }
    }
}
