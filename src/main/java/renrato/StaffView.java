/*
 * Shows the signed-in flat's working staff in a swipe-to-refresh list loaded by a POST request.
 * When a row's more callback fires, it opens a bottom sheet of actions: edit, QR view, delete,
 * status update, profile and attendance. onItemClickagain_more stores the tapped entry in the
 * static bean and its index in position; the sheet actions read bean, and delete also uses
 * position, so a row must be picked before any action runs. expectedInfoJson appends parsed
 * entries to mList, updateStaffStatus reloads the list after a status change, and delete removes
 * only the stored index locally. All three requests share one lazily created Volley queue that
 * onDestroy stops, and preference values decide which sheet rows and whether the floating action
 * menu are shown.
 */
package renrato;

import adapter.StaffViewAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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

/**
 * Acts as the click listener for the back and add buttons, and as the adapter's row listener
 * through MyOfferClick.
 */
public class StaffView extends BaseActivity implements View.OnClickListener,MyOfferClick {
    // Staff entry picked from the list, used by the bottom sheet actions
    static Object bean;
    Context ctx;
    FloatingActionMenu material_design_android_floating_action_menu;
    private List<StaffPojo> mList;
    private RecyclerView mRecyclerView;
    LinearLayout ll_no_data;
    private StaffViewAdapter mAdapter;

    private MyDialog dialog;
    /**
     * id and id_id come from the FCID and FID preferences. subid is empty when Flat_SubUser_subid
     * holds the literal "Not Found", and otherwise holds that stored value, so a non-empty subid
     * limits the rows the sheet offers.
     */
    String id,id_id,subid,Flat_SubUser_subid;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created by whichever request method runs first and reused by the others afterwards; stopped
     * in onDestroy.
     */
    RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    TextView header;
    FloatingActionButton submit;
    ImageView back_button;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Status picker; its two choice listeners dismiss it through this field, which is assigned
     * before the dialog is shown and so is set by the time either choice is tapped.
     */
    AlertDialog alertDialogAndroid;
    /**
     * Delete confirmation, also dismissed through this field by the delete success handler.
     */
    AlertDialog alertDialogAndroid_delete;
    /**
     * Index of the entry last picked in onItemClickagain_more; delete removes this index from
     * mList once the server confirms.
     */
    int position;

    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    /**
     * Rows of the bottom sheet; onItemClickagain_more sets the visibility of each of them again
     * every time it opens the sheet.
     */
    LinearLayout edit, qr_view,deleteMenu,Update,profile,ll_attendance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_view_info);

        ctx = this;
        this.dialog = new MyDialog(this);

        m_shared_pref = new M_Shared_Pref(this);

        id = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid= m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");

        // The literal "Not Found" becomes an empty subid; any other value, e.g. "17", is kept as
        // is and later hides the editing rows for Available-type entries and the whole sheet for
        // Pending or Rejected ones.
        if(Flat_SubUser_subid.equalsIgnoreCase("Not Found")){
            subid="";

        }else {
            subid=Flat_SubUser_subid;
        }


        submit = (FloatingActionButton) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // The adapter is built on this same list object below; the loaders change mList and then
        // notify the adapter.
        mList = new ArrayList<>();
        header = (TextView) findViewById(R.id.header);
        header.setText("Staff List");

        ll_no_data= (LinearLayout)findViewById(R.id.ll_no_data);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The activity registers itself so row taps arrive in the MyOfferClick callbacks below.
        mAdapter = new StaffViewAdapter(mList, ctx);
        mAdapter.setMyClickListenerOffer(this);

        material_design_android_floating_action_menu=(FloatingActionMenu)findViewById(R.id.material_design_android_floating_action_menu);


        back_button = (ImageView) findViewById(R.id.back_button);

        back_button.setOnClickListener(this);


        // The first load runs only with a connection; without one, a warning toast is the only
        // feedback and the list stays empty until a swipe refresh.
        if (NetWorkCheck.checkConnection(StaffView.this))
        {
            mList.clear();
            expectedInfoJson();
        }
        else
        {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }


        // Assigned after expectedInfoJson was started: Volley delivers the reply later on the main
        // thread, after onCreate returns, so the response handler finds this field set.
        mSwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh clears the rows at once and starts a new load without a connection
                // check; the spinner is switched off immediately because the progress dialog
                // covers the wait.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                expectedInfoJson();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });



        // The sheet content is inflated once and reused for every entry; only row visibility and
        // bean change between openings.
        View view1 = getLayoutInflater().inflate(R.layout.buttom_sheet_layout, null);
        bottomSheetDialog = new BottomSheetDialog(ctx);
        bottomSheetDialog.setContentView(view1);
        // The behavior comes from the container the dialog wraps around view1, which exists only
        // after setContentView, so these steps must stay in this order; bottomSheetCallback is a
        // field initializer and is already set here.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view1.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);


        edit = (LinearLayout) view1.findViewById(R.id.menu_bottom_sheet_edit);
        qr_view = (LinearLayout) view1.findViewById(R.id.menu_bottom_sheet_view);
        deleteMenu = (LinearLayout) view1.findViewById(R.id.menu_bottom_sheet_delete);
        Update = (LinearLayout) view1.findViewById(R.id.menu_bottom_sheet_update);
        profile = (LinearLayout) view1.findViewById(R.id.menu_bottom_sheet_profile);

        TextView attend_view=(TextView)view1.findViewById(R.id.menu_bottom_sheet_attendance_view);

        ll_attendance=(LinearLayout)view1.findViewById(R.id.ll_attendance);
        ll_attendance.setVisibility(View.VISIBLE);


        // For a FlatSubUser the editing rows are hidden here, while onItemClickagain_more later
        // sets every row's visibility again from admin_status and subid each time the sheet opens.
        if(m_shared_pref.getPrefranceStringValue("renrato_type").equalsIgnoreCase("FlatSubUser")){

            edit.setVisibility(View.GONE);
            deleteMenu.setVisibility(View.GONE);
            Update.setVisibility(View.GONE);
            ll_attendance.setVisibility(View.GONE);
        }

        // Launches the attendance screen for bean, passing its id under ids, its name, and its
        // Attendence value under visit.
        ll_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ids", ((StaffPojo) bean).getId());
                bundle.putString("name", ((StaffPojo) bean).getName());
                bundle.putString("visit", ((StaffPojo) bean).getAttendence());
                launchIntent(AttendanceCountInfo.class, bundle,false);
            }
        });



        // Copies the picked entry's fields into the bundle for EditStaff; status_class carries the
        // literal "StaffView".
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
                bundle.putString("status_class", "StaffView");

                launchIntent(EditStaff.class, bundle,false);
            }
        });


        // Builds a fresh status dialog on each tap; choosing either text posts that status for
        // bean and dismisses the dialog, and the sheet is hidden behind it.
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater factory = LayoutInflater.from(ctx);

                final View deleteDialogView = factory.inflate(R.layout.staff_change_status, null);

                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                builder.setView(deleteDialogView);

                TextView available = (TextView) deleteDialogView.findViewById(R.id.available);

                TextView unavailable = (TextView) deleteDialogView.findViewById(R.id.unavailable);

                unavailable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateStaffStatus(((StaffPojo) bean).getId(),"Unavailable");
                        alertDialogAndroid.dismiss();
                    }
                });
                available.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateStaffStatus(((StaffPojo) bean).getId(),"Available");
                        alertDialogAndroid.dismiss();
                    }
                });

                // Cancel only closes the dialog; no request is made.
                builder.setCancelable(true).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogAndroid = builder.create();
                alertDialogAndroid.show();
                bottomSheetDialog.hide();

            }
        });
        // Reuses the visitor pass screen for a staff entry: the QR code, photo and category go in
        // as image, Socity_photo and purpose, while Valid_to and visit are empty strings.
        qr_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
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

                launchIntent(ExpectedVisitorView.class, bundle,false);
                bottomSheetDialog.hide();

            }
        });

        // Confirmation is non-cancelable; Yes deletes bean's id only when a connection is present
        // and then hides the sheet, while No just closes the dialog.
        deleteMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater factory = LayoutInflater.from(ctx);

                final View deleteDialogView = factory.inflate(R.layout.delete_pop_up, null);

                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                builder.setView(deleteDialogView);

                TextView alt_header = (TextView) deleteDialogView.findViewById(R.id.header);
                TextView text_name = (TextView) deleteDialogView.findViewById(R.id.text_name);
                text_name.setText("Do you want to delete this Staff.");
                alt_header.setText("Delete Staff Info?");

                builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        if (NetWorkCheck.checkConnection(StaffView.this)){
                            delete(((StaffPojo) bean).getId());
                            bottomSheetDialog.hide();

                        }else{
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        } }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogAndroid_delete = builder.create();
                alertDialogAndroid_delete.show();



            }
        });


        // Launches the profile screen with bean's id and Type set to "StaffView".
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", ((StaffPojo) bean).getId());
                bundle.putString("Type", "StaffView");
                launchIntent(StaffCategory_info_agian.class, bundle,false);

            }
        });

        // The show and dismiss listeners do nothing; the sheet is shown only from
        // onItemClickagain_more and hidden by the row handlers.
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
        // For a FlatSubUser the whole floating action menu is hidden.
        if(m_shared_pref.getPrefranceStringValue("renrato_type").equalsIgnoreCase("FlatSubUser")){
            material_design_android_floating_action_menu.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Only the back button and the add button are registered with this listener; back closes
        // the activity and add launches CreateStaff.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit:
                launchIntent(CreateStaff.class,false);
                break;
        }
    }

    /**
     * Posts the FID value with StaffType "My" and shows a progress dialog until a reply or error
     * arrives. The handler only appends, so callers clear mList first.
     */
    public void expectedInfoJson() {
        dialog.ShowProgressDialog();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = "https://www.visitor-portal.example/json/FlatWorkStaff.php?";

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // Visibility is reset to the list before parsing; if parsing then fails, the
                    // list stays visible with whatever rows it already had.
                    dialog.CancelProgressDialog();

                    ll_no_data.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    JSONObject obj = new JSONObject(response);
                    // Rows are read only when the error field is the string "true"; any other
                    // value switches to the empty-state view.
                    if (obj.getString("error").equals("true")) {
                        JSONArray jsonArray = obj.getJSONArray("Working_Staff_Data");
                        // Entries are appended in reply order, so an entry's index in mList is the
                        // adapter position later passed back as position.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);


                            // This local bean shadows the static field, so parsing never changes
                            // the entry picked for the sheet.
                            StaffPojo bean = new StaffPojo();

                            // These fields must all be present; a missing one throws into the
                            // outer catch, which ends parsing and keeps the entries added so far.
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String mobile = jsonObject.getString("mobile");
                            String email = jsonObject.getString("email");
                            String card_no = jsonObject.getString("card_no");
                            String category = jsonObject.getString("category");
                            String status = jsonObject.getString("status");
                            String QrCode = jsonObject.getString("QrCode");
                            String Socity_photo = jsonObject.getString("Socity_photo");
                            String photo = jsonObject.getString("photo");
                            String document = jsonObject.getString("document");
                            String Apartment = jsonObject.getString("Apartment");

                            try {

                                String Total_Percentage = jsonObject.getString("Total_Percentage");
                                String per_addr = jsonObject.getString("per_addr");
                                String category1 = jsonObject.getString("category");
                                String WorkExp = jsonObject.getString("WorkExp");
                                // dob and IsHire are read as ints, so a value that isn't numeric
                                // fails the whole entry through the catch below.
                                int dob = jsonObject.getInt("dob");
                                int IsHire = jsonObject.getInt("IsHire");
                                String checkin_status = jsonObject.getString("checkin_status");
                                String Attendence = jsonObject.getString("Attendence");

                                String document3 = jsonObject.getString("document3");
                                String doc_name1 = jsonObject.getString("doc_name1");
                                String doc_name2 = jsonObject.getString("doc_name2");
                                String doc_name3 = jsonObject.getString("doc_name3");

                                String birth_date = jsonObject.getString("birth_date");
                                String Workingdays = jsonObject.getString("Workingdays");
                                String start_time = jsonObject.getString("start_time");
                                String end_time = jsonObject.getString("end_time");
                                String about_us = jsonObject.getString("about_us");
                                String admin_status = jsonObject.getString("admin_status");


                                bean.setDocument3(document3);
                                bean.setDoc_name1(doc_name1);
                                bean.setDoc_name2(doc_name2);
                                bean.setDoc_name3(doc_name3);

                                bean.setBirth_date(birth_date);
                                bean.setWorkingdays(Workingdays);
                                bean.setStart_time(start_time);
                                bean.setEnd_time(end_time);
                                bean.setAbout_us(about_us);
                                bean.setAttendence(Attendence);


                                bean.setAdmin_status(admin_status);

                                bean.setName(name);
                                bean.setTotal_Percentage(Total_Percentage);
                                bean.setPer_addr(per_addr);
                                bean.setCategory(category1);
                                bean.setWorkExp(WorkExp);
                                bean.setDob(dob);
                                bean.setIsHire(IsHire);
                                bean.setId(id);
                                bean.setMobile(mobile);
                                bean.setEmail(email);
                                // category is set a second time from the same key, so this call
                                // leaves the value unchanged.
                                bean.setCategory(category);
                                bean.setStatus(status);
                                bean.setCard_no(card_no);
                                bean.setQrCode(QrCode);
                                bean.setSocity_photo(Socity_photo);
                                bean.setDocument(document);
                                bean.setPhoto(photo);
                                bean.setApartment(Apartment);
                                bean.setCheckin_status(checkin_status);


                            }catch (JSONException e) {
                                // An incomplete entry stops reading the rest of the list
                                e.printStackTrace();
                                return;
                            }

                            // The adapter is notified and attached again for each entry; an empty
                            // array adds nothing and attaches nothing.
                            mList.add(bean);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(mAdapter);

                        }
                    } else {
                        // Empty state: the list and refresh views are hidden so only ll_no_data
                        // shows.
                        ll_no_data.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the progress dialog is closed; the list keeps
                // what it had, which after a refresh is nothing.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // id_id comes from the FID preference; the params are also written to the error
                // log.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id_id);
                params.put("StaffType", "My");
                Log.e("params", String.valueOf(params));
                return params;


            }

        };

        requestQueue.add(stringRequest);


    }


    /**
     * Plain row taps are ignored; only onItemClickagain_more opens the sheet.
     */
    @Override
    public void onItemClick(View v, Object bean) {

    }


    @Override
    public void onItemClickagain(View v, Object bean) {

    }

    /**
     * All rows are hidden first, then shown according to admin_status and subid. For Pending or
     * Rejected entries, a sub-user gets nothing and the sheet stays closed, while anyone else gets
     * edit, delete and update. For any other status, a sub-user gets QR, profile and attendance,
     * and anyone else gets all six rows. position must be a decimal string, e.g. "2" selects mList
     * index 2 for a later delete.
     */
    @Override
    public void onItemClickagain_more(View v, Object bean, String position) {
        edit.setVisibility(View.GONE);
        qr_view.setVisibility(View.GONE);
        deleteMenu.setVisibility(View.GONE);
        Update.setVisibility(View.GONE);
        profile.setVisibility(View.GONE);
        ll_attendance.setVisibility(View.GONE);
        StaffPojo beans = (StaffPojo) bean;

        // The comparisons ignore case, so "PENDING" also takes this branch.
        if(beans.getAdmin_status().equalsIgnoreCase("Pending")){
            if(subid.length() >0){

            }else{
                edit.setVisibility(View.VISIBLE);
                deleteMenu.setVisibility(View.VISIBLE);
                Update.setVisibility(View.VISIBLE);
                // bean and position are stored only when the sheet is about to open, so a sub-user
                // tap on a pending entry leaves the previous selection in place.
                this.bean = (StaffPojo) bean;
                this.position = Integer.parseInt(position);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.show();
            }
        }else if(beans.getAdmin_status().equalsIgnoreCase("Rejected")){
            if(subid.length() >0){

            }else{
                edit.setVisibility(View.VISIBLE);
                deleteMenu.setVisibility(View.VISIBLE);
                Update.setVisibility(View.VISIBLE);
                this.bean = (StaffPojo) bean;
                this.position = Integer.parseInt(position);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.show();
            }

        } else {


            if(subid.length() >0){
                edit.setVisibility(View.GONE);
                qr_view.setVisibility(View.VISIBLE);
                deleteMenu.setVisibility(View.GONE);
                Update.setVisibility(View.GONE);
                profile.setVisibility(View.VISIBLE);
                ll_attendance.setVisibility(View.VISIBLE);

            }else{
                edit.setVisibility(View.VISIBLE);
                qr_view.setVisibility(View.VISIBLE);
                deleteMenu.setVisibility(View.VISIBLE);
                Update.setVisibility(View.VISIBLE);
                profile.setVisibility(View.VISIBLE);
                ll_attendance.setVisibility(View.VISIBLE);
            }


            this.bean = (StaffPojo) bean;
            this.position = Integer.parseInt(position);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetDialog.show();
        }
    }
    /**
     * Initialised with the instance, before onCreate, so it is ready when onCreate registers it;
     * both callbacks are empty.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

        }
    };

    /**
     * Posts status ("Available" or "Unavailable") for staff id. On success, reloads the
     * whole list only if a connection is present.
     */
    public void updateStaffStatus(String id, String status) {

        final String id_status = id;
        final String check_status = status;

        // Uses its own ProgressDialog rather than dialog; the reply and error handlers both
        // dismiss it.
        ProgressDialog pDialog = new ProgressDialog(StaffView.this);
        pDialog.setMessage("Submit...");
        pDialog.show();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = "https://www.visitor-portal.example/json/UpdateStaff.php?";

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    pDialog.dismiss();

                    JSONObject obj = new JSONObject(response);
                    // As in the list load, the string "true" in error takes the success path and
                    // shows msg as a success toast; any other value shows msg as an error toast.
                    if (obj.getString("error").equals("true")) {
                        if (NetWorkCheck.checkConnection(StaffView.this)) {

                            TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            // The list is cleared before reloading because expectedInfoJson only
                            // appends.
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                            expectedInfoJson();

                        } else {

                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                        }

                    } else {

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
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("status", check_status);
                params.put("id", id_status);
                Log.e("params", String.valueOf(params));
                return params;


            }

        };

        // The timeout is 30 s, with no retry and backoff multiplier 1.0, so the status update is
        // posted only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(stringRequest);


    }


    /**
     * Posts a delete for staff id s together with the FID value as uid. On a confirmed reply it
     * removes mList at the stored position rather than searching for s, so position must still
     * index that entry, which holds while the list hasn't been reloaded since the sheet was
     * opened.
     */
    public void delete(String s) {


        final String delete_id;
        delete_id = s;

        dialog.ShowProgressDialog();


        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = "https://www.visitor-portal.example/json/DeleteStaff.php?";

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    dialog.CancelProgressDialog();


                    JSONObject obj = new JSONObject(response);

                    if (obj.getString("error").equals("true")) {

                        // For example, with five rows and position 1 the removal leaves four, and
                        // the range change then rebinds rows from index 1 so each shown row
                        // matches its new index.
                        alertDialogAndroid_delete.dismiss();
                        mList.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyItemRangeChanged(position, mList.size());

                    } else {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A failed request only closes the progress dialog, and the row stays in the list.
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("id", delete_id);
                params.put("uid", id_id);
                Log.e("params", String.valueOf(params));
                return params;


            }

        };

        requestQueue.add(stringRequest);


    }

    /**
     * Closes any progress dialog and stops the shared queue's dispatchers so no further queued
     * request is sent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dialog != null){
            dialog.CancelProgressDialog();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
    /**
     * Closes the progress dialog when the activity leaves the screen, e.g. when an edit screen is
     * launched; the request itself keeps running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(dialog != null){
            dialog.CancelProgressDialog();
        }
    }
}
