/*
 * Shows a vendor's rating summary and a paged list of its reviews, for the vendor id passed as the
 * "vid" extra. infoJson posts vid and an offset named limit. Each reply refreshes the average,
 * five per-star bars with percentages and the totals, then appends that page's reviews to
 * mList_comment. The endless scroll listener raises limit by the last page size, held in nums, and
 * asks for another page only when that page held 20 or more reviews. The request queue is created
 * on the first call and stopped in onDestroy.
 */
package vendor;

import adapter.VendorReviewAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.EndlessRecyclerOnScrollListener;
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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyEventClickListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.StaffReviewPojo;

public class VendorReview extends BaseActivity implements View.OnClickListener, MyEventClickListner {
    Context context;
    /**
     * Size of the last page received. Because it is static, every instance of this screen shares
     * it and it keeps its value after the activity closes, so a new screen starts with the
     * previous count until its first reply arrives.
     */
    static int nums = 0;
    /**
     * Offset sent to the server. It starts at 0 and grows by nums each time the scroll listener
     * asks for more.
     */
    int limit = 0;
    int limit_refresh;
    ImageView back_button;
    TextView progress_per,progress2_per,progress3_per,progress4_per,progress5_per,total_review,avg_rat,total_rating,read_all;
    private RecyclerView mRecyclerView_comment;
    private VendorReviewAdapter mAdapter_comment;
    LinearLayoutManager linearLayoutManager_comment;
    private List<StaffReviewPojo> mList_comment;
    M_Shared_Pref m_shared_pref;
    String User_Id;
    ProgressBar progress,progress2,progress3,progress4,progress5;
    private MyDialog dialog;
    private EndlessRecyclerOnScrollListener scrollListener;
    private RequestQueue queue;

    String vid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_review_view);
        context=this;
        dialog=new MyDialog(this);
        m_shared_pref=new M_Shared_Pref(context);
        User_Id=m_shared_pref.getPrefranceStringValue("FID");
        Bundle extras = getIntent().getExtras();
        // Without extras, vid keeps its default null.
        if (extras != null) {
            vid = extras.getString("vid");
        }
        read_all=findViewById(R.id.read_all);
        progress5_per=findViewById(R.id.progress5_per);
        progress4_per=findViewById(R.id.progress4_per);
        progress3_per=findViewById(R.id.progress3_per);
        progress2_per=findViewById(R.id.progress2_per);
        progress_per=findViewById(R.id.progress_per);
        avg_rat=findViewById(R.id.avg_rat);

        mList_comment =new ArrayList<StaffReviewPojo>();
        mRecyclerView_comment=findViewById(R.id.my_recycler_view_comment);
        linearLayoutManager_comment = new LinearLayoutManager(context);
        mRecyclerView_comment.setLayoutManager(linearLayoutManager_comment);
        mAdapter_comment=new VendorReviewAdapter(mList_comment, context);
        mRecyclerView_comment.setAdapter(mAdapter_comment);
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager_comment) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (NetWorkCheck.checkConnection(context)) {
                    // The offset moves by the last page size before the check, so it advances even
                    // when no request follows. Example: a first reply with nums=20 gives limit 20
                    // and a fetch; if that reply has nums=7, the next call sets limit 27 and
                    // fetches nothing.
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    // a full page of 20 means more reviews may follow
                    if (nums >= 20) {
                        infoJson();
                    }
                }else{
                    Toast.makeText(context, "Internet connection is disable", Toast.LENGTH_LONG).show();
                }
            }


        };
        mRecyclerView_comment.addOnScrollListener(scrollListener);
        total_review=findViewById(R.id.total_review);
        progress=findViewById(R.id.progress);
        progress2=findViewById(R.id.progress2);
        progress3=findViewById(R.id.progress3);
        progress4=findViewById(R.id.progress4);
        progress5=findViewById(R.id.progress5);
        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Without a connection no request is made, so the summary views keep their layout values.
        if (NetWorkCheck.checkConnection(context)){
            mList_comment.clear();
            infoJson();
        }else{
            TastyToast.makeText(context, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    /**
     * Posts vid and limit. The summary views are updated from every parsed reply, but reviews are
     * added only when nums is at least 1 and error is "true".
     */
    public void infoJson() {
        dialog.ShowProgressDialog();
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.app-backend.example/json/VendorReview.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject object = new JSONObject(response);
                    String error = object.getString("error");
                    // Each reply overwrites nums, and the scroll listener reads it to decide
                    // whether to request the next page.
                    nums = object.getInt("nums");
                    String total_rating=object.getString("total_rating");
                    String avg_rating=object.getString("avg_rating");
                    String Star_1=object.getString("Star-1");
                    String Star_2=object.getString("Star-2");
                    String Star_3=object.getString("Star-3");
                    String Star_4=object.getString("Star-4");
                    String Star_5=object.getString("Star-5");
                    // An empty avg_rating skips the update. Otherwise it is rounded to two
                    // decimals: "4.256" times 100 is 425.6, which rounds to 426 and divides back
                    // to 4.26.
                    if(avg_rating.length()>0){
                        avg_rat.setText(" "+ Math.round(Float.parseFloat(avg_rating) * 100.0F) / 100.0F+" ");
                    }
                    // The bars are filled in reverse star order: progress shows the 5-star value
                    // and progress5 the 1-star value, matching the percentage labels set below.
                    // Each Star value is parsed as a whole-number percentage.
                    progress.setProgress(Integer.parseInt(Star_5));
                    progress2.setProgress(Integer.parseInt(Star_4));
                    progress3.setProgress(Integer.parseInt(Star_3));
                    progress4.setProgress(Integer.parseInt(Star_2));
                    progress5.setProgress(Integer.parseInt(Star_1));
                    progress5_per.setText(Star_1+"%");
                    progress4_per.setText(Star_2+"%");
                    progress3_per.setText(Star_3+"%");
                    progress2_per.setText(Star_4+"%");
                    progress_per.setText(Star_5+"%");
                    // total_review and read_all both show total_rating, here read again from the
                    // object and below from the local.
                    total_review.setText(object.getString("total_rating")+" reviews");
                    read_all.setText("Read all ("+ total_rating+")");
                    // Reviews are appended and never replaced, so each page extends the list in
                    // the order received.
                    if (nums >= 1) {
                        if (error.equals("true")) {
                            JSONArray jsonArray = object.getJSONArray("Vendor_Review");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                StaffReviewPojo mList = new StaffReviewPojo();
                                String id = jsonobject.getString("id");
                                String name = jsonobject.getString("name");
                                String photo = jsonobject.getString("photo");
                                String rating = jsonobject.getString("rating");
                                String review = jsonobject.getString("review");
                                String add_time = jsonobject.getString("add_time");
                                mList.setId(id);
                                mList.setName(name);
                                mList.setPhoto(photo);
                                mList.setRatings(rating);
                                mList.setReview(review);
                                mList.setAdd_time(add_time);
                                mList_comment.add(mList);
                            }
                            // A single notify after the loop refreshes the adapter with the whole
                            // new page.
                            mAdapter_comment.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply or a missing key stops parsing at that point, leaving
                    // views already updated as they are.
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
                params.put("vid",vid);
                params.put("limit", String.valueOf(limit));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        queue.add(sr);
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Halts the queue's dispatchers so no further requests are processed once the activity
            // is gone.
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i=v.getId();
        if (i == R.id.back_button) {
            finish();
        }
    }


    /**
     * Left empty: tapping a review does nothing on this screen.
     */
    @Override
    public void onItemClick(View v, Object obj, String type) {
    }
}
