/*
 * Shows one community post with its comments and lets the signed-in user like the post, add
 * comments, remove the post or remove comments, and open related screens. onCreate reads the
 * user's ids from shared preferences and sends users who are not logged in to login. Otherwise it
 * builds two lists and calls postInfoJson, whose reply fills mList2 with a single PostPojo and
 * mList1 with that post's comments. Every server call uses one lazily created Volley RequestQueue
 * and the shared stringRequest field. After a comment is added or removed, both lists are cleared
 * and postInfoJson runs again to redraw the screen. The nested LikeCommentAdapters reads the
 * activity's Blog_Remove, ids and subid fields and its preferences to decide which comments show a
 * delete control.
 */
package renrato;

import adapter.PostAdapterDetails;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.NotificationApiRefrence;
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
import com.bumptech.glide.request.RequestOptions;
import com.github.clans.fab.FloatingActionButton;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import fragment.PostFragment;

import interfaces.MyPostClick;
import interfaces.MyPostComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.LikeCommentPojo;
import pojo.PostPojo;
import pojo.SingleItemModel;

/**
 * Implements MyPostClick so that PostAdapterDetails can report likes, comment taps, deletes and
 * profile-picture taps on the post row back to this activity.
 */
public class PostDetails extends BaseActivity implements View.OnClickListener, MyPostClick {
    /**
     * These fields are static, so every PostDetails instance shares whatever value was written
     * last. id is sent as the "uid" form field in the post, like and comment requests.
     */
    public static String id, cid, visitor_id;
    public Context ctx;
    public RecyclerView mRecyclerView;
    public List<PostPojo> mList2;
    public PostAdapterDetails mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    public TextView header;
    ImageView back_button, attach;
    /**
     * subid is the sub-user id sent as "subId". It is empty when the preference holds the "Not
     * Found" text. types holds the intent's "type" extra, which the back button checks.
     */
    String RenraTo_name, Flat_SubUser_subid, types, type, uid, subid;
    TextView message;
    int check_position = 100000000;
    public final int RequestPermissionCode = 7;
    public String id_bl;
    public MyDialog dialog;
    /**
     * limit is reset to 0 on every resume.
     */
    int srno = 0, limit = 0;
    M_Shared_Pref m_shared_pref;
    /**
     * ids holds the same "FID" preference value as id, but as an instance field. The comment
     * adapter compares it with each comment's uid.
     */
    String ids, current_blog;
    LinearLayout comment_ll;
    EditText msg;
    /**
     * Filled from the post reply. The comment adapter reads it on every bind, so it is set before
     * that adapter is first attached.
     */
    String Blog_Remove;

    /**
     * Created on first use by whichever request method runs first and reused afterwards. onDestroy
     * stops it.
     */
    private RequestQueue requestQueue;
    /**
     * Holds only the most recently built request. Each network method overwrites it before adding
     * it to the queue.
     */
    StringRequestCustom stringRequest;
    FloatingActionButton submit;
    LinearLayout ll_no_data;
    /**
     * Set true after the first "Enter Message" hint and never reset, so that hint appears at most
     * once per activity instance.
     */
    boolean pressed = false;
    /**
     * Total_Comment and userId are copied from the post reply. userId is also stored on the
     * PostPojo for later profile and comment screens.
     */
    String Total_Comment, userId;

    private RecyclerView mRecyclerView1;
    private RecyclerView.LayoutManager mLayoutManager;
    private LikeCommentAdapters mAdapter1;
    private List<LikeCommentPojo> mList1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_details_feed);
        ctx = this;
        dialog = new MyDialog(ctx);
        m_shared_pref = new M_Shared_Pref(ctx);
        // Reads "FID" twice, into the static id and the instance field ids, so both hold the same
        // user id.
        id = m_shared_pref.getPrefranceStringValue("FID");
        ids = m_shared_pref.getPrefranceStringValue("FID");
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        RenraTo_name = m_shared_pref.getPrefranceStringValue("FName");
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");

        // A preference value of "Not Found", compared without case, becomes an empty subid. The
        // "subId" parameter then carries "" instead of that text.
        if (Flat_SubUser_subid.equalsIgnoreCase("Not Found")) {
            subid = "";
        } else {
            subid = Flat_SubUser_subid;
        }

        // The login check comes after the preference reads but before any view lookup. The early
        // return skips both the view setup and the network call.
        if (!m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")) {
            launchIntent(LoginActivity.class, true);
            return;
        }

        // id_bl is the post id sent as "id" to the details and comment requests. It comes only
        // from the launching intent.
        id_bl = getIntent().getStringExtra("id_bl");
        types = getIntent().getStringExtra("type");

        if (getIntent().getStringExtra("NID") == null || !getIntent().getStringExtra("NID").equalsIgnoreCase("null")) {
            NotificationApiRefrence.save(ctx, getIntent().getStringExtra("NID"));
        }

        // Stores the post id under "current_blog" and then reads it back, so current_blog equals
        // id_bl as stored in preferences.
        m_shared_pref.setPrefranceValue("current_blog", id_bl);
        current_blog = m_shared_pref.getPrefranceStringValue("current_blog");
        attach = (ImageView) findViewById(R.id.attach);
        attach.setOnClickListener(this);
        msg = (EditText) findViewById(R.id.msg);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        header = (TextView) findViewById(R.id.txt_header);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        message = (TextView) findViewById(R.id.message);
        // mList2 is the post list, holding one item after a load. mList1 is the comment list. Both
        // are handed to their adapters by reference, so clearing them clears what the adapters
        // show.
        mList2 = new ArrayList<>();
        mList1 = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        mAdapter = new PostAdapterDetails(mList2, ctx);
        // Registers this activity as the adapter's callback target. That is how onItemLike,
        // onItemClickLike, onItemDelete and the other methods below receive taps.
        mAdapter.setMyClickListenerOffer(this);

        mRecyclerView1 = (RecyclerView) findViewById(R.id.my_recycler_view1);
        mRecyclerView1.setHasFixedSize(true);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(PostDetails.this));
        // The comment adapter gets the user id and the "comment" label, but it is attached to
        // mRecyclerView1 only inside the details response, once at least one comment has been
        // parsed.
        mAdapter1 = new LikeCommentAdapters(mList1, ctx, id, "comment");

        // The details are fetched only when NetWorkCheck reports a connection. Without one, a
        // warning toast is shown and both lists stay empty.
        if (NetWorkCheck.checkConnection(ctx)) {
            postInfoJson();
        } else {
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    @Override
    public void onPostView(View v, Object item) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets the paging counter each time the screen returns to the foreground.
        this.limit = 0;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue on destroy keeps pending Volley callbacks from running against this
        // activity's views after it is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Loads the post and its comments in a single POST. Callers that reload, such as likeComment
     * and the comment adapter's deletePost, clear mList1 and mList2 first, because this method
     * only appends.
     */
    public void postInfoJson() {
        // The progress dialog is cancelled in both the success and the error listener. An
        // exception other than JSONException in onResponse would leave it showing.
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.society-portal.example/json/BlogsDetails.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject obj = new JSONObject(response);
                            // The data-bearing branch is taken when the reply's "error" field
                            // equals the text "true". Any other value shows the reply's "msg" as
                            // an error toast and finishes the activity.
                            if (obj.getString("error").equals("true")) {
                                JSONObject jsonObject = obj.getJSONObject("Blog_Data");
                                // The loop body runs once and builds a single PostPojo from the
                                // "Blog_Data" object.
                                for (int i = 0; i < 1; i++) {
                                    PostPojo mPostPojo = new PostPojo();
                                    JSONArray jsonArrayPara = jsonObject.getJSONArray("Images_Part");

                                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();

                                    String image_id = "", image_Images = "";
                                    // Every image becomes a SingleItemModel for the post's image
                                    // section. image_id and image_Images keep only the last
                                    // element's values, or stay "" when "Images_Part" is empty.
                                    // With two images, ids "7" and "9", setImage_id later receives
                                    // "9".
                                    for (int j = 0; j < jsonArrayPara.length(); j++) {
                                        JSONObject chidobj;
                                        chidobj = jsonArrayPara.getJSONObject(j);
                                        image_id = chidobj.getString("id");
                                        image_Images = chidobj.getString("Images");
                                        singleItem.add(new SingleItemModel(image_id, image_Images));
                                    }

                                    mPostPojo.setAllItemsInSection(singleItem);
                                    String status = jsonObject.getString("status");
                                    // This local id shadows the static field only inside this
                                    // block. The "uid" request parameter still reads the field.
                                    String id = jsonObject.getString("id");
                                    String name = jsonObject.getString("name");
                                    String photo = jsonObject.getString("photo");
                                    String message = jsonObject.getString("message");
                                    String Flats = jsonObject.getString("Flats");
                                    String post_time = jsonObject.getString("post_time");
                                    String Total_Likes = jsonObject.getString("Total_Likes");
                                    // Total_Comment, Blog_Remove, userId and uid are assigned to
                                    // activity fields rather than locals, so they remain available
                                    // after the response for the comment adapter and other
                                    // methods.
                                    Total_Comment = jsonObject.getString("Total_Comment");
                                    String Curr_User_Like = jsonObject.getString("Curr_User_Like");
                                    Blog_Remove = jsonObject.getString("Blog_Remove");
                                    String usertype = jsonObject.getString("usertype");
                                    // getInt makes a non-numeric "OnlineStatus" throw
                                    // JSONException. The catch below then swallows it after the
                                    // dialog has already been cancelled, so the post is not added.
                                    int OnlineStatus = jsonObject.getInt("OnlineStatus");
                                    userId = jsonObject.getString("userId");
                                    uid = jsonObject.getString("uid");
                                    // This local types shadows the activity field that holds the
                                    // "type" extra, so the back-button behaviour is not changed by
                                    // the reply.
                                    String types = jsonObject.getString("types");

                                    mPostPojo.setStatus(status);

                                    // The screen header shows the post author's name.
                                    header.setText(name);
                                    mPostPojo.setName(name);

                                    mPostPojo.setId(id);
                                    mPostPojo.setPhoto(photo);
                                    mPostPojo.setMessage(message);
                                    mPostPojo.setFlats(Flats);
                                    mPostPojo.setPost_time(post_time);
                                    mPostPojo.setTotal_Likes(Total_Likes);
                                    mPostPojo.setTotal_Comment(Total_Comment);
                                    mPostPojo.setCurr_User_Like(Curr_User_Like);
                                    mPostPojo.setBlog_Remove(Blog_Remove);
                                    mPostPojo.setImage_id(image_id);
                                    mPostPojo.setImage_Images(image_Images);
                                    mPostPojo.setOnlineStatus(OnlineStatus);
                                    mPostPojo.setUsertype(usertype);
                                    mPostPojo.setUserId(userId);
                                    mPostPojo.setTypes(types);

                                    // Appending, then notifying, then setting the adapter each
                                    // time keeps the list view showing the current mList2. A
                                    // reload without clearing first would show the post twice.
                                    mList2.add(mPostPojo);
                                    mAdapter.notifyDataSetChanged();
                                    mRecyclerView.setAdapter(mAdapter);

                                }

                                // The comments are read from the same "Blog_Data" object. Each one
                                // becomes a LikeCommentPojo appended to mList1, the list shared
                                // with mAdapter1.
                                JSONArray Blog_Comment = jsonObject.getJSONArray("Blog_Comment");
                                for (int j = 0; j < Blog_Comment.length(); j++) {
                                    JSONObject chidobj = Blog_Comment.getJSONObject(j);
                                    LikeCommentPojo mPostPojo = new LikeCommentPojo();
                                    String id = chidobj.getString("id");
                                    String name = chidobj.getString("name");
                                    String photo = chidobj.getString("photo");
                                    String Comment = chidobj.getString("Comment");
                                    String usertype = chidobj.getString("usertype");
                                    String Flats = chidobj.getString("Flats");
                                    String uid = chidobj.getString("uid");
                                    String types = chidobj.getString("types");
                                    String create_date = chidobj.getString("create_date");

                                    mPostPojo.setTypes(types);
                                    mPostPojo.setCreate_date(create_date);
                                    mPostPojo.setName(name);
                                    mPostPojo.setId(id);
                                    mPostPojo.setPhoto(photo);
                                    mPostPojo.setComment(Comment);
                                    mPostPojo.setUsertype(usertype);
                                    mPostPojo.setFlats(Flats);
                                    mPostPojo.setUid(uid);

                                    mList1.add(mPostPojo);
                                    mAdapter1.notifyDataSetChanged();
                                    // mAdapter1 is first attached here, after Blog_Remove has been
                                    // set above. This ordering is what allows onBindViewHolder to
                                    // read Blog_Remove. With no comments, the comment list never
                                    // gets an adapter.
                                    mRecyclerView1.setAdapter(mAdapter1);
                                }

                            } else {
                                dialog.CancelProgressDialog();
                                TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                // An unsuccessful reply closes the screen after the toast, because
                                // there is no post to show.
                                PostDetails.this.finish();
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
                Map<String, String> params = new HashMap<>();
                // The form fields are the post id from the intent, the user id from the static id
                // field, and the sub-user id, which may be empty. Volley reads them when it builds
                // the POST body.
                params.put("id", id_bl);
                params.put("uid", id);
                params.put("subId", subid);

                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button: {
                // A "type" extra of "back", compared without case, opens TabAcivity instead of
                // only finishing. A null extra skips the comparison and goes straight to finish().
                if (types != null && types.equalsIgnoreCase("back")) {
                    launchIntent(TabAcivity.class, true);
                } else {
                    finish();
                }
                break;
            }

            case R.id.attach: {
                // Only non-blank text, after trimming, is sent as a comment. For example, "  hi "
                // is sent as "hi", while "   " only triggers the one-time hint.
                if (msg.getText().toString().trim().length() > 0) {
                    likeComment();
                } else {
                    if (!pressed) {
                        TastyToast.makeText(getApplicationContext(), "Enter Message", TastyToast.LENGTH_LONG, TastyToast.INFO);
                        pressed = true;
                    }
                }
                break;
            }

        }
    }

    @Override
    public void onItemLike(View v, Object item) {
        // Passes the post's id, name, flats and photo to LikeInfo.
        Bundle bundle = new Bundle();
        PostPojo p = (PostPojo) item;
        bundle.putString("id", p.getId());
        bundle.putString("name", p.getName());
        bundle.putString("Flats", p.getFlats());
        bundle.putString("photo", p.getPhoto());
        launchIntent(LikeInfo.class, bundle, false);
    }

    @Override
    public void onItemComment(View v, Object item, PostPojo p, TextView count) {
        Bundle bundle = new Bundle();
        PostPojo p1 = (PostPojo) item;
        bundle.putString("id", p1.getId());
        bundle.putString("name", p1.getName());
        bundle.putString("Flats", p1.getFlats());
        bundle.putString("photo", p1.getPhoto());
        bundle.putString("userId", p1.getUserId());
        bundle.putString("uid", p1.getUid());
        bundle.putString("Blog_Remove", p1.getBlog_Remove());
        launchIntent(PostComment.class, bundle, false);
        // The registration happens after launchIntent returns, and launchIntent does not start the
        // new screen synchronously.
        PostComment.setCommentTarget(p1.getId(), p, count);
    }

    @Override
    public void onItemClickLike(View v, Object item, PostPojo p, ImageView like_image, TextView like, TextView count) {
        Bundle bundle = new Bundle();
        PostPojo p1 = (PostPojo) item;
        bundle.putString("id", p1.getId());
        // Only the post id reaches likePost. The PostPojo and the three views are passed along so
        // the reply can update them in place without reloading.
        likePost(p1.getId(), p, like, like_image, count);
    }

    @Override
    public void onItemClickComment(View v, Object item, PostPojo p, TextView count) {
        Bundle bundle = new Bundle();
        PostPojo p1 = (PostPojo) item;
        bundle.putString("id", p1.getId());
        bundle.putString("name", p1.getName());
        bundle.putString("Flats", p1.getFlats());
        bundle.putString("photo", p1.getPhoto());
        bundle.putString("userId", p1.getUserId());
        bundle.putString("uid", p1.getUid());
        bundle.putString("Blog_Remove", p1.getBlog_Remove());
        launchIntent(PostComment.class, bundle, false);
        PostComment.setCommentTarget(p1.getId(), p, count);
    }

    @Override
    public void onItemDelete(View v, Object item, int position) {
        PostPojo p = (PostPojo) item;
        deletePost(p.getId(), position);
    }

    @Override
    public void onItempic(View v, Object item) {
        Bundle bundle = new Bundle();
        PostPojo p1 = (PostPojo) item;
        // The profile screen is keyed by the post author's userId, with type "Post" and the
        // author's "types" value.
        bundle.putString("id", p1.getUserId());
        bundle.putString("type", "Post");
        bundle.putString("types", p1.getTypes());
        launchIntent(PostClickInfo.class, bundle, false);
    }

    /**
     * Removes the whole post by sending only its id to RemoveBlog.php. A reply whose "error" is
     * "true" calls launchIntent with PostFragment.class and true. Any other reply shows "msg".
     */
    private void deletePost(final String id, final int position) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.society-portal.example/json/RemoveBlog.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("error").equals("true")) {
                                launchIntent(PostFragment.class, true);
                            } else {
                                TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Toggles the current user's like on a post and updates the count locally from the server's
     * message, not from a returned total.
     */
    private void likePost(final String list_id, final PostPojo post, final TextView button, final ImageView image, final TextView count) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.society-portal.example/json/BlogLikes.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("error").equals("true")) {
                                // An exact message of "Your Like has been Removed", compared
                                // without case, decrements the count and shows the black heart.
                                // Any other success message increments it and shows the red heart.
                                // For example, Total_Likes "5" becomes "4" or "6". A non-numeric
                                // count throws NumberFormatException from parseInt, which the
                                // JSONException catch does not handle.
                                if (obj.getString("msg").equalsIgnoreCase("Your Like has been Removed")) {
                                    int like = Integer.parseInt(post.getTotal_Likes());
                                    like = like - 1;
                                    post.setTotal_Likes(String.valueOf(like));
                                    image.setImageResource(R.drawable.heart_black);
                                    count.setText(post.getTotal_Likes());
                                } else {
                                    int like = Integer.parseInt(post.getTotal_Likes());
                                    like = like + 1;
                                    post.setTotal_Likes(String.valueOf(like));
                                    image.setImageResource(R.drawable.heart_red);
                                    count.setText(post.getTotal_Likes());
                                }

                            } else {
                                TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("id", list_id);
                params.put("uid", id);
                params.put("subId", subid);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // Uses a 30-second timeout, zero retries and a backoff multiplier of 1, so a slow like
        // request is not sent twice and cannot double-toggle.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Despite its name, this posts the typed comment to BlogComment.php. On success it reloads the
     * whole post rather than appending the new comment.
     */
    public void likeComment() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.society-portal.example/json/BlogComment.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("error").equals("true")) {
                                // Both lists are cleared before postInfoJson runs because that
                                // method only appends. Without the clear, the post and every
                                // comment would appear twice.
                                mList1.clear();
                                mList2.clear();
                                postInfoJson();
                                msg.setText("");
                                TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Hides the keyboard using the window token of whatever view
                                // currently has focus.
                                imm.hideSoftInputFromWindow(PostDetails.this.getCurrentFocus().getWindowToken(), 0);
                            } else {
                                TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("id", id_bl);
                params.put("uid", id);
                params.put("subId", subid);
                // The comment text is read when Volley builds the body, not when the request is
                // created. The field is cleared only after the reply arrives.
                params.put("comment", msg.getText().toString().trim());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // The same no-retry policy as likePost, so one tap cannot post the same comment twice
        // through an automatic retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        requestQueue.add(stringRequest);
    }


    /**
     * An inner, non-static adapter for the comment list. It reads the enclosing activity's
     * Blog_Remove, subid, ids, m_shared_pref, requestQueue and lists, and its delete path reloads
     * the whole screen through postInfoJson.
     */
    public class LikeCommentAdapters extends RecyclerView.Adapter<LikeCommentAdapters.ViewHolder> {
        /**
         * Stored through setMyClickListenerOffer. The methods shown here do not call it.
         */
        public MyPostComment listener;
        Context ctx;
        private List<LikeCommentPojo> mList;
        /**
         * uid receives the activity's user id at construction. The delete-visibility rules below
         * compare against the activity's ids and subid instead.
         */
        String uid, type;
        AlertDialog alertDialogAndroid_delete;

        public void setMyClickListenerOffer(MyPostComment listener) {
            this.listener = listener;
        }

        /**
         * mList is the same list object as the activity's mList1, so clearing mList1 also empties
         * this adapter.
         */
        public LikeCommentAdapters(List<LikeCommentPojo> mList, Context ctx, String uid, String type) {
            this.mList = mList;
            this.ctx = ctx;
            this.uid = uid;
            this.type = type;
        }

        @Override
        public LikeCommentAdapters.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.like_comment_adapter, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final LikeCommentAdapters.ViewHolder holder, final int position) {
            // Every field comes straight from the LikeCommentPojo at this position. Glide loads
            // the photo with a placeholder until it arrives.
            holder.name.setText(mList.get(position).getName());
            holder.comment.setText(mList.get(position).getComment());
            holder.flat.setText(mList.get(position).getFlats());
            holder.create_date.setText(mList.get(position).getCreate_date());
            Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(holder.pic);

            System.out.println("AAAAAAAAAAAAFFFFFFFFFFFFF" + mList.get(position).getUid());
            System.out.println("AAAAAAAAAAAAFFFFFFFFFFFFF" + uid);

            // Tapping a comment row opens the commenter's profile by their uid, with type "Post"
            // and their "types" value.
            holder.rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mList.get(position).getUid());
                    bundle.putString("type", "Post");
                    bundle.putString("types", mList.get(position).getTypes());
                    launchIntent(PostClickInfo.class, bundle, false);
                }
            });

            // Decides whether the delete control shows. If the post reply's Blog_Remove is "1", it
            // shows on every comment. Otherwise, a user whose "renrato_type" is FlatSubUser sees
            // it only on "Subuser" comments whose uid equals subid. Any other user sees it only
            // where the comment uid equals ids. For example, a FlatSubUser with subid "12" sees
            // delete on a Subuser comment with uid "12", but not on a comment of another type with
            // uid "12".
            if (Blog_Remove.equalsIgnoreCase("1")) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {

                if (m_shared_pref.getPrefranceStringValue("renrato_type").equalsIgnoreCase("FlatSubUser")) {
                    // getTypes() is called with no null check, so a comment without a types value
                    // would throw here.
                    if (mList.get(position).getTypes().equalsIgnoreCase("Subuser")) {
                        if (subid.equalsIgnoreCase(mList.get(position).getUid())) {
                            holder.delete.setVisibility(View.VISIBLE);
                        } else {
                            holder.delete.setVisibility(View.GONE);
                        }
                    } else {
                        holder.delete.setVisibility(View.GONE);
                    }
                } else {
                    if (ids.equalsIgnoreCase(mList.get(position).getUid())) {
                        holder.delete.setVisibility(View.VISIBLE);
                    } else {
                        holder.delete.setVisibility(View.GONE);
                    }
                }
            }

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read when the delete control is tapped, not when the
                    // row was bound.
                    final int position_p = holder.getAdapterPosition();
                    LayoutInflater li = LayoutInflater.from(ctx);
                    View promptsView = li.inflate(R.layout.delete_pop_up, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                    alertDialogBuilder.setView(promptsView);
                    TextView text_header = (TextView) promptsView.findViewById(R.id.header);
                    TextView text_popup = (TextView) promptsView.findViewById(R.id.text_name);
                    text_popup.setText("Do you want to delete this comment.");
                    text_header.setText("Delete Comment?");
                    // The confirmation dialog uses the delete_pop_up layout with custom header and
                    // body text. "Yes" sends the delete request and "No" only cancels the dialog.
                    alertDialogBuilder
                            .setCancelable(true)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    deletePost(mList.get(position).getId(), position_p);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    alertDialogAndroid_delete = alertDialogBuilder.create();
                    alertDialogAndroid_delete.show();

                }
            });
        }

        /**
         * Deletes one comment by id through DeleteBlogComment.php, using the activity's shared
         * queue and request field. This method shows no progress dialog.
         */
        private void deletePost(final String idss, final int position) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(ctx);
            }
            stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.society-portal.example/json/DeleteBlogComment.php?",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // On a reply whose "error" is "true", both lists are cleared and
                                // the whole post is reloaded, so the deleted comment disappears
                                // and the counts refresh from the server.
                                if (obj.getString("error").equals("true")) {
                                    TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                    mAdapter1.notifyDataSetChanged();
                                    mList1.clear();
                                    mList2.clear();
                                    postInfoJson();
                                    msg.setText("");
                                } else {
                                    TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the comment id is sent. This request carries no user id.
                    params.put("id", idss);
                    Log.e("params", String.valueOf(params));
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Returns the live backing list, the same object as mList1, not a copy.
         */
        public List<LikeCommentPojo> getoffers() {
            return mList;
        }

        @SuppressWarnings("deprecation")
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView name, comment, flat, create_date;
            public ImageView pic;
            public TextView delete;
            public LinearLayout rl_layout;

            public ViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                comment = (TextView) view.findViewById(R.id.comment);
                flat = (TextView) view.findViewById(R.id.flat);
                pic = (ImageView) view.findViewById(R.id.photo);
                create_date = (TextView) view.findViewById(R.id.create_date);
                delete = (TextView) view.findViewById(R.id.delete);
                rl_layout = (LinearLayout) view.findViewById(R.id.rl_layout);
            }
        }

    }

}
