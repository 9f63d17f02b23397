/*
 * Shows a vendor search screen that posts the search text to a remote endpoint with Volley and
 * appends the returned JSON vendor list to a RecyclerView. onCreate wires the views, an
 * endless-scroll listener and a TextWatcher, and each of them funnels into NotificationInfoJson.
 * They share notiList, limit, nums and the pressed flag. A text change resets paging and clears
 * the list before searching again, while scrolling to the end advances limit by the last page size
 * and fetches more. Tapping a result opens either a vendor detail screen or a vendor list screen,
 * depending on which ids the row carries.
 */
package vendor;

import adapter.SearchVendorAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.SearchVendorPojo;

public class SearchVendor extends BaseActivity implements View.OnClickListener, MyClickListener {

    ImageView back_button;
    Context ctx;
    private MyDialog dialog;
    /**
     * Row count from the most recent response; the scroll listener reads it to decide whether
     * another page may exist. Being static, it is shared by every instance of this activity.
     */
    static  int nums;
    private EndlessRecyclerOnScrollListener scrollListener;
    String id;
    LinearLayout ll_no_data;
    M_Shared_Pref m_shared_pref;
    EditText search_edittext;
    /**
     * Offset sent as the "limit" parameter: reset to 0 for each new search and grown by nums on
     * each scroll load.
     */
    int limit =0;
    /**
     * True while a search request started from the text box is outstanding; onTextChanged checks
     * it and onResponse clears it.
     */
    boolean pressed = false;
    private List<SearchVendorPojo> notiList;
    /**
     * Kept as a field so a later text change can cancel the request still in flight.
     */
    StringRequestCustom stringRequest;
    private RequestQueue requestQueue ;
    int limit_refresh;
    TextView header;
    private RecyclerView mRecyclerView;
    LinearLayoutManager linearLayoutManager;
    private RecyclerView.LayoutManager mLayoutManager;
    private SearchVendorAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serach_list_info);
        ctx=this;
        dialog=new MyDialog(ctx);
        m_shared_pref=new M_Shared_Pref(ctx);
        // The stored "FCID" preference value is sent as the "cid" parameter of every search.
        id=m_shared_pref.getPrefranceStringValue("FCID");
        ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
        notiList = new ArrayList<SearchVendorPojo>();
        Bundle bndl = getIntent().getExtras();
        if (bndl != null) {
            // Search text passed in by the launching screen; if absent, data keeps its empty
            // default and no initial search runs.
            data = bndl.getString("data");


        }
        back_button=(ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        search_edittext=(EditText)findViewById(R.id.search_edittext);
        // The text is set before the TextWatcher is attached further down, so prefilling the box
        // does not trigger onTextChanged; the initial search is started explicitly below instead.
        search_edittext.setText(data);
        header = (TextView) findViewById(R.id.header);
        header.setText("Search");
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(ctx);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SearchVendorAdapter(notiList, ctx);
        mAdapter.setMyClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        back_button=(ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Retain an instance so that you can call `resetState()` for fresh searches
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager){
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                if(NetWorkCheck.checkConnection(ctx)){
                    // The offset advances by the size of the last page. For example, a first page
                    // with nums=20 moves limit from 0 to 20 and requests again. A later page with
                    // nums=7 moves it to 27 but sends nothing, since fewer than 20 rows means no
                    // further page is assumed.
                    limit_refresh=nums+limit;
                    limit=limit_refresh;
                    if(nums>=20){
                        NotificationInfoJson();
                    }

                }else{
                    Toast.makeText(ctx, "Internet connection is disable", Toast.LENGTH_LONG).show();
                }


            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

        if (NetWorkCheck.checkConnection(ctx)) {
            // Searches only when prefilled text exists; clearing first keeps results from an
            // earlier run from mixing in.
            if (data.length()>0){

                notiList.clear();
                NotificationInfoJson();
            }
        }else{
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("AAAAA : beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                System.out.println("AAAAA : onTextChanged");
                if (NetWorkCheck.checkConnection(SearchVendor.this)) {
                    // Only one search request at a time; cleared again when the response arrives.
                    // A text change cancels the pending request so the latest text is searched.
                    if (pressed && stringRequest != null) {
                        stringRequest.cancel();
                        pressed = false;
                    }
                    if (!pressed) {
                        pressed = true;
                        mAdapter.notifyDataSetChanged();
                        // Restarts the endless listener's own page counting so the new query pages
                        // from the start, matching limit being set to 0.
                        scrollListener.resetState();

                        limit = 0;
                        notiList.clear();
                        NotificationInfoJson();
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

    }
    /**
     * Builds a POST request whose body is the company id, the current search text and the current
     * offset, and queues it. The response handler appends parsed vendors to notiList, so callers
     * must clear the list first when they want a fresh result set rather than another page.
     */
    public void NotificationInfoJson(){
        // The queue is created lazily once and reused for every search and page load; onDestroy
        // stops it.
        if (requestQueue==null){
            requestQueue = Volley.newRequestQueue(ctx);

        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.guestlog.example/json/VendorSearchC.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Cleared here, on a successful response, so the next keystroke starts
                            // a new request instead of cancelling one.
                            pressed = false;
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject json = new JSONObject(response);
                            String json_Error = json.getString("error");
                            nums=json.getInt("nums");
                            System.out.println("limit_limit_num"+nums);
                            // Rows are parsed only when nums is at least 1 and the "error" field
                            // equals the string "true". Any other "error" value leaves the list
                            // unchanged.
                            if(nums>=1) {
                                if (json_Error.equals("true")) {
                                    JSONArray json_array = json.getJSONArray("Vendor_List");
                                    for (int i = 0; i < json_array.length(); i++) {
                                        JSONObject jsonObject = json_array.getJSONObject(i);
                                        SearchVendorPojo p = new SearchVendorPojo();
                                        String cat_id = jsonObject.getString("cat_id");
                                        String category = jsonObject.getString("category");
                                        String subcat_id = jsonObject.getString("subcat_id");
                                        String subcategory = jsonObject.getString("subcategory");
                                        String vendor_id = jsonObject.getString("vendor_id");
                                        String vendor_name = jsonObject.getString("vendor_name");
                                        p.setCat_id(cat_id);
                                        p.setCategory(category);
                                        p.setSubcat_id(subcat_id);
                                        p.setSubcategory(subcategory);
                                        p.setVendor_id(vendor_id);
                                        p.setVendor_name(vendor_name);
                                        // Each vendor is appended, so rows from earlier pages stay
                                        // above the new ones.
                                        notiList.add(p);
                                        mAdapter.notifyDataSetChanged();

                                    }
                                }
                            }else{
                                // With no rows, the empty-state layout replaces the list only when
                                // "TotalRecord" is "0". A missing key throws a JSONException,
                                // which is caught and printed below.
                                String	  TotalRecord = json.getString("TotalRecord");
                                if(TotalRecord.equalsIgnoreCase("0")) {
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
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
                // Failures are only logged, so the list, the visibility of the views and the
                // pressed flag stay as they were.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // These values are read from the fields when getParams is invoked rather than
                // captured when the request is built, so they reflect the text box and offset at
                // that moment.
                Map<String, String> params = new HashMap<>();

                params.put("cid",id);
                params.put("data",search_edittext.getText().toString());
                params.put("limit",String.valueOf(limit));
                Log.e("params", String.valueOf(params));

                return params;
            }

        };
        requestQueue.add(stringRequest);

    }
    /**
     * Empty default, so data.length() in onCreate works when the intent carries no extras.
     */
    String data="";

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            SearchVendor.this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps queued requests from being dispatched after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClickDaily(View view, String type, String id) {

    }

    @Override
    public void onItemClick(View view, Object data) {

        // Rows come from notiList through the adapter, so the payload is cast straight to
        // SearchVendorPojo.
        SearchVendorPojo    p=(SearchVendorPojo) data;



        String cat_id=  p.getCat_id();
        String subcat_id=  p.getSubcat_id();
        String vendor_id=  p.getVendor_id();

        // A row with category, subcategory and vendor ids opens the vendor detail screen with the
        // vendor id. Otherwise the vendor list screen opens with the category fields. The two
        // remaining branches put the same extras. The current search text is always passed on as
        // "data".
        if(cat_id.length()>0&&subcat_id.length()>0&&vendor_id.length()>0){
            Bundle b = new Bundle();
            b.putString("id",p.getVendor_id());
            b.putString("data",search_edittext.getText().toString());
            launchIntent(VendorInfo.class,b, false);
        }else if(cat_id.length()>0&&subcat_id.length()>0) {
            Bundle b = new Bundle();
            b.putString("sub_category",p.getSubcat_id());
            b.putString("category_name",p.getCategory());
            b.putString("category",p.getCat_id());
            b.putString("data",search_edittext.getText().toString());
            launchIntent(VenderResidentList.class,b, false);
        }else{
            Bundle b = new Bundle();
            b.putString("sub_category",p.getSubcat_id());
            b.putString("category_name",p.getCategory());
            b.putString("category",p.getCat_id());
            b.putString("data",search_edittext.getText().toString());
            launchIntent(VenderResidentList.class,b, false);
        }
    }


}
