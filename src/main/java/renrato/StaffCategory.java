/*
 * Shows a paged, searchable list of staff for one category, fetched as JSON with Volley, and lets
 * the user send an enquiry about a single staff row. onCreate reads the category id and title from
 * the launching intent and two ids from shared preferences, then wires the search button, the
 * search box, swipe refresh and endless scrolling to StaffCategaryJson and makes the first
 * request. Each list request posts the offset in limit and the search text, and its response
 * appends rows to mList, which is the list the adapter was built with. The fields limit, nums and
 * pressed carry paging and in-flight state between these callbacks. For that reason, the search,
 * typing and refresh paths clear mList, set limit to 0 and reset the scroll listener before they
 * request.
 */
package renrato;

import adapter.satffcategoryAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyOfferClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.stafcategaryPojo;

public class StaffCategory extends BaseActivity implements View.OnClickListener, MyOfferClick {

    /**
     * name holds the intent extra "name" and is written to the header on create and again on each
     * search-button press that sends a request.
     */
    String name, visitor_id;
    LinearLayoutManager linearLayoutManager;
    private MyDialog dialog;
    TextView header;
    private List<stafcategaryPojo> mList;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private satffcategoryAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Context ctx;
    /**
     * cat_id holds the intent extra "id" and is posted as cat_id, and id_id holds the "FID"
     * preference and is posted as id by both request methods.
     */
    String cat_id, id_id;
    /**
     * The queue is created by whichever request method runs first, is shared by list and enquiry
     * requests, and is stopped in onDestroy.
     */
    RequestQueue requestQueue;
    ImageView fav, back_button, action_search;
    String cid;
    LinearLayout ll_no_data;
    EditText editText;
    M_Shared_Pref m_shared_pref;
    /**
     * limit is the offset posted with each list request: it starts at 0, returns to 0 on every
     * reset, and grows by nums in onLoadMore.
     */
    int limit = 0;
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * Only list requests carry this tag, so cancelListRequests drops pending list requests and
     * leaves enquiry requests alone.
     */
    private static final String LIST_TAG = "StaffCategaryJson";
    private EndlessRecyclerOnScrollListener scrollListener;
    /**
     * nums is the row count from the last list response, and because it is static it is shared by
     * every instance of this activity.
     */
    static int nums;
    int limit_refresh;
    LinearLayout ll_comp;
    /**
     * While true, the search button and typed characters send no request. It is cleared when a
     * StaffCategaryJson response gets past reading its "error" field, or when the request fails.
     */
    boolean pressed=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staffcategaryinfo);
        ctx = this;

        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(StaffCategory.this);
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + cid + ":" + id_id);
        Bundle extras = getIntent().getExtras();
        // Without extras, cat_id and name stay null, so the header shows no title and cat_id is
        // put into the params map as null.
        if (extras != null) {
            cat_id = extras.getString("id");
            name = extras.getString("name");
        }
        // This list is handed to the adapter below, and later code changes it and then calls
        // notifyDataSetChanged instead of passing a new list.
        mList = new ArrayList<>();
        fav = (ImageView) findViewById(R.id.fav);
        fav.setOnClickListener(this);
        ll_comp = (LinearLayout) findViewById(R.id.ll_comp);
        ll_comp.setVisibility(View.GONE);

        header = (TextView) findViewById(R.id.header);
        header.setText(name);

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);


        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        mAdapter = new satffcategoryAdapter(mList, ctx);
        // Row taps come back through MyOfferClick to onItemClick and onItemClickagain on this
        // activity.
        mAdapter.setMyClickListenerOffer(this);
        mRecyclerView.setAdapter(mAdapter);


        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        editText = (EditText) findViewById(R.id.editText);

        action_search=(ImageView)findViewById(R.id.action_search);
        action_search.setVisibility(View.VISIBLE);
        action_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(StaffCategory.this)) {
                    if(pressed==true)
                    {

                    }
                    else
                    {
                        // An empty search box sends nothing and leaves pressed as it is.
                        if (editText.getText().toString().length() > 0) {
                            // pressed is set before the request, so a second tap or a typed
                            // character that arrives before the response sends nothing.
                            pressed=true;
                            header.setText(name);
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                            limit=0;
                            // scrollListener is assigned further down in onCreate, but this code
                            // only runs on a later click, so it is set by then.
                            scrollListener.resetState();
                            StaffCategaryJson();
                        }
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {


                if (NetWorkCheck.checkConnection(getApplicationContext())) {
                    // The offset moves on by the size of the last page whether or not a request
                    // follows. Example: limit 0 and nums 20 give limit 20 and a request. If the
                    // last response had nums 7, limit becomes 27 and nothing is sent.
                    limit_refresh=nums+limit;
                    limit =limit_refresh;

                    // a full page (20 rows) means there may be more to fetch
                    if (nums >= 20){
                        StaffCategaryJson();}

                } else {
                    Toast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG).show();

                }

            }
        };


        // The listener can only be attached here, after it has been assigned just above.
        mRecyclerView.addOnScrollListener(scrollListener);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("AAAAA : beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("AAAAA : onTextChanged");


                if (NetWorkCheck.checkConnection(StaffCategory.this)) {
                    if (count == 0) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        scrollListener.resetState();
                        limit =0;
                        cancelListRequests();
                        StaffCategaryJson();
                    }
                    else{
                        if(pressed==true){

                        }
                        else
                        {
                            pressed=true;
                            mAdapter.notifyDataSetChanged();
                            mList.clear();
                            limit=0;
                            scrollListener.resetState();
                            cancelListRequests();
                            StaffCategaryJson();}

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
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (NetWorkCheck.checkConnection(StaffCategory.this)) {
                    // When the box held text, setText("") runs the TextWatcher's removal branch,
                    // which already clears and requests. The lines below reset again, and
                    // cancelListRequests drops that request before a new one is sent.
                    editText.setText("");
                    limit = 0;
                    scrollListener.resetState();
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    cancelListRequests();
                    StaffCategaryJson();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                // The spinner is stopped straight away rather than when the response arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // This is the first load. limit is still 0 and the scroll listener is new, so only the
        // list is cleared.
        if (NetWorkCheck.checkConnection(this)) {

            mList.clear();
            StaffCategaryJson();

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
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers once the activity is gone. A null queue means
        // no request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void cancelListRequests() {
        // A null queue means nothing has been sent yet, so there is nothing to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(LIST_TAG);
        }
    }

    /**
     * Posts cat_id, id, limit and the search text. Example: the response sets nums, and with nums
     * of at least 1 and error "true" each Staff_Data row is appended. With nums 0 and TotalRecord
     * "0" the empty-state layout replaces the list.
     */
    public void StaffCategaryJson() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequestCustom req = new StringRequestCustom(ctx, com.android.volley.Request.Method.POST,
                "https://www.staffportal.example/json/StaffDetail.php?", new Response.Listener<String>() {

            public void onResponse(String response) {
                try {


                    // The list view is shown again before parsing, so an empty-state layout from
                    // an earlier search is hidden even if this response then fails to parse.
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject obj = new JSONObject(response);
                    String error = obj.getString("error");


                    if (error.equalsIgnoreCase("true")) {
                        pressed = false;

                    } else {
                        pressed = false;

                    }
                    // nums is stored before the row check so that onLoadMore can tell whether this
                    // page came back full.
                    nums = obj.getInt("nums");
                    System.out.println("limit_limit_num" + nums);
                    if (nums >= 1) {

                        // the server marks a result that carries data with error == "true"
                        if (error.equals("true")) {
                            JSONArray staffRows = obj.getJSONArray("Staff_Data");

                            for (int i = 0; i < staffRows.length(); i++) {

                                    JSONObject staffJson = staffRows.getJSONObject(i);
                                    stafcategaryPojo staff = new stafcategaryPojo();

                                    String id = staffJson.getString("id");
                                    String name = staffJson.getString("name");
                                    String mobile = staffJson.getString("mobile");
                                    String email = staffJson.getString("email");
                                    String card_no = staffJson.getString("card_no");
                                    String photo = staffJson.getString("photo");
                                    String document = staffJson.getString("document");
                                    String admin_status = staffJson.getString("status");
                                    String checkin_status = staffJson.getString("checkin_status");
                                    String Total_Percentage = staffJson.getString("Total_Percentage");
                                    String per_addr = staffJson.getString("per_addr");
                                    String category = staffJson.getString("category");
                                    String workexp = staffJson.getString("WorkExp");
                                    // dob and IsHire are read as ints. A value that is not a
                                    // number throws JSONException, which ends the loop: rows
                                    // already added stay in mList, and the rest of the page is
                                    // dropped.
                                    int dob = staffJson.getInt("dob");
                                    int ishire = staffJson.getInt("IsHire");
                                    // The JSON field "admin_status" goes to setAdmin_status and
                                    // "status" goes to setStatus. onItemClick branches on
                                    // getAdmin_status.
                                    String status = staffJson.getString("admin_status");
                                    // Populate staff attributes
                                    staff.setAdmin_status(status);
                                    staff.setName(name);
                                    staff.setTotal_Percentage(Total_Percentage);
                                    staff.setPer_addr(per_addr);
                                    staff.setCategory(category);
                                    staff.setWorkExp(workexp);
                                    staff.setDob(dob);
                                    staff.setIsHire(ishire);
                                    staff.setId(id);
                                    staff.setMobile(mobile);
                                    staff.setEmail(email);
                                    staff.setCard_no(card_no);
                                    staff.setPhoto(photo);
                                    staff.setDocument(document);
                                    staff.setStatus(admin_status);
                                    staff.setCheckin_status(checkin_status);

                                    // Adds target to listtarget
                                    mList.add(staff);
                                    // The adapter is notified once for each row added, not once
                                    // per page.
                                    mAdapter.notifyDataSetChanged();


                            }

                        }
                    } else {

                        // When nums is below 1, only TotalRecord "0" shows the empty-state layout.
                        // Any other value leaves the list visible with no rows added.
                        String TotalRecord = obj.getString("TotalRecord");
                        if (TotalRecord.equalsIgnoreCase("0")) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, and mList keeps whatever rows it already
                    // had.
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Clearing pressed lets a later search or keystroke send a request again. The list
                // is left as it was.
                pressed = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cat_id", cat_id);
                params.put("id", id_id);
                params.put("limit", String.valueOf(limit));
                // The search text is posted as data and is an empty string when the box is empty.
                params.put("data", editText.getText().toString());

                Log.e("params", String.valueOf(params));
                return params;
            }


        };
        req.setTag(LIST_TAG);
        requestQueue.add(req);
    }

    @Override
    public void onItemClick(View v, Object obj) {
        // The row's admin status is compared ignoring case. "Pending" and "Rejected" each open an
        // information dialog, and any other value opens StaffCategory_info_agian with the row id
        // and Type "StaffCategory". A null status throws NullPointerException at the first
        // equalsIgnoreCase.
        stafcategaryPojo obj1 = (stafcategaryPojo) obj;
        String adminstatus = obj1.getAdmin_status();

            if (adminstatus.equalsIgnoreCase("Pending")) {
                LayoutInflater layoutInflater
                        = LayoutInflater.from(ctx);
                final View lView = layoutInflater
                        .inflate(R.layout.delete_pop_up, null);


                // Both dialogs are built the same way from the delete_pop_up layout and differ
                // only in the header and message text.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

                // Set the inflated layout view object
                // to the AlertDialog builder.
                alertDialogBuilder.setView(lView);
                TextView header = (TextView) lView.findViewById(R.id.header);
                TextView text_name = (TextView) lView.findViewById(R.id.text_name);
                text_name.setText("Admin can approve this staff.");
                header.setText("Pending?");
                // With setCancelable(false), only the OK button closes the dialog, not the back
                // key or a tap outside it.
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                // Show the Alert Dialog box
                alertDialog.show();
            } else if (adminstatus.equalsIgnoreCase("Rejected")) {
                LayoutInflater layoutInflater
                        = LayoutInflater.from(ctx);
                final View lView = layoutInflater
                        .inflate(R.layout.delete_pop_up, null);


                AlertDialog.Builder alertDialogBuilder
                        = new AlertDialog.Builder(ctx);

                // Set the inflated layout view object
                // to the AlertDialog builder.
                alertDialogBuilder.setView(lView);
                TextView header = (TextView) lView.findViewById(R.id.header);
                TextView text_name = (TextView) lView.findViewById(R.id.text_name);
                text_name.setText("Admin rejected this staff.");
                header.setText("Rejected?");
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                // Show the Alert Dialog box
                alertDialog.show();

            } else {
                // The next screen gets the row id and the Type "StaffCategory" through the bundle.
                Bundle bundle = new Bundle();
                bundle.putString("id", obj1.getId());
                bundle.putString("Type", "StaffCategory");
                launchIntent(StaffCategory_info_agian.class, bundle, false);
            }

    }


    private boolean checkPermission(String permission) {
        // Returns true only when the permission is granted at the moment of the call.
        int selfPermission = ContextCompat.checkSelfPermission(this, permission);
        if (selfPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only MAKE_CALL_PERMISSION_REQUEST_CODE is matched. Any other request code passes through
        // the switch with no effect.
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
        }
    }

    @Override
    public void onItemClickagain(View v, Object obj) {
        // Only the row's id is passed on. The enquiry runs only while NetWorkCheck reports a
        // connection, and otherwise a warning toast is shown.
        stafcategaryPojo obj1 = (stafcategaryPojo) obj;
        String s = obj1.getMobile();
        String id = obj1.getId();


        if (NetWorkCheck.checkConnection(StaffCategory.this)) {
            visitPasscodePending(id);

        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

    }

    @Override
    public void onItemClickagain_more(View v, Object obj, String position) {

    }


    /**
     * Shows the progress dialog, then posts id (from the "FID" preference) and sid (the row's id)
     * to the enquiry endpoint. The response's msg is toasted as a success when error is "true" and
     * as an error otherwise. This request has no tag, so cancelListRequests never cancels it.
     */
    private void visitPasscodePending(final String ids) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequestCustom req = new StringRequestCustom(ctx, com.android.volley.Request.Method.POST,
                "https://www.staffportal.example/json/Staff_enq.php?", new Response.Listener<String>() {

            public void onResponse(String response) {

                try {
                    // The dialog is closed before parsing, so a response with no "error" or "msg"
                    // field still clears the progress dialog even though JSONException then skips
                    // the toast.
                    dialog.CancelProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    String error = obj.getString("error");

                    if (error.equals("true")) {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                    } else {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A failed request closes the progress dialog too, so it does not stay on screen
                // with no response coming.
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id_id);
                params.put("sid", ids);
                Log.e("params", String.valueOf(params));
                return params;
            }


        };
        // Initial timeout 30 s, with no retry.
        req.setRetryPolicy(new
                DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(req);
    }
}
