/*
 * Lists the SOS contacts stored on the server for the current user and lets the user delete one
 * through a bottom sheet and a confirmation dialog. onCreate wires the views, builds the adapter
 * on the shared mList and prepares the bottom sheet, and onResume or a pull-to-refresh clears
 * mList and calls ComplaintInfoJson to refill it. A row tap reaches onItemClick, which stores the
 * tapped bean and position in fields that the Yes handler and delete's success callback read
 * later. Both network calls post form parameters through one lazily created Volley queue, which
 * onDestroy stops.
 */
package renrato;

import adapter.SOSListAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyComplaintListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.SosListPojo;

public class SOSList extends BaseActivity implements View.OnClickListener,MyComplaintListner {
    FloatingActionButton submit;
    private RecyclerView mRecyclerView;
    ImageView back_button;
    private RecyclerView.Adapter mAdapter;
    /**
     * Static list shared with the adapter; the screen updates by changing this list and notifying
     * the adapter, never by handing the adapter a new list.
     */
    static private List<SosListPojo> mList;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Row object from the last tap, set in onItemClick and cast to SosListPojo by the Yes handler
     * to get the id to delete.
     */
    static Object bean;
    LinearLayout ll_no_data;
    /**
     * Index of the last tapped row; delete's success callback removes this index from mList.
     */
    int position;

    /*Request Volley*/
    RequestQueue requestQueue;
    public MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Context ctx;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior bottomSheetBehavior;
    AlertDialog alertDialogAndroid_delete;
    /**
     * id holds the value stored under "FID" and is sent as the "id" parameter of the list request.
     */
    static String id,visitor_id;
    ImageView sos_info;
    TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sosinfo);
        ctx=this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        // Read before any request is made, so ComplaintInfoJson always posts the stored value, or
        // whatever the preference helper returns when none is stored.
        id=m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id"+visitor_id);
        header = (TextView)findViewById(R.id.header);
        header.setText("SOS List");

        submit = (FloatingActionButton) findViewById(R.id.submit);
        submit.setOnClickListener(this);


        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        submit = (FloatingActionButton) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        sos_info = (ImageView)findViewById(R.id.sos_info);
        sos_info.setOnClickListener(this);

        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same mList reference and reports row taps back to this activity's
        // onItemClick.
        mAdapter = new SOSListAdapter(mList,ctx);
        ((SOSListAdapter) mAdapter).setMyClickListener(this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);


        // The bottom sheet is built once here and reused for every row tap; only its delete entry
        // stays visible because the download entry is set to GONE.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_sos, null);
        bottomSheetDialog = new BottomSheetDialog(ctx);
        bottomSheetDialog.setContentView(view);
        // The sheet's parent only exists after setContentView on the dialog, so this lookup must
        // follow that call.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        LinearLayout menu_bottom_sheet_download = (LinearLayout) view.findViewById(R.id.menu_bottom_sheet_download);
        TextView bottom_delete = (TextView) view.findViewById(R.id.bottom_delete);
        bottom_delete.setText("Delete");
        menu_bottom_sheet_download.setVisibility(View.GONE);
        LinearLayout menu_bottom_sheet_delete = (LinearLayout) view.findViewById(R.id.menu_bottom_sheet_delete);
        menu_bottom_sheet_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(ctx);
                View deleteDialogView = li.inflate(R.layout.delete_pop_up, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setView(deleteDialogView);
                TextView header_tv = (TextView)deleteDialogView.findViewById(R.id.header);
                TextView text_name=(TextView)deleteDialogView.findViewById(R.id.text_name);
                text_name.setText("Do you want to delete this SOS Info.");
                header_tv.setText("Delete SOS Info?");
                // set dialog buttons
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Deletes the row saved in bean only when a connection is found;
                                // the sheet is hidden at once, without waiting for the server
                                // reply.
                                if (NetWorkCheck.checkConnection(SOSList.this)) {
                                    delete(((SosListPojo) bean).getId());
                                    bottomSheetDialog.hide();

                                } else {
                                    TastyToast.makeText(getApplicationContext(),"Internet connection is disable",TastyToast.LENGTH_LONG,TastyToast.WARNING);
                                }
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Closes only the confirmation dialog; bean and position keep
                                // their values.
                                dialog.cancel();
                            }
                        });
                // create alert dialog
                alertDialogAndroid_delete = alertDialogBuilder.create();
                alertDialogAndroid_delete.show();
            }
        });
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // Lookup the swipe container view
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears and redraws the list before reloading; the spinner is stopped straight
                // away because ComplaintInfoJson shows its own progress dialog.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                ComplaintInfoJson();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }


    };
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so entries added from EditSos appear on return; when offline
        // the current list is kept and only a warning is shown.
        if (NetWorkCheck.checkConnection(this)) {
            mAdapter.notifyDataSetChanged();
                mList.clear();
                ComplaintInfoJson();


        } else {
            TastyToast.makeText(getApplicationContext(),"Internet connection is disable",TastyToast.LENGTH_LONG,TastyToast.WARNING);
        }
    }

    @Override
    protected void onDestroy() {
        // The queue is created lazily, so it may still be null if no request was ever sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen, the submit button opens EditSos and the info icon opens
        // ResidentSos, both through launchIntent with false.
        switch (view.getId()) {
            case R.id.back_button:
            finish();
            break;
            case R.id.submit:
                launchIntent(EditSos.class, false);
                break;
            case R.id.sos_info:
                launchIntent(ResidentSos.class, false);
                break;
        }
    }

    /**
     * Posts the stored id and appends one SosListPojo to mList for each entry in the reply's
     * "category" array; callers clear mList first, so the list is not duplicated.
     */
    public void ComplaintInfoJson() {
        dialog.ShowProgressDialog();
        // Created on first use and shared with delete.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        String URLConstant = "https://api.sosdesk.example/json/UserSOSList.php?";
        StringRequestCustom jsonObjectRequest = new StringRequestCustom(ctx,Request.Method.POST, URLConstant,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String stringObjectResponse) {
                        try {
                            dialog.CancelProgressDialog();
                            // The list is shown and the empty view hidden before parsing, so a
                            // reply whose "category" array is empty leaves an empty list on screen
                            // rather than the empty view.
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            final JSONObject response = new JSONObject(stringObjectResponse);
                            String error = response.getString("error");
                            // Only the string "true" in "error" takes the filling branch; any
                            // other value hides the list and shows ll_no_data.
                            if (error.equals("true")) {
                                JSONArray jsonArray = response.getJSONArray("category");
                                for(int i = 0;i<jsonArray.length();i++){
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    SosListPojo mItem = new SosListPojo();
                                    // Each entry must have all six keys; a missing key throws
                                    // JSONException and stops the loop, leaving the items added so
                                    // far.
                                    String id= object.getString("id");
                                    String name= object.getString("name");
                                    String mobile= object.getString("mobile");
                                    String situation = object.getString("situation");
                                    String relation = object.getString("relation");
                                    String add_time = object.getString("add_time");
                                    mItem.setId(id);
                                    mItem.setName(name);
                                    mItem.setMobile(mobile);
                                    mItem.setSituation(situation);
                                    mItem.setRelation(relation);
                                    mItem.setAdd_time(add_time);
                                    mList.add(mItem);
                                    // Runs once per entry, so a reply with three entries notifies
                                    // and sets the adapter three times; with zero entries neither
                                    // call runs here.
                                    mAdapter.notifyDataSetChanged();
                                    mRecyclerView.setAdapter(mAdapter);



                                }
                            }else{
                                mRecyclerView.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            // The progress dialog was already cancelled at the start of the try
                            // block, so a parse failure leaves no spinner behind.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the progress dialog; mList stays as the caller
                // left it, which is empty after a refresh or resume.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        })
        {
            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the stored user id under the key "id".
                params.put("id", id);

                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onItemClick(View item, Object bean, String mPosition, String pop_type, String pop_id) {
        // Saves the tapped row for the delete flow; mPosition must be a numeric string, or
        // parseInt throws NumberFormatException.
        this.bean=bean;
        this.position = Integer.parseInt(mPosition);
        // Set to expanded before show so the sheet opens fully instead of peeking.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.show();

    }
    /**
     * Posts the given row id to the remove endpoint and, if the reply's "error" is "true", drops
     * the row at position from mList.
     */
    public void delete(String delete_id) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        String URLConstant = "https://api.sosdesk.example/json/RemoveSOSList.php?";
        StringRequestCustom req = new StringRequestCustom(ctx,Request.Method.POST, URLConstant,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String stringObjectResponse) {
                        try {
                            dialog.CancelProgressDialog();
                            JSONObject response = new JSONObject(stringObjectResponse);
                            String error = response.getString("error");
                            // For example, deleting position 1 from a list of 4 leaves 3 items;
                            // notifyItemRemoved(1) animates the removal and
                            // notifyItemRangeChanged(1, 3) rebinds the rows that moved up.
                            if (error.equals("true")) {
                                alertDialogAndroid_delete.dismiss();
                                mList.remove(position);
                                mAdapter.notifyItemRemoved(position);
                                mAdapter.notifyItemRangeChanged(position, mList.size());
                            } else {
                                // Any other reply shows the server's "msg" text and leaves the
                                // list unchanged.
                                TastyToast.makeText(ctx, response.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the progress dialog is closed; the row stays in the
                // list.
                dialog.CancelProgressDialog();
            }
        }
        ) {
            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike the list request, this sends the row's id, not the user's id, under the
                // same key "id".
                params.put("id", delete_id);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(req);
    }

    /**
     * Required by MyComplaintListner; this screen handles taps only through onItemClick.
     */
    @Override
    public void onItemClickActivity(View item, Object bean) {

    }
}
