/*
 * Shows a rating summary and the individual reviews for one staff category, whose id comes from
 * the hosting activity's intent extras. A single POST request on view creation fills the average
 * score, the star bar, five per-level progress bars and the review list. The same reply decides
 * whether the "rate" control is shown. Tapping that control opens WriteReviewActivity with the
 * category id.
 */
package fragment;

import adapter.StaffReviewAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.StringRequestCustom;

import baseactivity.BaseFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

import database.M_Shared_Pref;

import renrato.WriteReviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.StaffReviewPojo;

public class StaffReviewFragment extends BaseFragment implements View.OnClickListener {
    Context ctx;
    /**
     * cat_id comes from the activity's "id" extra and stays null when the activity has no extras,
     * while id_id holds the stored "FID" value.
     */
    String cat_id,id_id,Flat_SubUser_subid,subid;
    RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<StaffReviewPojo> mList;
    private StaffReviewAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    TextView rate,review_rate,avg_rat;
    ProgressBar progress,progress2,progress3,progress4,progress5;
    RatingBar ratingBar;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rating_layout, container, false);

        ctx=getActivity();
        Bundle getIntent =getActivity().getIntent().getExtras();
        if(getIntent!=null){
             // Extras belong to the hosting activity, not to fragment arguments, so the category
             // is whatever that activity was started with.
             cat_id=getIntent.getString("id");
        }
       m_shared_pref =new M_Shared_Pref(ctx);
       id_id=m_shared_pref.getPrefranceStringValue("FID");
       Flat_SubUser_subid=m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
       // A stored value of "Not Found", matched without regard to case, is turned into an empty
       // subid; any other value is used as it is.
       if(Flat_SubUser_subid.equalsIgnoreCase("Not Found")){
           subid="";
       }else {
           subid=Flat_SubUser_subid;
       }

        rate=(TextView)view.findViewById(R.id.rate);
        review_rate=(TextView)view.findViewById(R.id.review_rate);
        avg_rat=(TextView)view.findViewById(R.id.avg_rat);
        ratingBar=(RatingBar)view.findViewById(R.id.ratingBar);
        rate.setOnClickListener(this);
        progress=(ProgressBar)view.findViewById(R.id.progress);
        progress2=(ProgressBar)view.findViewById(R.id.progress2);
        progress3=(ProgressBar)view.findViewById(R.id.progress3);
        progress4=(ProgressBar)view.findViewById(R.id.progress4);
        progress5=(ProgressBar)view.findViewById(R.id.progress5);

        mList = new ArrayList<>();
        mRecyclerView=(RecyclerView)view.findViewById(R.id.my_recycler_view);
        linearLayoutManager =new LinearLayoutManager(ctx);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter=new StaffReviewAdapter(mList,ctx);
        mRecyclerView.setAdapter(mAdapter);

        //method for api view data
        StaffCategaryInfoJson();

        return view;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void handleData(String data) {

    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            // The queue is nulled after stopping, so a later call to StaffCategaryInfoJson builds
            // a new queue instead of adding to a stopped one.
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.rate){
            Bundle param = new Bundle();
            param.putString("cat_id",cat_id);
            // Only the category id is passed on.
            launchIntent(WriteReviewActivity.class, param, true);
        }
    }
    //recycler view data show....
    public void StaffCategaryInfoJson(){
        if (requestQueue ==null){
            requestQueue= Volley.newRequestQueue(ctx);
        }

        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST,"https://portal.example/json/StaffData.php?", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try{

                    JSONObject jsonObject = new JSONObject(response);
                    // Data is shown only when "error" is the string "true"; otherwise the reply is
                    // ignored and the views keep their layout defaults.
                    String mStatus = jsonObject.getString("error");

                    if(mStatus.equals("true")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("Staff_Data");

                        String excellent=jsonObject1.getString("Excellent");
                        String very_good=jsonObject1.getString("VeryGood");
                        String average=jsonObject1.getString("Average");
                        String poor=jsonObject1.getString("Poor");
                        String terrible=jsonObject1.getString("Terrible");
                        String Total_Percentage=jsonObject1.getString("Total_Percentage");
                        String Review=jsonObject1.getString("Review");
                        String Rating=jsonObject1.getString("Rating");
                        int IsRating=jsonObject1.getInt("IsRating");
                        int IsHire=jsonObject1.getInt("IsHire");

                        // The rate control is visible only when IsHire is nonzero and IsRating is
                        // not 1, for example IsHire=1 and IsRating=0; IsHire=0 hides it whatever
                        // IsRating is.
                        if(IsHire==0){
                            rate.setVisibility(View.INVISIBLE);
                        }else if(IsRating==1){
                            rate.setVisibility(View.INVISIBLE);
                        }else {
                            rate.setVisibility(View.VISIBLE);
                        }

                        avg_rat.setText(Total_Percentage);
                        // Total_Percentage must be a numeric string, because it is parsed to a
                        // float to set the star bar, for example "4.5" gives four and a half
                        // stars.
                        ratingBar.setRating(Float.parseFloat(Total_Percentage));
                        // With Review "12" and Rating "5", the label reads "12 Ratings , 5
                        // Reviews".
                        review_rate.setText(Review + " Ratings"+" , "+ Rating + " Reviews");

                        // The five level counts must be whole-number strings, because each one is
                        // parsed with Integer.parseInt to set its bar's progress.
                        progress.setProgress(Integer.parseInt(excellent));
                        progress2.setProgress(Integer.parseInt(very_good));
                        progress3.setProgress(Integer.parseInt(average));
                        progress4.setProgress(Integer.parseInt(poor));
                        progress5.setProgress(Integer.parseInt(terrible));

                        // The review array is read only after the summary has been applied, so if
                        // a summary key is missing, JSONException skips the whole list.
                        JSONArray jsonArray=jsonObject.getJSONArray("Staff_Rating");

                        for(int index=0;index<jsonArray.length();index++) {

                            JSONObject jsonObject2 = jsonArray.getJSONObject(index);

                            StaffReviewPojo model = new StaffReviewPojo();

                            // Every review object must contain all seven keys; a missing key
                            // throws JSONException and stops the loop, leaving the rows added
                            // before it.
                            String id = jsonObject2.getString("id");
                            String name = jsonObject2.getString("name");
                            String address = jsonObject2.getString("address");
                            String photo = jsonObject2.getString("photo");
                            String ratings = jsonObject2.getString("ratings");
                            String review = jsonObject2.getString("review");
                            String add_time = jsonObject2.getString("add_time");

                            model.setId(id);
                            model.setName(name);
                            model.setAddress(address);
                            model.setPhoto(photo);
                            model.setRatings(ratings);
                            model.setReview(review);
                            model.setAdd_time(add_time);

                            mList.add(model);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the failure is only logged; the summary and list stay empty.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> Name = new HashMap<String, String>();
                // The endpoint receives "uid" (the stored "FID" value) and "id" (the category id,
                // which may be null when the activity had no extras).
                Name.put("uid", id_id);
                Name.put("id",cat_id);
                Log.e("params", String.valueOf(Name));
                return Name;
            }
        };
        requestQueue.add(stringRequest);

    }


}
