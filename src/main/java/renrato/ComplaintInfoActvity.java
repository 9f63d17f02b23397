/*
 * Shows one complaint's details and its reply thread, posts new replies, changes the complaint's
 * status and rating, and reopens a closed complaint. onCreate reads the login flag and ids from
 * preferences and the launching intent, settles on new_id, wires the views, and asks
 * ComplaintInfoJson for the first page at offset 0. Older pages are added when scrolling stops at
 * the top. A push broadcast, a pull-to-refresh or a reply sent through submitComplaintReply each
 * set limit back to 0, clear mList and fetch again. The three request methods share requestQueue,
 * stringRequest, limit and nums. A successful status change opens a new instance of this screen
 * for the same complaint instead of refetching in place.
 */
package renrato;

import adapter.ComplaintInfoAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.NotificationApiRefrence;
import appconfig.NotificationUtils;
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
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;
import database.Methods;

import interfaces.MyComplaintListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ComplaintReplyPojo;

public class ComplaintInfoActvity extends BaseActivity implements View.OnClickListener, MyComplaintListner,
        SwipyRefreshLayout.OnRefreshListener {
    Context ctx;
    ImageView back_button, attach;
    TextView msg;
    /**
     * Header views filled by ComplaintInfoJson; inside the edit case of onClick, local feed and
     * ratingBar variables of the dialog shadow the fields of the same names.
     */
    TextView CMPLID, priority, send_date, feed, status1, description, subject, complaint, edit, txt_count;
    /**
     * Holds whichever request was built last by any of the three request methods; each call
     * overwrites it before queueing.
     */
    StringRequestCustom stringRequest;
    /**
     * Created lazily by the first request method to run, then reused by all of them; onDestroy
     * stops it.
     */
    private RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    /**
     * Backing list for the reply adapter; it is assigned once in onCreate and afterwards only
     * cleared or added to, with the adapter notified after each change.
     */
    private List<ComplaintReplyPojo> mList;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ComplaintInfoAdapter mAdapter;
    SwipyRefreshLayout swipeToRefresh;
    LinearLayout comment_ll, ll_img, reopen_ll;
    /**
     * Built in onCreate, registered in onResume for two actions and unregistered in onPause, so
     * pushes trigger a reload only while this screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    AlertDialog alertDialogAndroid_delete;
    RatingBar ratingBar;
    ImageView pic_view;
    String id;
    /**
     * limit is the paging offset sent to the server; limit_refresh only carries the sum computed
     * in the scroll listener.
     */
    int limit = 0, limit_refresh;
    /**
     * Static, but reset to 0 when this screen is created, so the scroll listener fetches no older
     * page before this screen's first response arrives.
     */
    static int nums;
    /**
     * Delay in milliseconds between a pull-to-refresh gesture and the reload it triggers.
     */
    public static final int DISMISS_TIMEOUT = 2000;
    private MyDialog dialog;
    /**
     * Makes the "Enter Message" hint appear at most once per screen instance; later taps with an
     * empty message do nothing.
     */
    boolean pressed = false;
    /**
     * Taken from the intent extra "type"; the value "back" makes the back button open TabAcivity
     * instead of finishing.
     */
    String type;
    /**
     * new_id is the complaint id that every request sends; photo keeps the main image URL from the
     * latest response.
     */
    String comp_id, noti_id, new_id, visitor_id, photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_view_info);
        ctx = this;
        nums = 0;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        // Preference values read before the login check below.
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        id = m_shared_pref.getPrefranceStringValue("FID");
        m_shared_pref = new M_Shared_Pref(ctx);
        // onCreate does not return after the login redirect, so the setup below still runs.
        boolean isvisLoginFlat = m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn");
        if (!isvisLoginFlat) {
            launchIntent(LoginActivity.class, true);
        }
        type = getIntent().getStringExtra("type");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            comp_id = extras.getString("id");
            noti_id = getIntent().getStringExtra("id_noti");

        }

        // An NID extra holding the literal text "null", as sent by the relaunch in
        // submitComplaintInfo, skips the save; an absent extra still calls save, passing null.
        if (getIntent().getStringExtra("NID") != null) {
            if (!getIntent().getStringExtra("NID").equalsIgnoreCase("null")) {
                NotificationApiRefrence.save(ctx, getIntent().getStringExtra("NID"));
            }
        } else {
            NotificationApiRefrence.save(ctx, getIntent().getStringExtra("NID"));
        }
        // Prefers the "id" extra. If it is null, empty or the text "null", the "id_noti" extra is
        // used instead. For example, comp_id "null" with noti_id "42" gives new_id "42".
        if (comp_id != null && !comp_id.isEmpty() && !comp_id.equals("null")) {
            new_id = comp_id;
        } else {
            new_id = noti_id;
        }
        System.out.println("check_AAAAA" + comp_id + ":" + noti_id);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        reopen_ll = (LinearLayout) findViewById(R.id.reopen_ll);
        reopen_ll.setOnClickListener(this);
        edit = (TextView) findViewById(R.id.edit);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        txt_count = (TextView) findViewById(R.id.txt_count);
        pic_view = (ImageView) findViewById(R.id.pic_view);
        pic_view.setOnClickListener(this);
        swipeToRefresh = (SwipyRefreshLayout) findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(this);
        mList = new ArrayList<ComplaintReplyPojo>();
        mRecyclerView = findViewById(R.id.my_recycler_view);
        // Item changes never alter the RecyclerView's own size, so layout can skip remeasuring it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is only attached to the RecyclerView inside ComplaintInfoJson's reply loop,
        // so nothing is listed until a response carrying at least one reply arrives.
        mAdapter = new ComplaintInfoAdapter(mList, ctx);
        mAdapter.setMyClickListener(this);
        CMPLID = (TextView) findViewById(R.id.CMPLID);
        edit = (TextView) findViewById(R.id.edit);
        priority = (TextView) findViewById(R.id.priority);
        send_date = (TextView) findViewById(R.id.send_date);
        feed = (TextView) findViewById(R.id.feed);
        status1 = (TextView) findViewById(R.id.status1);
        description = (TextView) findViewById(R.id.description);
        attach = (ImageView) findViewById(R.id.attach);
        msg = (TextView) findViewById(R.id.msg);
        complaint = (TextView) findViewById(R.id.complaint);
        subject = (TextView) findViewById(R.id.subject);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        attach.setOnClickListener(this);
        edit.setOnClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // reached the top: load the next page of older replies
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    // Paging offset: each time scrolling comes to rest at the top, the size of the
                    // last page is added to limit. With pages of 20, the offsets run 0, 20, 40. The field
                    // grows even when no request is sent, so after a page of 7 every later scroll
                    // to the top adds 7 again.
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    // A page of 20 or more is taken to mean older replies may remain; after a page
                    // of 12 the offset still grows but no request is sent.
                    if (nums >= 20) {
                        ComplaintInfoJson();
                    }
                }
            }
        });
        // First load at offset 0, since limit starts at 0.
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            ComplaintInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    if (NetWorkCheck.checkConnection(ComplaintInfoActvity.this)) {
                        // Resetting limit before the new fetch makes ComplaintInfoJson drop any
                        // older page still in flight, because that page's captured offset is now
                        // above limit.
                        limit = 0;
                        swipeToRefresh.setRefreshing(false);
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        ComplaintInfoJson();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // One receiver is registered under two filters; the single unregister call in onPause
        // removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // Clears posted notifications each time the screen comes to the front.
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so no broadcast reaches the screen while it is paused;
        // onResume registers again but does not refetch.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id; each case below matches a view whose listener was
        // set in onCreate.
        switch (v.getId()) {
            case R.id.back_button:
                if (type != null && type.equalsIgnoreCase("back")) {
                    launchIntent(TabAcivity.class, true);
                } else {
                    finish();
                }
                break;
            case R.id.pic_view:
                // Opens the photo screen for the same complaint. ComplaintInfoJson disables
                // pic_view once a non-empty photo is loaded, and no code shown here enables it
                // again, so from then on this case no longer fires.
                Bundle bundle_2 = new Bundle();
                bundle_2.putString("id", new_id);
                launchIntent(FeedComplaintPhotoView.class, bundle_2, false);

                break;

            case R.id.reopen_ll:
                // Reopening asks for confirmation first; the dialog cannot be dismissed by tapping
                // outside it, only by Yes or No.
                final View name_dialoglayout_delete = LayoutInflater.from(ctx).inflate(R.layout.delete_pop_up, null);
                final AlertDialog.Builder builder_delete = new AlertDialog.Builder(ctx);
                builder_delete.setView(name_dialoglayout_delete);
                TextView header = (TextView) name_dialoglayout_delete.findViewById(R.id.header);
                TextView text_name = (TextView) name_dialoglayout_delete.findViewById(R.id.text_name);
                text_name.setText("Do you want to Reopen Complaint.");
                header.setText("Reopen Complaint");
                builder_delete.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (NetWorkCheck.checkConnection(ComplaintInfoActvity.this)) {
                            // Sends status "Re-Opened" with empty feedback and the header rating
                            // bar's current value, which the last response filled in.
                            submitComplaintInfo(new_id, "", String.valueOf(ratingBar.getRating()), "Re-Opened");
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG,
                                    TastyToast.WARNING);
                        }

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });
                alertDialogAndroid_delete = builder_delete.create();
                alertDialogAndroid_delete.show();
                break;
            case R.id.attach:
                if (NetWorkCheck.checkConnection(this)) {
                    // Whitespace alone counts as empty. The text is passed untrimmed here and
                    // trimmed in submitComplaintReply's getParams.
                    if (msg.getText().toString().trim().length() > 0) {
                        submitComplaintReply(msg.getText().toString(), new_id);
                    } else if (!pressed) {
                        TastyToast.makeText(getApplicationContext(), "Enter Message", TastyToast.LENGTH_LONG, TastyToast.INFO);
                        pressed = true;
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;
            case R.id.edit:
                // The status dialog collects a spinner status, feedback text and a rating; these
                // locals shadow the activity fields named feed and ratingBar.
                final View name_dialoglayout = LayoutInflater.from(ctx).inflate(R.layout.complaint_status_layout, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(name_dialoglayout);
                final AlertDialog alertDialogAndroid = builder.create();
                final Spinner comlaint_spinner = (Spinner) name_dialoglayout.findViewById(R.id.comlaint_spinner);
                final EditText feed = (EditText) name_dialoglayout.findViewById(R.id.feed);
                final RatingBar ratingBar = (RatingBar) name_dialoglayout.findViewById(R.id.ratingBar);
                TextView submit = (TextView) name_dialoglayout.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing requires feedback that passes Methods.isValidName and a nonzero
                        // rating. Any other status skips both checks and only needs a connection.
                        if (String.valueOf(comlaint_spinner.getSelectedItem()).equalsIgnoreCase("Closed")) {
                            if (!Methods.isValidName(feed.getText().toString())) {
                                TastyToast.makeText((v.getContext()), "All filed are mendatory", TastyToast.LENGTH_LONG, TastyToast.INFO);
                            } else if (ratingBar.getRating() == 0) {
                                TastyToast.makeText((v.getContext()), "Please fill the rating", TastyToast.LENGTH_LONG, TastyToast.INFO);
                            } else {
                                System.out.println("HELLO JAVA : : : :" + String.valueOf(ratingBar.getRating()));
                                submitComplaintInfo(new_id, feed.getText().toString(), String.valueOf(ratingBar.getRating()), String.valueOf(comlaint_spinner.getSelectedItem()));
                                // The dialog is dismissed only once a request is queued; a failed
                                // check leaves it open so the user can correct the input.
                                alertDialogAndroid.cancel();
                            }
                        } else {
                            if (NetWorkCheck.checkConnection(ComplaintInfoActvity.this)) {
                                submitComplaintInfo(new_id, feed.getText().toString(), String.valueOf(ratingBar.getRating()), String.valueOf(comlaint_spinner.getSelectedItem()));
                                alertDialogAndroid.cancel();
                            } else {
                                TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            }
                        }
                    }
                });
                // Besides Cancel, back or an outside tap also dismisses the dialog.
                alertDialogAndroid.setCancelable(true);
                alertDialogAndroid.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });
                alertDialogAndroid.show();
                break;
            default:
                break;
        }
    }

    /**
     * Posts id, status, rating and feedback. The rating is the RatingBar float as text, so three
     * stars is sent as "3.0".
     */
    public void submitComplaintInfo(final String com_id, final String feed, final String rating, final String comp_spinner) {
        // Shown here and cancelled by both listeners below.
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.complaints-host.example/json/UpdateComplain.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Cancelled before parsing, so a malformed body does not leave the progress
                    // dialog showing.
                    dialog.CancelProgressDialog();
                    JSONObject ob = new JSONObject(response);
                    // The branch where "error" equals the text "true" is handled as success: the
                    // server's msg appears in a success toast and the screen is relaunched.
                    if (ob.getString("error").equals("true")) {
                        TastyToast.makeText(ctx, ob.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // The relaunch passes NID "null" so onCreate skips the notification save,
                        // and type "for" so its back button finishes rather than opening
                        // TabAcivity.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", com_id);
                        bundle.putString("NID", "null");
                        bundle.putString("type", "for");
                        launchIntent(ComplaintInfoActvity.class, bundle, false);
                    } else {
                        TastyToast.makeText(ctx, ob.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // The dialog is cancelled on network failure too, so it never stays up after the
                // request ends.
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", com_id);
                params.put("status", comp_spinner);
                params.put("rating", rating);
                params.put("feedback", feed);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // 30 s initial timeout and no retry, so the update is never sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the complaint header and one page of replies at offset limit. The header views are
     * rewritten on every page, and replies are merged into mList.
     */
    public void ComplaintInfoJson() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Captured once so getParams, which Volley calls later when sending, and onResponse both
        // use the offset that was current when this request was queued.
        final int requestLimit = limit;
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.complaints-host.example/json/ComplainInfo.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reset (push, refresh or sent reply) put limit below this request's offset:
                // the page belongs to the list that was cleared.
                if (requestLimit > limit) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    String error = obj.getString("error");
                    // Read before the error check, so it sets the page size the scroll listener
                    // uses for any response that has it. If it is missing, getInt throws and the
                    // catch skips all UI updates.
                    nums = obj.getInt("nums");
                    System.out.println("limit_limit_num" + nums);
                    if (error.equals("true")) {
                        JSONObject Complain_Info = obj.getJSONObject("Complain_Info");
                        String CMPLID = Complain_Info.getString("CMPLID");
                        photo = Complain_Info.getString("photo");

                        String subject = Complain_Info.getString("subject");
                        String message = Complain_Info.getString("message");
                        ComplaintInfoActvity.this.CMPLID.setText(Complain_Info.getString("CMPLID"));
                        ComplaintInfoActvity.this.priority.setText(Complain_Info.getString("priority"));

                        // Only these three values recolour the priority text; any other value
                        // keeps the colour it already had.
                        switch (Complain_Info.getString("priority")) {
                            case "High":
                                ComplaintInfoActvity.this.priority.setTextColor(Color.parseColor("#f4516c"));
                                break;
                            case "Low":
                                ComplaintInfoActvity.this.priority.setTextColor(Color.parseColor("#39b54a"));
                                break;
                            case "Medium":
                                ComplaintInfoActvity.this.priority.setTextColor(Color.parseColor("#5394f2"));
                                break;
                        }
                        ComplaintInfoActvity.this.send_date.setText(Complain_Info.getString("send_date"));
                        ComplaintInfoActvity.this.feed.setText(Complain_Info.getString("CMPLID"));
                        ComplaintInfoActvity.this.status1.setText(Complain_Info.getString("status"));
                        // A closed complaint hides the reply box and edit action and shows reopen;
                        // any other status does the reverse.
                        if ((Complain_Info.getString("status")).equalsIgnoreCase("Closed")) {
                            comment_ll.setVisibility(View.GONE);
                            reopen_ll.setVisibility(View.VISIBLE);
                            edit.setVisibility(View.GONE);
                        } else {
                            comment_ll.setVisibility(View.VISIBLE);
                            reopen_ll.setVisibility(View.GONE);
                            edit.setVisibility(View.VISIBLE);
                        }

                        // The literal text "null" or an empty assign_to falls back to the plain
                        // message, with the complaint id shown in the complaint field.
                        if (!Complain_Info.getString("assign_to").equalsIgnoreCase("null") && Complain_Info.getString("assign_to").length() > 0) {
                            ComplaintInfoActvity.this.description.setText(Complain_Info.getString("assign_to") + ": " + message);
                            ComplaintInfoActvity.this.complaint.setText(Complain_Info.getString("assign_to"));
                        } else {
                            ComplaintInfoActvity.this.description.setText(message);
                            ComplaintInfoActvity.this.complaint.setText(CMPLID);
                        }

                        ComplaintInfoActvity.this.subject.setText(subject);
                        // An empty rating leaves the bar unchanged. Otherwise the text is parsed,
                        // so "3.5" shows three and a half stars, and the bar is tinted green.
                        if (Complain_Info.getString("rating").length() > 0) {
                            ComplaintInfoActvity.this.ratingBar.setRating(Float.parseFloat(Complain_Info.getString("rating")));
                            ComplaintInfoActvity.this.ratingBar.getProgressDrawable().setColorFilter(Color.parseColor("#42a542"), PorterDuff.Mode.SRC_ATOP);
                        }
                        // With no main photo the view is hidden, though the image loop below can
                        // make it visible again; otherwise Glide loads the photo with a
                        // placeholder and the count badge is cleared.
                        if (photo.isEmpty()) {
                            pic_view.setVisibility(View.GONE);
                        } else {
                            pic_view.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(photo)
                                    .apply(
                                            new RequestOptions().placeholder(R.drawable.image_placeholder)
                                    )
                                    .into(pic_view);

                            txt_count.setText("");
                            pic_view.setEnabled(false);
                        }
                        // The image array drives the count badge and loads into the same pic_view.
                        // With 3 entries the badge reads "+3"; with 1 it is cleared.
                        JSONArray jsonArray_photo = obj.getJSONArray("Complain_Image");
                        for (int i_photo = 0; i_photo < jsonArray_photo.length(); i_photo++) {
                            JSONObject jsonObject_images = jsonArray_photo.getJSONObject(0);
                            String add = jsonObject_images.getString("photos");
                            if (jsonArray_photo.length() == 1) {
                                ComplaintInfoActvity.this.txt_count.setText("");
                            } else {
                                int image = jsonArray_photo.length();
                                ComplaintInfoActvity.this.txt_count.setText("+" + String.valueOf(image));
                            }
                            Picasso.with(ctx)
                                    .load(add)
                                    .into(pic_view);
                            pic_view.setVisibility(View.VISIBLE);
                        }

                        // A page with nums of 0 leaves the reply list as it is.
                        if (nums >= 1) {
                            JSONArray jsonArray_reply = obj.getJSONArray("Complain_Reply");
                            for (int i = 0; i < jsonArray_reply.length(); i++) {
                                JSONObject jsonObject = jsonArray_reply.getJSONObject(i);
                                ComplaintReplyPojo pojo = new ComplaintReplyPojo();
                                String id = jsonObject.getString("id");
                                String Reply_Msg = jsonObject.getString("Reply_Msg");
                                String Reply_Date = jsonObject.getString("Reply_Date");
                                String Reply_By = jsonObject.getString("Reply_By");
                                String UserType = jsonObject.getString("UserType");
                                pojo.setId(id);
                                pojo.setReply_Msg(Reply_Msg);
                                pojo.setReply_Date(Reply_Date);
                                pojo.setReply_By(Reply_By);
                                pojo.setUserType(UserType);
                                // On the first page (offset 0) replies are appended in server
                                // order. On later pages each reply is inserted at index i, so a
                                // page of older replies lands above the existing ones in its own
                                // order. For example, page [a, b] over [c, d] gives [a, b, c, d].
                                if (requestLimit == 0) {
                                    mList.add(pojo);
                                } else {
                                    mList.add(i, pojo);
                                    // The list changes inside the loop, so the adapter is notified
                                    // and reattached once per reply.
                                    mAdapter.notifyItemChanged(0, mList.size());
                                }
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.setAdapter(mAdapter);
                                // Scrolls to index nums - 1. On the first page that is the newest
                                // reply at the bottom; on a later page it is the last inserted
                                // older reply, just above the ones shown before. A page of 20
                                // scrolls to position 19.
                                mRecyclerView.getLayoutManager().scrollToPosition(nums - 1);
                            }
                            // Notifications are cleared once the replies are in, since the thread
                            // being shown now includes them.
                            NotificationUtils.clearNotifications(getApplicationContext());
                        }
                    } else {
                        // On an error response, notifications are still cleared and the server's
                        // msg appears as an error toast.
                        NotificationUtils.clearNotifications(getApplicationContext());
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged, with no retry prompt. After a reset the list stays empty until the
                // next refresh, push or reply.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // new_id is read when Volley builds the body, while the offset comes from the
                // value captured at queue time.
                params.put("id", new_id);
                params.put("limit", String.valueOf(requestLimit));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // No retry policy is set here, so Volley's default applies, unlike the two update calls
        // that disable retries.
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(View v, Object obj, String fname, String sname, String email) {
        String id = ((ComplaintReplyPojo) obj).getId();
    }

    @Override
    public void onItemClickActivity(View v, Object obj) {
        String id = ((ComplaintReplyPojo) obj).getId();

    }

    /**
     * Posts the reply text, trimmed, with the complaint id. On success the thread is reloaded from
     * offset 0 so the new reply appears in server order.
     */
    public void submitComplaintReply(final String msg1, final String comp_id1) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.complaints-host.example/json/ComplainReply.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject ob1 = new JSONObject(response);
                    if (ob1.getString("error").equals("true")) {
                        // Same reset order as the push receiver: limit goes to 0 first so a page
                        // already in flight is dropped, then the list is cleared and refetched.
                        limit = 0;
                        swipeToRefresh.setRefreshing(false);
                        // The input is cleared only on success; on failure the text stays so it
                        // can be sent again.
                        msg.setText("");
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        ComplaintInfoJson();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } else {
                        TastyToast.makeText(getApplicationContext(), ob1.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("compl_id", comp_id1);
                params.put("message", msg1.trim());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // 30 s timeout with no retry, so the reply is never posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Log.d("MainActivity", "Refresh triggered at "
                + (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom"));
        // The Handler is created on the main thread, so the runnable already runs there, and
        // runOnUiThread executes its body at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // limit is zeroed before the reload so any older page still pending is
                        // discarded when it returns.
                        limit = 0;
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        ComplaintInfoJson();
                        // The spinner stops as soon as the request is queued, not when the
                        // response arrives.
                        swipeToRefresh.setRefreshing(false);
                    }
                });
            }
        }, DISMISS_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting in it are not sent
        // after the screen is gone; the queue exists only if some request method ran.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
