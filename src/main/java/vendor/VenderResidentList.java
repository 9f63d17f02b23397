/*
 * Shows the vendors of one category, fetched from a backend with Volley, in a RecyclerView.
 * onCreate reads the ids stored under FCID and FID from shared preferences and the category ids
 * from the launching intent, then, if the device is online, posts them to the vendor-list
 * endpoint. The reply fills mList, which the adapter shares. Taps on rows come back through
 * MyVendorClick: a plain tap opens the vendor's details, and the heart icon posts a favourite
 * request whose reply updates the item and its icon. All requests share one lazily created queue
 * that onDestroy stops, and the filter dialog loads subcategories into a spinner and reruns the
 * list request on Apply.
 */
package vendor;

import adapter.VenderResidentListAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyVendorClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.VenderResidentPojo;

/**
 * Implements View.OnClickListener for its own views and MyVendorClick so the adapter can send row
 * taps and favourite taps back here.
 */
public class VenderResidentList extends BaseActivity implements View.OnClickListener, MyVendorClick {
    EditText search_edittext;
    Context ctx;
    ImageView back_button;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private VenderResidentListAdapter mAdapter;
    TextView header;
    ImageView filter;
    /**
     * category_id, category_name, sub_category_id and data come from intent extras and stay null
     * when the activity is started without extras; category_id and sub_category_id are sent
     * unchanged as request parameters.
     */
    String category_id, cid, category_name, sub_category_id, id_id, subid, data,sub_category_name;
    LinearLayout ll_no_data;
    /**
     * The same list object is handed to the adapter, so each add or clear here changes what the
     * RecyclerView shows once the adapter is notified.
     */
    private List<VenderResidentPojo> mList;
    private MyDialog dialog;
    private RequestQueue requestQueue;
    Spinner category_spinner;
    /**
     * Parallel lists: the spinner entry at index i in category_name_list has its id at index i in
     * category_id_list, and index 0 holds the "Select Category" placeholder with an empty id.
     */
    private ArrayList<String> category_name_list, category_id_list;
    M_Shared_Pref m_shared_pref;
    String Flat_SubUser_subid, visitor_id;
    boolean check = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_list);
        ctx = this;
        dialog = new MyDialog(VenderResidentList.this);
        m_shared_pref = new M_Shared_Pref(this);
        // Both ids are read once here and reused by the getParams of every request, so later
        // requests use the values stored at launch.
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + cid + ":" + id_id);
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        // The literal "Not Found" is treated as having no sub-user, so subid becomes empty and
        // favVendor sends an empty subId.
        if (Flat_SubUser_subid.equalsIgnoreCase("Not Found")) {
            subid = "";
        } else {
            subid = Flat_SubUser_subid;
        }
        System.out.println("subid_subid_subid" + subid);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category_id = extras.getString("category");
            category_name = extras.getString("category_name");
            sub_category_id = extras.getString("sub_category");
            data = extras.getString("data");

        }
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        search_edittext.setOnClickListener(this);
        // The text from the extras is only prefilled here; tapping the field hands its current
        // text to SearchVendor instead of filtering this list.
        search_edittext.setText(data);
        mList = new ArrayList<>();
        category_name_list = new ArrayList<String>();
        category_id_list = new ArrayList<String>();
        filter = (ImageView) findViewById(R.id.filter);
        filter.setOnClickListener(this);
        // The filter icon starts hidden, so the filter dialog in onClick opens only after this
        // visibility is changed.
        filter.setVisibility(View.GONE);
        header = (TextView) findViewById(R.id.header);
        header.setText(category_name);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(VenderResidentList.this));
        // The adapter is built over mList now but is attached to the RecyclerView only when
        // GateListJson parses its first vendor row.
        mAdapter = new VenderResidentListAdapter(mList, ctx);
        mAdapter.setMyClickListenerOffer(VenderResidentList.this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        if (NetWorkCheck.checkConnection(VenderResidentList.this)){
            // Clearing before each fetch makes a rerun, such as the filter's Apply, replace the
            // rows rather than append to them.
            mList.clear();
            GateListJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // requestQueue is null if no request was ever made; stopping it halts its dispatch threads
        // so pending requests are not processed after the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Created on first use, and the vendor list, favourite and subcategory requests all go through
     * this one queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(VenderResidentList.this);
        }
        return requestQueue;
    }

    @Override
    public void onClick(View v) {
        // The bundle is filled only in the search case; the other cases ignore it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.search_edittext:
                bundle.putString("data", search_edittext.getText().toString());
                launchIntent(SearchVendor.class, bundle, false);
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.filter:
                final View promptsView = LayoutInflater.from(ctx).inflate(R.layout.sub_categary_filter, null);
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setView(promptsView);
                // Both lists are emptied before category_Json refills them, so opening the dialog
                // again does not duplicate the spinner entries.
                category_id_list.clear();
                category_name_list.clear();
                category_spinner = (Spinner) promptsView.
                        findViewById(R.id.category_spinner);
                // The request is asynchronous, so the dialog first shows with an empty spinner,
                // which gets its adapter when the response arrives.
                category_Json();
                // With setCancelable(false) the dialog closes only through its buttons; Apply
                // clears mList and reruns GateListJson with the same cat and subcat values as
                // before.
                alertDialogBuilder.setCancelable(false).setPositiveButton("Apply", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        if (NetWorkCheck.checkConnection(VenderResidentList.this)){
                            check = true;
                            mList.clear();
                            GateListJson();
                        } else {
                            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);;
                        }

                    }
                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Posts cid, cat, subcat and uid; on success it appends one VenderResidentPojo per element of
     * Vendor_List to mList, and otherwise it shows the no-data view. The progress dialog opened
     * here is closed in both the success and the error listener.
     */
    public void GateListJson() {
        dialog.ShowProgressDialog();
        RequestQueue rQueue = getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://app-backend.example/json/VendorList.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The progress dialog is closed before parsing, so a JSONException thrown
                    // later still leaves it dismissed.
                    dialog.CancelProgressDialog();
                    // The list is made visible before the result is checked, and the else branch
                    // below swaps it back to the no-data view.
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject jobj = new JSONObject(response);
                    String result = jobj.getString("error");
                    // the server reports success with "error":"true"
                    if (result.equals("true")) {
                        // Each element must carry every key read below, because getString throws
                        // JSONException on a missing key; that ends the loop and keeps the rows
                        // already added. For example, with three valid elements the loop runs
                        // three times and mList ends with three items.
                        JSONArray jsonArray = jobj.getJSONArray("Vendor_List");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String company = jsonObject.getString("company");
                            String mobile = jsonObject.getString("mobile");
                            String email = jsonObject.getString("email");
                            String category = jsonObject.getString("category");
                            String subcategory = jsonObject.getString("subcategory");
                            String address = jsonObject.getString("address");
                            String photo = jsonObject.getString("photo");
                            String idproof = jsonObject.getString("idproof");
                            String shop_pic = jsonObject.getString("shop_pic");
                            String about_us = jsonObject.getString("about_us");
                            String amount = jsonObject.getString("amount");
                            String remarks = jsonObject.getString("remarks");
                            String total_offer = jsonObject.getString("Total_Offer");
                            String favourate_ = jsonObject.getString("favourate");
                            String create_time = jsonObject.getString("create_time");
                            String landmark = jsonObject.getString("Landmark");
                            String open_close = jsonObject.getString("open_close");
                            String total_rating = jsonObject.getString("total_rating");
                            String avg_rating = jsonObject.getString("avg_rating");
                            String isOrder = jsonObject.getString("IsOrder");
                            VenderResidentPojo venderPojo = new VenderResidentPojo();
                            venderPojo.setTotal_Offer(total_offer);
                            venderPojo.setIsOrder(isOrder);
                            venderPojo.setOpen_close(open_close);
                            venderPojo.setLandmark(landmark);
                            venderPojo.setId(id);
                            venderPojo.setName(name);
                            venderPojo.setCompany(company);
                            venderPojo.setMobile(mobile);
                            venderPojo.setEmail(email);
                            venderPojo.setCategory(category);
                            venderPojo.setSubcategory(subcategory);
                            venderPojo.setAddress(address);
                            venderPojo.setPhoto(photo);
                            venderPojo.setIdproof(idproof);
                            venderPojo.setShopPic(shop_pic);
                            venderPojo.setAboutUs(about_us);
                            venderPojo.setAmount(amount);
                            venderPojo.setRemarks(remarks);
                            venderPojo.setTotalRating(total_rating);
                            venderPojo.setAvgRating(avg_rating);
                            venderPojo.setFavourate(favourate_);
                            venderPojo.setCreateTime(create_time);
                            mList.add(venderPojo);
                            // The adapter is notified and attached on every row. With an empty
                            // Vendor_List array the loop body never runs, so the list stays
                            // visible with no rows and the no-data view stays hidden.
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(mAdapter);
                        }

                    } else {
                        // Any "error" value other than "true" lands here, including a reply with
                        // no Vendor_List.
                        ll_no_data.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, which leaves the list visible and whatever
                    // rows were parsed before the failure.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the failure is only logged and the progress dialog closed;
                // the list and the no-data view keep their previous state.
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the fields are read
                // at send time rather than when the request is constructed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("cid", cid);
                params.put("cat", category_id);
                params.put("subcat", sub_category_id);
                params.put("uid", id_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        rQueue.add(sr);
    }

    @Override
    public void onItemClick(View view, Object obj) {
        // obj is the tapped row's pojo; only its id is passed on to VendorInfo.
        VenderResidentPojo venderResidentPojo = (VenderResidentPojo) obj;
        Bundle bundle = new Bundle();
        bundle.putString("id", venderResidentPojo.getId());
        launchIntent(VendorInfo.class, bundle, false);
    }

    @Override
    public void onItemClickagain(View view, Object ob) {

    }

    @Override
    public void onItemClickagain_fav(View v, Object object, final VenderResidentPojo venderResidentPojo, final ImageView fav_image, final String fav) {
        // The vendor id is taken from object, while the reply is applied to the separate
        // venderResidentPojo and fav_image passed by the adapter.
        VenderResidentPojo venderResidentPojo1 = (VenderResidentPojo) object;
        String id = venderResidentPojo1.getId();
        favVendor(id, venderResidentPojo, fav_image, fav);
    }

    /**
     * The pojo and the icon follow the server's reply rather than the tapped state: "true" sets
     * favourate to "Yes" with the red heart, and any other value sets it to an empty string with
     * the black heart. A network error leaves both unchanged.
     */
    private void favVendor(final String list_id, final VenderResidentPojo postPojo, final ImageView fav_image, final String fav) {

        // The fav argument is not sent; the request carries only the vendor id, the user id and
        // subid.
        dialog.ShowProgressDialog();
        RequestQueue rQueue = getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://app-backend.example/json/SubmitFavourateVendor.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jobj = new JSONObject(response);
                    String result = jobj.getString("error");
                    if (result.equals("true")) {
                        postPojo.setFavourate("Yes");
                        fav_image.setImageResource(R.drawable.heart_red);
                    } else {
                        postPojo.setFavourate("");
                        fav_image.setImageResource(R.drawable.heart_black);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("vid", list_id);
                params.put("uid", id_id);
                params.put("subId", subid);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // The timeout is 30 s with no retry, so a dead connection fails instead of waiting
        // indefinitely and the mark is never sent twice. Backoff keeps its default.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(sr);
    }

    /**
     * Posts the category id and fills the two parallel lists with the placeholder followed by each
     * subcategory from Subcategory_List, then binds category_name_list to the dialog's spinner.
     * Unlike the other requests, this one is built with StringRequestCustom and ctx.
     */
    public void category_Json() {
        dialog.ShowProgressDialog();
        RequestQueue rQueue = getRequestQueue();
        StringRequestCustom sr = new StringRequestCustom(ctx, Request.Method.POST, "https://app-backend.example/json/VendorSubcategory.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jobj = new JSONObject(response);
                    String result = jobj.getString("error");
                    if (result.equals("true")) {
                        JSONArray jsonArray = jobj.getJSONArray("Subcategory_List");
                        // The placeholder goes in first so index 0 of the spinner maps to an empty
                        // id.
                        category_name_list.add("Select Category");
                        category_id_list.add("");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String subcategory_id = jsonObject.getString("id");
                            String subcategory = jsonObject.getString("subcategory");
                            category_name_list.add(subcategory);
                            category_id_list.add(subcategory_id);
                            // A new adapter is set for each element, so after the loop the spinner
                            // holds all entries. With an empty array setAdapter is never called,
                            // and the spinner stays empty even though the placeholder is in the
                            // list.
                            category_spinner.setAdapter(new ArrayAdapter(VenderResidentList.this, android.R.layout.simple_spinner_dropdown_item, category_name_list));
                        }
                    } else {
                        category_name_list.add("Select Category");
                        category_id_list.add("");
                        category_spinner.setAdapter(new ArrayAdapter(VenderResidentList.this, android.R.layout.simple_spinner_dropdown_item, category_name_list));
                        // msg is read after the spinner has its adapter, so a missing msg key
                        // throws JSONException but leaves the placeholder-only spinner in place.
                        TastyToast.makeText(getApplicationContext(), jobj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the lists stay empty and the spinner gets no adapter; the
                // toast asks the user to try again.
                TastyToast.makeText(getApplicationContext(), "Please try again!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                dialog.CancelProgressDialog();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the category id from the intent is sent; the subcategory id plays no part
                // in this request.
                params.put("id", category_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        rQueue.add(sr);

    }
}
