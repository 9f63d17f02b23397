/*
 * Shows a list of events for the community and flat ids stored in shared preferences, with two
 * tabs that switch between upcoming and completed events. Every load goes through EventInfoJson,
 * which POSTs the ids and the current event_types value, then fills mList from the Event_Data
 * array and refreshes the shared EventAdapter. The tab listeners and the swipe refresh first set
 * their state, then call EventInfoJson, and then clear mList. The clear runs synchronously in the
 * same callback, while Volley delivers the response later on the main thread, so old rows are gone
 * before new ones arrive. Tapping a row opens EventPhotoActivity for that event's id.
 */
package fragment;

import adapter.EventAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import renrato.EventPhotoActivity;

import interfaces.MyClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.EventPojo;

public class EventFragment extends BaseFragment implements View.OnClickListener, MyClickListener {
    private View view;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private EventAdapter mAdapter;
    /**
     * Backing list handed to EventAdapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    public List<EventPojo> mList;
    LinearLayout ll_no_data;
    M_Shared_Pref m_shared_pref;
    /**
     * Community and flat ids, read once in onCreateView from the FCID and FID preference keys and
     * sent with every request.
     */
    String RenraTo_Id, RenraTo_Id_cid;

    /**
     * Static, so one queue is shared by every instance of this fragment. EventInfoJson creates it
     * lazily on first use with that instance's context.
     */
    static RequestQueue requestQueue;
    Context ctx;
    private MyDialog dialog;
    ImageView back_button;
    Handler handler;

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Sent unchanged as the types POST parameter. Because loading starts on this value, the
     * upcoming tab begins disabled. The tab listeners switch it between this value and "Complete".
     */
    String event_types = "Upcomming";

    TextView upcoming, complete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.event_info, container, false);
        ctx = getActivity();
        LinearLayout ll_header = view.findViewById(R.id.ll_header);
        dialog = new MyDialog(getActivity());
        m_shared_pref = new M_Shared_Pref(getActivity());
        RenraTo_Id_cid = m_shared_pref.getPrefranceStringValue("FCID");
        RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("RenraTo_Id_cid" + RenraTo_Id_cid);
        mList = new ArrayList<>();
        ll_no_data = view.findViewById(R.id.ll_no_data);
        upcoming = view.findViewById(R.id.upcoming);
        complete = view.findViewById(R.id.complete);
        // Initial tab styling highlights upcoming, to match the starting event_types.
        upcoming.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_new_red_back));
        complete.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_new_grey_back));
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created here but is only attached to the RecyclerView when a response
        // adds its first row.
        mAdapter = new EventAdapter(mList, ctx);
        mAdapter.setMyClickListener(this);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A refresh is ignored while pressed is true, that is, until one of the
                        // Volley listeners sets it back to false after the previous refresh
                        // request.
                        if (NetWorkCheck.checkConnection(getActivity())) {
                            if (!pressed) {
                                pressed = true;

                                EventInfoJson();
                                mList.clear();
                                mAdapter.notifyDataSetChanged();

                                // The spinner is stopped at once; the progress dialog shown by
                                // EventInfoJson signals the load instead.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            TastyToast.makeText(getActivity(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    }
                }
        );
        // First load, for the default upcoming tab. Clearing after queueing is fine because the
        // response callback runs later.
        if (NetWorkCheck.checkConnection(getActivity())) {
            EventInfoJson();
            mList.clear();
        } else {
            TastyToast.makeText(getActivity(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // Upcoming is the active tab at start, so it is disabled to stop it reloading the list it
        // already shows.
        upcoming.setFocusable(false);
        upcoming.setEnabled(false);
        upcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog covers a 100 ms delay before the tabs are restyled and the
                // request is sent. Connectivity is checked again after the delay because it may
                // have changed in the meantime.
                if (NetWorkCheck.checkConnection(getActivity())) {
                    dialog.ShowProgressDialog();
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            upcoming.setTextColor(getResources().getColor(R.color.color_new_chat_text12));
                            complete.setTextColor(getResources().getColor(R.color.black));
                            upcoming.setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_new_red));
                            complete.setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text5));
                            upcoming.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_new_red_back));
                            complete.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_new_grey_back));
                            if (NetWorkCheck.checkConnection(getActivity())) {
                                upcoming.setFocusable(false);
                                upcoming.setEnabled(false);
                                complete.setFocusable(true);
                                complete.setEnabled(true);
                                // The selected tab is disabled and the other enabled, so these
                                // buttons only trigger a reload when switching to the other list.
                                event_types = "Upcomming";
                                EventInfoJson();
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // The dialog opened before the delay has to be closed here,
                                // because no request will be made to close it.
                                dialog.CancelProgressDialog();
                                TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            }

                        }
                    }, 100);

                } else {
                    TastyToast.makeText(getActivity(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });
        // Mirrors the upcoming listener, with the same delay and checks, but it selects "Complete"
        // and swaps which tab is enabled.
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetWorkCheck.checkConnection(getActivity())) {
                    dialog.ShowProgressDialog();
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            upcoming.setTextColor(getResources().getColor(R.color.black));
                            complete.setTextColor(getResources().getColor(R.color.color_new_chat_text12));
                            upcoming.setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text5));
                            complete.setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_new_red));
                            upcoming.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_new_grey_back));
                            complete.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_new_red_back));
                            if (NetWorkCheck.checkConnection(getActivity())) {
                                complete.setFocusable(false);
                                complete.setEnabled(false);
                                upcoming.setFocusable(true);
                                upcoming.setEnabled(true);
                                event_types = "Complete";
                                EventInfoJson();
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                dialog.CancelProgressDialog();
                                TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            }

                        }
                    }, 100);

                } else {
                    TastyToast.makeText(getActivity(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }

            }
        });


        return view;
    }

    /**
     * Guards the swipe refresh against overlapping requests. It is set in onRefresh and cleared by
     * either Volley listener.
     */
    boolean pressed = false;

    @Override
    public void initView(View viewInstance) {

    }

    @Override
    public void handleData(String responseData) {

    }


    /**
     * Has no cases, so clicks routed here do nothing. The tabs use their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }


    }


    /**
     * Shows the progress dialog and POSTs cid, types and id through the shared queue; both
     * listeners close the dialog. This method only appends to mList, so callers clear the list
     * themselves.
     */
    public void EventInfoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(ctx);
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://api.example/json/Events.php?"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject obj = null;

                try {
                    dialog.CancelProgressDialog();
                    // Any earlier empty state is undone first, so a good reply that follows a "no
                    // data" reply shows the list again.
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    obj = new JSONObject(response);
                    // The server's error field serves as the success flag. Only the string "true"
                    // leads to parsing Event_Data; any other value hides the list and shows the
                    // empty-state layout.
                    String success = obj.getString("error");
                    // Resets the refresh guard; the error listener resets it too.
                    pressed = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (success.equals("true")) {

                        // getString throws JSONException for any missing key, which ends the loop
                        // in the catch below while rows added before it stay in mList. Example: if
                        // the third event lacks longitude, two rows are shown.
                        JSONArray jobb = obj.getJSONArray("Event_Data");

                        for (int i = 0; i < jobb.length(); i++) {
                            JSONObject jo = jobb.getJSONObject(i);
                            EventPojo obj1 = new EventPojo();
                            String id = jo.getString("id");
                            String event_date = jo.getString("event_date");
                            String title = jo.getString("title");
                            String discription = jo.getString("discription");
                            String Image_nums = jo.getString("Image_nums");
                            String Address = jo.getString("Address");
                            String Note = jo.getString("Note");
                            String event_type = jo.getString("event_type");
                            String Price = jo.getString("Price");
                            String images = jo.getString("images");
                            String btn_status = jo.getString("btn_status");
                            String book_status = jo.getString("book_status");
                            String event_url = jo.getString("event_url");
                            String latitude = jo.getString("latitude");
                            String longitude = jo.getString("longitude");

                            obj1.setId(id);
                            obj1.setEvent_date(event_date);
                            obj1.setTitle(title);
                            obj1.setDiscription(discription);
                            obj1.setImage_nums(Image_nums);
                            obj1.setAddress(Address);
                            obj1.setNote(Note);
                            obj1.setEvent_type(event_type);
                            obj1.setPrice(Price);
                            obj1.setImages(images);
                            obj1.setBtn_status(btn_status);
                            obj1.setBook_status(book_status);
                            obj1.setEvent_url(event_url);
                            obj1.setLatitude(latitude);
                            obj1.setLongitude(longitude);

                            mList.add(obj1);
                            // Setting the adapter inside the loop is what first connects it to the
                            // RecyclerView. With an empty Event_Data array this call never
                            // attaches it, and the list stays blank.
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();


                        }


                    } else {

                        mRecyclerView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only closes the dialog and resets the refresh guard. The list keeps
                // the state the caller left it in, which after a tab switch or a refresh is empty.
                VolleyLog.d("Error", "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
                pressed = false;
                mSwipeRefreshLayout.setRefreshing(false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cid", RenraTo_Id_cid);
                params.put("types", event_types);
                params.put("id", RenraTo_Id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

// Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Required by MyClickListener and left empty here.
     */
    @Override
    public void onItemClickDaily(View view, String position, String status) {

    }

    /**
     * Row taps from EventAdapter arrive here with the clicked item. It is cast to EventPojo, and
     * its id, together with the fixed NID and type values, is passed to EventPhotoActivity. An
     * item that is not an EventPojo raises ClassCastException, which is caught and only logged.
     */
    @Override
    public void onItemClick(View view, Object str) {
        try {
            Bundle bundle = new Bundle();
            EventPojo event = (EventPojo) str;
            bundle.putString("id", event.getId());
            bundle.putString("NID", "null");
            bundle.putString("type", "for");
            launchIntent(EventPhotoActivity.class, bundle, false);

        } catch (Exception e) {

            Log.e("error=", e.toString());
        }
    }
}
