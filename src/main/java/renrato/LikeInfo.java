/*
 * Shows the list of users returned for a post's likes, using the comment-list layout with the
 * comment input hidden. onCreate reads the post's id, name, flats and photo from the launching
 * intent for the header, picks which post id to query, then reads the user's FID and sub-user id
 * from preferences. likeInfoJson posts that post id and sub id and adds one LikeCommentPojo to
 * mList for each object in the reply's Blog_Likes_User array. Tapping a row opens PostClickInfo
 * for that row's uid. The request queue is created on first use and stopped in onDestroy.
 */
package renrato;

import adapter.LikeCommentAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyPostComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.LikeCommentPojo;

public class LikeInfo extends BaseActivity implements View.OnClickListener,MyPostComment{
    ImageView back_button,pic;
    Context ctx;
    private MyDialog dialog;
    private List<LikeCommentPojo> mList;
    private RecyclerView mRecyclerView;
    private LikeCommentAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    RequestQueue requestQueue;
    /**
     * id first holds the intent's post id and is then overwritten with the stored FID; new_id
     * keeps the post id that is queried, and subid is the sub-user id sent with it.
     */
    String id_bl,id,new_id,Flats,name,photo,Flat_SubUser_subid,subid,visitor_id;
    LinearLayout ll_no_data,comment_ll;
    M_Shared_Pref m_shared_pref;
    TextView txt_header,towers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_comment_layout);
        ctx = this;
        dialog = new MyDialog(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            name = extras.getString("name");
            Flats = extras.getString("Flats");
            photo = extras.getString("photo");
        }
          // Read outside the extras check; getStringExtra returns null when the key is absent.
          id_bl =getIntent().getStringExtra("id_bl");
        // The intent's id is used when it is non-null, non-empty and not the text "null";
        // otherwise id_bl is used. For example, id "null" with id_bl "42" queries post 42.
        if (id != null && !id.isEmpty() && !id.equals("null")) {
            new_id=id;
        }else {
            new_id=id_bl;
        }
        System.out.println("check"+id+":"+id_bl);
        m_shared_pref = new M_Shared_Pref(ctx);
        // From here on id is the user's FID, and that is the value the adapter receives below; the
        // post id is kept only in new_id.
        id = m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid= m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        // The text "Not Found" becomes an empty sub id, so the server gets "" instead of that
        // text. equalsIgnoreCase needs the stored value to be non-null.
        if (Flat_SubUser_subid.equalsIgnoreCase("Not Found"))
        {
            subid = "";
        }else {
            subid = Flat_SubUser_subid;
        }

        System.out.println("subid_subid_subid"+subid);
        mList = new ArrayList<>();
        txt_header=findViewById(R.id.txt_header);
        towers=findViewById(R.id.towers);
        pic=findViewById(R.id.pic);
        // Loads the photo URL passed by the caller into the header image; it stays null when no
        // extras were given.
        Glide.with(ctx).load(photo).into(pic);
        txt_header.setText(name);
        towers.setText(Flats);
        ll_no_data=findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the user's FID and the mode "like", along with the same mList instance
        // that likeInfoJson fills.
        mAdapter = new LikeCommentAdapter(mList, ctx,id,"like","","","","");
        mAdapter.setMyClickListenerOffer(this);

        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        comment_ll=findViewById(R.id.comment_ll);
        // The comment input is hidden for the like list; the reply handler shows it again only on
        // the no-data path.
        comment_ll.setVisibility(View.GONE);
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            likeInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }
    /**
     * Posts new_id and subid and appends one row per returned user to mList. Rows are added
     * without clearing, so the caller empties mList first, as onCreate does.
     */
    public void likeInfoJson() {
        dialog.ShowProgressDialog();
        // Created once per activity with the activity context and reused until onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequestCustom sr = new StringRequestCustom(ctx,Request.Method.POST, "https://api.example/json/AllBlogLikes.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            // Each reply first resets to the list view with the comment box
                            // hidden; the else branch below reverses all three.
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            comment_ll.setVisibility(View.GONE);
                            JSONObject response_obj = new JSONObject(response);
                            // An error field equal to "true" marks a reply that carries the list.
                            // The adapter is attached only once the first row is added, so an
                            // empty array leaves it unset on a fresh screen.
                            if (response_obj.getString("error").equals("true")) {
                                JSONArray array = response_obj.getJSONArray("Blog_Likes_User");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    LikeCommentPojo pojo=new LikeCommentPojo();
                                    // Every key must be present; a missing one makes getString
                                    // throw JSONException, which ends the loop in the catch and
                                    // keeps the rows already added.
                                    String id = obj.getString("id");
                                    String name = obj.getString("name");
                                    String photo = obj.getString("photo");
                                    String usertype = obj.getString("usertype");
                                    String Flats = obj.getString("Flats");
                                    String uid = obj.getString("uid");
                                    String types = obj.getString("types");
                                    String create_date = obj.getString("create_date");

                                    pojo.setCreate_date(create_date);
                                    pojo.setTypes(types);
                                    pojo.setName(name);
                                    pojo.setId(id);
                                    pojo.setPhoto(photo);
                                    // Rows in this list carry no comment text, so it is set to an
                                    // empty string instead of being left unset.
                                    pojo.setComment("");
                                    pojo.setUsertype(usertype);
                                    pojo.setFlats(Flats);
                                    pojo.setUid(uid);
                                    mList.add(pojo);
                                    mAdapter.notifyDataSetChanged();
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } else {
                                // Any error value other than "true" shows the no-data view and
                                // brings the comment box back.
                                ll_no_data.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                comment_ll.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            // A malformed reply is only printed; the progress dialog was already
                            // closed at the top of the try block.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On failure the dialog closes with no toast, and the list keeps whatever rows it
                // held.
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Both values are read when Volley builds the body; new_id is null if the intent
                // carried neither id nor id_bl.
                params.put("id", new_id);
                params.put("subId", subid);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        // Initial timeout 30 s with no retry.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Added after the retry policy is set, so this request is sent with that policy.
        requestQueue.add(sr);
    }

    @Override
    public void onItemClick(View v, Object o) {
        Bundle bundle = new Bundle();
        LikeCommentPojo pojo = (LikeCommentPojo) o;
        bundle.putString("id", pojo.getUid());
        bundle.putString("type", "Post");
        bundle.putString("types", pojo.getTypes());
        launchIntent(PostClickInfo.class, bundle, false);
    }

    @Override
    public void onItemClickComment(View v, Object o,int index) {
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not sent once
        // the screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
