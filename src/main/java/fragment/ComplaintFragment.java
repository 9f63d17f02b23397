/*
 * Shows the signed-in flat's complaints, split into pending and closed tabs, and lets the user
 * rate or update a single complaint. The view setup reads the flat id from shared preferences, and
 * each tab click or resume then calls ComplaintInfoJson, which posts that id with the current
 * status and fills complaintList from the reply. Adapter item callbacks arrive in onItemClick,
 * which calls submitComplaintInfo; a successful update reloads the list. Both requests share one
 * lazily created Volley queue, which onDestroy stops. A single progress dialog covers whichever
 * request is pending.
 */
package fragment;

import adapter.ComplaintAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.LoginActivity;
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

import renrato.TabAcivity;

import interfaces.MyComplaintListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ComplaintPojo;

public class ComplaintFragment extends BaseFragment implements View.OnClickListener, MyComplaintListner {
    /**
     * Status value posted with every list request: "Pending" for the open tab and "close" for the
     * closed tab. The default matches the tab that is highlighted when the view is created.
     */
    String comp_type = "Pending";
    /**
     * The adapter is given this same list, so rows are changed by mutating it in place and then
     * calling notifyDataSetChanged.
     */
    private List<ComplaintPojo> complaintList;
    private ComplaintAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    TextView open_pending, cancel_closed;
    M_Shared_Pref m_shared_pref;
    private MyDialog dialog;
    private View view;
    /**
     * id holds the "FID" preference and is posted as the list request's id. visitor_id is read but
     * is only printed.
     */
    String id, visitor_id;
    Context ctx;
    ImageView back_button;
    LinearLayout ll_comp;
    LinearLayout ll_no_data;

    @Override
    public void handleData(String jsonString) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared history layout is reused here: its header is hidden and the complaint tab bar
        // is shown.
        view = inflater.inflate(R.layout.history_info, container, false);
        ctx = getActivity();
        LinearLayout ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
        ll_header.setVisibility(View.GONE);
        dialog = new MyDialog(getActivity());
        m_shared_pref = new M_Shared_Pref(getActivity());
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("renrato_id" + id);
        // When the logged-in flag is false, the login screen is launched, but the rest of the view
        // setup still runs.
        if (!m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")) {
            launchIntent(LoginActivity.class, true);
        }
        m_shared_pref = new M_Shared_Pref(getActivity());
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + visitor_id);
        complaintList = new ArrayList<>();
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ll_comp = view.findViewById(R.id.ll_comp);
        ll_comp.setVisibility(View.VISIBLE);
        open_pending = view.findViewById(R.id.open_pending);
        cancel_closed = view.findViewById(R.id.cancel_closed);
        //set default
        open_pending.setBackgroundColor(Color.DKGRAY);
        // Dark gray marks the selected tab and red marks the other one. The pending tab starts as
        // selected.
        cancel_closed.setBackgroundColor(Color.RED);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached to the RecyclerView only inside the list response loop. Until a
        // reply contains at least one complaint, the RecyclerView has no adapter.
        mAdapter = new ComplaintAdapter(complaintList, ctx, "fragment");
        // Rating and feedback actions on a row come back through onItemClick.
        mAdapter.setMyClickListener(this);
        back_button = view.findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        open_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_pending.setBackgroundColor(Color.DKGRAY);
                cancel_closed.setBackgroundColor(Color.RED);
                // comp_type must be set before the request is queued, because getParams reads it
                // when Volley builds the request body.
                comp_type = "Pending";
                ComplaintInfoJson();
                // Clearing after the request is queued still happens before any new rows arrive.
                // Volley delivers responses on the main thread, so they can only be handled after
                // this click handler returns.
                complaintList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        cancel_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel_closed.setBackgroundColor(Color.DKGRAY);
                open_pending.setBackgroundColor(Color.RED);
                comp_type = "close";
                ComplaintInfoJson();
                complaintList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public void initView(View view) {

    }

    private RequestQueue mRequestQueue;

    /**
     * At most one queue exists per fragment at a time. onDestroy stops the queue and nulls the
     * field, so a later call builds a fresh one.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_button:

                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume clears the list and reloads it for the current tab. When there is no
        // connection, the existing rows stay and only a warning toast is shown.
        if (NetWorkCheck.checkConnection(getActivity())) {
            complaintList.clear();
            ComplaintInfoJson();
        } else {

            TastyToast.makeText(getActivity(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

        }
    }


    /**
     * One request queue is shared by this fragment. The progress dialog is cancelled first thing in
     * both listeners, so a malformed reply still closes it.
     */
    public void ComplaintInfoJson() {
        dialog.ShowProgressDialog();
        // create Volley Request
        RequestQueue requestQueue = getRequestQueue();
        StringRequestCustom custom = new StringRequestCustom(ctx, Request.Method.POST, "https://www.guestlog.example/json/ComplainList.php?",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            dialog.CancelProgressDialog();
                            // The list is made visible before the reply is parsed. A reply without
                            // data switches back to the no-data view further down.
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(response);
                            String error = jsonObject.getString("error");
                            // A "Logout" login status takes precedence over the error flag: the
                            // user sees a toast, the tab screen opens and the hosting activity
                            // finishes.
                            if (jsonObject.getString("loginstatus").equalsIgnoreCase("Logout")) {
                                TastyToast.makeText(ctx, "Login again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                launchIntent(TabAcivity.class, false);
                                getActivity().finish();

                            } else {
                                // Here an "error" of "true" means the reply carries a "Complain"
                                // array. For example, an array of two objects appends two rows.
                                // Any other value hides the list and shows the no-data view.
                                if (error.equals("true")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("Complain");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        ComplaintPojo feedback_pojo = new ComplaintPojo();
                                        // Every field is read with getString, so a missing key
                                        // throws a JSONException. The catch block then stops
                                        // parsing, and rows added before that point stay in the
                                        // list.
                                        String complain_id = object.getString("id");
                                        String subject = object.getString("subject");
                                        String message = object.getString("message");
                                        String cmpl_id = object.getString("CMPLID");
                                        String status = object.getString("status");
                                        String send_date = object.getString("send_date");

                                        String rating = object.getString("rating");
                                        String feedback = object.getString("feedback");
                                        String priority = object.getString("priority");
                                        feedback_pojo.setStatus(status);
                                        feedback_pojo.setId(complain_id);
                                        feedback_pojo.setSend_date(send_date);
                                        feedback_pojo.setCMPLID(cmpl_id);
                                        feedback_pojo.setSubject(subject);
                                        feedback_pojo.setMessage(message);
                                        feedback_pojo.setPriority(priority);
                                        feedback_pojo.setFeedback(feedback);
                                        feedback_pojo.setRating(rating);
                                        complaintList.add(feedback_pojo);
                                        mAdapter.notifyDataSetChanged();
                                        // The adapter is re-attached once per parsed item, which
                                        // is how the RecyclerView first gets it.
                                        mRecyclerView.setAdapter(mAdapter);
                                    }


                                } else {
                                    mRecyclerView.setVisibility(View.GONE);
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    mAdapter.notifyDataSetChanged();

                                }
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
                // The request posts the flat id from preferences and the status of the active tab,
                // for example id plus "close" after the closed tab is tapped.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("status", comp_type);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(custom);
    }

    @Override
    public void onItemClick(View v, Object pojo, String feed, String rating, String comp_spinner) {

        // The adapter supplies the row object as Object, so it is cast back to ComplaintPojo. Only
        // its id is forwarded, together with the feedback text, rating and chosen status that the
        // user entered.
        ComplaintPojo complaint_pojo = (ComplaintPojo) pojo;
        String com_id = complaint_pojo.getId();
        submitComplaintInfo(com_id, feed, rating, comp_spinner);
    }

    @Override
    public void onItemClickActivity(View v, Object pojo) {

    }


    public void submitComplaintInfo(final String com_id, final String feed, final String rating, final String comp_spinner) {
        // Posts one complaint update and reuses the fragment's shared queue and progress dialog.
        dialog.ShowProgressDialog();
        // create Volley Request
        RequestQueue requestQueue = getRequestQueue();
        StringRequestCustom strReq = new StringRequestCustom(ctx, Request.Method.POST, "https://www.guestlog.example/json/UpdateComplain.php?",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            dialog.CancelProgressDialog();

                            JSONObject jsonObject = new JSONObject(response);
                            String error = jsonObject.getString("error");
                            // On "true", the server message is shown as a success toast. The list
                            // is then reloaded for the current tab and cleared before the reload
                            // reply arrives.
                            if (error.equals("true")) {
                                TastyToast.makeText(getActivity(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                ComplaintInfoJson();
                                complaintList.clear();

                            } else {

                                // Any other error value shows the server message as an error toast
                                // and leaves the list unchanged.
                                TastyToast.makeText(getActivity(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
            /**
             * Passing the complaint update parameters
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The complaint's own id is sent here, not the flat id used by the list request.
                // The status comes from the user's choice, not from comp_type.
                params.put("id", com_id);
                params.put("status", comp_spinner);
                params.put("rating", rating);
                params.put("feedback", feed);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(strReq);
    }

}
