/*
 * Shows the subcategories of one category, whose id and name arrive in the launching intent's
 * extras. onCreate wires the views and the adapter, then, only when a connection is available,
 * GateListJson posts the category id with Volley and fills the shared list from the JSON reply,
 * along with a banner image and text. A reply whose "error" field is not "true" switches to the
 * no-data panel instead. Tapping a row opens VenderResidentList for that subcategory. The search
 * field opens SearchVendor.
 */
package vendor;

import adapter.VendorSubListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

import pojo.VendorSubPojo;

/**
 * Handles back and search clicks through View.OnClickListener and row taps through MyOfferClick,
 * where only onItemClick does anything.
 */
public class VendorSubList extends BaseActivity implements View.OnClickListener, MyOfferClick {
    private RecyclerView mRecyclerView;
    private VendorSubListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter is built on this same list, so rows appended in onResponse show once
     * notifyDataSetChanged runs.
     */
    private List<VendorSubPojo> mList;
    M_Shared_Pref m_shared_pref;
    String cid, id_id, visitor_id;
    private MyDialog dialog;

    /**
     * category_id is read from the extras, sent as the request's only parameter and passed on to
     * the next screen.
     */
    String category_id, category_name;
    Context ctx;
    ImageView back_button, banner_img;
    LinearLayout ll_no_data, ll_main;
    EditText search_edittext;
    TextView header, txt;
    /**
     * Created lazily by the first GateListJson call and kept in a field so onDestroy can cancel
     * pending work.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_sub_info);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        cid = m_shared_pref.getPrefranceStringValue("CID");
        id_id = m_shared_pref.getPrefranceStringValue("ID");
        System.out.println("visitor_id" + cid + ":" + id_id);
        // The launching intent must carry extras holding "category" and "category_name".
        Bundle bundle = getIntent().getExtras();
        category_id = bundle.getString("category");
        category_name = bundle.getString("category_name");
        mList = new ArrayList<>();
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        search_edittext.setOnClickListener(this);
        txt = findViewById(R.id.txt);
        banner_img = findViewById(R.id.banner_img);
        header = findViewById(R.id.header);
        header.setText(category_name);
        ll_main = findViewById(R.id.ll_main);
        ll_no_data = findViewById(R.id.ll_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(VendorSubList.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Registering this activity as the offer listener routes row taps back to onItemClick
        // below.
        mAdapter = new VendorSubListAdapter(mList, ctx);
        mAdapter.setMyClickListenerOffer(this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // Without a connection, no request is made and the list stays empty behind the toast.
        if (NetWorkCheck.checkConnection(this)) {
            // Clearing first means the list holds only rows from this response.
            mList.clear();
            GateListJson();
        } else
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The null check skips the case where no request was ever made. cancelAll(this) matches
        // the tag set on the request, so a late response does not run against destroyed views.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.search_edittext:
                launchIntent(SearchVendor.class, false);
                break;
        }
    }

    /**
     * Shows the progress dialog, then queues a POST whose listener parses the reply into mList.
     */
    public void GateListJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(VendorSubList.this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/json/VendorSubcategory.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    // Visibility is reset on every successful response before the branch below
                    // picks the final layout.
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject object = new JSONObject(response);
                    String res = object.getString("error");
                    // the server reports success with "error" set to "true"
                    if (res.equals("true")) {
                        ll_main.setVisibility(View.VISIBLE);
                        // The banner URL and caption come from the top-level fields SubcatImage
                        // and Subcattext, not from the list entries.
                        Glide.with(ctx).load(object.getString("SubcatImage")).apply(new RequestOptions()).into(banner_img);
                        txt.setText(object.getString("Subcattext"));
                        JSONArray jsonArray = object.getJSONArray("Subcategory_List");
                        // Each array element becomes one row, so a Subcategory_List of three
                        // objects appends three VendorSubPojo entries.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            VendorSubPojo pojo = new VendorSubPojo();
                            String id = jsonObject.getString("id");
                            String category = jsonObject.getString("category");
                            String subcat = jsonObject.getString("subcategory");
                            String status = jsonObject.getString("status");
                            pojo.setCategory(category);
                            pojo.setId(id);
                            pojo.setSubcategory(subcat);
                            pojo.setStatus(status);
                            mList.add(pojo);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    } else {
                        // Any value other than "true", such as "false", hides the main content and
                        // the list and shows the no-data panel.
                        ll_main.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A missing key or malformed JSON ends parsing here. Rows added before the
                    // failure stay in the list, and the dialog was already dismissed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only dismisses the dialog and leaves the layout as it
                // was.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the form body with the single field category.
                Map<String, String> map1 = new HashMap<>();
                map1.put("category", category_id);
                Log.e("params", String.valueOf(map1));
                return map1;
            }
        };
        // The activity is the tag that onDestroy uses to cancel this request.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(View caller, Object data) {
        // data is the tapped row's VendorSubPojo. Its id goes out as sub_category and its
        // subcategory text as category_name, next to the parent category_id.
        Bundle bundle = new Bundle();
        VendorSubPojo pojo = ((VendorSubPojo) data);
        bundle.putString("sub_category", pojo.getId());
        bundle.putString("category_name", pojo.getSubcategory());
        bundle.putString("category", category_id);
        launchIntent(VenderResidentList.class, bundle, false);

    }

    @Override
    public void onItemClickagain(View caller, Object data) {

    }

    @Override
    public void onItemClickagain_more(View caller, Object more_info, String data) {

    }
}
