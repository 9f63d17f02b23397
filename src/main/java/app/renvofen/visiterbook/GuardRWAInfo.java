/*
 * Shows a guard a searchable, paged list of residents. onCreate sends a logged-out user to
 * LoginActivity; otherwise it wires up the list, a search button and an endless scroll listener.
 * It then either loads at once when the "checking" extra is "no", or first asks for a passcode in
 * a non-cancelable dialog that checkpasscode verifies. InfoJson posts the ID and CID preferences,
 * the search text and the current offset, and appends each returned row to mList. Paging is driven
 * by nums, the row count of the last reply, and limit, the running offset. Tapping a row clears
 * its message count and opens GuardRWAInfoActivity with the resident's details.
 */
package app.renvofen.visiterbook;

import adapter.GuardRwaAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appconfig.EndlessRecyclerOnScrollListener;
import appconfig.MyDialog;
import appconfig.NetWorkCheck;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyRWA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.RWAPojo;

public class GuardRWAInfo extends BaseActivity implements View.OnClickListener, MyRWA {

    /**
     * Rows from every page loaded so far; InfoJson appends to it, and only onCreate and the search
     * button clear it.
     */
    private List<RWAPojo> mList;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private GuardRwaAdapter mAdapter;
    M_Shared_Pref m_shared_pref;
    TextView header;
    ImageView back_button, action_search;
    EditText editText;
    LinearLayout ll_no_data, ll_comp;
    RequestQueue requestQueue;
    /**
     * Value of the "checking" extra; "no", in any letter case, skips the passcode dialog.
     */
    String checking;
    Context ctx;
    /**
     * id is the ID preference, sent as empid and with the passcode; User_CId is the CID
     * preference, sent as cid.
     */
    String id, User_CId;
    LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerOnScrollListener scrollListener;
    private MyDialog dialog;
    /**
     * nums holds the row count of the latest InfoJson reply and decides whether more is loaded;
     * limit_refresh is the next offset computed in onLoadMore.
     */
    int limit_refresh, nums;
    /**
     * Kept in a field so a successful passcode check can dismiss this dialog.
     */
    AlertDialog alertDialogAndroid;
    /**
     * Offset sent to the server as limit; it starts at 0 and grows by nums on each scroll to the
     * end.
     */
    int limit = 0;
    String visitor_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_rwa_info);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(this);
        id = m_shared_pref.getPrefranceStringValue("ID");
        User_CId = m_shared_pref.getPrefranceStringValue("CID");
        System.out.println("visitor_id" + visitor_id);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            checking = data.getString("checking");
        }
        // When the user is logged out, the login screen is launched and the rest of the setup is
        // skipped.
        if (m_shared_pref.getPrefranceBooleanValue("IsLoggedIn") == false) {
            launchIntent(LoginActivity.class, true);
            return;
        }
        header = (TextView) findViewById(R.id.header);
        header.setText("Resident Info");
        editText = (EditText) findViewById(R.id.editText);
        action_search = (ImageView) findViewById(R.id.action_search);
        action_search.setVisibility(View.VISIBLE);
        mList = new ArrayList<>();
        ll_comp = (LinearLayout) findViewById(R.id.ll_comp);
        ll_comp.setVisibility(View.GONE);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Kept in a field because the endless scroll listener is built on this same manager.
        linearLayoutManager = new LinearLayoutManager(GuardRWAInfo.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new GuardRwaAdapter(mList, ctx, "guard");
        mAdapter.setMyClickListenerOffer(this);
        // The adapter is attached at once; InfoJson later appends to mList and notifies it.
        mRecyclerView.setAdapter(mAdapter);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Called by the endless scroll listener when the end of the list is reached. The offset
        // grows by the size of the last reply, and a page is requested only when that reply had 20
        // rows or more. Example: with limit 0, a reply of 20 rows gives limit 20 and a request; a
        // following reply of 12 gives limit 32 on the next scroll, but no request.
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                // Without a connection the offset is left unchanged and only a toast appears.
                if (NetWorkCheck.checkConnection(getApplicationContext())) {
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    if (nums >= 20) {
                        InfoJson();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG).show();
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
        // Starts a fresh search. The header gives way to the text field, the scroll state and
        // offset reset to 0, and the list is cleared before InfoJson sends the current text as
        // data.
        action_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                header.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                scrollListener.resetState();
                limit = 0;
                mList.clear();
                InfoJson();

            }
        });
        // Any other value shows the passcode dialog first; the list is loaded only after
        // checkpasscode succeeds.
        if (checking.equalsIgnoreCase("no")) {
            mList.clear();
            InfoJson();
        } else {
            final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.pass_code, null);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
            alertDialogBuilder.setView(dialogView);
            final EditText passcode = (EditText) dialogView.findViewById(R.id.passcode);
            final TextView buttonsubmit = (TextView) dialogView.findViewById(R.id.buttonsubmit);
            buttonsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepts four or more characters; a three-character entry is rejected with a
                    // toast and no request is sent.
                    if (passcode.getText().toString().length() > 3) {
                        checkpasscode(passcode.getText().toString());
                    } else {
                        TastyToast.makeText(ctx, "PassCode is 4 digits", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }
            });
            // Back presses and outside taps cannot close the dialog; Cancel closes it and finishes
            // the activity, so the list is not reached without an accepted passcode.
            alertDialogBuilder.setCancelable(false)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
            alertDialogAndroid = alertDialogBuilder.create();
            alertDialogAndroid.show();
        }

    }

    /**
     * Posts the ID preference with the entered passcode. On a reply whose error is "true", it
     * shows msg and, if still connected, dismisses the passcode dialog and loads the first page.
     * When offline the dialog stays open so the code can be sent again. Any other error value
     * shows msg as an error and keeps the dialog.
     */
    private void checkpasscode(final String passcodes) {
        dialog.ShowProgressDialog();
        final StringRequest stringRequest;
        String URLTOKEN = "https://www.residentdesk.example/json/checkpasscode.php?";

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequest(Request.Method.POST, URLTOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closed before parsing so a malformed reply still clears the progress
                            // dialog.
                            dialog.CancelProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            String error_tag = jsonObject.getString("error");
                            // Here an error value of "true" means the passcode was accepted.
                            if (error_tag.equals("true")) {
                                TastyToast.makeText(ctx, jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                if (NetWorkCheck.checkConnection(GuardRWAInfo.this)) {
                                    alertDialogAndroid.dismiss();
                                    InfoJson();
                                } else {
                                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                }
                            } else {
                                TastyToast.makeText(ctx, jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                params.put("Passcode", passcodes);
                return params;
            }
        };
        // Timeout 30 s and no retry, so the passcode is posted once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            finish();
        }

    }

    /**
     * Requests one page of residents at offset limit, filtered by the search field's text, and
     * appends the rows to mList. Pages accumulate, so a caller that wants a fresh list must clear
     * mList and reset limit first, as the search button does.
     */
    public void InfoJson() {
        dialog.ShowProgressDialog();
        final StringRequest stringRequest;
        String URLTOKEN = "https://www.residentdesk.example/json/FlatUserList.php?";
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequest(Request.Method.POST, URLTOKEN,
                new Response.Listener<String>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Each reply first switches back to the list view; the nums < 1 branch
                            // below may switch to the no-data view.
                            dialog.CancelProgressDialog();
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(response);
                            String error_tag = jsonObject.getString("error");
                            // Read before the error flag is checked, so a reply without nums
                            // throws JSONException and adds nothing. nums also decides in
                            // onLoadMore whether another page is fetched.
                            nums = jsonObject.getInt("nums");
                            System.out.println("limit_limit_num" + nums);
                            // With an empty page, the no-data view appears only when no rows
                            // are loaded. Otherwise the current rows stay visible.
                            if (nums < 1) {
                                if (mList.isEmpty()) {
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Rows are read from the RenraTo array only when error is the
                                // string "true"; any other value with nums above 0 leaves the list
                                // as it was.
                                if (error_tag.equals("true")) {
                                    JSONArray data_array = jsonObject.getJSONArray("RenraTo");
                                    for (int i = 0; i < data_array.length(); i++) {

                                        JSONObject jsonObject_data = data_array.getJSONObject(i);
                                        RWAPojo object = new RWAPojo();
                                        // This local id hides the id field only inside the loop;
                                        // getParams still reads the field holding the ID
                                        // preference.
                                        String id = jsonObject_data.getString("id");
                                        String name = jsonObject_data.getString("name");
                                        String mobile = jsonObject_data.getString("mobile");
                                        String email = jsonObject_data.getString("email");
                                        String usertype = jsonObject_data.getString("usertype");
                                        String address = jsonObject_data.getString("address");
                                        String photo = jsonObject_data.getString("photo");
                                        String gender = jsonObject_data.getString("gender");
                                        String age = jsonObject_data.getString("age");
                                        String vehicle_no = jsonObject_data.getString("vehicle_no");
                                        String sticker_no = jsonObject_data.getString("sticker_no");
                                        String maintanance = jsonObject_data.getString("maintanance");
                                        String tower = jsonObject_data.getString("tower");
                                        String floor = jsonObject_data.getString("floor");
                                        String flat = jsonObject_data.getString("flat");
                                        String position = jsonObject_data.getString("position");
                                        // Every key, msg_count included, is required; a missing
                                        // one throws and ends the loop, keeping the rows added
                                        // before it.
                                        object.setMsg_count(jsonObject_data.getString("msg_count"));
                                        object.setName(name);
                                        object.setId(id);
                                        object.setMobile(mobile);
                                        object.setEmail(email);
                                        object.setUsertype(usertype);
                                        object.setAddress(address);
                                        object.setPhoto(photo);
                                        object.setGender(gender);
                                        object.setAge(age);
                                        object.setVehicle_no(vehicle_no);
                                        object.setSticker_no(sticker_no);
                                        object.setMaintanance(maintanance);
                                        object.setTower(tower);
                                        object.setFloor(floor);
                                        object.setFlat(flat);
                                        object.setPosition(position);
                                        //Adding object to arraylist
                                        mList.add(object);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only log and close the dialog; limit keeps the value onLoadMore gave
                // it.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("empid", id);
                params.put("cid", User_CId);
                // Read when Volley builds the body, so the text and offset present at send time
                // are the ones posted.
                params.put("data", editText.getText().toString());
                params.put("limit", String.valueOf(limit));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    @Override
    public void onItemClick(View view, Object object, RWAPojo jsonData, TextView itemtxt) {
        jsonData.setMsg_count("0");
        itemtxt.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        RWAPojo jsonData1 = (RWAPojo) object;
        bundle.putString("id", jsonData1.getId());
        bundle.putString("name", jsonData1.getName());
        bundle.putString("mobile", jsonData1.getMobile());
        bundle.putString("photo", jsonData1.getPhoto());
        bundle.putString("tower", jsonData1.getTower() + ", " + jsonData1.getFlat());
        launchIntent(GuardRWAInfoActivity.class, bundle, false);

    }

    @Override
    public void onItemClickagain(View view, Object object) {

    }

    @Override
    public void onItemClickagain_more(View view, Object object, String url) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
        if (requestQueue != null) {
            // Stops the queue shared by checkpasscode and InfoJson.
            requestQueue.stop();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog whenever the screen leaves view, such as when a row opens
        // GuardRWAInfoActivity.
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }

    }


}
