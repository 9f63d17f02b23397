/*
 * Shows a mall's vendor categories in a four-column grid under an auto-cycling banner slider, and
 * fills both from one POST request. onCreate reads the society and user ids from shared
 * preferences and wires the views. When a connection is available it calls GateListJson, whose
 * response listener sets the offer text, adds a slide for each banner and appends a VendorPojo for
 * each category to mList, which the adapter displays. Tapping a category opens VendorSubList with
 * its id and name, and the search field opens SearchVendor. The slider cycles only between
 * onResume and onPause, and onDestroy stops the request queue.
 */
package vendor;

import adapter.VendorListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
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

import pojo.VendorPojo;

/**
 * Implements MyOfferClick to receive category taps from VendorListAdapter, and
 * ViewPagerEx.OnPageChangeListener for the slider, whose three page callbacks do nothing.
 */
public class VendorList extends BaseActivity implements View.OnClickListener, MyOfferClick, ViewPagerEx.OnPageChangeListener{

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Handed to the adapter in onCreate and filled in GateListJson's response listener.
     */
    private List<VendorPojo> mList;
    private VendorListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    Context ctx;
    private MyDialog dialog;
    String vandor_offer;
    ImageView back_button;
    TextView vendor_offer_count,grab,header;
    EditText search_edittext;
    SliderLayout mDemoSlider;
    HashMap<String,String> file_maps;
    M_Shared_Pref m_shared_pref;
    /**
     * cid and id_id come from the FCID and FID preferences and are sent as the society and fid
     * POST parameters.
     */
    String cid,id_id,visitor_id;
    /**
     * GateListJson creates this on its first call, so it is null until a request has been made,
     * which is why onDestroy checks it.
     */
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_info);
        ctx=this;
        dialog=new MyDialog(this);
        m_shared_pref=new M_Shared_Pref(this);
        cid=m_shared_pref.getPrefranceStringValue("FCID");
        id_id=m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id"+cid +":"+id_id);
        mList=new ArrayList<>();
        vendor_offer_count=findViewById(R.id.vendor_offer_count);
        grab=findViewById(R.id.grab);
        search_edittext=findViewById(R.id.search_edittext);
        search_edittext.setOnClickListener(this);
        header=findViewById(R.id.header);
        header.setText("Sample Mall");
        mRecyclerView=findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        // The adapter is created here but is set on the RecyclerView only inside the category loop
        // of the response.
        mAdapter=new VendorListAdapter(mList,ctx);
        mAdapter.setMyClickListenerOffer(this);
        mDemoSlider=findViewById(R.id.slider);
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays 4000 ms before the slider advances.
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(this);
        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Without a connection nothing is requested, so the grid stays empty and the slider gets
        // no slides.
        if (NetWorkCheck.checkConnection(this)){
            mList.clear();
            GateListJson();
        }else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-cycling starts here and is stopped in onPause, so the slider only advances while
        // the activity is in the foreground.
        mDemoSlider.startAutoCycle();
    }

    @Override
    public void onPause() {
        mDemoSlider.stopAutoCycle();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Halts the queue's dispatchers so no further requests are processed once the activity is
        // gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v){
        int i=v.getId();
        if (i == R.id.back_button) {
            finish();
        }else if(i ==R.id.search_edittext){
            launchIntent(SearchVendor.class,false);
        }
    }

    /**
     * Posts society and fid, then fills the offer text, the slider and the category grid from the
     * JSON reply. The progress dialog is shown first and is cancelled in both the success and the
     * error listener.
     */
    public void GateListJson() {
        dialog.ShowProgressDialog();
        // The queue is created once and stopped in onDestroy.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.app-backend.example/json/VendorCategory.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    // Made visible again here because a reply whose error is not "true" sets the
                    // grid to GONE.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject object = new JSONObject(response);
                    String error = object.getString("error");
                    vandor_offer= object.getString("vandor_offer");
                    // vandor_offer is compared as a string. "0" gives the no-offer text and leaves
                    // grab unchanged; any other value, for example "3", gives "3 Attractive Offer"
                    // and sets grab.
                    if(vandor_offer.equalsIgnoreCase("0")){
                        vendor_offer_count.setText("No Offer Available");
                    }else{
                        vendor_offer_count.setText(vandor_offer+" Attractive Offer");
                        grab.setText("Grab one now!");
                    }
                    // Only an error value of exactly "true" leads to reading categories and
                    // banners; any other value hides the grid.
                    if (error.equals("true")) {
                        // Both arrays are read before either loop runs, so if either is missing a
                        // JSONException jumps to the catch and neither slides nor categories are
                        // added.
                        JSONArray jsonArray_mobile = object.getJSONArray("Category");
                        JSONArray jsonArray_banner = object.getJSONArray("Vendor_Banner");
                        for (int i = 0; i < jsonArray_banner.length(); i++) {
                            JSONObject jsonObject_banner = jsonArray_banner.getJSONObject(i);
                            jsonObject_banner.getString("banner_id");
                            String banner_discription = jsonObject_banner.getString("banner_discription");
                            String banner = jsonObject_banner.getString("banner");
                            System.out.println("name"+banner_discription);

                            // An exception while building a slide is caught here, so the loop goes
                            // on with the next banner.
                            try {
                                // A new map with one description-to-image entry is built for each
                                // banner, so the inner loop adds exactly one slide per banner. Two
                                // banners with the same description still give two slides.
                                file_maps = new HashMap<String, String>();
                                file_maps.put(banner_discription,
                                        banner);

                                System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAA"+file_maps.keySet());
                                for(final String name : file_maps.keySet()){
                                    TextSliderView textSliderView = new TextSliderView(ctx);
                                    textSliderView
                                            .image(file_maps.get(name))
                                            .setScaleType(BaseSliderView.ScaleType.CenterCrop);

                                    textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                            System.out.println("check"+name);
                                        }
                                    });

                                    //add your extra information
                                    textSliderView.bundle(new Bundle());
                                    // The description is stored under "extra" in the slide's
                                    // bundle; the click listener above only prints it.
                                    textSliderView.getBundle()
                                            .putString("extra",name);
                                    mDemoSlider.addSlider(textSliderView);
                                }
                            }catch (Exception e){

                            }
                        }
                        // Each category becomes a VendorPojo holding its id, category name and
                        // Icon value, appended in the order the server sent them.
                        for (int i = 0; i < jsonArray_mobile.length(); i++) {
                            JSONObject jsonobject = jsonArray_mobile.getJSONObject(i);
                            VendorPojo vendorPojo = new VendorPojo();
                            String id = jsonobject.getString("id");
                            String category = jsonobject.getString("category");
                            String category_icon = jsonobject.getString("Icon");
                            vendorPojo.setCategory(category);
                            vendorPojo.setId(id);
                            vendorPojo.setIcon(category_icon);
                            mList.add(vendorPojo);
                            // The adapter is notified and set on the RecyclerView on every
                            // iteration, so with an empty Category array it is never attached.
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(mAdapter);
                        }

                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key stops parsing at that point, and items
                    // already added stay in the list.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Cancelling here as well keeps the dialog from staying up after a failed request.
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("society", cid);
                params.put("fid", id_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
                queue.add(sr);
    }
    @Override
    public void onItemClick(View v, Object obj) {
        // obj must be a VendorPojo, or the cast throws ClassCastException. Its id goes as
        // "category" and its name as "category_name" to VendorSubList.
        Bundle bundle=new Bundle();
        VendorPojo vendorPojo =(VendorPojo) obj;
        bundle.putString("category",vendorPojo.getId());
        bundle.putString("category_name",vendorPojo.getCategory());
        launchIntent(VendorSubList.class,bundle,false);
    }

    /**
     * Left empty: only onItemClick acts on a tap on this screen.
     */
    @Override
    public void onItemClickagain(View v, Object obj) {

    }

    @Override
    public void onItemClickagain_more(View caller, Object object,String data) {

    }


    /**
     * Registered as the slider's page listener in onCreate, but these callbacks have no effect.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
