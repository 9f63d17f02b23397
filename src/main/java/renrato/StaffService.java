/*
 * Shows staff in two tabs. "My Staff" is a linear list of staff records from the work-staff
 * endpoint, and "All Staff" is a two-column grid of staff categories with total, available and
 * unavailable counts. Tab clicks, pull-to-refresh and the first load in onCreate clear the
 * matching list and call expectedInfoJson or StaffServiceJson, whose Volley callbacks refill that
 * list and toggle the shared empty-state view. Tapping a staff row opens one bottom sheet, built
 * once in onCreate, whose visible rows depend on the record's admin_status and on whether a
 * sub-user id is stored. The tapped record is kept in the static bean and its index in position,
 * and the sheet's handlers read both for status updates, deletion, and the QR, profile and
 * attendance screens.
 */
package renrato;

import adapter.SatffServiceCategrayAdapter;
import adapter.StaffViewAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

import pojo.StaffPojo;
import pojo.satffservicecategraypojo;

/**
 * Acts as the click listener for the back and favourite icons, and as the MyOfferClick listener
 * that both adapters call back on row taps.
 */
public class StaffService extends BaseActivity implements View.OnClickListener, MyOfferClick {
    /**
     * Created on first use by whichever request method runs first, then shared by all four request
     * methods; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    StringRequestCustom stringRequest;
    /**
     * cid and id_id come from preferences in onCreate, and id_id is the value sent as "id" or
     * "uid" in every request. subid stays empty unless a sub-user id is stored, and a non-empty
     * subid narrows the bottom-sheet menu.
     */
    String cid, visitor_id,Flat_SubUser_subid,subid,id_id;
    ImageView back_button, fav;
    Context ctx;
    /**
     * Backs the category grid; StaffServiceJson only appends to it, so callers clear it before
     * each reload.
     */
    private List<satffservicecategraypojo> mList;
    /**
     * Backs the staff list; expectedInfoJson only appends to it, and delete removes the entry at
     * position.
     */
    private List<StaffPojo> mList1;
    private SatffServiceCategrayAdapter mAdapter;
     private StaffViewAdapter mAdapter1;

    /**
     * mRecyclerView is the category grid and mRecyclerView1 the staff list; they share one screen
     * area, so each load hides the other view and its response shows its own.
     */
    private RecyclerView mRecyclerView,mRecyclerView1;
    private RecyclerView.LayoutManager mLayoutManage1,mLayoutManager;

    TextView header, my, all;
    // set while a "My Staff" request is in flight so it is not started twice
    boolean pressed = false;
    Handler handler;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    LinearLayout edit, Update, qr_view, deleteMenu, profile;
    AlertDialog alertDialogAndroid,alertDialogAndroid_delete;
    /**
     * Record whose bottom sheet is open. It is set only in onItemClickagain_more, and every sheet
     * handler casts it to StaffPojo, so those handlers depend on a staff row having been tapped
     * first. Being static, it holds one value for all instances of this activity.
     */
    static Object bean;
    /**
     * Index of the tapped record in mList1, parsed from the adapter's string. delete removes this
     * index, so it points at the right row only while mList1 has not been reloaded since the tap.
     */
    int position;
    private MyDialog dialog;
    LinearLayout ll_no_data,ll_attendance;
    /**
     * Active tab, either "My_Staff" or "All_Staff". Pull-to-refresh and the initial load read it
     * to choose which list to reload.
     */
    String  check_tab = "My_Staff";
    M_Shared_Pref m_shared_pref;
    SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staffserviceinfo);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        // FCID and FID are read as stored; only FID, kept in id_id, reaches the request
        // parameters.
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        System.out.println("visitor_id" + cid + ":" + id_id);
        // A stored value of "Not Found" is treated as no sub-user, giving an empty subid. Any
        // other value makes the user a sub-user for the menu rules in onItemClickagain_more.
        if (Flat_SubUser_subid.equalsIgnoreCase("Not Found")) {
            subid = "";
        } else {
            subid = Flat_SubUser_subid;
        }
        mList = new ArrayList<>();
        fav = findViewById(R.id.fav);
        fav.setOnClickListener(this);
        my = (TextView) findViewById(R.id.my);
        all = (TextView) findViewById(R.id.all);
        header = (TextView) findViewById(R.id.header);
        ll_no_data = findViewById(R.id.ll_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Two columns, so categories fill the grid in pairs: rows 0 and 1 share the first line, 2
        // and 3 the second, and so on.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is not attached here; StaffServiceJson attaches it only once it parses a
        // category row.
        mAdapter = new SatffServiceCategrayAdapter(mList, ctx);
        mAdapter.setMyClickListenerOffer(this);

        mList1 = new ArrayList<>();

        mRecyclerView1 = (RecyclerView) findViewById(R.id.my_recycler_view1);
        mRecyclerView1.setHasFixedSize(true);
        mLayoutManage1 = new LinearLayoutManager(this);
        mRecyclerView1.setLayoutManager(mLayoutManage1);
        // Like the grid adapter, this one is attached only inside expectedInfoJson's row loop.
        mAdapter1 = new StaffViewAdapter(mList1, ctx);
        mAdapter1.setMyClickListenerOffer(this);

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // Starts on the My Staff tab, highlighted and disabled so it cannot be reloaded by
        // clicking it again. Each tab click disables itself and re-enables the other.
        my.setBackgroundColor(Color.RED);
        all.setBackgroundColor(Color.DKGRAY);
        my.setFocusable(false);
        my.setEnabled(false);
        my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_tab = "My_Staff";
                // The progress dialog appears at once, while the tab swap and the request run 100
                // ms later through a Handler on the main thread. When offline, the dialog is
                // closed here because no request callback will close it.
                dialog.ShowProgressDialog();
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        my.setBackgroundColor(Color.RED);
                        all.setBackgroundColor(Color.DKGRAY);
                        header.setText("My Staff");
                        my.setFocusable(false);
                        my.setEnabled(false);
                        all.setFocusable(true);
                        all.setEnabled(true);
                        if (NetWorkCheck.checkConnection(StaffService.this)) {
                            // Only one My Staff load runs at a time; pressed is cleared in both
                            // callbacks of expectedInfoJson.
                            if (pressed == false) {
                                pressed = true;
                                mAdapter1.notifyDataSetChanged();
                                mRecyclerView.setVisibility(View.GONE);
                                // Cleared before the reload because onResponse appends rows;
                                // without this, each reload would duplicate the list.
                                mList1.clear();
                                expectedInfoJson();
                            }

                        } else {
                            dialog.CancelProgressDialog();
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                        }

                    }
                }, 100);
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the My tab, this path has no pressed guard, so each call starts a new
                // category request.
                check_tab = "All_Staff";
                dialog.ShowProgressDialog();
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        all.setBackgroundColor(Color.RED);
                        my.setBackgroundColor(Color.DKGRAY);
                        header.setText("All Staff");
                        my.setFocusable(true);
                        my.setEnabled(true);
                        all.setFocusable(false);
                        all.setEnabled(false);
                        if (NetWorkCheck.checkConnection(StaffService.this)) {
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView1.setVisibility(View.GONE);
                            // Cleared before the request for the same reason: StaffServiceJson
                            // appends every category it parses.
                            mList.clear();
                            StaffServiceJson();
                        } else {
                            dialog.CancelProgressDialog();
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                        }

                    }
                }, 100);
            }


        });
//bottom sheet menu
        View view = getLayoutInflater().inflate(R.layout.buttom_sheet_layout, null);

        // One sheet and one set of menu rows are reused for every tapped record;
        // onItemClickagain_more decides the visible rows before each show.
        bottomSheetDialog = new BottomSheetDialog(ctx);
        bottomSheetDialog.setContentView(view);
        // setContentView must run first, because the inflated view gets the dialog's container as
        // its parent only then, and BottomSheetBehavior.from needs that parent.
        bottomSheetBehavior = BottomSheetBehavior.from((View)view.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        edit = view.findViewById(R.id.menu_bottom_sheet_edit);
        qr_view = view.findViewById(R.id.menu_bottom_sheet_view);
        deleteMenu = view.findViewById(R.id.menu_bottom_sheet_delete);
        Update = view.findViewById(R.id.menu_bottom_sheet_update);
        profile = view.findViewById(R.id.menu_bottom_sheet_profile);
        TextView menu_bottom_sheet_attendance_view = view.findViewById(R.id.menu_bottom_sheet_attendance_view);
        ll_attendance = view.findViewById(R.id.ll_attendance);
        ll_attendance.setVisibility(View.VISIBLE);
        edit.setVisibility(View.GONE);
        // For the "FlatSubUser" type these rows start hidden. However, onItemClickagain_more sets
        // the visibility of every menu row before each show, so these settings last only until the
        // first row tap.
        if (m_shared_pref.getPrefranceStringValue("renrato_type").equalsIgnoreCase("FlatSubUser")) {
            edit.setVisibility(View.GONE);
            deleteMenu.setVisibility(View.GONE);
            Update.setVisibility(View.GONE);
            ll_attendance.setVisibility(View.GONE);
        }
        ll_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the record id under "ids" along with its name, and the attendance value
                // under "visit" to the attendance screen.
                bundle.putString("ids", ((StaffPojo) bean).getId());
                bundle.putString("name", ((StaffPojo) bean).getName());
                bundle.putString("visit", ((StaffPojo) bean).getAttendence());
                launchIntent(AttendanceCountInfo.class, bundle, false);

            }
        });
        // onItemClickagain_more hides the edit row in every branch, so this handler runs only if
        // that row is made visible some other way.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", ((StaffPojo) bean).getId());
                bundle.putString("category", ((StaffPojo) bean).getCategory());
                bundle.putString("name", ((StaffPojo) bean).getName());
                bundle.putString("mobile", ((StaffPojo) bean).getMobile());
                bundle.putString("email", ((StaffPojo) bean).getEmail());
                bundle.putString("card_no", ((StaffPojo) bean).getCard_no());
                bundle.putString("address", ((StaffPojo) bean).getPer_addr());
                bundle.putString("Apartment", ((StaffPojo) bean).getApartment());
                bundle.putString("about_us", ((StaffPojo) bean).getAbout_us());
                bundle.putString("birth_date", ((StaffPojo) bean).getBirth_date());
                bundle.putString("WorkExp", ((StaffPojo) bean).getWorkExp());
                bundle.putString("photo", ((StaffPojo) bean).getPhoto());
                bundle.putString("document", ((StaffPojo) bean).getDocument());
                bundle.putString("document3", ((StaffPojo) bean).getDocument3());
                bundle.putString("Workingdays", ((StaffPojo) bean).getWorkingdays());
                bundle.putString("start_time", ((StaffPojo) bean).getStart_time());
                bundle.putString("end_time", ((StaffPojo) bean).getEnd_time());
                bundle.putString("status", ((StaffPojo) bean).getStatus());
                // Tells EditStaff which screen opened it, through a fixed marker.
                bundle.putString("status_class", "StaffService");
                launchIntent(EditStaff.class, bundle, false);

            }
        });
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new status dialog. Both choices send the record id with a
                // fixed status string and then dismiss alertDialogAndroid, which is assigned below
                // before the dialog can be shown and clicked.
                View promptsView = LayoutInflater.from(ctx).inflate(R.layout.staff_change_status, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setView(promptsView);
                TextView available = (TextView) promptsView.findViewById(R.id.available);
                TextView unavailable = (TextView) promptsView.findViewById(R.id.unavailable);
                unavailable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateStaffStatus(((StaffPojo) bean).getId(), "Unavailable");
                        alertDialogAndroid.dismiss();
                    }
                });
                available.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateStaffStatus(((StaffPojo) bean).getId(), "Available");
                        alertDialogAndroid.dismiss();
                    }
                });

                alertDialogBuilder.setCancelable(true).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                alertDialogAndroid = alertDialogBuilder.create();
                alertDialogAndroid.show();


                // The sheet is hidden rather than dismissed, so the same dialog object can be
                // shown again for the next tap.
                bottomSheetDialog.hide();

            }
        });
        qr_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // QR screen input: the record's QR code, name, photo, mobile, category as purpose
                // and apartment. Valid_to and visit are sent as empty strings, with fixed "staff"
                // labels.
                bundle.putString("image", ((StaffPojo) bean).getQrCode());
                bundle.putString("name", ((StaffPojo) bean).getName());
                bundle.putString("Socity_photo", ((StaffPojo) bean).getPhoto());
                bundle.putString("mobile", ((StaffPojo) bean).getMobile());
                bundle.putString("Valid_to", "");
                bundle.putString("visit", "");
                bundle.putString("purpose", ((StaffPojo) bean).getCategory());
                bundle.putString("Apartment", ((StaffPojo) bean).getApartment());
                bundle.putString("type", "staff");
                bundle.putString("create", "Create By");
                bundle.putString("visit_txt", "Staff");
                launchIntent(ExpectedVisitorView.class, bundle, false);

                bottomSheetDialog.hide();
            }
        });
        deleteMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View promptsView = LayoutInflater.from(ctx).inflate(R.layout.delete_pop_up, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setView(promptsView);
                TextView header=promptsView.findViewById(R.id.header);
                TextView text_name=promptsView.findViewById(R.id.text_name);
                text_name.setText("Do you want to delete this Staff.");
                header.setText("Delete Staff Info?");

                // Not cancelable, so back and outside taps do nothing; only Yes or No closes the
                // confirmation.
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // The request is sent and the sheet hidden only when a connection
                                // exists. Otherwise only a warning toast appears and the sheet
                                // stays open.
                                if (NetWorkCheck.checkConnection(StaffService.this)) {
                                    delete(((StaffPojo) bean).getId());
                                    bottomSheetDialog.hide();
                                } else {
                                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                                }
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                alertDialogAndroid_delete = alertDialogBuilder.create();

                // show it
                alertDialogAndroid_delete.show();

            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the profile screen with the record id and a fixed "StaffService" type
                // marker.
                bundle.putString("id", ((StaffPojo) bean).getId());
                bundle.putString("Type", "StaffService");
                launchIntent(StaffCategory_info_agian.class, bundle, false);

            }
        });


        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the tab logic. For My Staff it respects the pressed
                // guard, so a pull during an in-flight load does nothing.
                if (NetWorkCheck.checkConnection(StaffService.this)) {
                    if (check_tab.equalsIgnoreCase("My_Staff")) {
                         if (pressed == false) {
                            pressed = true;
                            mList1.clear();
                            mAdapter1.notifyDataSetChanged();
                            mRecyclerView.setVisibility(View.GONE);
                            expectedInfoJson();
                        }

                    } else {
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView1.setVisibility(View.GONE);
                        mList.clear();
                        StaffServiceJson();
                    }

                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                }

                // The swipe spinner stops at once, not when the response arrives; the progress
                // dialog from the request method shows the loading state instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }

        });
        // check_tab is still "My_Staff" at this point, since nothing in onCreate changes it, so
        // the first load always fetches the staff list.
        if (NetWorkCheck.checkConnection(this)) {
            if (check_tab.equalsIgnoreCase("My_Staff")) {
                if (pressed == false) {
                    pressed = true;
                    mList1.clear();
                    mAdapter1.notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.GONE);
                    expectedInfoJson();
                }

            } else {
                mAdapter.notifyDataSetChanged();
                mRecyclerView1.setVisibility(View.GONE);
                mList.clear();
                StaffServiceJson();
            }

        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

        }


    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue so its dispatchers stop handing out requests after the activity
        // is gone. It is null if no request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Handles only the two views registered with this listener; the tabs and sheet rows have
        // their own listeners.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.fav:
                Bundle bundle = new Bundle();
                // The fixed id "Favourate" is what StaffCategory receives here in place of a
                // category id, with a display title.
                bundle.putString("id", "Favourate");
                bundle.putString("name", "Favourite Staff List");
                launchIntent(StaffCategory.class, bundle, false);
                break;

        }
    }

    /**
     * Loads the My Staff list. It shows the progress dialog, posts id and StaffType "All" with a
     * 30 s timeout and no retry, and fills mList1 in the response. Callers set pressed to true
     * first; both callbacks reset it.
     */
    public void expectedInfoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.app-host.example/json/FlatWorkStaff.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // pressed and the dialog are reset before any parsing, so a
                            // JSONException below cannot leave later reloads blocked or the dialog
                            // open.
                            pressed = false;
                            dialog.CancelProgressDialog();
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView1.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(response);

                            // Rows are read only when "error" is the string "true", e.g.
                            // {"error":"true","Working_Staff_Data":[...]}. Any other value shows
                            // the empty-state view.
                            if (jsonObject.getString("error").equals("true")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Working_Staff_Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject listJSONObject = jsonArray.getJSONObject(i);
                                    StaffPojo offer = new StaffPojo();
                                    // Each getString or getInt throws JSONException when its key
                                    // is missing, and getInt also throws when dob or IsHire is not
                                    // numeric. The catch below then ends the loop, keeping rows
                                    // added before the bad one.
                                    String id = listJSONObject.getString("id");
                                    String name = listJSONObject.getString("name");
                                    String mobile = listJSONObject.getString("mobile");
                                    String email = listJSONObject.getString("email");
                                    String card_no = listJSONObject.getString("card_no");
                                    String category = listJSONObject.getString("category");
                                    String status = listJSONObject.getString("status");
                                    String QrCode = listJSONObject.getString("QrCode");
                                    String Socity_photo = listJSONObject.getString("Socity_photo");
                                    String photo = listJSONObject.getString("photo");
                                    String document = listJSONObject.getString("document");
                                    String Apartment = listJSONObject.getString("Apartment");
                                    String Total_Percentage = listJSONObject.getString("Total_Percentage");
                                    String per_addr = listJSONObject.getString("per_addr");
                                    String category_info = listJSONObject.getString("category");
                                    String WorkExp = listJSONObject.getString("WorkExp");
                                    int  dob = listJSONObject.getInt("dob");
                                    int IsHire = listJSONObject.getInt("IsHire");
                                    String checkin_status = listJSONObject.getString("checkin_status");
                                    String Attendence = listJSONObject.getString("Attendence");
                                    String document3 = listJSONObject.getString("document3");
                                    String doc_name1 = listJSONObject.getString("doc_name1");
                                    String doc_name2 = listJSONObject.getString("doc_name2");
                                    String doc_name3 = listJSONObject.getString("doc_name3");
                                    String birth_date = listJSONObject.getString("birth_date");
                                    String Workingdays = listJSONObject.getString("Workingdays");
                                    String start_time = listJSONObject.getString("start_time");
                                    String end_time = listJSONObject.getString("end_time");
                                    String about_us = listJSONObject.getString("about_us");
                                    String admin_status = listJSONObject.getString("admin_status");
                                    offer.setAdmin_status(admin_status);
                                    offer.setDocument3(document3);
                                    offer.setDoc_name1(doc_name1);
                                    offer.setDoc_name2(doc_name2);
                                    offer.setDoc_name3(doc_name3);
                                    offer.setBirth_date(birth_date);
                                    offer.setWorkingdays(Workingdays);
                                    offer.setStart_time(start_time);
                                    offer.setEnd_time(end_time);
                                    offer.setAbout_us(about_us);
                                    offer.setAttendence(Attendence);


                                    offer.setName(name);
                                    offer.setTotal_Percentage(Total_Percentage);
                                    offer.setPer_addr(per_addr);
                                    // category is read twice from the same key, so this call and
                                    // the later setCategory store the same value.
                                    offer.setCategory(category_info);
                                    offer.setWorkExp(WorkExp);
                                    offer.setDob(dob);
                                    offer.setIsHire(IsHire);

                                    offer.setId(id);
                                    offer.setMobile(mobile);
                                    offer.setEmail(email);
                                    offer.setCategory(category);
                                    offer.setStatus(status);
                                    offer.setCard_no(card_no);
                                    offer.setQrCode(QrCode);
                                    offer.setSocity_photo(Socity_photo);
                                    offer.setDocument(document);
                                    offer.setPhoto(photo);
                                    offer.setApartment(Apartment);
                                    offer.setCheckin_status(checkin_status);
                                    mList1.add(offer);
                                    // The adapter is notified and attached once per row. With an
                                    // empty array it is never attached here, the empty-state view
                                    // stays hidden and the list shows no rows.
                                    mAdapter1.notifyDataSetChanged();
                                    mRecyclerView1.setAdapter(mAdapter1);
                                }
                            } else {
                                // The no-data view replaces the list. Because mList1 was cleared
                                // by the caller, notifying leaves the adapter with zero rows.
                                ll_no_data.setVisibility(View.VISIBLE);
                                mRecyclerView1.setVisibility(View.GONE);
                                mAdapter1.notifyDataSetChanged();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Clearing pressed on failure lets the tab, refresh or status update start a new
                // My Staff load.
                pressed = false;
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The stored FID goes as "id"; StaffType is always "All" here.
                params.put("id", id_id);
                params.put("StaffType", "All");
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // The initial timeout is 30 s, with no retry.
        // StaffServiceJson keeps Volley's default policy instead.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the category grid into mList. It shows the progress dialog and posts only the stored
     * id. There is no pressed guard, so overlapping calls can both append to mList.
     */
    public void StaffServiceJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
       stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.app-host.example/json/StaffCategory.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(response);

                            // Same success rule as expectedInfoJson: rows are read only when
                            // "error" is the string "true", here from the "category" array.
                            if (jsonObject.getString("error").equals("true")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("category");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject listJSONObject = jsonArray.getJSONObject(i);
                                    satffservicecategraypojo offer = new satffservicecategraypojo();
                                    String id = listJSONObject.getString("id");
                                    String category = listJSONObject.getString("category");
                                    // Counts are kept as strings exactly as sent. A missing key
                                    // throws JSONException, ending the loop with earlier
                                    // categories kept.
                                    String Total = listJSONObject.getString("Total");
                                    String Available = listJSONObject.getString("Available");
                                    String Unavailable = listJSONObject.getString("Unavailable");
                                    String icons = listJSONObject.getString("icons");
                                    offer.setCategory(category);
                                    offer.setId(id);
                                    offer.setUnavailable(Unavailable);
                                    offer.setAvailable(Available);
                                    offer.setTotal(Total);
                                    offer.setIcons(icons);
                                    mList.add(offer);
                                    mAdapter.notifyDataSetChanged();
                                    mRecyclerView.setAdapter(mAdapter);
                                }

                            } else {
                                // The empty-state view replaces the grid when the response does
                                // not mark success.
                                ll_no_data.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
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
                params.put("id", id_id);

                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(View v, Object bean) {
        // The cast expects a category object, so this callback matches taps from the category
        // grid. It opens StaffCategory with the category id and name.
        satffservicecategraypojo post = (satffservicecategraypojo) bean;
        Bundle bundle = new Bundle();
        bundle.putString("id", post.getId());
        bundle.putString("name", post.getCategory());
        launchIntent(StaffCategory.class, bundle, false);
    }

    @Override
    public void onItemClickagain(View v, Object bean) {

    }

    /**
     * Row tap on the staff list. Every menu row is hidden first, then some are re-shown based on
     * admin_status and subid. Only when the sheet is shown are bean and position stored.
     */
    @Override
    public void onItemClickagain_more(View v, Object bean, String position) {
        edit.setVisibility(View.GONE);
        qr_view.setVisibility(View.GONE);
        deleteMenu.setVisibility(View.GONE);
        Update.setVisibility(View.GONE);
        profile.setVisibility(View.GONE);
        ll_attendance.setVisibility(View.GONE);
        StaffPojo post = (StaffPojo) bean;
        // Pending and Rejected records behave the same. A sub-user gets no sheet at all, and the
        // main user sees only delete and status update, with QR, profile and attendance left
        // hidden.
        if (post.getAdmin_status().equalsIgnoreCase("Pending")) {
            if (subid.length() > 0) {
            } else {
                edit.setVisibility(View.GONE);
                deleteMenu.setVisibility(View.VISIBLE);
                Update.setVisibility(View.VISIBLE);
                StaffService.bean = bean;
                // parseInt throws NumberFormatException if the adapter passes a non-numeric
                // position.
                this.position = Integer.parseInt(position);
                // The behaviour is set to expanded before show, so the sheet opens fully rather
                // than at its peek height.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.show();
            }
        } else if (post.getAdmin_status().equalsIgnoreCase("Rejected")) {
            if (subid.length() > 0) {
            } else {
                edit.setVisibility(View.GONE);
                deleteMenu.setVisibility(View.VISIBLE);
                Update.setVisibility(View.VISIBLE);
                StaffService.bean = bean;
                this.position = Integer.parseInt(position);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.show();
            }
        }
        else {
            // Any other admin_status, approved or otherwise, shows QR, profile and attendance.
            // Delete and status update are added only when there is no sub-user id.
            if (subid.length() > 0) {
                edit.setVisibility(View.GONE);
                qr_view.setVisibility(View.VISIBLE);
                deleteMenu.setVisibility(View.GONE);
                Update.setVisibility(View.GONE);
                profile.setVisibility(View.VISIBLE);
                ll_attendance.setVisibility(View.VISIBLE);
            } else {
                edit.setVisibility(View.GONE);
                qr_view.setVisibility(View.VISIBLE);
                deleteMenu.setVisibility(View.VISIBLE);
                Update.setVisibility(View.VISIBLE);
                profile.setVisibility(View.VISIBLE);
                ll_attendance.setVisibility(View.VISIBLE);
            }
            StaffService.bean = bean;
            this.position = Integer.parseInt(position);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetDialog.show();
        }
    }

    /**
     * Both callbacks are empty, so sheet dragging and state changes trigger nothing here.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };


    /**
     * Sends a new status for one staff id. It uses its own ProgressDialog rather than the shared
     * dialog, with a 30 s timeout and no retry, and reloads My Staff on success.
     */
    public void updateStaffStatus(String id, String status) {

        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(StaffService.this);
        pDialog.setMessage("Submit...");
        pDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
         stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.app-host.example/json/UpdateStaff.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            pDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // Success again means "error" equals "true". The server's msg is shown
                            // as a success toast, otherwise as an error toast with no reload.
                            if (jsonObject.getString("error").equals("true")) {
                                TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                // Reloads through pressed, like the other callers of
                                // expectedInfoJson.
                                if (pressed == false) {
                                    pressed = true;
                                    // Cleared before the reload since expectedInfoJson appends. If
                                    // a load is already running, this whole block is skipped and
                                    // the in-flight load supplies the list.
                                    mList1.clear();
                                    mAdapter1.notifyDataSetChanged();
                                    expectedInfoJson();
                                }

                            } else {
                                TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network or server error the progress dialog closes with no toast and no
                // reload.
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", status);
                params.put("id", id);

                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * Deletes one staff record by id, sending the stored FID as uid. On success it removes the row
     * at position from mList1 without refetching.
     */
    public void delete(String id) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.app-host.example/json/DeleteStaff.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("error").equals("true")) {
                                alertDialogAndroid_delete.dismiss();
                                // For example, with five rows and position 2, the third row is
                                // removed, mList1.size() becomes 4, and the former rows 3 and 4
                                // are rebound as 2 and 3 by the range notification.
                                mList1.remove(position);
                                mAdapter1.notifyItemRemoved(position);
                                mAdapter1.notifyItemRangeChanged(position, mList1.size());
                            } else {
                                // The server's msg is shown and the list is left untouched.
                                TastyToast.makeText(ctx, jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the progress dialog; the row stays in the list and
                // no message is shown.
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("uid", id_id);

                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
