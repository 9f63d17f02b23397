/*
 * Shows a paged, searchable and date-filterable feed of posts loaded by POST from a remote JSON
 * endpoint, and lets the user like, comment on, open or delete posts. onCreate reads the user's
 * ids from shared preferences and wires the RecyclerView, PostAdapter, scroll, refresh, search and
 * text listeners before its first call to postInfoJson. postInfoJson is the single feed loader.
 * The search, text, filter and scroll paths call it after adjusting limit, and all but scrolling
 * also clear mList first. It sends the offset, dates and search text, appends parsed PostPojo rows
 * to mList, and stores the page size in the static nums, which the scroll listener and onResume
 * use to move the offset. The MyPostClick callbacks either launch another screen with a Bundle or
 * call deletePost or likePost, which share the lazily created Volley queue and update one row in
 * place.
 */
package fragment;

import adapter.PostAdapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;

import appconfig.EndlessRecyclerOnScrollListener;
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
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.github.clans.fab.FloatingActionButton;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import renrato.CreatePost;
import renrato.LikeInfo;
import renrato.PostClickInfo;
import renrato.PostComment;
import renrato.PostDetails;

import interfaces.MyPostClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.PostPojo;
import pojo.SingleItemModel;

/**
 * Though named a fragment, it extends BaseActivity and is started with Intents, so each launch or
 * restart builds fresh instance state apart from the static nums.
 */
public class PostFragment extends BaseActivity implements View.OnClickListener, MyPostClick {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Reset every time mList is cleared, so paging starts over together with the list.
     */
    private EndlessRecyclerOnScrollListener scrollListener;
    EditText editText;
    ImageView action_search;
    LinearLayout ll_no_data;
    ImageView filter;
    /**
     * Post id passed in the intent; it is saved as current_blog so the loader can scroll to that
     * post once it appears in a page.
     */
    String id_bl;
    TextView header,message;
    ImageView back_button;

    String current_blog;

    FloatingActionButton submit;
    Context ctx;
    private List<PostPojo> mList;
    private RecyclerView.LayoutManager mLayoutManager;
    private PostAdapter mAdapter;
    StringRequestCustom stringRequest;
    String cid,id,RenraTo_name;
    String visitor_id;
    ProgressBar item_progress_bar;
    private RequestQueue requestQueue;
    SwipeRefreshLayout mSwipeRefreshLayout;
     /**
      * Holds the srno of the post matching current_blog; scrollToPosition only uses it when
      * found_on_page is set, so this starting value is never scrolled to by this code.
      */
     int check_position=100000000;
    /**
     * Overwritten by each parsed post, so after a page it holds the last post's value.
     */
    int srno = 0;
    SkeletonScreen skeletonScreen;

    AlertDialog alertDialogAndroid_delete;

    private MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    public static final int RequestPermissionCode = 7;
    /**
     * Offset sent as the "limit" parameter; 0 means a first page, which also cancels any pending
     * feed request.
     */
    int limit = 0;
    /**
     * Post count of the last feed response. Being static, it is shared by every instance of this
     * screen and outlives each one.
     */
    static int nums;
    int limit_refresh;
    EditText startdate,enddate;
    private int mYear, mMonth, mDay;
    /**
     * Date bounds sent as "from" and "to"; empty strings mean no filter, and they return to empty
     * only on refresh or in a new instance.
     */
    String startdate_str="",enddate_str="";
    String filter_str="";
    /**
     * Set to "filter_click" once a date filter is applied; back_button then reopens this screen
     * instead of finishing it.
     */
    String filter_json_str="";
    /**
     * True from a search-button tap until the next feed response or error. While it is set,
     * inserted characters do not trigger another load, but deletions still do.
     */
    boolean pressed = false;
    /**
     * Int parsed from Total_Record on each parsed response; the empty-state check reads the JSON
     * string instead.
     */
    int  total_record_str = 0;
    String Flat_SubUser_subid;
    /**
     * Sub-user id sent as "subId"; empty when the preference holds "Not Found".
     */
    String subid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postfragment);

        ctx = this;

        dialog = new MyDialog(ctx);


        m_shared_pref = new M_Shared_Pref(ctx);
        // These preference values are read once here; the getParams overrides read the fields
        // later, when each request is built.
        id = m_shared_pref.getPrefranceStringValue("FID");
        cid = m_shared_pref.getPrefranceStringValue("FCID");
        RenraTo_name = m_shared_pref.getPrefranceStringValue("FName");
        id_bl = getIntent().getStringExtra("id_bl");

        // Writing and then reading back current_blog means the scroll target comes from this
        // intent's extra.
        m_shared_pref.setPrefranceValue("current_blog",id_bl);
        Flat_SubUser_subid     =            m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");

        // Requires getPrefranceStringValue to return a non-null string; the "Not Found" text is
        // mapped to an empty subId.
        if(Flat_SubUser_subid.equalsIgnoreCase("Not Found"))
        {
            subid =  "";
        }
        else
        {
            subid = Flat_SubUser_subid;
        }

        System.out.println("subid_subid_subid"+subid);

        ll_no_data =(LinearLayout) findViewById(R.id.ll_no_data);
        filter  = (ImageView) findViewById(R.id.filter);
        filter.setOnClickListener(this);

        current_blog = m_shared_pref.getPrefranceStringValue("current_blog");

        // The setup below still runs after this call whatever the login state.
        if (!m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")) {
            launchIntent(LoginActivity.class, true);
        }


        header = (TextView) findViewById(R.id.header);
        header.setText("Community Feed");

        back_button  = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        message = (TextView) findViewById(R.id.message);
        submit = (FloatingActionButton) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        // The adapter routes item taps back to this activity through the MyPostClick methods, and
        // every change to mList below is followed by a notify call.
        mAdapter = new PostAdapter(mList,ctx);
        mAdapter.setMyClickListenerOffer(PostFragment.this);
        mRecyclerView.setAdapter(mAdapter);
        item_progress_bar = (ProgressBar) findViewById(R.id.item_progress_bar);



        // onLoadMore advances limit by the last page size before deciding whether to fetch.
        // Example: pages of 10 then 4 take limit from 0 to 10 with a fetch, then to 14 with no
        // fetch because nums is 4.
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int u, int totalItemsCount, RecyclerView view) {
                // Offline, limit is left unchanged, so a later scroll retries from the same
                // offset.
                if (NetWorkCheck.checkConnection(ctx)) {

                    limit_refresh = nums+limit;
                    limit =  limit_refresh;
                    // Only page further when the last page was full
                    if(nums>=10){
                        item_progress_bar.setVisibility(View.VISIBLE);
                        postInfoJson();
                    }


                } else {
                    Toast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG).show();

                }


            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);

        // Retrieve the SwipeRefreshLayout
        mSwipeRefreshLayout =(SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

        // Refresh clears the filter and the scroll target, then replaces this activity with a new
        // instance instead of reloading in place. The new instance is started with an intent that
        // carries no id_bl extra, and nums is zeroed first because it is static.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        startdate_str="";
                        enddate_str="";
                        limit = 0;
                        nums = 0;
                        srno = 0;
                        check_position=0;
                        m_shared_pref.setPrefranceValue("current_blog","null");
                        current_blog = "null";
                        Intent mIntent = new Intent(ctx, PostFragment.class);
                        startActivity(mIntent);
                        finish();

                        // By this point finish() has only been requested, so the spinner is
                        // stopped on the closing instance.
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                }
        );

        skeletonScreen = Skeleton.bind(mRecyclerView)
                .adapter(mAdapter)
                .load(R.layout.item_skeleton_news)
                .show();

        // The request reads the search box on Volley's thread, so it must be found first.
        editText = (EditText) findViewById(R.id.editText);
        if (NetWorkCheck.checkConnection(ctx)) {
            postInfoJson();
            // postInfoJson only queues the request, so the skeleton is hidden before any response
            // arrives. When the device is offline it stays visible until a later request is queued.
            skeletonScreen.hide();
        }
        else
        {
            // An offline start sends no request and leaves the skeleton up; typing or a swipe
            // refresh can load later.
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

        }

        action_search = (ImageView) findViewById(R.id.action_search);
        action_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a search is pending does nothing until the response or error clears
                // pressed.
                if(pressed != true){

                // An empty search box sends nothing when the button is tapped and leaves pressed
                // unset.
                if (editText.getText().toString().length() > 0 ) {
                    pressed = true;

                    item_progress_bar.setVisibility(View.VISIBLE);
                    // Clearing the list, resetting limit and resetting the scroll listener
                    // together make the result a fresh first page.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    limit = 0;
                    scrollListener.resetState();
                    postInfoJson();


                }

            }
            }
        });

        // Fires on every edit, so each keystroke can send a new first-page request; the cancelAll
        // in postInfoJson drops any earlier one still queued.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if(arg3 == 0){
                    item_progress_bar.setVisibility(View.VISIBLE);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    scrollListener.resetState();
                    limit = 0;
                    postInfoJson();
                }
                else
                {
                    // Insertions reload only when no search-button request is pending.
                    if(pressed != true){

                        item_progress_bar.setVisibility(View.VISIBLE);
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        limit = 0;
                        scrollListener.resetState();
                        postInfoJson();

                    }


                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0,
                                          int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


    }

    @Override
    public void onResume() {
        // Example: with 20 posts loaded and nums 10, limit becomes 10, and the next onLoadMore
        // adds 10 to fetch from offset 20. On a first start with an empty list the max clamps it
        // to 0.
        super.onResume();
        // Every return to this screen sets the offset to the start of the last loaded page, so
        // the next load-more continues after the posts already shown.
        limit = Math.max(0, mList.size() - nums);
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatching when the screen goes away; the null check covers a
        // screen that never sent a request.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Every feed load goes through here. Callers set limit, the dates and the search box first,
     * because getParams reads them only when Volley builds the request body.
     */
    public void postInfoJson() {

        item_progress_bar.setVisibility(View.VISIBLE);

        // Created on first use and shared with deletePost and likePost.
        if (requestQueue==null)
        {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        // While the skeleton is shown, the RecyclerView holds a different adapter, so the skeleton
        // is hidden here and rows appended to mList show through mAdapter.
        if (mRecyclerView.getAdapter() != mAdapter)
        {
            skeletonScreen.hide();
        }
        // A first-page request replaces any feed request still pending.
        if (limit == 0)
        {
            requestQueue.cancelAll("AllBlogs");
        }

        // The "AllBlogs" tag set below is what lets the cancelAll above find this request on the
        // next first-page load.
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.example/json/AllBlogs.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // These view resets run before parsing, so a JSONException still leaves the
                    // progress bar hidden and the list visible.
                    item_progress_bar.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    // Total_Record and nums must hold integers. A page with nums 0 goes to the
                    // else branch below.
                    total_record_str = Integer.parseInt(jsonObject.getString("Total_Record"));
                    // Both branches clear pressed, so any response that parses this far re-enables
                    // the search button and reloads on typing.
                    if (error.equalsIgnoreCase("true")) {
                        pressed = false;
                    }
                    else
                    {
                        pressed = false;
                    }

                    nums = jsonObject.getInt("nums");
                    System.out.println("limit_limit_num"+nums);
                    if(nums>=1){
                        // Here an "error" value of "true" is the branch that reads Blog_Details
                        // and appends posts; any other value adds nothing.
                        if (error.equals("true")) {


                            JSONArray blogoject = jsonObject.getJSONArray("Blog_Details");
                            // Tracks whether this page, and not an earlier one, held the
                            // current_blog post, so the scroll happens only for a matching page.
                            boolean found_on_page = false;
                                for (int k = 0; k < blogoject.length(); k++) {

                                    PostPojo post = new PostPojo();

                                    JSONObject innerResultobject = blogoject.getJSONObject(k);

                                    JSONArray blog_Image_array = innerResultobject.getJSONArray("Images_Part");

                                    String image_id = "";
                                    String image_Images = "";

                                    ArrayList<SingleItemModel> allItemsInSection =new ArrayList<SingleItemModel>();

                                        // Each image becomes a SingleItemModel. image_id and
                                        // image_Images end up holding the last image's values, or
                                        // "" when Images_Part is empty, and those are what
                                        // setImage_id and setImage_Images store.
                                        for (int j = 0; j < blog_Image_array.length(); j++) {

                                            JSONObject obj = blog_Image_array.getJSONObject(j);

                                            image_id = obj.getString("id");
                                            image_Images = obj.getString("Images");

                                            allItemsInSection.add(new SingleItemModel(image_id, image_Images));


                                        }

                                    post.setAllItemsInSection(allItemsInSection);

                                    String status = innerResultobject.getString("status");
                                    String id = innerResultobject.getString("id");
                                    String name = innerResultobject.getString("name");
                                    String photo = innerResultobject.getString("photo");
                                    String message = innerResultobject.getString("message");
                                    String Flats = innerResultobject.getString("Flats");
                                    String post_time = innerResultobject.getString("post_time");
                                    String Total_Likes = innerResultobject.getString("Total_Likes");
                                    String Total_Comment = innerResultobject.getString("Total_Comment");
                                    String Curr_User_Like = innerResultobject.getString("Curr_User_Like");
                                    String Blog_Remove = innerResultobject.getString("Blog_Remove");
                                    String userId = innerResultobject.getString("userId");
                                    String usertype = innerResultobject.getString("usertype");
                                    int OnlineStatus = innerResultobject.getInt("OnlineStatus");
                                    // The value comes from the server for each post and overwrites
                                    // the field.
                                    srno = innerResultobject.getInt("srno");
                                    String types = innerResultobject.getString("types");
                                    String uid = innerResultobject.getString("uid");




                                    post.setStatus(status);
                                    post.setUid(uid);
                                    post.setTypes(types);
                                    post.setName(name);
                                    post.setId(id);
                                    post.setPhoto(photo);
                                    post.setMessage(message);
                                    post.setFlats(Flats);
                                    post.setPost_time(post_time);
                                    post.setTotal_Likes(Total_Likes);
                                    post.setTotal_Comment(Total_Comment);
                                    post.setCurr_User_Like(Curr_User_Like);
                                    post.setBlog_Remove(Blog_Remove);
                                    post.setImage_id(image_id);
                                    post.setImage_Images(image_Images);
                                    post.setUserId(userId);
                                    post.setOnlineStatus(OnlineStatus);
                                    post.setUsertype(usertype);


                                    // Rows are appended, never replaced, so a caller that wants a
                                    // new first page must clear mList before calling postInfoJson.
                                    mList.add(post);

                                    // Runs once per post, rebinding the whole list each time.
                                    mAdapter.notifyDataSetChanged();
                                    System.out.print("Curr_User_Like"+Curr_User_Like);

                                    // Remember where the currently opened post sits in the list
                                    if (id.equalsIgnoreCase(current_blog)) {
                                        System.out.println("KKKKKKKKKKKKKK"+srno+"::"+id+":"+current_blog);
                                        // The server's srno, not the index in mList, is what
                                        // scrollToPosition later receives.
                                        check_position = srno;
                                        found_on_page = true;
                                    }
                                }

                            System.out.println("KKKKKKKKKKKKKKAAAAAAA"+check_position);
                                // This runs only after the page that contains the remembered
                                // post.
                                if (found_on_page) {
                                mRecyclerView.scrollToPosition(check_position);
                                }



                        }
                    }
                    else
                    {
                        // When nums is below 1, nothing is added. Only a Total_Record of "0" swaps
                        // in the empty-state view, so paging past the end of a non-empty feed
                        // leaves the list as it is.
                        item_progress_bar.setVisibility(View.GONE);
                        System.out.println("total_record_str"+jsonObject.getString("Total_Record"));
                        if(jsonObject.getString("Total_Record").equalsIgnoreCase("0"))
                        {
                            mRecyclerView.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                        }

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list stays unchanged, and pressed is cleared so
                // searching works again.
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                pressed = false;
                item_progress_bar.setVisibility(View.GONE);
            }
        })
        {

            @Override
            protected Map<String, String> getParams() {
                // Example: with limit 10, no dates and an empty box, the body carries limit "10"
                // and empty from, to and data values.
                Map<String, String> params = new HashMap<String, String>();
                params.put("cid", cid);
                params.put("uid", id);
                params.put("limit", String.valueOf(limit));
                params.put("subId", subid);
                params.put("from", startdate_str);
                params.put("to", enddate_str);
                params.put("data", editText.getText().toString());

                Log.e("params", String.valueOf(params));

                return params;
            }

        };
        stringRequest.setTag("AllBlogs");

        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {

        // The views handled here are the ones registered with this listener in onCreate:
        // back_button, filter and submit.
        switch(view.getId())
        {
            case R.id.back_button:
            {
                // With a date filter active, back launches this screen anew, and the new instance
                // starts with empty dates. The icon is set back to the arrow first.
                if(filter_json_str.equalsIgnoreCase("filter_click"))
                {
                    back_button.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.back));
                    launchIntent(PostFragment.class, true);

                }
                else
                {
                    finish();
                }
            }
            break;

            case R.id.filter:
            {
                // A fresh dialog view is inflated on each tap, so startdate and enddate point at
                // the newest dialog's fields.
                LayoutInflater li = LayoutInflater.from(ctx);
                View dialogView = li.inflate(R.layout.post_filter, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

                alertDialogBuilder.setView(dialogView);


                startdate  = (EditText) dialogView.findViewById(R.id.startdate);
                startdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {

                                        // DatePicker months are 0-based, hence the +1. The text is
                                        // day-month-year without padding, so day 5 of month index
                                        // 2 gives "5-3-" plus the year, and it is sent to the
                                        // server in that form.
                                        startdate.setText(dayOfMonth + "-"
                                                + (monthOfYear + 1) + "-" + year);
                                        startdate_str = startdate.getText().toString();

                                    }
                                }, mYear, mMonth, mDay);
                        // Dates after the current moment cannot be chosen.
                        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                        datePickerDialog.show();
                    }
                });


                enddate  = (EditText) dialogView.findViewById(R.id.enddate);
                enddate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {

                                        // Same format and date limit as the start field.
                                        enddate.setText(dayOfMonth + "-"
                                                + (monthOfYear + 1) + "-" + year);
                                        enddate_str = enddate.getText().toString();

                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                        datePickerDialog.show();


                    }
                });




                // setCancelable(false) means only Apply or Cancel closes the dialog.
                alertDialogBuilder.setCancelable(false).setPositiveButton("Apply",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                if (NetWorkCheck.checkConnection(PostFragment.this)) {

                                    // Both fields must be filled. Otherwise Apply closes the
                                    // dialog without loading, and any date already picked stays in
                                    // startdate_str or enddate_str for the next request.
                                    if(startdate.getText().toString().length()>0 && enddate.getText().toString().length()>0)
                                    {
                                        filter_json_str="filter_click";
                                        // The delete_circle icon marks the active filter;
                                        // back_button now clears it.
                                        back_button.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.delete_circle));
                                        scrollListener.resetState();
                                        limit = 0;
                                        mList.clear();
                                        mAdapter.notifyDataSetChanged();
                                        postInfoJson();
                                    }




                                } else {
                                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                }


                            }
                        })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertD = alertDialogBuilder.create();


                alertD.show();
            }
            break;

            case R.id.submit:
            {
                // Nothing is reloaded on return apart from onResume's limit update.
                launchIntent(CreatePost.class, false);

            }
            break;

        }


    }


    /**
     * Opens LikeInfo with the post's id, name, Flats and photo as strings.
     */
    @Override
    public void onItemLike(View v, Object bean) {

        Bundle bundle = new Bundle();
        // The cast is unchecked; the adapter must pass a PostPojo.
        PostPojo post = (PostPojo) bean;
        bundle.putString("id",post.getId());
        bundle.putString("name",post.getName());
        bundle.putString("Flats",post.getFlats());
        bundle.putString("photo",post.getPhoto());
        launchIntent(LikeInfo.class, bundle, false);


    }

    /**
     * Builds the same Bundle and makes the same static call as onItemClickComment.
     */
    @Override
    public void onItemComment(View v, Object bean, PostPojo pos, TextView textView) {

        Bundle bundle = new Bundle();
        PostPojo post = (PostPojo) bean;
        bundle.putString("id",post.getId());
        bundle.putString("name",post.getName());
        bundle.putString("Flats",post.getFlats());
        bundle.putString("photo",post.getPhoto());
        bundle.putString("userId",post.getUserId());
        bundle.putString("uid",post.getUid());
        bundle.putString("Blog_Remove",post.getBlog_Remove());

        launchIntent(PostComment.class, bundle, false);

        String  blog_Id = post.getId();

        // Hands over what this Bundle does not carry, the PostPojo row and its TextView, after the
        // launch has been requested.
        PostComment.setCommentTarget(blog_Id,pos,textView);

    }

    /**
     * Likes toggle in place through likePost; pos is the row object whose count and icon are
     * updated when the response arrives.
     */
    @Override
    public void onItemClickLike(View v, Object bean, PostPojo pos, ImageView like_image, TextView likeview,TextView tv_likeview) {

        Bundle bundle = new Bundle();
        PostPojo post = (PostPojo) bean;
        bundle.putString("id",post.getId());

        String  blog_Id = post.getId();
        likePost(blog_Id,pos,likeview,like_image,tv_likeview);
    }

    @Override
    public void onItemClickComment(View v, Object bean, PostPojo pos, TextView textView) {



        Bundle bundle = new Bundle();
        PostPojo post = (PostPojo) bean;
        bundle.putString("id",post.getId());
        bundle.putString("name",post.getName());
        bundle.putString("Flats",post.getFlats());
        bundle.putString("photo",post.getPhoto());
        bundle.putString("userId",post.getUserId());
        bundle.putString("uid",post.getUid());
        bundle.putString("Blog_Remove",post.getBlog_Remove());

        launchIntent(PostComment.class, bundle, false);

        String  blog_Id = post.getId();

        PostComment.setCommentTarget(blog_Id,pos,textView);
    }

    /**
     * posi is captured when the dialog opens and used as the list index on confirmation, so it
     * must still point at the same row when the server replies.
     */
    @Override
    public void onItemDelete(View v, Object bean, int posi) {

        LayoutInflater li = LayoutInflater.from(ctx);
        View dialogView = li.inflate(R.layout.delete_pop_up, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setView(dialogView);

        TextView header_text = (TextView) dialogView.findViewById(R.id.header);
        TextView text_name = (TextView) dialogView.findViewById(R.id.text_name);
        text_name.setText("Do you want to delete this post.");
        header_text.setText("Delete Post?");

        // set dialog message
        alertDialogBuilder.setCancelable(false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        PostPojo post = (PostPojo) bean;
                        deletePost(post.getId(),posi);


                    }
                })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

        // Kept in a field, but the Yes and No buttons close the dialog themselves.
        alertDialogAndroid_delete = alertDialogBuilder.create();
        alertDialogAndroid_delete.show();


    }

    @Override
    public void onItempic(View v, Object bean) {

        Bundle bundle = new Bundle();
        PostPojo post = (PostPojo) bean;
        // Sends the post's uid, not its id, under "id", with type "Post" and the post's types.
        bundle.putString("id",post.getUid());
        bundle.putString("type","Post");
        bundle.putString("types",post.getTypes());


        launchIntent(PostClickInfo.class, bundle, false);

    }

    /**
     * Opens PostDetails with this post's id under "id_bl", the same key onCreate reads for its own
     * scroll target.
     */
    @Override
    public void onPostView(View v, Object bean) {

        Bundle bundle = new Bundle();
        PostPojo post = (PostPojo) bean;
        bundle.putString("id_bl",post.getId());
        bundle.putString("NID","null");
        bundle.putString("type","for");
        launchIntent(PostDetails.class, bundle, false);

    }

    /**
     * Deletes on the server first and removes the row only when the reply's "error" is "true"; any
     * other reply shows its msg and leaves the list as it is.
     */
    private void deletePost(String Post_id,int posi) {

       // The progress dialog stays up until one of the listeners cancels it, which each does as
       // its first step.
       dialog.ShowProgressDialog();
        if (requestQueue==null)
        {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.example/json/RemoveBlog.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    dialog.CancelProgressDialog();

                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("error").equals("true")) {
                        // Example: with 5 rows and posi 2, row 2 is removed, and
                        // notifyItemRangeChanged rebinds the rows from 2 onward so their positions
                        // shift down by one.
                        mList.remove(posi);
                        mAdapter.notifyItemRemoved(posi);
                        mAdapter.notifyItemRangeChanged(posi, mList.size());

                    } else {
                        TastyToast.makeText(ctx, jsonObject.getString("msg"), TastyToast.LENGTH_LONG,TastyToast.ERROR);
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
        })
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", Post_id);


                Log.e("params", String.valueOf(params));

                return params;
            }

        };
        // The initial timeout is 30 s, with no retry and a backoff multiplier of 1.0.
        // A request is therefore never sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));


        requestQueue.add(stringRequest);
    }

    /**
     * Toggles a like. The server's msg text decides the direction, and only "Your Like has been
     * Removed", in any letter case, counts as a removal.
     */
    private void likePost(String like_id,PostPojo single_instance,TextView likeview,ImageView like_image,TextView tv_likeview) {

       dialog.ShowProgressDialog();
        if (requestQueue==null)
        {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.example/json/BlogLikes.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    dialog.CancelProgressDialog();

                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("error").equals("true")) {
                        if(jsonObject.getString("msg").equalsIgnoreCase("Your Like has been Removed"))
                        {
                            String veiwProfile_like=String.valueOf(Integer.parseInt(single_instance.getTotal_Likes())-1);

                            // Never let the like count drop below zero
                            if(veiwProfile_like.equalsIgnoreCase("-1")){

                                // The stored count is kept. A count of "0" would otherwise
                                // become "-1", so it stays "0" and only the icon changes. In the
                                // else branch "5" becomes "4". Total_Likes must be an integer
                                // string for parseInt.
                                int sad = Integer.parseInt(single_instance.getTotal_Likes());
                                single_instance.setTotal_Likes(String.valueOf(sad));
                                like_image.setImageResource(R.drawable.heart_black);
                                tv_likeview.setText(single_instance.getTotal_Likes());
                            }
                            else
                            {
                                int got_like_value = Integer.parseInt(single_instance.getTotal_Likes())-1;
                                single_instance.setTotal_Likes(String.valueOf(got_like_value));
                                like_image.setImageResource(R.drawable.heart_black);
                                tv_likeview.setText(single_instance.getTotal_Likes());
                            }

                        }
                        else
                        {
                            // Any other success msg counts as an added like; for example "5"
                            // becomes "6" and the heart turns red.
                            int got_like_value= Integer.parseInt(single_instance.getTotal_Likes())+1;
                            single_instance.setTotal_Likes(String.valueOf(got_like_value));
                            like_image.setImageResource(R.drawable.heart_red);
                            tv_likeview.setText(single_instance.getTotal_Likes());
                        }

                    } else {
                        TastyToast.makeText(ctx, jsonObject.getString("msg"), TastyToast.LENGTH_LONG,TastyToast.ERROR);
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
        })
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the post id with this user's uid and subId, the same ids the feed request
                // uses.
                params.put("id", like_id);
                params.put("uid", id);
                params.put("subId", subid);


                Log.e("params", String.valueOf(params));

                return params;
            }

        };
        // Same 30 s, no-retry policy as deletePost.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));


        requestQueue.add(stringRequest);
    }



}
