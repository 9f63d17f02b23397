/*
 * Shows the comments on one post and lets the signed-in resident add or delete comments, all
 * through form-encoded Volley POSTs to the resident app's JSON endpoints. onResume clears the list
 * and calls likeInfoJson, which fills mList and drives the LikeCommentAdapter. The send button
 * calls likeComment, which reloads the list on success and bumps the comment count on the PostPojo
 * and TextView held in the static fields that setCommentTarget fills. The adapter calls back into
 * onItemClickComment, which asks for confirmation before deletePost, and into onItemClick, which
 * opens PostClickInfo. All three requests share one lazily created RequestQueue, which onDestroy
 * stops.
 */
package renrato;

import adapter.LikeCommentAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.LoginActivity;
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
import pojo.PostPojo;

public class PostComment extends BaseActivity implements View.OnClickListener, MyPostComment {
    StringRequestCustom stringRequest;
    Context ctx;
    boolean pressed = false;
    TextView txt_header, towers;
    ImageView pic,back_button,attach;
    /**
     * id holds the signed-in user's "FID" preference and is sent as "uid" when commenting, while
     * list_id is the post id from the launching intent and keys both the list fetch and the new
     * comment.
     */
    String id, list_id, name, Flats, photo,userIdS,uidS,Blog_Remove,visitor_id;
    LinearLayout comment_ll;
    EditText msg;
    AlertDialog alertDialogAndroid_delete;
    /**
     * These static fields are filled by setCommentTarget, which needs no instance, and are read
     * only when the send button is pressed.
     */
    static String s_id;
    static PostPojo s_pojo;
    static TextView s_comment;
    private RequestQueue requestQueue;
    private MyDialog dialog;
    LinearLayout ll_no_data;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<LikeCommentPojo> mList;
    private RecyclerView mRecyclerView;
    private LikeCommentAdapter mAdapter;
    M_Shared_Pref m_shared_pref;
    /**
     * subid is what gets posted as "subId": the stored sub-user id, or an empty string when the
     * preference reads "Not Found".
     */
    String Flat_SubUser_subid,subid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_comment_layout);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(ctx);
        // This is the current user's id, which the adapter also receives, together with the
        // poster's ids and Blog_Remove.
        id = m_shared_pref.getPrefranceStringValue("FID");

        Bundle bundle = getIntent().getExtras();
        // Without extras the post fields stay null, so the list fetch would post a null "id".
        if (bundle != null) {
            list_id = bundle.getString("id");
            name = bundle.getString("name");
            Flats = bundle.getString("Flats");
            photo = bundle.getString("photo");
            userIdS=bundle.getString("userId");
            uidS=bundle.getString("uid");
            Blog_Remove=bundle.getString("Blog_Remove");
        }

        Flat_SubUser_subid=m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        // The preference value "Not Found" is the only one mapped to an empty subid; any other
        // string is used as is.
        if (Flat_SubUser_subid.equalsIgnoreCase("Not Found")) {
            subid="";
        } else {
            subid = Flat_SubUser_subid;
        }
        System.out.println("subid_subid_subid"+subid);
        // onCreate carries on after launching the login screen, so the views and the adapter are
        // still set up.
        if (!m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")) {
            launchIntent(LoginActivity.class, true);
        }
        mList = new ArrayList<>();
        mList = new ArrayList<>();
        txt_header = findViewById(R.id.txt_header);
        towers = findViewById(R.id.towers);
        pic = findViewById(R.id.pic);
        Glide.with(ctx).load(photo).into(pic);
        towers.setText(Flats);
        txt_header.setText(name);

        msg = findViewById(R.id.msg);
        ll_no_data = findViewById(R.id.ll_no_data);
        comment_ll = findViewById(R.id.comment_ll);

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps mList itself, so later adds, clears and removals on mList show up once
        // the adapter is notified.
        mAdapter = new LikeCommentAdapter(mList, ctx, id, "comment",userIdS,uidS,subid,Blog_Remove);
        mAdapter.setMyClickListenerOffer(this);

        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        attach=findViewById(R.id.attach);
        attach.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the reload keeps rows from being duplicated each time the activity comes
        // back to the foreground, for example after returning from PostClickInfo.
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            likeInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so requests still queued are not
        // carried out after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.back_button:
                finish();

                break;
            case R.id.attach:
                // Blank or whitespace-only input never reaches the network.
                if (msg.getText().toString().trim().length() > 0) {
                    if (NetWorkCheck.checkConnection(this)) {
                        // Sending relies on setCommentTarget having been called first, because the
                        // success path updates the count on s_pojo and writes it into s_comment.
                        likeComment(s_id, s_pojo, s_comment);
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                } else {
                    // pressed is never reset, so the "Enter Message" hint appears at most once in
                    // the activity's lifetime.
                    if (pressed == false) {
                        pressed = true;
                        TastyToast.makeText(getApplicationContext(), "Enter Message", TastyToast.LENGTH_LONG, TastyToast.INFO);
                    }
                }

                break;

        }

    }

    /**
     * Fetches every comment for list_id and appends them to mList, so callers clear mList first.
     */
    public void likeInfoJson() {
        dialog.ShowProgressDialog();
        // The queue is created on first use and shared with likeComment and deletePost.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        // Each call replaces the shared stringRequest field, so it only ever refers to the most
        // recently built request.
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.residentapp.example/json/AllBlogComment.php?",//setup request
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The progress dialog is dismissed before parsing, so it also closes
                            // when the JSON is malformed and the catch below runs.
                            dialog.CancelProgressDialog();
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObj = new JSONObject(response);
                            // This endpoint reports a usable result when the "error" field is the
                            // string "true"; any other value shows the empty-state layout.
                            if (jsonObj.getString("error").equals("true")) {
                                JSONArray array = jsonObj.getJSONArray("Blog_Comment_Details");
                                // Every field read with getString is required, so one row missing
                                // a key throws JSONException and stops the loop, leaving only the
                                // rows added before it.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject infoObject = array.getJSONObject(i);
                                    LikeCommentPojo BeanS = new LikeCommentPojo();

                                    String id = infoObject.getString("id");
                                    String name = infoObject.getString("name");
                                    String photo = infoObject.getString("photo");
                                    String Comment_ = infoObject.getString("Comment");
                                    String usertype = infoObject.getString("usertype");
                                    String Flats = infoObject.getString("Flats");
                                    String create_date = infoObject.getString("create_date");
                                    String uid = infoObject.getString("uid");
                                    BeanS.setTypes(infoObject.getString("types"));
                                    BeanS.setName(name);
                                    BeanS.setId(id);
                                    BeanS.setPhoto(photo);
                                    BeanS.setComment(Comment_);
                                    BeanS.setUsertype(usertype);
                                    BeanS.setFlats(Flats);
                                    BeanS.setCreate_date(create_date);
                                    BeanS.setUid(uid);
                                    mList.add(BeanS);
                                    mAdapter.notifyDataSetChanged();
                                    // The adapter is attached to the RecyclerView only here,
                                    // inside the loop, so it is set once a first row is parsed and
                                    // then re-set for each further row.
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } else {
                                ll_no_data.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged and the dialog closed; the user sees no message
                // and the list stays as it was.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("id", list_id);
                Log.e("params", String.valueOf(MyData));
                return MyData;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the text in msg as a new comment on list_id; blogPojo and txt_comment receive the
     * raised count on success.
     */
    public void likeComment(final String blogId, final PostPojo blogPojo, final TextView txt_comment) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.residentapp.example/json/BlogComment.php?",//setup request
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObj = new JSONObject(response);
                            // As with the list fetch, the string "true" in "error" marks success,
                            // and the server's "msg" is toasted in both branches.
                            if (jsonObj.getString("error").equals("true")) {
                                // The whole list is fetched again, not just the new comment
                                // appended, so the list shows the server's order and data.
                                mList.clear();
                                likeInfoJson();
                                msg.setText("");
                                // Total_Comment has to hold a decimal integer string, so "4"
                                // becomes "5"; blogPojo and txt_comment are the static targets
                                // passed in from onClick.
                                blogPojo.setTotal_Comment(String.valueOf(Integer.parseInt(blogPojo.getTotal_Comment()) + 1));
                                // This logs the already incremented count plus one, so after "4"
                                // became "5" it prints 6.
                                System.out.println("DDDDDDDDDDDDDDDDDDDDDD"+String.valueOf(Integer.parseInt(blogPojo.getTotal_Comment()) + 1));
                                txt_comment.setText(blogPojo.getTotal_Comment());
                                TastyToast.makeText(ctx, jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                // The keyboard is hidden through the window token of whichever
                                // view currently has focus.
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            } else {
                                TastyToast.makeText(ctx, jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                            }
                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()

        {


            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                // The post id comes from list_id, the commenter from the "FID" preference, and the
                // text is trimmed, read from msg when Volley builds the body.
                MyData.put("id", list_id);
                MyData.put("uid", id);//Add the data you'd like to send to the server.
                MyData.put("comment", msg.getText().toString().trim());
                MyData.put("subId", subid);
                Log.e("params", String.valueOf(MyData));
                return MyData;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the post id, its PostPojo and the TextView showing its comment count in static
     * fields, which the send button passes on to likeComment.
     */
    public static void setCommentTarget(String id, PostPojo pojo, TextView txt_comment) {
        s_id = id;
        s_pojo = pojo;
        s_comment = txt_comment;
    }

    /**
     * Deletes the comment whose id is idss on the server and, on success, removes row posi from
     * the list without reloading.
     */
    private void deletePost(final String idss, final int posi) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.residentapp.example/json/DeleteBlogComment.php?",//setup request
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getString("error").equals("true")) {
                                // posi is the adapter position captured when the delete dialog
                                // opened, so it still has to match mList when the reply arrives.
                                mList.remove(posi);
                                mAdapter.notifyItemRemoved(posi);
                                // Rows after the removed one are rebound so their positions match
                                // again; with 5 rows, deleting position 1 leaves 4, and the rows
                                // that were at 2 to 4 now sit at 1 to 3.
                                mAdapter.notifyItemRangeChanged(posi, mList.size());
                            } else {
                                // On failure the list is not changed and only the server's message
                                // is shown.
                                TastyToast.makeText(ctx, jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                            }
                        } catch (
                                JSONException e) {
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
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("id", idss);
                Log.e("params", String.valueOf(MyData));
                return MyData;
            }
        };
        // Only the delete request overrides the retry policy, with an initial timeout of 30 s and
        // no retry, so it is never sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClickComment(View v, final Object Bean, final int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        // The dialog reuses the generic delete pop-up layout, and its header and body text are set
        // here.
        final View promptView = layoutInflater.inflate(R.layout.delete_pop_up, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setView(promptView);
        TextView header = promptView.findViewById(R.id.header);
        TextView text_name = promptView.findViewById(R.id.text_name);
        text_name.setText("Do you want to delete this post.");
        header.setText("Delete Post?");
        // setCancelable(false) means the dialog closes only through Yes or No, not by back press
        // or by tapping outside.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The network check happens when Yes is tapped, not when the dialog opens,
                        // and the id comes from the tapped LikeCommentPojo.
                        if (NetWorkCheck.checkConnection(PostComment.this)) {
                            String idss = ((LikeCommentPojo) Bean).getId();
                            deletePost(idss, position);
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }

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

    @Override
    public void onItemClick(View v, Object Bean) {
        Bundle bundle = new Bundle();
        LikeCommentPojo pojo = (LikeCommentPojo) Bean;
        bundle.putString("id", pojo.getUid());
        bundle.putString("type", "Post");
        bundle.putString("types",pojo.getTypes());
        launchIntent(PostClickInfo.class, bundle,false);
    }
}
