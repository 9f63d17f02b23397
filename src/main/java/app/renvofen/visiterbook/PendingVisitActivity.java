/*
 * Shows the signed-in user's visitor records in a paged list loaded from a server with Volley POST
 * requests, and lets the user filter them, open one record's details, resend a request, or confirm
 * a visit or an exit with a passcode. Two loaders fill the shared historyList: PendingVisitorJson
 * posts the user id, a Type of empty or All, and an offset, while JsonFilter posts Type Search
 * with a status and a date range. The field types_info records which loader is current, so the
 * scroll listener and the reloads after a passcode step repeat the same query. Paging rests on the
 * shared offset limit and on nums from the last response, and every fresh query resets the scroll
 * listener, sets limit to zero and clears the list before its first page arrives.
 */
package app.renvofen.visiterbook;

import adapter.PendingVisitAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sdsmdg.tastytoast.TastyToast;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import database.M_Shared_Pref;

import interfaces.MyPending;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.HistoryPojo;

/**
 * Implements View.OnClickListener for the back and filter icons and MyPending for the row actions
 * the adapter reports back, each of which receives the row's HistoryPojo as a plain Object and
 * casts it.
 */
public class PendingVisitActivity extends BaseActivity implements View.OnClickListener,MyPending {

    /**
     * Heading for the list; it is set when a mode or status is chosen but written to
     * pending_txt_visit only when the next list response arrives, so a failed request leaves the
     * old heading on screen.
     */
    String my_pending_txt;

    /**
     * Scratch value for the next offset, computed in onLoadMore as nums plus the current limit and
     * then copied into limit.
     */
    int limit_refresh;

    LinearLayoutManager linearLayoutManager;
    EndlessRecyclerOnScrollListener scrollListener;

    /**
     * Holds the most recently created dialog of any kind; the passcode success handlers cancel
     * whatever this holds, so it must still be the passcode dialog when their response arrives.
     */
    AlertDialog alertDialogAndroid;

    EditText startdate;
    EditText enddate;

    /**
     * The nums value from the most recent list response; onLoadMore adds it to limit and fetches
     * another page only while it is at least 20.
     */
    int nums;

    /**
     * Created on each tap of the pending tab to run its delayed reload.
     */
    Handler handler;

    RadioButton radio_pending;
    RadioButton radio_cancel;
    RadioButton radio_visited;
    RadioButton radio_confirmed;

    /**
     * Today's date, refreshed each time a date field is tapped and used as the picker's starting
     * date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Status posted by JsonFilter; none means no status was picked, which Apply refuses. The
     * pending and all tabs reset it to none, but reopening the filter dialog does not, so it keeps
     * the last checked status.
     */
    String radio_str="none";

    /**
     * Type posted by PendingVisitorJson: empty at start and after the pending tab, All after the
     * all tab.
     */
    String types="";

    /**
     * Offset posted with every list request; set to 0 for each fresh query and advanced only by
     * onLoadMore.
     */
    int limit =0;

    Context context;
    M_Shared_Pref m_shared_pref;

    /**
     * User id read from preferences; posted as id by both list requests.
     */
    String id;
    ImageView back_button;

    private RecyclerView mRecyclerView;
    private PendingVisitAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<HistoryPojo> historyList;
    private MyDialog dialog;

    ImageView filter;

    TextView pending_txt_visit;
    /**
     * Created lazily by the first request and shared by all of them; stopped in onDestroy, and
     * still null if no request was ever made.
     */
    RequestQueue requestQueue;
    LinearLayout ll_no_data;

    EditText passcode;

    TextView pending;
    TextView all;

    /**
     * Intent extra read by the back icon to choose between launching MobileVerify and finishing.
     */
    String type;

    /**
     * Either pending_all or filter; chooses whether onLoadMore and the reloads after a passcode
     * step call PendingVisitorJson or JsonFilter. Only the filter dialog's Apply sets it to
     * filter.
     */
    String types_info="pending_all";
    /**
     * Request code passed when asking for CALL_PHONE and matched in onRequestPermissionsResult.
     */
    private final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * True while a details dialog opened by onItemClickValue is showing; it blocks a second one
     * until that dialog's Cancel button resets it.
     */
    boolean pressed=false;

    Spinner spinner_filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_visit_layout);


        // The activity itself serves as context, which the AlertDialogs, the date pickers and the
        // permission request all need.
        context=PendingVisitActivity.this;
        dialog=new MyDialog(PendingVisitActivity.this);

        m_shared_pref =new M_Shared_Pref(context);
        // Read before the login check, so it is fetched even for a signed-out user, though it is
        // only used once the list loads.
        id =m_shared_pref.getPrefranceStringValue("ID");

        // Value back makes the back icon open MobileVerify; any other value, or none, just
        // finishes this screen.
        type=getIntent().getStringExtra("type");

        // Not signed in: the login screen is launched and the rest of this method is skipped.
        if (!m_shared_pref.getPrefranceBooleanValue("IsLoggedIn")) {
            launchIntent(LoginActivity.class,true);
            return;
        }
        filter=findViewById(R.id.filter);


        pending_txt_visit=findViewById(R.id.pending_txt_visit);
        ll_no_data=findViewById(R.id.ll_no_data);

        pending=findViewById(R.id.pending);
        all=findViewById(R.id.all);
        // Red marks the active tab and dark grey the other; pending starts as the active one.
        pending.setBackgroundColor(Color.RED);
        all.setBackgroundColor(Color.DKGRAY);

        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

       filter.setOnClickListener(this);
       // The filter icon is offered only in the all mode: the all tab shows it and the pending tab
       // hides it again.
       filter.setVisibility(View.GONE);



        // The adapter keeps a reference to historyList, so rows are added and cleared in place and
        // the adapter is told through notifyDataSetChanged.
        historyList = new ArrayList<>();
        mRecyclerView =  findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);


        linearLayoutManager = new LinearLayoutManager(PendingVisitActivity.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new PendingVisitAdapter(historyList,context);
        mAdapter.setMyClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Fires when the list nears its end; the offset is advanced here, and the page request
        // itself only goes out when the connection check passes and the last page was full.
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int total, RecyclerView mRecyclerView) {
                if (NetWorkCheck.checkConnection(getApplicationContext())) {
                    // The offset grows by nums before the size check, so it moves even when no
                    // page is fetched. Example: limit 0 and a first page with nums 20 give limit
                    // 20 and a fetch; if that page reports nums 7, the next call makes limit 27
                    // and fetches nothing.
                    limit_refresh =nums+limit;
                    limit=limit_refresh;
                    if(nums>=20){
                        // Repeats whichever query is current, so a filtered list pages through
                        // JsonFilter with the same status and dates.
                        if(types_info.equalsIgnoreCase("pending_all")){
                            PendingVisitorJson();
                        }else{
                            JsonFilter();
                        }
                    }

                } else {
                    // Offline, limit is left as it was, so a later scroll asks for the same page.
                    Toast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG).show();
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);


        // First load in the pending mode; the heading is set before the request so the response
        // writes it.
        if (NetWorkCheck.checkConnection(context)) {
            my_pending_txt="Pending Visitor";
            PendingVisitorJson();
            // Clearing after queueing cannot wipe the new rows: Volley delivers its response on
            // the main thread, which is busy until onCreate returns.
            historyList.clear();
        } else {
            TastyToast.makeText(context,"Internet connection is disable",TastyToast.LENGTH_LONG, TastyToast.WARNING);

        }


        // The pending tab stays disabled while it is active, so it cannot reload itself; the all
        // tab enables it again.
        pending.setFocusable(false);
        pending.setEnabled(false);


        pending.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The progress dialog shows at once while the reload waits one second on the
                // Handler; PendingVisitorJson shows the dialog again when it runs.
                dialog.ShowProgressDialog();
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filter.setVisibility(View.GONE);

                        System.out.println("hello handler");
                        pending.setBackgroundColor(Color.RED);
                        all.setBackgroundColor(Color.DKGRAY);

                        // Unlike the all tab, colors here switch inside the delayed run, before
                        // the connection check, and the filter icon is hidden even when offline.
                        if (NetWorkCheck.checkConnection(context)) {
                            types_info="pending_all";
                            radio_str="none";
                            pending.setFocusable(false);
                            pending.setEnabled(false);

                            all.setFocusable(true);
                            all.setEnabled(true);

                            my_pending_txt="Pending Visitor";

                            // Empty Type returns the pending mode, and the reset steps below must
                            // all run before the request so its first page starts at offset 0 on
                            // an empty list.
                            types="";
                            scrollListener.resetState();
                            limit =0;
                            historyList.clear();
                            mAdapter.notifyDataSetChanged();
                            PendingVisitorJson();


                        } else {
                            // Offline, no request will close the progress dialog, so it is closed
                            // here.
                            dialog.CancelProgressDialog();
                            TastyToast.makeText(context,"Internet connection is disable",TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    }
                }, 1000);

            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Colors switch before the connection check, so offline the all tab looks active
                // while the enabled states, the list and the filter icon stay as they were.
                all.setBackgroundColor(Color.RED);
                pending.setBackgroundColor(Color.DKGRAY);

                if (NetWorkCheck.checkConnection(context)) {
                    filter.setVisibility(View.VISIBLE);

                    all.setFocusable(false);
                    all.setEnabled(false);

                    pending.setFocusable(true);
                    pending.setEnabled(true);

                    // The all mode still uses PendingVisitorJson, so types_info stays pending_all
                    // and only Type changes to All.
                    types_info="pending_all";
                    radio_str="none";
                    my_pending_txt="All Visitor";


                    types="All";
                    scrollListener.resetState();
                    // Same reset order as the pending tab: scroll state, offset 0, empty list,
                    // then the request.
                    limit =0;
                    historyList.clear();
                    mAdapter.notifyDataSetChanged();
                    PendingVisitorJson();

                } else {
                    TastyToast.makeText(context,"Internet connection is disable",TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

    }
    /**
     * Posts id, Type and limit and appends the returned rows to historyList. It never clears the
     * list, so callers clear it for a fresh query and onLoadMore relies on the append; no retry
     * policy is set, so Volley's default policy applies, unlike the other requests here.
     */
    private void PendingVisitorJson() {

        // Closed by whichever listener runs, success or error.
        dialog.ShowProgressDialog();

        // One queue serves every request in this screen; it is made on first use.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        String url = "https://www.guestlog.example/json/PendingVisit.php?";

        StringRequest jsObj = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Closing the dialog first means it closes even when the parsing below throws.
                    dialog.CancelProgressDialog();
                    pending_txt_visit.setText(my_pending_txt);
                    // The empty view is hidden and the list shown before parsing; only a
                    // TotalRecord of 0 below switches them back.
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    JSONObject obj = new JSONObject(response);
                    // Rows are read only when nums is at least 1 and the error field is the exact
                    // string true; any other error value adds nothing and shows no message.
                    String status = obj.getString("error");
                    // getInt throws JSONException if nums is missing or not numeric; the catch
                    // then skips the rest and nums keeps its previous value.
                    nums=obj.getInt("nums");
                    System.out.println("limit_limit_num"+nums);

                    if(nums>=1)
                    {
                        if (status.equals("true")) {

                            JSONArray PendingVisit = obj.getJSONArray("Pending_Visit");

                            // Each row must carry every key read below; a missing key throws, so
                            // rows already added from this page stay and the remaining ones are
                            // dropped.
                            for (int i = 0; i < PendingVisit.length(); i++) {

                                JSONObject object = PendingVisit.getJSONObject(i);
                                HistoryPojo listitem = new HistoryPojo();

                                String Visitor_id = object.getString("id");
                                String Visitor_name = object.getString("name");
                                String email = object.getString("email");
                                String mobile = object.getString("mobile");
                                String photo = object.getString("photo");
                                String status1 = object.getString("status");
                                String visit_date = object.getString("visit_date");
                                String out_date = object.getString("out_date");
                                String Meet_purpose = object.getString("Meet_purpose");
                                String company = object.getString("company");
                                String address = object.getString("address");
                                String vehicle = object.getString("vehicle");
                                String Tower = object.getString("Tower");
                                String Floor = object.getString("Floor");
                                String Flats = object.getString("Flats");
                                String Flat_Owner_name = object.getString("Flat_Owner_name");
                                String Flat_Owner_mobile = object.getString("Flat_Owner_mobile");
                                // Only this loader reads Flat_Owner_mobile_hide; JsonFilter builds
                                // its rows without it.
                                String Flat_Owner_mobile_hide = object.getString("Flat_Owner_mobile_hide");
                                String Visitor_Type = object.getString("Visitor_Type");
                                String cab_name = object.getString("cab_name");
                                String cab_phone = object.getString("cab_phone");
                                String reason = object.getString("reason");
                                listitem.setVisitor_Type(Visitor_Type);
                                listitem.setCab_name(cab_name);
                                listitem.setCab_phone(cab_phone);
                                listitem.setId(Visitor_id);
                                listitem.setName(Visitor_name);
                                listitem.setEmail(email);
                                listitem.setMobile(mobile);
                                listitem.setVisitdate(visit_date);
                                listitem.setImage(photo);
                                listitem.setStatus(status1);
                                listitem.setOut_date(out_date);
                                listitem.setMeet_purpose(Meet_purpose);
                                listitem.setCompany(company);
                                listitem.setAddress(address);
                                listitem.setVehicle(vehicle);
                                listitem.setTower(Tower);
                                listitem.setFloor(Floor);
                                listitem.setFlats(Flats);
                                listitem.setFlat_Owner_name(Flat_Owner_name);
                                listitem.setFlat_Owner_mobile(Flat_Owner_mobile);
                                listitem.setFlat_Owner_mobile_hide(Flat_Owner_mobile_hide);
                                listitem.setReason(reason);


                                historyList.add(listitem);
                                // Notified once per added row, so the adapter always matches the
                                // list even if a later row throws.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        // With nums below 1, TotalRecord must be present or the catch runs; only
                        // the text 0, case ignored, shows the empty view, and any other value
                        // leaves the current rows visible.
                        String TotalRecord = obj.getString("TotalRecord");

                        if(TotalRecord.equalsIgnoreCase("0")){
                            mRecyclerView.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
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
                // Only logs and closes the dialog; the list, the heading and the offset stay as
                // they were.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("Type", types);
                params.put("limit",String.valueOf(limit));
                // Logs the whole map, user id included.
                Log.e("params ::::::::::::",String.valueOf(params));
                return params;
            }
        };


        // Adding request to request queue
        requestQueue.add(jsObj);
    }

    @Override
    public void onClick(View view) {
        // Only the back and filter icons register this listener; the tabs have their own.
        switch (view.getId()) {
            case R.id.back_button:
                // A null type extra finishes like any value other than back.
                if(type!=null) {
                    if(type.equalsIgnoreCase("back")) {
                    launchIntent(MobileVerify.class,true);
                    }else{
                        finish();
                    }
                }
                else {
                    finish();
                }

            break;
            case R.id.filter:
                // The filter dialog is built fresh on each tap, and its radio buttons and date
                // fields replace the ones held in fields, so JsonFilter reads the latest dialog's
                // dates.
                LayoutInflater inflater = LayoutInflater.from(context);
                final View dialogView = inflater.inflate(R.layout.pending_filter,null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);

                radio_visited =  dialogView.findViewById(R.id.radio_visited);
                radio_confirmed =  dialogView.findViewById(R.id.radio_confirmed);
                radio_pending =dialogView.findViewById(R.id.radio_pending);
                radio_cancel =dialogView.findViewById(R.id.radio_cancel);

                // The four status listeners act alike: checking one unchecks the other three, and
                // those calls re-enter their listeners, which do nothing because their button is
                // no longer checked. Unchecking never resets radio_str.
                radio_pending.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        System.out.println("radio pending");

                        if(radio_pending.isChecked()) {
                            // Each status sets the text posted as status and the heading shown
                            // after the next response.
                            radio_str="Pending";
                            my_pending_txt="Pending Visitor";
                            radio_pending.setChecked(true);
                            radio_cancel.setChecked(false);
                            radio_visited.setChecked(false);
                            radio_confirmed.setChecked(false);
                        }
                    }


                });

                radio_cancel.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(radio_cancel.isChecked()) {
                            radio_str="Cancel";
                            my_pending_txt="Cancel Visitor";
                            radio_cancel.setChecked(true);
                            radio_pending.setChecked(false);
                            radio_visited.setChecked(false);
                            radio_confirmed.setChecked(false);
                        }
                    }


                });

                radio_visited.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(radio_visited.isChecked()) {
                            radio_str="Visited";
                            my_pending_txt="Visited Visitor";
                            radio_visited.setChecked(true);
                            radio_cancel.setChecked(false);
                            radio_pending.setChecked(false);
                            radio_confirmed.setChecked(false);
                        }
                    }


                });

                radio_confirmed.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(radio_confirmed.isChecked()) {
                            radio_str="Confirm";
                            my_pending_txt="Confirm Visitor";
                            radio_confirmed.setChecked(true);
                            radio_cancel.setChecked(false);
                            radio_visited.setChecked(false);
                            radio_pending.setChecked(false);
                        }
                    }


                });



                // The start field opens a date picker instead of taking typed input; its text is
                // what JsonFilter posts as start.
                startdate = dialogView.findViewById(R.id.startdate);
                startdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Get Current Date
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);


                        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {

                                        // monthOfYear counts from 0, so one is added; the text is
                                        // day/month/year without zero padding, so day 7 of the
                                        // first month becomes 7/1/ followed by the year.
                                        startdate.setText(dayOfMonth+"/"+(monthOfYear + 1)+"/"+year);

                                    }
                                }, mYear, mMonth, mDay);
                        // Dates after today cannot be picked.
                        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                        datePickerDialog.show();
                    }
                });




                // Works like the start field; nothing here compares the two dates, so an end
                // before the start is posted as picked.
                enddate = dialogView.findViewById(R.id.enddate);
                enddate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Get Current Date
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);


                        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {

                                        enddate.setText(dayOfMonth+"/"+(monthOfYear + 1)+"/"+year);

                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                        datePickerDialog.show();
                    }
                });


                // Not cancelable, so only Apply or Cancel closes it.
                builder.setCancelable(false)
                        .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                if (NetWorkCheck.checkConnection(PendingVisitActivity.this)) {
                                    // Apply without a status only warns; the builder's button
                                    // still closes the dialog, so the user has to reopen it.
                                    if(radio_str.equalsIgnoreCase("none")){
                                        TastyToast.makeText(getApplicationContext(),"Select Checkbox",TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                    }else {

                                        // Switches to the filter mode and resets paging before the
                                        // first filtered page, so later scrolls and reloads go
                                        // through JsonFilter.
                                        types_info="filter";
                                        scrollListener.resetState();
                                        limit =0;
                                        historyList.clear();
                                        mAdapter.notifyDataSetChanged();
                                       JsonFilter();

                                    }
                                        } else {
                                            TastyToast.makeText(getApplicationContext(),"Internet connection is disable",TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                        }


                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Create the AlertDialog object and show it
                alertDialogAndroid = builder.create();
                alertDialogAndroid.show();

                break;

        }
    }
    /**
     * Same response handling as PendingVisitorJson but posts Type Search with the start and end
     * text, radio_str and limit. It reads startdate and enddate, which only the filter dialog
     * assigns; that holds because only Apply sets types_info to filter.
     */
    private void JsonFilter() {
        dialog.ShowProgressDialog();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        String url = "https://www.guestlog.example/json/PendingVisit.php?";

        StringRequest jsObj = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    pending_txt_visit.setText(my_pending_txt);
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("error");
                    nums=obj.getInt("nums");
                    System.out.println("limit_limit_num"+nums);

                    // Rows are appended only when nums is at least 1 and the error field is the
                    // exact string true.
                    if(nums>=1) {

                        if (status.equals("true")) {

                            JSONArray PendingVisit = obj.getJSONArray("Pending_Visit");

                            for (int i = 0; i < PendingVisit.length(); i++) {

                                JSONObject object = PendingVisit.getJSONObject(i);
                                HistoryPojo listitem = new HistoryPojo();

                                // Reads the same keys as PendingVisitorJson except
                                // Flat_Owner_mobile_hide; a missing key throws and drops the rest
                                // of the page.
                                String Visitor_id = object.getString("id");
                                String Visitor_name = object.getString("name");
                                String email = object.getString("email");
                                String mobile = object.getString("mobile");
                                String photo = object.getString("photo");
                                String status1 = object.getString("status");
                                String visit_date = object.getString("visit_date");
                                String out_date = object.getString("out_date");
                                String Meet_purpose = object.getString("Meet_purpose");
                                String company = object.getString("company");
                                String address = object.getString("address");
                                String vehicle = object.getString("vehicle");
                                String Tower = object.getString("Tower");
                                String Floor = object.getString("Floor");
                                String Flats = object.getString("Flats");
                                String Flat_Owner_name = object.getString("Flat_Owner_name");
                                String Flat_Owner_mobile = object.getString("Flat_Owner_mobile");
                                String reason = object.getString("reason");
                                String Visitor_Type = object.getString("Visitor_Type");
                                String cab_name = object.getString("cab_name");
                                String cab_phone = object.getString("cab_phone");

                                listitem.setVisitor_Type(Visitor_Type);
                                listitem.setCab_name(cab_name);
                                listitem.setCab_phone(cab_phone);
                                listitem.setId(Visitor_id);
                                listitem.setName(Visitor_name);
                                listitem.setEmail(email);
                                listitem.setMobile(mobile);
                                listitem.setVisitdate(visit_date);
                                listitem.setImage(photo);
                                listitem.setStatus(status1);
                                listitem.setOut_date(out_date);
                                listitem.setMeet_purpose(Meet_purpose);
                                listitem.setCompany(company);
                                listitem.setAddress(address);
                                listitem.setVehicle(vehicle);
                                listitem.setTower(Tower);
                                listitem.setFloor(Floor);
                                listitem.setFlats(Flats);
                                listitem.setFlat_Owner_name(Flat_Owner_name);
                                listitem.setFlat_Owner_mobile(Flat_Owner_mobile);

                                listitem.setReason(reason);
                                historyList.add(listitem);
                                // Notified per row, as in PendingVisitorJson.
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    }else{
                        // With no rows, the empty view is shown only when nothing was loaded
                        // before; a later page that returns no rows keeps the rows on screen.
                        if(historyList.isEmpty()){
                            mRecyclerView.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs and closes the dialog; the current rows and the offset are kept.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("Type", "Search");
                // An untouched date field posts an empty string.
                params.put("start", startdate.getText().toString());
                params.put("end", enddate.getText().toString());
                // Status text comes from the last checked radio button, never none, since Apply
                // refuses that value.
                params.put("status", radio_str);
                params.put("limit",String.valueOf(limit));
                Log.e("params",String.valueOf(params));
                return params;
            }
        };


        // A 30 s timeout and no retry, so a dead connection ends in the error listener and a
        // POST is never sent twice.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        jsObj.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsObj);

    }

    /**
     * Resends the request for the tapped row; on success resendPending finishes this screen.
     */
    @Override
    public void onItemClick(View v, Object pos) {
        HistoryPojo obj=(HistoryPojo) pos;
        // This local id shadows the user id field; the row's id is what gets posted.
        String id=obj.getId();
        resendPending(id);
    }

    /**
     * Shows a read-only details dialog for the tapped row, hiding every row whose value is empty.
     */
    @Override
    public void onItemClickValue(View v, Object pos) {

        // A tap while a details dialog is open does nothing.
        if(!pressed){

            pressed=true;


            LayoutInflater inflater = LayoutInflater.from(context);
            final View dialogView = inflater.inflate(R.layout.new_visitor_total_info, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);

            ImageView photos=(ImageView)dialogView.findViewById(R.id.photos);
            TextView owner_name = (TextView)dialogView.findViewById(R.id.owner_name);
            TextView email = (TextView)dialogView.findViewById(R.id.email);
            TextView mobile = (TextView)dialogView.findViewById(R.id.mobile);
            TextView company = (TextView)dialogView.findViewById(R.id.company);
            TextView address = (TextView)dialogView.findViewById(R.id.address);
            TextView Meet_purpose = (TextView)dialogView.findViewById(R.id.Meet_purpose);
            TextView vehicle = (TextView)dialogView.findViewById(R.id.vehicle);
            TextView intime = (TextView)dialogView.findViewById(R.id.intime);
            TextView outtime = (TextView)dialogView.findViewById(R.id.outtime);
            TextView flat = (TextView)dialogView.findViewById(R.id.flat);
            TextView flat_owner_name = (TextView)dialogView.findViewById(R.id.flat_owner_name);
            TextView flat_owner_number = (TextView)dialogView.findViewById(R.id.flat_owner_number);
            TextView driver_phone = (TextView)dialogView.findViewById(R.id.driver_phone);
            TextView driver_name = (TextView)dialogView.findViewById(R.id.driver_name);
            TextView driver_name_txt = (TextView)dialogView.findViewById(R.id.driver_name_txt);
            TextView driver_phone_txt = (TextView)dialogView.findViewById(R.id.driver_phone_txt);


            ImageView img_call =(ImageView) dialogView.findViewById(R.id.img_call);

            LinearLayout ll_driver_name=(LinearLayout)dialogView.findViewById(R.id.ll_driver_name);
            LinearLayout ll_driver_phone=(LinearLayout)dialogView.findViewById(R.id.ll_driver_phone);
            LinearLayout ll_name=(LinearLayout)dialogView.findViewById(R.id.ll_name);
            LinearLayout ll_mobile=(LinearLayout)dialogView.findViewById(R.id.ll_mobile);
            LinearLayout ll_email=(LinearLayout)dialogView.findViewById(R.id.ll_email);
            LinearLayout ll_address=(LinearLayout)dialogView.findViewById(R.id.ll_address);
            LinearLayout ll_company=(LinearLayout)dialogView.findViewById(R.id.ll_company);
            LinearLayout ll_purpose=(LinearLayout)dialogView.findViewById(R.id.ll_purpose);
            LinearLayout ll_vehicle=(LinearLayout)dialogView.findViewById(R.id.ll_vehicle);

            LinearLayout ll_flat=(LinearLayout)dialogView.findViewById(R.id.ll_flat);
            LinearLayout ll_intime=(LinearLayout)dialogView.findViewById(R.id.ll_intime);
            LinearLayout ll_outtime=(LinearLayout)dialogView.findViewById(R.id.ll_outtime);
            LinearLayout ll_flat_owner_name=(LinearLayout)dialogView.findViewById(R.id.ll_flat_owner_name);
            LinearLayout ll_flat_owner_mobile=(LinearLayout)dialogView.findViewById(R.id.ll_flat_owner_mobile);



            // Final so the call icon's listener can read the owner's number when tapped.
            final  HistoryPojo Historyitems = (HistoryPojo)pos;

            // Only the type Cab, case ignored, labels the extra rows as driver; every other type
            // labels them as delivery.
            if(Historyitems.getVisitor_Type().equalsIgnoreCase("Cab")){
                driver_name_txt.setText("Driver Name");
                driver_phone_txt.setText("Driver Phone");
            }else{
                driver_name_txt.setText("Delivery Name");
                driver_phone_txt.setText("Delivery Phone");
            }


            // Staff records hide the flat and flat owner rows whatever their values.
            if(Historyitems.getVisitor_Type().equalsIgnoreCase("Staff")){
                ll_flat_owner_name.setVisibility(View.GONE);
                ll_flat_owner_mobile.setVisibility(View.GONE);
                ll_flat.setVisibility(View.GONE);
             }


            // Each row below is hidden when its value is empty; a row is never shown again once
            // hidden, because the dialog is built fresh each time.
            if (Historyitems.getCab_name().isEmpty()) {
                ll_driver_name.setVisibility(View.GONE);
            }


            if (Historyitems.getCab_phone().isEmpty()) {
                ll_driver_phone.setVisibility(View.GONE);
            }


            if (Historyitems.getName().isEmpty()) {
                ll_name.setVisibility(View.GONE);
            }

            if (Historyitems.getEmail().isEmpty()) {
                ll_email.setVisibility(View.GONE);
            }

            // The mobile row is hidden when the value is empty or exactly 4 or 6 characters long;
            // a 10-character value is shown.
            if (Historyitems.getMobile().isEmpty() || Historyitems.getMobile().length()==4 || Historyitems.getMobile().length()==6) {
                ll_mobile.setVisibility(View.GONE);
            }

            if (Historyitems.getCompany().isEmpty()) {
                ll_company.setVisibility(View.GONE);
            }


            if (Historyitems.getAddress().isEmpty()) {
                ll_address.setVisibility(View.GONE);
            }

            if (Historyitems.getMeet_purpose().isEmpty()) {
                ll_purpose.setVisibility(View.GONE);
            }

            if (Historyitems.getVehicle().isEmpty()) {
                ll_vehicle.setVisibility(View.GONE);
            }

            if (Historyitems.getVisitdate().isEmpty()) {
                ll_intime.setVisibility(View.GONE);
            }
            if (Historyitems.getOut_date().isEmpty()) {
                ll_outtime.setVisibility(View.GONE);
            }
            if (Historyitems.getFlats().isEmpty()) {
                ll_flat.setVisibility(View.GONE);
            }
            if (Historyitems.getFlat_Owner_name().isEmpty()) {
                ll_flat_owner_name.setVisibility(View.GONE);
            }
            // Without an owner number the call icon is hidden as well, so a call is never placed
            // to an empty tel: address.
            if (Historyitems.getFlat_Owner_mobile().isEmpty()) {
                ll_flat_owner_mobile.setVisibility(View.GONE);
                img_call.setVisibility(View.GONE);
            }

            // The company value view is always hidden, even when ll_company stays visible.
            company.setVisibility(View.GONE);


            // Glide shows the placeholder until the photo loads.
            Glide.with(context)
                    .load(Historyitems.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                    .into(photos);

            driver_name.setText(Historyitems.getCab_name());

            driver_phone.setText(Historyitems.getCab_phone());

            owner_name.setText(Historyitems.getName());

            email.setText(Historyitems.getEmail());

            mobile.setText(Historyitems.getMobile());

            company.setText(Historyitems.getCompany());

            address.setText(Historyitems.getAddress());

            Meet_purpose.setText(Historyitems.getMeet_purpose());

            vehicle.setText(Historyitems.getVehicle());

            // Tower and flat joined by one space.
            flat.setText(Historyitems.getTower()+" "+Historyitems.getFlats());

            intime.setText(Historyitems.getVisitdate());

            outtime.setText(Historyitems.getOut_date());

            flat_owner_name.setText(Historyitems.getFlat_Owner_name());

            flat_owner_number.setText(Historyitems.getFlat_Owner_mobile());





            // The permission is checked on every tap: once granted, a later tap places the call;
            // without it the permission is requested and that tap places no call.
            img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (checkPermission(Manifest.permission.CALL_PHONE)) {

                        // Dials the flat owner's number, not the visitor's.
                        String contact_number=Historyitems.getFlat_Owner_mobile();
                        String uri = "tel:" + contact_number;
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                        v.getContext().startActivity(intent);
                    } else {
                        // The cast holds because context is this activity.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE},
                                MAKE_CALL_PERMISSION_REQUEST_CODE);
                    }

                }
            });

            // Not cancelable, so back or an outside touch cannot close it; Cancel is the only way
            // out and the only place pressed goes back to false.
            builder.setCancelable(false)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            pressed=false;
                        }
                    });
            // Create the AlertDialog object and show it
            alertDialogAndroid = builder.create();
            alertDialogAndroid.show();
        }


    }

    /**
     * Opens a passcode dialog whose submit control is a view inside the layout, not a dialog
     * button, so the dialog stays open on a short passcode or a server error; visitPasscodePending
     * closes it on success through alertDialogAndroid.
     */
    @Override
    public void onItemClickVisit(View v, Object pos) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.pass_code,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        // Local view that shadows the passcode field; the field itself is not used here.
        EditText passcode=dialogView.findViewById(R.id.passcode);
        TextView buttonsubmit=dialogView.findViewById(R.id.buttonsubmit);
        buttonsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Anything longer than 3 characters is sent: 123 is refused with the toast, while
                // 1234 and 12345 both go to the server.
                if(passcode.getText().toString().length()>3) {

                  HistoryPojo visithomelist = (HistoryPojo)pos;
                  String  idss = visithomelist.getId();
                  visitPasscodePending(idss,passcode.getText().toString());

                }else{
                    TastyToast.makeText(context,"PassCode is 4 digits",TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        });


        builder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Create the AlertDialog object and show it
        alertDialogAndroid = builder.create();
        alertDialogAndroid.show();

    }

    /**
     * Same passcode dialog as onItemClickVisit, but a valid entry goes to exitPasscodePending.
     */
    @Override
    public void onItemClickExit(View v, Object pos) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.pass_code,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        EditText passcode=dialogView.findViewById(R.id.passcode);
        TextView buttonsubmit=dialogView.findViewById(R.id.buttonsubmit);
        buttonsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same length rule as the visit dialog: more than 3 characters.
                if(passcode.getText().toString().length()>3) {

                    HistoryPojo visithomelist = (HistoryPojo)pos;
                    String  idss = visithomelist.getId();
                    exitPasscodePending(idss,passcode.getText().toString());

                }else{
                    TastyToast.makeText(context,"PassCode is 4 digits",TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        });


        builder.setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Create the AlertDialog object and show it
        alertDialogAndroid = builder.create();
        alertDialogAndroid.show();
    }
    /**
     * Posts only the row id; a success toast appends text to the server's msg and closes this
     * screen, while a failure shows msg and stays.
     */
    private void resendPending(String idss) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        String url = "https://www.guestlog.example/json/ResentVisitReq.php?";

        StringRequest jsObj = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Closed before parsing so it also closes when the response is not valid JSON.
                    dialog.CancelProgressDialog();

                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("error");
                    // Success is the error field equal to the exact string true, as in the list
                    // loaders.
                    if (status.equals("true")) {

                        TastyToast.makeText(context,obj.getString("msg")+" resend again ",TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // Finishing drops the list, so nothing is reloaded here.
                        finish();
                    } else {

                        TastyToast.makeText(context,obj.getString("msg"),TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("id", idss);
                Log.e("params",String.valueOf(params));
                return params;
            }
        };


        // Same 30 s timeout and no retry as JsonFilter.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        jsObj.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsObj);
    }

    /**
     * Posts the row id and the passcode; on success it closes the passcode dialog, shows msg and
     * reloads the current query from the first page.
     */
    private void visitPasscodePending(String idss, String pass) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        String url = "https://www.guestlog.example/json/VisitconfirmPasscode.php?";

        StringRequest jsObj = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();

                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("error");
                    // Anything other than the exact string true shows msg as an error and leaves
                    // the passcode dialog open for another try.
                    if (status.equals("true")) {

                        // Cancels whatever dialog alertDialogAndroid holds, normally the passcode
                        // dialog that sent this request.
                        alertDialogAndroid.cancel();
                        TastyToast.makeText(context,obj.getString("msg"),TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                        // Reloads the current query from the first page (the scroll listener may have
                        // moved the offset past a short list).
                        scrollListener.resetState();
                        limit =0;
                        // The reload is queued before the list is cleared; Volley delivers its
                        // response on the main thread only after this callback returns, so the
                        // clear always comes first.
                        if(types_info.equalsIgnoreCase("filter")){
                            JsonFilter();
                        }else{
                            PendingVisitorJson();
                        }
                        historyList.clear();
                        mAdapter.notifyDataSetChanged();

                    } else {
                        TastyToast.makeText(context,obj.getString("msg"),TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("id", idss);
                params.put("Passcode", pass);
                // only the keys are logged, never the passcode
                Log.e("params",String.valueOf(params.keySet()));
                return params;
            }
        };


        // Same 30 s timeout and no retry as JsonFilter.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        jsObj.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsObj);
    }

    /**
     * Same request shape as visitPasscodePending, but success shows a confirmation dialog and the
     * reload waits for its OK button.
     */
    private void exitPasscodePending(String idss, String pass) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        String url = "https://www.guestlog.example/json/VisitExitPasscode.php?";

        StringRequest jsObj = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();

                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("error");
                    if (status.equals("true")) {

                        alertDialogAndroid.cancel();
                        // msg becomes the title and Response_Data the message; if Response_Data is
                        // missing, the passcode dialog is already closed and no confirmation or
                        // reload follows.
                        yesLogoutAllowed(obj.getString("msg"),obj.getString("Response_Data"));


                    } else {
                        TastyToast.makeText(context,obj.getString("msg"),TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("id", idss);
                params.put("Passcode", pass);
                // only the keys are logged, never the passcode
                Log.e("params",String.valueOf(params.keySet()));
                return params;
            }
        };


        // Same 30 s timeout and no retry as JsonFilter.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        jsObj.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsObj);
    }
    /**
     * Not cancelable, so OK is the only way out, and pressing it reloads the current query from
     * the first page.
     */
    private void yesLogoutAllowed(String title, String msg) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.yes)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(msg)
                .setTopTitle("Exit Now")
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same reset and reload as after a visit passcode; the clear is safe after
                        // queueing for the same reason.
                        scrollListener.resetState();
                        limit =0;
                        if(types_info.equalsIgnoreCase("filter")){
                            JsonFilter();
                        }else{
                            PendingVisitorJson();
                        }
                        historyList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    /**
     * True only when the permission is granted right now; read on every call-icon tap.
     */
    private boolean checkPermission(String permission) {

        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }
    /**
     * requestQueue is null when onCreate returned early for a signed-out user or when no request
     * was made; dialog is created before the login check, so its null check only guards an early
     * failure.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A response arriving later still calls CancelProgressDialog, so closing it here too just
        // ends the spinner with the screen.
        if (dialog != null)
            dialog.CancelProgressDialog();
        // Stops the queue's dispatchers so no further requests from this screen are processed.
        if (requestQueue != null)
            requestQueue.stop();
    }

    /**
     * Only the progress dialog is closed when the screen stops; queued requests keep running and
     * their listeners close it again on arrival.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null)
            dialog.CancelProgressDialog();
    }

}
