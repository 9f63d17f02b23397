/*
 * Shows one vendor's profile and lets the user favourite the vendor or go on to its orders,
 * reviews, photos and new orders. onCreate reads the vendor id from the intent and the user ids
 * from shared preferences, then binds the views. It gives each of the four RecyclerViews an empty
 * list and its adapter. If the device is online, it posts the vendor id and user id to the details
 * endpoint. infoJson's response fills the text, the rating bars and those lists, and favVendor
 * posts a favourite request and sets the heart icon from the reply. Both requests go through one
 * lazily built Volley queue that onDestroy stops.
 */
package vendor;

import adapter.VendorPhotoAdapter;
import adapter.VendorReviewAdapter;
import adapter.vendor_offer_adapter;
import adapter.vendor_service_adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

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
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import renrato.PostPhotoViewPager;

import interfaces.MyEventClickListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.EventPhotoPojo;
import pojo.StaffReviewPojo;
import pojo.VendorServices;
import pojo.vendorofferpojo;

/**
 * The activity is its own click listener for the buttons and the photo adapter's item listener.
 * Each click becomes a direct action, a network call or a screen launch through
 * BaseActivity.launchIntent.
 */
public class VendorInfo extends BaseActivity implements View.OnClickListener, MyEventClickListner{
    Context ctx;
    TextView Description,read_more,read_less,read_all,progress5_per,progress4_per,progress3_per,progress2_per
            ,progress_per,address,open_time,header,total_rating,order_history,avg_rat, offer_txt;
    /**
     * id is the vendor id from the launching intent's "id" extra, sent as "id" in infoJson, as
     * "vid" in favVendor and the launched screens, and as "idS" to the photo viewer. It stays null
     * when the intent has no extras. subid is the stored sub-user id, or an empty string when the
     * preference holds "Not Found".
     */
    String User_Id,id,Flat_SubUser_subid,subid,data;
    M_Shared_Pref m_shared_pref;
    ImageView back_button,vendor_chat_photo,heart;
    private MyDialog dialog;
    Context context;
    /**
     * Photo entries for the horizontal strip at the top; VendorPhotoAdapter shares this list, so
     * appending to it and notifying the adapter is how the strip updates.
     */
    private List<EventPhotoPojo> Lists;
    private RecyclerView mRecyclerView_offer,mRecyclerView_services,mRecyclerView_comment,mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<vendorofferpojo> mList_offer;
    private List<StaffReviewPojo> mList_comment;
    private vendor_offer_adapter mAdapter_offer;
    private List<VendorServices> mList_services;
    private vendor_service_adapter mAdapter_services;
    LinearLayoutManager linearLayoutManager_offer,linearLayoutManager_services,linearLayoutManager_comment;
    private VendorReviewAdapter mAdapter_comment;
    ProgressBar progress,progress2,progress3,progress4,progress5;
    private VendorPhotoAdapter mAdapter;
    TextView company,about,about_us,total_review,submit;
    LinearLayout ll_description;
    View view_offer;
    /**
     * Created on first use by getVolleyQueue and shared by both requests; onDestroy stops it and
     * sets it back to null.
     */
    private RequestQueue volleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_info_view);
        context=this;
        dialog=new MyDialog(VendorInfo.this);
        m_shared_pref=new M_Shared_Pref(context);
        // The preference read here is the user id sent as "uid" with both requests.
        User_Id = m_shared_pref.getPrefranceStringValue("FID");//UserId
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            data = bundle.getString("data");
        }
        // The literal "Not Found" is mapped to an empty string below, so favVendor then sends an
        // empty subId instead of that text.
        Flat_SubUser_subid=m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        if (Flat_SubUser_subid.equalsIgnoreCase("Not Found") )
        {
            subid="";
        }
        else
        {
            subid=Flat_SubUser_subid;
        }

        System.out.println("subid_subid_subid"+subid);

        // read_more and read_less toggle each other's visibility in onClick and change how many
        // lines the about text may show.
        read_more=(TextView)findViewById(R.id.read_more);
        read_more.setOnClickListener(this);

        read_less=(TextView)findViewById(R.id.read_less);
        read_less.setOnClickListener(this);

        // read_all opens the full review screen; its label is rewritten with the review count once
        // the details arrive.
        read_all=(TextView)findViewById(R.id.read_all);
        read_all.setOnClickListener(this);

        progress5_per=(TextView)findViewById(R.id.progress5_per);
        progress4_per=(TextView)findViewById(R.id.progress4_per);
        progress3_per=(TextView)findViewById(R.id.progress3_per);
        progress2_per=(TextView)findViewById(R.id.progress2_per);
        progress_per=(TextView)findViewById(R.id.progress_per);

        address=(TextView)findViewById(R.id.address);
        open_time=(TextView)findViewById(R.id.open_time);

        total_rating=(TextView)findViewById(R.id.total_rating);
        heart=(ImageView)findViewById(R.id.heart);
        heart.setOnClickListener(this);

        avg_rat=(TextView)findViewById(R.id.avg_rat);
        offer_txt=(TextView)findViewById(R.id.offer_txt);
        view_offer=(View)findViewById(R.id.view_offer);

        ll_description=(LinearLayout) findViewById(R.id.ll_description);

        header=(TextView)findViewById(R.id.header);

        order_history=(TextView)findViewById(R.id.order_history);
        order_history.setOnClickListener(this);

        vendor_chat_photo=(ImageView)findViewById(R.id.vendor_chat_photo);
        company=(TextView) findViewById(R.id.company);
        about=(TextView) findViewById(R.id.about);
        about_us=(TextView) findViewById(R.id.about_us);
        total_review=(TextView)findViewById(R.id.total_review);
        // Each list below is handed to its adapter at creation, so infoJson only has to append to
        // the list and call notifyDataSetChanged for the rows to appear.
        mList_offer = new ArrayList<>();
        mRecyclerView_offer = findViewById(R.id.my_recycler_view_offer);
        linearLayoutManager_offer = new LinearLayoutManager(context);
        // Offers are laid out two per row in a grid.
        mRecyclerView_offer.setLayoutManager(new GridLayoutManager(this,2)); // show to recycler grid view
        mAdapter_offer = new vendor_offer_adapter(mList_offer,context);
        mRecyclerView_offer.setAdapter(mAdapter_offer);

        mList_services = new ArrayList<>();
        mRecyclerView_services = findViewById(R.id.my_recycler_view_services);
        linearLayoutManager_services = new LinearLayoutManager(context);
        // Services also use a two-column grid.
        mRecyclerView_services.setLayoutManager(new GridLayoutManager(this,2)); // show to recycler grid view
        mAdapter_services = new vendor_service_adapter(mList_services,context);
        mRecyclerView_services.setAdapter(mAdapter_services);

        mList_comment = new ArrayList<>();
        mRecyclerView_comment = findViewById(R.id.my_recycler_view_comment);
        linearLayoutManager_comment = new LinearLayoutManager(context);
        // Reviews are a single vertical column.
        mRecyclerView_comment.setLayoutManager(linearLayoutManager_comment);
        mAdapter_comment = new VendorReviewAdapter(mList_comment,context);
        mRecyclerView_comment.setAdapter(mAdapter_comment);

        Lists = new ArrayList<>();
        mRecyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        // Fixed size tells RecyclerView that adapter changes do not resize the strip itself, so it
        // can skip a full relayout on each notify.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VendorInfo.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new VendorPhotoAdapter(Lists, context);
        // Registering this activity means a tap on a photo reaches onItemClick with the tapped
        // position.
        mAdapter.setMyClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        progress=(ProgressBar)findViewById(R.id.progress);
        progress2=(ProgressBar)findViewById(R.id.progress2);
        progress3=(ProgressBar)findViewById(R.id.progress3);
        progress4=(ProgressBar)findViewById(R.id.progress4);
        progress5=(ProgressBar)findViewById(R.id.progress5);

        back_button=(ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // Without a connection no request is made and a warning toast is shown, so the views keep
        // whatever the layout defines.
        if (NetWorkCheck.checkConnection(context)){
            // The photo list is emptied before loading; the other three lists are new and empty at
            // this point, so each section starts from nothing.
            Lists.clear();
            infoJson();
        }
        else {
            TastyToast.makeText(context, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        submit=(TextView)findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    /**
     * Posts the vendor id and user id and fills the whole screen from one JSON reply. The progress
     * dialog opened here is closed by the success listener and by the error listener. This request
     * uses Volley's default retry policy, unlike favVendor.
     */
    public void infoJson(){
        dialog.ShowProgressDialog();
        RequestQueue requestQueue = getVolleyQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://www.vendorapp.example/json/VendorDetails.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is closed before parsing starts, so a JSONException later
                            // in this block still leaves the screen usable.
                            dialog.CancelProgressDialog();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(response);
                            // Data is read only when the "error" field is exactly the string
                            // "true"; any other value leaves the screen unfilled with no message.
                            if (jsonObject.getString("error").equals("true")){
                                JSONArray jsonArray = jsonObject.getJSONArray("Vendor_List");
                                // Every entry in Vendor_List writes the same text views, so with
                                // several entries the last one's text wins. Photos, services,
                                // offers and reviews from all entries are appended to the lists.
                                for(int i=0;i<jsonArray.length();i++ ){
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // These locals shadow fields of the same name, which is why
                                    // the fields are set below through VendorInfo.this.
                                    String id=jsonObject1.getString("id");
                                    String name=jsonObject1.getString("name");
                                    String company=jsonObject1.getString("company");
                                    String mobile=jsonObject1.getString("mobile");
                                    String email=jsonObject1.getString("email");
                                    String category=jsonObject1.getString("category");
                                    String subcategory=jsonObject1.getString("subcategory");
                                    String address=jsonObject1.getString("address");
                                    String photo=jsonObject1.getString("photo");
                                    String idproof=jsonObject1.getString("idproof");
                                    String shop_pic=jsonObject1.getString("shop_pic");
                                    String about_us=jsonObject1.getString("about_us");
                                    String amount=jsonObject1.getString("amount");
                                    String remarks=jsonObject1.getString("remarks");
                                    String total_rating=jsonObject1.getString("total_rating");
                                    String avg_rating=jsonObject1.getString("avg_rating");
                                    String favourate=jsonObject1.getString("favourate");
                                    String create_time=jsonObject1.getString("create_time");
                                    String about_us_heading=jsonObject1.getString("about_us_heading");
                                    String discription=jsonObject1.getString("discription");

                                    // The star keys carry a hyphen, so they are read by their
                                    // literal names, "Star-1" to "Star-5".
                                    String Star_1=jsonObject1.getString("Star-1");
                                    String Star_2=jsonObject1.getString("Star-2");
                                    String Star_3=jsonObject1.getString("Star-3");
                                    String Star_4=jsonObject1.getString("Star-4");
                                    String Star_5=jsonObject1.getString("Star-5");

                                    String open_close=jsonObject1.getString("open_close");

                                    // The total_rating value is used here as the number of
                                    // reviews; for "12" the texts become "12 reviews" and "Read
                                    // all (12)".
                                    total_review.setText(jsonObject1.getString("total_rating") +" reviews");
                                    read_all.setText("Read all ("+jsonObject1.getString("total_rating")+")");

                                    open_time.setText(open_close);
                                    VendorInfo.this.address.setText(address);
                                    header.setText(company);
                                    VendorInfo.this.company.setText(company);
                                    VendorInfo.this.about.setText(about_us);
                                    VendorInfo.this.about_us.setText(about_us_heading);
                                    // An empty average skips both rating labels, which then keep
                                    // their layout text.
                                    if (avg_rating.length()>0){
                                        // The average is rounded to two decimals by scaling by
                                        // 100, rounding to an int and dividing by 100.0f. For
                                        // "4.456" that is 445.6, then 446, then 4.46, shown as "
                                        // 4.46 ". A non-numeric value makes parseFloat throw
                                        // NumberFormatException.
                                        avg_rat.setText(" "+(Math.round((Float.parseFloat(avg_rating) * 100.0f)) / 100.0f)+" ");
                                        VendorInfo.this.total_rating.setText(" "+(Math.round((Float.parseFloat(avg_rating) * 100.0f)) / 100.0f)+" ");
                                    }

                                    // The bars are reversed against their names: progress shows
                                    // the five-star share and progress5 the one-star share. Each
                                    // Star value must be an integer string such as "60", which
                                    // sets the bar to 60 and its label to "60%".
                                    progress.setProgress(Integer.parseInt(Star_5));
                                    progress2.setProgress(Integer.parseInt(Star_4));
                                    progress3.setProgress(Integer.parseInt(Star_3));
                                    progress4.setProgress(Integer.parseInt(Star_2));
                                    progress5.setProgress(Integer.parseInt(Star_1));

                                    // Each label matches the bar above it, so progress_per shows
                                    // Star-5 and progress5_per shows Star-1.
                                    progress5_per.setText(Star_1 +"%");
                                    progress4_per.setText(Star_2 +"%");
                                    progress3_per.setText(Star_3 +"%");
                                    progress2_per.setText(Star_4 +"%");
                                    progress_per.setText(Star_5 +"%");


                                    // Picasso loads only a non-empty photo URL and shows the
                                    // placeholder while the image is loading.
                                    if (photo.length()>0){
                                        Picasso.with(context).load(photo).placeholder(R.drawable.image_placeholder).into(vendor_chat_photo);
                                    }

                                    // The match is case-insensitive, so "yes" or "YES" also gives
                                    // the red heart. The heart reflects the server's state when
                                    // the screen opens, and favVendor changes it later.
                                    if (jsonObject1.getString("favourate").equalsIgnoreCase("Yes")){
                                        heart.setImageResource(R.drawable.heart_red);
                                    }else {
                                        heart.setImageResource(R.drawable.heart_black);
                                    }


                                    // optJSONArray returns null when a key is missing or not an
                                    // array, so each section below is skipped rather than failing
                                    // the whole parse.
                                    JSONArray jsonArray_Images_Part = jsonObject1.optJSONArray("Images_Part");
                                    JSONArray jsonArray_Services = jsonObject1.optJSONArray("Services");
                                    JSONArray jsonArray_Vendor_Offer = jsonObject1.optJSONArray("Vendor_Offer");
                                    JSONArray jsonArray_Rating_User = jsonObject1.optJSONArray("Rating_User");

                                    if (jsonArray_Images_Part != null){
                                        for(int j=0;j<jsonArray_Images_Part.length();j++ )
                                        {
                                            JSONObject jsonObject_Images_Part = jsonArray_Images_Part.getJSONObject(j);
                                            EventPhotoPojo photoplacePojo = new EventPhotoPojo();
                                            // The id is read but not stored; getString still
                                            // requires the key, and a missing id throws
                                            // JSONException and stops the remaining parsing.
                                            String id3=jsonObject_Images_Part.getString("id");
                                            // Only the image URL goes into each photo entry, and
                                            // the adapter is notified after every append.
                                            photoplacePojo.setUrl(jsonObject_Images_Part.getString("Images"));
                                            Lists.add(photoplacePojo);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    if (jsonArray_Services != null){
                                        for(int j=0;j<jsonArray_Services.length();j++ )
                                        {
                                            JSONObject jsonArray_ServicesPart = jsonArray_Services.getJSONObject(j);
                                            VendorServices mList_service = new VendorServices();
                                            String id4=jsonArray_ServicesPart.getString("id");
                                            // Each service entry holds only its name; the "id"
                                            // read above must still be present or getString
                                            // throws.
                                            mList_service.setService(jsonArray_ServicesPart.getString("Service"));
                                            mList_services.add(mList_service);
                                            // Setting the same adapter again on each pass does not
                                            // change the list it shows, because the adapter
                                            // already holds mList_services.
                                            mRecyclerView_services.setAdapter(mAdapter_services);
                                            mAdapter_services.notifyDataSetChanged();
                                        }
                                    }

                                    if (jsonArray_Vendor_Offer != null){
                                        // The offer heading and its divider are shown whenever the
                                        // array exists, even when it is empty.
                                        offer_txt.setVisibility(View.VISIBLE);
                                        view_offer.setVisibility(View.VISIBLE);

                                        for(int j=0;j<jsonArray_Vendor_Offer.length();j++ ) {
                                            JSONObject jsonArray_Vendor_Part = jsonArray_Vendor_Offer.getJSONObject(j);
                                            vendorofferpojo mList_offerr = new vendorofferpojo();
                                            // Every offer field is read with getString, so each of
                                            // these keys must exist; a missing one throws
                                            // JSONException and ends the parse for this and any
                                            // later sections.
                                            String jsonStringid = jsonArray_Vendor_Part.getString("id");
                                            String jsonStringoffer_name = jsonArray_Vendor_Part.getString("offer_name");
                                            String jsonStringdiscription = jsonArray_Vendor_Part.getString("discription");
                                            String jsonStringvalidfrom = jsonArray_Vendor_Part.getString("valid_from");
                                            String jsonStringvalidto = jsonArray_Vendor_Part.getString("valid_to");
                                            String jsonStringcreatedate = jsonArray_Vendor_Part.getString("create_date");
                                            String jsonStringphotos = jsonArray_Vendor_Part.getString("photos");

                                            mList_offerr.setId(jsonStringid);
                                            mList_offerr.setOffer_name(jsonStringoffer_name);
                                            mList_offerr.setDiscription(jsonStringdiscription);
                                            mList_offerr.setValid_from(jsonStringvalidfrom);
                                            mList_offerr.setValid_to(jsonStringvalidto);
                                            mList_offerr.setCreate_date(jsonStringcreatedate);
                                            // The photos value is stored as the single string the
                                            // server sends.
                                            mList_offerr.setPhotos(jsonStringphotos);
                                            mList_offer.add(mList_offerr);
                                            mRecyclerView_offer.setAdapter(mAdapter_offer);
                                            mAdapter_offer.notifyDataSetChanged();
                                        }
                                    }

                                    if (jsonArray_Rating_User != null){
                                        for(int j=0;j<jsonArray_Rating_User.length();j++ )
                                        {
                                            JSONObject jsonArray_Rating_Part = jsonArray_Rating_User.getJSONObject(j);
                                            StaffReviewPojo mList_comme = new StaffReviewPojo();
                                            // The six review fields are all required keys; the
                                            // rating stays a string and is passed to the adapter
                                            // as is.
                                            String jsonString_id = jsonArray_Rating_Part.getString("id");
                                            String jsonString_name = jsonArray_Rating_Part.getString("name");
                                            String jsonString_photo = jsonArray_Rating_Part.getString("photo");
                                            String jsonString_Rating = jsonArray_Rating_Part.getString("rating");
                                            String jsonString_Review = jsonArray_Rating_Part.getString("review");
                                            String jsonString_Add_time = jsonArray_Rating_Part.getString("add_time");

                                            mList_comme.setId(jsonString_id);
                                            mList_comme.setName(jsonString_name);
                                            mList_comme.setPhoto(jsonString_photo);
                                            mList_comme.setRatings(jsonString_Rating);
                                            mList_comme.setReview(jsonString_Review);
                                            mList_comme.setAdd_time(jsonString_Add_time);
                                            mList_comment.add(mList_comme);
                                            mRecyclerView_comment.setAdapter(mAdapter_comment);
                                            mAdapter_comment.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A JSON error is only printed; whatever was set on the screen before
                            // the failing key stays, and the rest stays unfilled.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is closed and the screen stays unfilled;
                // the user gets no message.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> validation = new HashMap<String, String>();
                validation.put("id", id);
                validation.put("uid", User_Id);
                Log.e("params", String.valueOf(validation));
                return validation;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.back_button:
                finish();
                break;

            case R.id.heart:
                // The heart sends a request instead of changing the icon here; the icon changes
                // only after the server replies.
                favVendor();
                break;

            case R.id.order_history:
                // Order history, read all and submit each pass the vendor id under "vid" to the
                // screen they open.
                bundle.putString("vid",id);
                launchIntent(OrderList.class, bundle,false);
                break;

            case R.id.read_all:
               bundle.putString("vid",id);
               launchIntent(VendorReview.class, bundle,false);
               break;
            case R.id.read_less:
                // Collapsing limits the about text to three lines and shows the "more" control
                // again.
                read_more.setVisibility(View.VISIBLE);
                read_less.setVisibility(View.GONE);
                about.setMaxLines(3);
                break;
            case R.id.read_more:
                read_more.setVisibility(View.GONE);
                read_less.setVisibility(View.VISIBLE);
                // Integer.MAX_VALUE removes the line limit, so the whole about text is shown.
                about.setMaxLines(Integer.MAX_VALUE);
                break;
            case R.id.submit:
                bundle.putString("vid",id);
                // The company name is taken from the view, so before the details arrive it is
                // whatever text the layout holds.
                bundle.putString("company",company.getText().toString());
                launchIntent(OrderCreate.class, bundle,false);
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object data, String pos) {
        Bundle bundle= new Bundle();
        bundle.putString("idS",id);
        bundle.putString("pos",pos);
        bundle.putString("class_type","vendor");
        launchIntent(PostPhotoViewPager.class, bundle,false);
    }

    /**
     * Builds the queue once, on the application context, so it does not hold a reference to this
     * activity. Later calls reuse it until onDestroy clears it.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyQueue;
    }

    @Override
    protected void onDestroy() {
        if (volleyQueue != null) {
            // Stopping the queue halts its dispatcher threads, so queued requests are not
            // processed after the activity is destroyed. Clearing the field makes a later
            // getVolleyQueue build a new queue.
            volleyQueue.stop();
            volleyQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Posts the vendor id, user id and sub-user id and sets the heart from the reply. Nothing in
     * this code reads the heart's current state, so the server alone decides whether the vendor is
     * now a favourite.
     */
    private void favVendor(){
        dialog.ShowProgressDialog();
        RequestQueue requestQueue = getVolleyQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://www.vendorapp.example/json/SubmitFavourateVendor.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            // An "error" value of exactly "true" turns the heart red; any other
                            // value turns it black.
                            if (jsonObject.getString("error").equals("true")){
                                heart.setImageResource(R.drawable.heart_red);
                            }else {
                                heart.setImageResource(R.drawable.heart_black);
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON leaves the heart unchanged, since
                            // the dialog was already closed above.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A failed or timed-out request only closes the dialog, and the heart keeps its
                // previous icon.
                dialog.CancelProgressDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> validation = new HashMap<String, String>();
                validation.put("vid",id);
                validation.put("uid",User_Id);
                // subId is the sub-user id or the empty string set in onCreate; it is sent here
                // but not with the details request.
                validation.put("subId",subid);
                Log.e("params", String.valueOf(validation));
                return validation;
            }
        };

        // The timeout is given in milliseconds, so 30000 means 30 seconds.
        int MY_SOCKET_TIMEOUT_MS = 30000;

        // The timeout is 30 s with no retry, so the progress dialog closes when the server does
        // not answer in time, and the request is never sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the shared queue, and its listeners run on the main thread once Volley
        // delivers the response.
        requestQueue.add(stringRequest);
    }

}
