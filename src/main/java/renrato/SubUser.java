/*
 * Shows the signed-in account's sub-users (members) in a list and lets the user add, update or
 * delete them. onCreate reads two stored ids, wires the list, its adapter and a bottom sheet, and
 * loads rows with InfoJson when online; swipe-to-refresh clears and reloads. Tapping a row's more
 * action stores the row in the static bean and its index in position, then opens the sheet. Update
 * starts UpdateMember with that row's fields. Delete asks for confirmation, then calls delete,
 * which removes the row at position once the server confirms. InfoJson and delete share one lazily
 * created request queue, which onDestroy stops.
 */
package renrato;

import adapter.SubUserAdapter;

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
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyOfferClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.SubuserListPojo;

/**
 * Acts as its own click listener for the back and add buttons, and as the adapter's MyOfferClick
 * listener for row taps.
 */
public class SubUser extends BaseActivity implements View.OnClickListener, MyOfferClick {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyDialog dialog;
    private SubUserAdapter mAdapter;
    /**
     * Row chosen by the last more-click, set in onItemClickagain_more; the sheet's update and
     * delete handlers cast it to SubuserListPojo, so it must be set before the sheet is shown.
     */
    static Object bean;
    Context ctx;
    RequestQueue requestQueue;
    ImageView back_button;
    TextView header;
    LinearLayout lll_search, ll_no_data;
    LinearLayout ll_comp;
    /**
     * Adapter index of the row in bean; delete's success handler removes this index from mList.
     */
    int position;
    /**
     * Values of the "FCID" and "FID" preferences, sent as "cid" and "id" in the list request.
     */
    static String id, id_id;
    M_Shared_Pref m_shared_pref;
    AlertDialog alertDialogAndroid_delete;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    /**
     * The same list instance is handed to the adapter, so clearing or filling it changes what the
     * adapter shows.
     */
    public static List<SubuserListPojo> mList;
    FloatingActionMenu material_design_android_floating_action_menu;
    FloatingActionButton submit;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Both callbacks are empty; the behavior needs a callback object but nothing reacts to sheet
     * state changes.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
        }
        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_user_info);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        // Read before any request is queued, because InfoJson's getParams reads them when the
        // request is sent.
        id = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        material_design_android_floating_action_menu = findViewById(R.id.material_design_android_floating_action_menu);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        mList = new ArrayList<>();
        lll_search = findViewById(R.id.lll_search);
        lll_search.setVisibility(View.GONE);
        ll_comp = findViewById(R.id.ll_comp);
        ll_comp.setVisibility(View.GONE);
        header = findViewById(R.id.header);
        header.setText("Member List");
        ll_no_data = findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached to the RecyclerView only inside the response loop, so the view
        // has no adapter until a first row arrives.
        mAdapter = new SubUserAdapter(mList, ctx);
        mAdapter.setMyClickListenerOffer(this);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Without a connection nothing is requested and the list stays empty; only a toast is
        // shown.
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            InfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the reload stops old rows from being shown or kept
                // alongside the new ones. The refresh spinner is turned off at once, because
                // InfoJson shows its own progress dialog. This path does not check the connection
                // first.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                InfoJson();
                mSwipeRefreshLayout.setRefreshing(false);
            }});
        View bottomSheetLayout = getLayoutInflater().inflate(R.layout.bottom_sheet_subuser, null);
        bottomSheetDialog = new BottomSheetDialog(ctx);
        bottomSheetDialog.setContentView(bottomSheetLayout);
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetLayout.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        LinearLayout delete, update;
        delete = bottomSheetLayout.findViewById(R.id.menu_bottom_sheet_delete);
        update = bottomSheetLayout.findViewById(R.id.menu_bottom_sheet_update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every editable field of the chosen row; the row's relations value goes
                // under the key "relation".
                Bundle bundle = new Bundle();
                bundle.putString("id", ((SubuserListPojo) bean).getId());
                bundle.putString("name", ((SubuserListPojo) bean).getName());
                bundle.putString("email", ((SubuserListPojo) bean).getEmail());
                bundle.putString("photo", ((SubuserListPojo) bean).getPhoto());
                bundle.putString("mobile", ((SubuserListPojo) bean).getMobile());
                bundle.putString("dob", ((SubuserListPojo) bean).getDob());
                bundle.putString("gender", ((SubuserListPojo) bean).getGender());
                bundle.putString("address", ((SubuserListPojo) bean).getAddress());
                bundle.putString("relation", ((SubuserListPojo) bean).getRelations());
                launchIntent(UpdateMember.class, bundle, false);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater factory = LayoutInflater.from(ctx);
                // A new confirmation dialog is built on each tap and stored in
                // alertDialogAndroid_delete, so delete's success handler can dismiss it.
                final View post1 = factory.inflate(R.layout.delete_pop_up, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(post1);
                TextView header = post1.findViewById(R.id.header);
                TextView name = post1.findViewById(R.id.text_name);
                name.setText("Are you sure you want to delete this Sub User.");
                header.setText("Delete (" + ((SubuserListPojo) bean).getName() + ")");
                builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The sheet is hidden as soon as the request is queued, before the server
                        // answers; a failed delete only shows a toast.
                        if (NetWorkCheck.checkConnection(SubUser.this)) {
                            delete(((SubuserListPojo) bean).getId());
                            bottomSheetDialog.hide();
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogAndroid_delete = builder.create();
                alertDialogAndroid_delete.show();
            }
        });
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        String user_type = m_shared_pref.getPrefranceStringValue("renrato_type");
        // Users of type "FlatSubUser", matched without regard to case, get no floating menu, so
        // they cannot reach AddMember.
        if (user_type.equalsIgnoreCase("FlatSubUser")) {
            material_design_android_floating_action_menu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending list or delete requests from delivering responses to a
        // destroyed screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the add-member button are registered with this listener.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit:
                launchIntent(AddMember.class, false);
                break;
        }
    }

    /**
     * Shows the progress dialog, then POSTs cid and id to the sub-user list service. The response
     * handler fills mList. The queue is created on first use and reused by later calls.
     */
    public void InfoJson() {
        dialog.ShowProgressDialog();
        final List<SubuserListPojo> list = mList;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        StringRequestCustom stringRequestCustom = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.memberapp.example/json/SubuserList.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    // The empty view is hidden up front and shown again only when the reply is not
                    // a success.
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject object = new JSONObject(response);
                    String error = object.getString("error");
                    // the service reports success with error == "true"
                    if (error.equals("true")) {
                        // Rows are appended to list, the mList this request's screen gave its
                        // adapter, so the adapter sees them. Both callers clear mList first, so
                        // repeated loads do not duplicate rows.
                        JSONArray jsonArray = object.getJSONArray("Subuser");
                        // Each element must have all eleven keys; a missing key throws
                        // JSONException, which is caught below and keeps the rows already added.
                        // For example, an array of three members adds three rows and notifies the
                        // adapter three times.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SubuserListPojo offerPojo = new SubuserListPojo();
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String mobile = jsonObject.getString("mobile");
                            String email = jsonObject.getString("email");
                            String dob = jsonObject.getString("dob");
                            String address = jsonObject.getString("address");
                            String photo = jsonObject.getString("photo");
                            String gender = jsonObject.getString("gender");
                            String CreateDate = jsonObject.getString("CreateDate");
                            String relations = jsonObject.getString("relations");
                            String status = jsonObject.getString("status");
                            offerPojo.setName(name);
                            offerPojo.setId(id);
                            offerPojo.setMobile(mobile);
                            offerPojo.setEmail(email);
                            offerPojo.setAddress(address);
                            offerPojo.setPhoto(photo);
                            offerPojo.setGender(gender);
                            offerPojo.setDob(dob);
                            offerPojo.setCreateDate(CreateDate);
                            offerPojo.setRelations(relations);
                            offerPojo.setStatus(status);
                            list.add(offerPojo);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    } else {
                        // A non-success reply shows the empty view instead of the list.
                        ll_no_data.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // The progress dialog is closed before parsing, so malformed JSON still leaves
                    // the screen usable.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list is left as it was and only the progress dialog is
                // closed.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("cid", id);
                param.put("id", id_id);
                Log.e("params", String.valueOf(param));
                return param;
            }
        };
        // Adding request to request queue
        requestQueue.add(stringRequestCustom);
    }

    /**
     * Plain row taps read the id but take no action.
     */
    @Override
    public void onItemClick(View view, Object bean) {
        ((SubuserListPojo) bean).getId();
    }

    /**
     * The index arrives as a string and is parsed to an int, so a non-numeric value throws
     * NumberFormatException. For example, "2" sets position to 2, and delete later removes mList
     * index 2. FlatSubUser users never get the sheet, and bean is not updated for them.
     */
    @Override
    public void onItemClickagain_more(View view, Object bean, String positon) {
        String user_type = m_shared_pref.getPrefranceStringValue("renrato_type");
        if (user_type.equalsIgnoreCase("FlatSubUser")) {
            material_design_android_floating_action_menu.setVisibility(View.GONE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            SubUser.bean = bean;
            position = Integer.parseInt(positon);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetDialog.show();
        }
    }

    /**
     * Intentionally empty; this callback has no action on this screen.
     */
    @Override
    public void onItemClickagain(View view, Object bean) {
    }

    /**
     * POSTs only the id of the row to delete. On success it removes the row at position. For
     * example, with 5 rows and position 1, the list drops to 4 and rows from index 1 on are
     * rebound so their positions update.
     */
    public void delete(String delete_id) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        StringRequestCustom stringRequestCustom = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.memberapp.example/json/DeleteSubuser.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject object = new JSONObject(response);
                    String error = object.getString("error");
                    if (error.equals("true")) {
                        alertDialogAndroid_delete.dismiss();
                        mList.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyItemRangeChanged(position, mList.size());
                    } else {
                        // The server's "msg" text is shown as the reason the delete failed; the
                        // row stays in the list.
                        TastyToast.makeText(ctx, object.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the progress dialog, and the list is left
                // unchanged.
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("id", delete_id);
                Log.e("params", String.valueOf(param));
                return param;
            }
        };
        // Adding request to request queue
        requestQueue.add(stringRequestCustom);
    }
}
