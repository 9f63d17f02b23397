/*
 * Shows a paged list of expected visitor entries loaded from a remote JSON endpoint and offers
 * actions on each entry. expectedInfoJson posts the stored FID and an offset, then appends the
 * parsed entries to mList, the same list the adapter draws. Swipe-to-refresh resets the offset,
 * and the scroll listener advances it by the last reply's nums. onItemClickagain_more stores the
 * chosen entry in bean and its index in position before showing a bottom sheet whose rows read
 * both. delete drops the row at position once the server agrees, while onItemClick opens
 * ExpectedVisitor in edit mode.
 */
package renrato;

import adapter.ExpectedAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.github.clans.fab.FloatingActionButton;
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

import pojo.ExpectedPojo;

/**
 * Implements View.OnClickListener for the back and submit buttons and MyOfferClick for the
 * adapter's callbacks. The adapter gets this activity as its listener in onCreate, so row taps
 * land in onItemClick or onItemClickagain_more here.
 */
public class ExpectedInfo extends BaseActivity implements View.OnClickListener, MyOfferClick {

    LinearLayout ll_no_data;
    private RecyclerView mRecyclerView;
    ImageView back_button;
    FloatingActionButton submit;
    /**
     * Backing list handed to the adapter by reference. It is cleared and appended to but never
     * replaced, so the notify calls on mAdapter describe the list the adapter actually holds.
     */
    private List<ExpectedPojo> mList;
    private ExpectedAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    LinearLayout ll_qr_code, ll_visit_info, ll_delete, ll_cancel;
    /**
     * limit_refresh is the scratch sum computed in onLoadMore. position is the adapter index of
     * the entry last opened in the bottom sheet, and delete uses it to remove the row.
     */
    int limit_refresh, position;
    /**
     * Offset sent as the limit parameter on each fetch. 0 requests the first page, and a refresh
     * puts it back to 0.
     */
    int limit = 0;
    /**
     * Count reported by the last list reply. It is static, so every instance of this activity
     * shares it and a refresh does not reset it. onLoadMore both adds it to limit and uses it to
     * decide whether another page is requested.
     */
    static int nums;
    M_Shared_Pref m_shared_pref;
    /**
     * id holds the FID preference and is what the list request sends as uid. my_user_id is
     * compared with each entry's uid to decide which bottom sheet actions the current user gets.
     */
    String id, my_user_id;
    LinearLayoutManager linearLayoutManager;
    /**
     * Created on first use by any of the three request methods and reused after that; onDestroy
     * stops it.
     */
    RequestQueue requestQueue;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessRecyclerOnScrollListener scrollListener;
    Context ctx;
    String visitor_id;
    private MyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expected_info);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(ExpectedInfo.this);
        id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id"+visitor_id);
        // A sub-user is detected when the FSUName preference is not "Not Found". In that case
        // ownership checks use Flat_SubUser_subid; otherwise they use the same FID value that the
        // list request sends.
        if (m_shared_pref.getPrefranceStringValue("FSUName").equalsIgnoreCase("Not Found")) {
            my_user_id = m_shared_pref.getPrefranceStringValue("FID");
        } else {
            my_user_id = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        }
        // Must exist before the adapter is built below, since ExpectedAdapter receives this
        // reference.
        mList = new ArrayList<>();
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        ll_no_data = findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(ExpectedInfo.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ExpectedAdapter(mList, ctx, my_user_id);
        mAdapter.setMyClickListenerOffer(ExpectedInfo.this);
        mRecyclerView.setAdapter(mAdapter);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // The first page loads only when a connection is present; otherwise no request is made and
        // a warning toast is shown. Swipe-to-refresh later fetches without this check.
        if (NetWorkCheck.checkConnection(ExpectedInfo.this)) {
            mList.clear();
            expectedInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG, TastyToast.WARNING);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This runs only after onCreate has finished, so scrollListener, assigned further
                // down, is set by then. Clearing mList, zeroing limit and resetting the scroll
                // listener together make the next reply start a fresh first page. The spinner is
                // turned off at once instead of waiting for the reply, because the progress dialog
                // covers the wait.
                mList.clear();
                limit = 0;
                scrollListener.resetState();
                expectedInfoJson();
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });


        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                if (NetWorkCheck.checkConnection(getApplicationContext())) {
                    // Trace: the first reply sets nums to 20 with limit 0, so reaching the end
                    // gives limit 20 and fetches again. If that reply has nums 7, the next call
                    // sets limit to 27 but sends nothing, because 7 is below 20. limit grows on
                    // every call, whether or not a request follows.
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    if (nums >= 20) {
                        expectedInfoJson();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG).show();
                }
            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);


        // The sheet view is inflated once here and reused for every entry. onItemClickagain_more
        // shows or hides its rows for each entry.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_expected, null);
        bottomSheetDialog = new BottomSheetDialog(ctx);
        bottomSheetDialog.setContentView(view);
        // BottomSheetBehavior.from needs the view's parent, which exists only after setContentView
        // has attached the view to the dialog, so this line must stay after the one above.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        ll_qr_code = view.findViewById(R.id.ll_qr_code);
        ll_visit_info = view.findViewById(R.id.ll_visit_info);
        ll_delete = view.findViewById(R.id.ll_delete);
        ll_cancel = view.findViewById(R.id.ll_cancel);
        TextView menu_bottom_sheet_delete = view.findViewById(R.id.menu_bottom_sheet_delete);
        TextView menu_bottom_sheet_qr = view.findViewById(R.id.menu_bottom_sheet_qr);
        TextView menu_bottom_sheet_visit = view.findViewById(R.id.menu_bottom_sheet_visit);
        TextView menu_bottom_sheet_cancel = view.findViewById(R.id.menu_bottom_sheet_cancel);
        // Every sheet row reads the static bean, the entry that onItemClickagain_more sets just
        // before it shows the sheet. If no entry has been chosen yet, bean is null and the getter
        // calls fail.
        ll_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR row passes the entry's display fields to ExpectedVisitorView, together
                // with fixed labels and the type "expected".
                Bundle bundle = new Bundle();
                bundle.putString("image", ((ExpectedPojo) bean).getQrCode());
                bundle.putString("name", ((ExpectedPojo) bean).getName());
                bundle.putString("Socity_photo", ((ExpectedPojo) bean).getSocity_photo());
                bundle.putString("mobile", ((ExpectedPojo) bean).getMobile());
                bundle.putString("Valid_to", ((ExpectedPojo) bean).getValid_to());
                bundle.putString("visit", ((ExpectedPojo) bean).getNo_of_Visit());
                bundle.putString("purpose", ((ExpectedPojo) bean).getPurpose());
                bundle.putString("Apartment", ((ExpectedPojo) bean).getApartment());
                bundle.putString("type", "expected");
                bundle.putString("create", "Invented By");
                bundle.putString("visit_txt", "Visitor Pass");
                launchIntent(ExpectedVisitorView.class, bundle, false);
            }
        });
        ll_visit_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The visit info row passes only the id, name and visit count to
                // ExpectedCountInfo.
                bundle.putString("ids", ((ExpectedPojo) bean).getId());
                bundle.putString("name", ((ExpectedPojo) bean).getName());
                bundle.putString("visit", ((ExpectedPojo) bean).getNo_of_Visit());
                launchIntent(ExpectedCountInfo.class, bundle, false);
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation in a non-cancelable dialog, so only Yes or No can close
                // it. The dialog is kept in alertDialogAndroid_delete, which delete's success
                // handler dismisses.
                final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.delete_pop_up, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
                dialogBuilder.setView(dialogView);
                TextView text_name_ = dialogView.findViewById(R.id.header);
                TextView text_name = dialogView.findViewById(R.id.text_name);
                text_name.setText("Do you want to delete this Visitor Info.");
                text_name_.setText("Delete Visitor Info?");
                dialogBuilder.setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes sends the delete request for the chosen entry and hides the
                                // sheet at once. The row itself disappears only when the server
                                // replies with error "true".
                                delete(((ExpectedPojo) bean).getId());
                                bottomSheetDialog.hide();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                alertDialogAndroid_delete = dialogBuilder.create();
                alertDialogAndroid_delete.show();

            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same confirmation layout with cancel texts. The new dialog overwrites
                // alertDialogAndroid_delete, which therefore holds only the most recently opened
                // confirmation.
                final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.delete_pop_up, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
                dialogBuilder.setView(dialogView);
                TextView text_name_ = dialogView.findViewById(R.id.header);
                TextView text_name = dialogView.findViewById(R.id.text_name);
                text_name.setText("Do you want to Cancel this Entry.");
                text_name_.setText("Cancel this Entry?");
                dialogBuilder.setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes sends the cancel request. Unlike delete, success is handled
                                // by calling launchIntent rather than by editing mList.
                                cancel(((ExpectedPojo) bean).getId());
                                bottomSheetDialog.hide();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogAndroid_delete = dialogBuilder.create();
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
    public void onClick(View v) {
        // Back and submit build identical bundles: an "add" request of type "guest" with every
        // prefill key present but empty. These are the same keys onItemClick fills for edits.
        switch (v.getId()) {
            case R.id.back_button:
                Bundle bundle = new Bundle();
                bundle.putString("list_id", "");
                bundle.putString("type", "guest");
                bundle.putString("where", "add");
                bundle.putString("delivery_order_comapnyS", "");
                bundle.putString("delivery_order_noS", "");
                bundle.putString("ll_check_boxS", "");
                bundle.putString("cab_noS", "");
                bundle.putString("select_timeS", "");
                bundle.putString("cab_companyS", "");
                bundle.putString("time_amS", "");
                launchIntent(ExpectedVisitor.class, bundle, false);
                break;
            case R.id.submit:
                Bundle bundle1 = new Bundle();
                bundle1.putString("list_id", "");
                bundle1.putString("type", "guest");
                bundle1.putString("where", "add");
                bundle1.putString("delivery_order_comapnyS", "");
                bundle1.putString("delivery_order_noS", "");
                bundle1.putString("ll_check_boxS", "");
                bundle1.putString("cab_noS", "");
                bundle1.putString("select_timeS", "");
                bundle1.putString("cab_companyS", "");
                bundle1.putString("time_amS", "");
                launchIntent(ExpectedVisitor.class, bundle1, false);
                break;
        }
    }

    /**
     * Fetches one page of entries. The progress dialog shown here is dismissed as the first step
     * of both the success and the error callbacks. Replies are appended to mList, so callers clear
     * mList first when they want a fresh list.
     */
    public void expectedInfoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.gatepass.example/json/AllExpectedVisitor.php?" + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // nums is stored before anything else, so onLoadMore sees the latest count
                    // even when no entries are added.
                    JSONObject jobj = new JSONObject(response);
                    String error = jobj.getString("error");
                    nums = jobj.getInt("nums");
                    // Entries are read only when nums is at least 1 and error is the string
                    // "true". With nums of at least 1 and any other error value, nothing is added
                    // and the list stays as it was.
                    if (nums >= 1) {
                        if (error.equals("true")) {
                            JSONArray Barcode = jobj.getJSONArray("Expected_Visitor");
                            for (int i = 0; i < Barcode.length(); i++) {
                                JSONObject jobjBarcode = Barcode.getJSONObject(i);
                                ExpectedPojo expectedPojo = new ExpectedPojo();
                                String id = jobjBarcode.getString("id");
                                String name = jobjBarcode.getString("name");
                                String mobile = jobjBarcode.getString("mobile");
                                String valid_to = jobjBarcode.getString("Valid_to");
                                String QrCode = jobjBarcode.getString("QrCode");
                                String Socity_photo = jobjBarcode.getString("Socity_photo");
                                String No_of_Visit = jobjBarcode.getString("No_of_Visit");
                                String purpose = jobjBarcode.getString("purpose");
                                String Apartment = jobjBarcode.getString("Apartment");
                                String Types = jobjBarcode.getString("Types");
                                String uid = jobjBarcode.getString("uid");
                                String add_by = jobjBarcode.getString("add_by");
                                String company = jobjBarcode.getString("company");
                                String CabGate = jobjBarcode.getString("CabGate");
                                String status = jobjBarcode.getString("status");
                                String cancel_date = jobjBarcode.getString("cancel_date");
                                String time_am = jobjBarcode.getString("time_am");
                                String in_time = jobjBarcode.getString("in_time");
                                String out_time = jobjBarcode.getString("out_time");
                                expectedPojo.setIn_time(in_time);
                                expectedPojo.setOut_time(out_time);
                                expectedPojo.setTime_am(time_am);
                                expectedPojo.setTypes(Types);
                                expectedPojo.setUid(uid);
                                expectedPojo.setAdd_by(add_by);
                                expectedPojo.setCompany(company);
                                expectedPojo.setCabGate(CabGate);
                                expectedPojo.setStatus(status);
                                expectedPojo.setCancel_date(cancel_date);
                                expectedPojo.setName(name);
                                expectedPojo.setId(id);
                                expectedPojo.setMobile(mobile);
                                expectedPojo.setValid_to(valid_to);
                                expectedPojo.setQrCode(QrCode);
                                expectedPojo.setSocity_photo(Socity_photo);
                                expectedPojo.setNo_of_Visit(No_of_Visit);
                                expectedPojo.setPurpose(purpose);
                                expectedPojo.setApartment(Apartment);
                                mList.add(expectedPojo);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // When nums is below 1, the empty view replaces the list only if
                        // TotalRecord is "0". Any other TotalRecord leaves the list visible with
                        // whatever it already holds, such as earlier pages.
                        String totalrecode = jobj.getString("TotalRecord");
                        if (totalrecode.equalsIgnoreCase("0")) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed. The progress dialog was already dismissed
                    // at the top of the try block, and the list was made visible before parsing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error closes the progress dialog and is only logged. Nothing is shown
                // to the user and mList is left as it was.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            // uid carries the FID value, not my_user_id, and limit carries the current offset.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", id);
                params.put("limit", String.valueOf(limit));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // 30 s initial timeout and no retry. delete and cancel keep Volley's default policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClickagain(View v, Object abc) {
    }

    /**
     * The entry last chosen for the bottom sheet. It is static, so all instances of this activity
     * share it, and every sheet row handler casts it to ExpectedPojo.
     */
    static Object bean;

    /**
     * Hides all four sheet rows, records the entry and its index, shows the sheet, and then
     * reveals rows by purpose. position1 must parse as an int or NumberFormatException is thrown
     * before the sheet appears. A purpose other than Cab, Guest or Delivery leaves the sheet shown
     * with no rows, and a null purpose throws in the string switch.
     */
    @Override
    public void onItemClickagain_more(View v, Object abc, String position1) {
        ll_visit_info.setVisibility(View.GONE);
        ll_delete.setVisibility(View.GONE);
        ll_cancel.setVisibility(View.GONE);
        ll_qr_code.setVisibility(View.GONE);
        bean = abc;
        position = Integer.parseInt(position1);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.show();
        ExpectedPojo expectedPojo = (ExpectedPojo) abc;
        String purpose = expectedPojo.getPurpose();
        switch (purpose) {
            // Cab and Delivery share one rule: only the entry's owner keeps the sheet. For anyone
            // else, the sheet shown above is hidden again straight away.
            case "Cab":
                if ("Flatuser".equalsIgnoreCase(expectedPojo.getTypes())) {
                    // For "Flatuser" entries, ownership is checked against the passed entry's uid.
                    // For other types the else branch compares against mList.get(position), which
                    // is the same entry only while position still matches mList.
                    if (my_user_id.equalsIgnoreCase(expectedPojo.getUid())) {
                        // Delete is offered when in_time and out_time are both blank or both
                        // filled once spaces are removed. Example: in " " with out "" offers
                        // delete, while in "10:30" with out " " hides it, and so does the reverse.
                        if ((expectedPojo.getIn_time().replace(" ", "").length() == 0 && expectedPojo.getOut_time().replace(" ", "").length() == 0) || (expectedPojo.getIn_time().replace(" ", "").length() > 0 && expectedPojo.getOut_time().replace(" ", "").length() > 0)) {
                            ll_delete.setVisibility(View.VISIBLE);
                            System.out.println("oks fine");
                        } else {
                            ll_delete.setVisibility(View.GONE);
                            System.out.println("oks not fine");
                        }
                        // Cancel is made visible and then hidden again when the status is
                        // "Cancel", ignoring case. An entry whose status is already Cancel
                        // therefore never offers it.
                        ll_cancel.setVisibility(View.VISIBLE);
                        if (expectedPojo.getStatus().equalsIgnoreCase("Cancel")) {
                            ll_cancel.setVisibility(View.GONE);
                        } else {
                            ll_cancel.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Non-owners get no actions: the sheet is hidden and both action rows stay
                        // gone.
                        bottomSheetDialog.hide();
                        ll_delete.setVisibility(View.GONE);
                        ll_cancel.setVisibility(View.GONE);
                        if (expectedPojo.getStatus().equalsIgnoreCase("Cancel")) {
                        } else {
                        }
                    }
                } else {
                    if (my_user_id.equalsIgnoreCase(mList.get(position).getUid())) {
                        if ((expectedPojo.getIn_time().replace(" ", "").length() == 0 && expectedPojo.getOut_time().replace(" ", "").length() == 0) || (expectedPojo.getIn_time().replace(" ", "").length() > 0 && expectedPojo.getOut_time().replace(" ", "").length() > 0)) {
                            ll_delete.setVisibility(View.VISIBLE);
                            System.out.println("oks fine");
                        } else {
                            ll_delete.setVisibility(View.GONE);
                            System.out.println("oks not fine");
                        }
                        ll_cancel.setVisibility(View.VISIBLE);
                        if (expectedPojo.getStatus().equalsIgnoreCase("Cancel")) {
                            ll_cancel.setVisibility(View.GONE);
                        } else {
                            ll_cancel.setVisibility(View.VISIBLE);
                        }

                    } else {
                        bottomSheetDialog.hide();
                        ll_delete.setVisibility(View.GONE);
                        ll_cancel.setVisibility(View.GONE);
                        if (expectedPojo.getStatus().equalsIgnoreCase("Cancel")) {
                        } else {
                        }
                    }
                }
                break;

            // Guest entries always show the QR row, to owners and others alike, and never show
            // cancel. Owners also get visit info and, under the same in/out rule, delete. Both
            // type branches compare with the passed entry's uid, and unlike Cab and Delivery the
            // sheet stays open for non-owners.
            case "Guest":
                ll_visit_info.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                ll_cancel.setVisibility(View.GONE);
                if ("Flatuser".equalsIgnoreCase(expectedPojo.getTypes())) {
                    if (my_user_id.equalsIgnoreCase(expectedPojo.getUid())) {
                        ll_qr_code.setVisibility(View.VISIBLE);
                        if ((expectedPojo.getIn_time().replace(" ", "").length() == 0 && expectedPojo.getOut_time().replace(" ", "").length() == 0) || (expectedPojo.getIn_time().replace(" ", "").length() > 0 && expectedPojo.getOut_time().replace(" ", "").length() > 0)) {
                            ll_delete.setVisibility(View.VISIBLE);
                            System.out.println("oks fine");
                        } else {
                            ll_delete.setVisibility(View.GONE);
                            System.out.println("oks not fine");
                        }
                        ll_cancel.setVisibility(View.GONE);
                        ll_visit_info.setVisibility(View.VISIBLE);


                    } else {
                        ll_qr_code.setVisibility(View.VISIBLE);
                        ll_delete.setVisibility(View.GONE);
                        ll_cancel.setVisibility(View.GONE);
                        ll_visit_info.setVisibility(View.GONE);
                    }
                } else {
                    if (my_user_id.equalsIgnoreCase(expectedPojo.getUid())) {
                        ll_qr_code.setVisibility(View.VISIBLE);
                        if ((expectedPojo.getIn_time().replace(" ", "").length() == 0 && expectedPojo.getOut_time().replace(" ", "").length() == 0) || (expectedPojo.getIn_time().replace(" ", "").length() > 0 && expectedPojo.getOut_time().replace(" ", "").length() > 0)) {
                            ll_delete.setVisibility(View.VISIBLE);
                            System.out.println("oks fine");
                        } else {
                            ll_delete.setVisibility(View.GONE);
                            System.out.println("oks not fine");
                        }
                        ll_cancel.setVisibility(View.GONE);
                        ll_visit_info.setVisibility(View.VISIBLE);


                    } else {
                        ll_qr_code.setVisibility(View.VISIBLE);
                        ll_delete.setVisibility(View.GONE);
                        ll_cancel.setVisibility(View.GONE);
                        ll_visit_info.setVisibility(View.GONE);
                    }
                }
                break;
            // Delivery repeats the Cab rules exactly, including the mList.get(position) lookup for
            // entries whose type is not "Flatuser".
            case "Delivery":
                ll_visit_info.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                ll_cancel.setVisibility(View.GONE);
                if ("Flatuser".equalsIgnoreCase(expectedPojo.getTypes())) {
                    if (my_user_id.equalsIgnoreCase(expectedPojo.getUid())) {
                        if ((expectedPojo.getIn_time().replace(" ", "").length() == 0 && expectedPojo.getOut_time().replace(" ", "").length() == 0) || (expectedPojo.getIn_time().replace(" ", "").length() > 0 && expectedPojo.getOut_time().replace(" ", "").length() > 0)) {
                            ll_delete.setVisibility(View.VISIBLE);
                            System.out.println("oks fine");
                        } else {
                            ll_delete.setVisibility(View.GONE);
                            System.out.println("oks not fine");
                        }
                        ll_cancel.setVisibility(View.VISIBLE);
                        if (expectedPojo.getStatus().equalsIgnoreCase("Cancel")) {
                            ll_cancel.setVisibility(View.GONE);
                        } else {
                            ll_cancel.setVisibility(View.VISIBLE);
                        }

                    } else {
                        bottomSheetDialog.hide();
                        ll_delete.setVisibility(View.GONE);
                        ll_cancel.setVisibility(View.GONE);
                        if (expectedPojo.getStatus().equalsIgnoreCase("Cancel")) {
                        } else {
                        }
                    }
                } else {
                    if (my_user_id.equalsIgnoreCase(mList.get(position).getUid())) {
                        if ((expectedPojo.getIn_time().replace(" ", "").length() == 0 && expectedPojo.getOut_time().replace(" ", "").length() == 0) || (expectedPojo.getIn_time().replace(" ", "").length() > 0 && expectedPojo.getOut_time().replace(" ", "").length() > 0)) {
                            ll_delete.setVisibility(View.VISIBLE);
                            System.out.println("oks fine");
                        } else {
                            ll_delete.setVisibility(View.GONE);
                            System.out.println("oks not fine");
                        }
                        ll_cancel.setVisibility(View.VISIBLE);
                        if (expectedPojo.getStatus().equalsIgnoreCase("Cancel")) {
                            ll_cancel.setVisibility(View.GONE);
                        } else {
                            ll_cancel.setVisibility(View.VISIBLE);
                        }

                    } else {
                        bottomSheetDialog.hide();
                        ll_delete.setVisibility(View.GONE);
                        ll_cancel.setVisibility(View.GONE);
                        if (expectedPojo.getStatus().equalsIgnoreCase("Cancel")) {
                        } else {
                        }
                    }
                }
                break;
        }
    }
    /**
     * A row tap opens ExpectedVisitor in "edit" mode with the entry's id as list_id. Guest entries
     * do nothing, and other purposes match no case. Each bundle carries the full set of prefill
     * keys, with the unused ones left empty.
     */
    @Override
    public void onItemClick(View div, Object abc) {
        ExpectedPojo expectedPojo = (ExpectedPojo) abc;
        String purpose = expectedPojo.getPurpose();
        switch (purpose) {
            case "Cab":
                Bundle bundle = new Bundle();
                bundle.putString("list_id", expectedPojo.getId());
                bundle.putString("type", "cab");
                bundle.putString("where", "edit");
                bundle.putString("delivery_order_comapnyS", "");
                bundle.putString("delivery_order_noS", "");
                bundle.putString("ll_check_boxS", "");
                // For Cab, the entry's fields are reused under the cab keys: mobile as the cab
                // number, Valid_to as the time and name as the company.
                bundle.putString("cab_noS", expectedPojo.getMobile());
                bundle.putString("select_timeS", expectedPojo.getValid_to());
                bundle.putString("cab_companyS", expectedPojo.getName());
                bundle.putString("time_amS", expectedPojo.getTime_am());
                launchIntent(ExpectedVisitor.class, bundle, false);
                break;

            case "Guest":
                break;

            case "Delivery":
                Bundle bundle1 = new Bundle();
                bundle1.putString("list_id", expectedPojo.getId());
                bundle1.putString("type", "delivery");
                bundle1.putString("where", "edit");
                // For Delivery, the name becomes the order company, mobile the order number and
                // CabGate the check box value.
                bundle1.putString("delivery_order_comapnyS", expectedPojo.getName());
                bundle1.putString("delivery_order_noS", expectedPojo.getMobile());
                bundle1.putString("ll_check_boxS", expectedPojo.getCabGate());
                bundle1.putString("cab_noS", "");
                bundle1.putString("select_timeS", "");
                bundle1.putString("cab_companyS", "");
                bundle1.putString("time_amS", "");
                launchIntent(ExpectedVisitor.class, bundle1, false);
                break;
        }
    }

    /**
     * Posts the entry id. When error is "true", it dismisses the confirmation dialog and removes
     * the item at position from mList locally instead of refetching. This relies on position still
     * indexing the deleted entry, which holds as long as mList has not been cleared or reloaded
     * since the sheet was opened.
     */
    public void delete(String delete_id) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.gatepass.example/json/DeleteExpectedvisitor.php?" + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jobj = new JSONObject(response);
                    String error = jobj.getString("error");
                    if (error.equals("true")) {
                        alertDialogAndroid_delete.dismiss();
                        mList.remove(position);
                        // notifyItemRemoved takes the row out. notifyItemRangeChanged from
                        // position onward makes the rows after it bind again with their new
                        // indexes.
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyItemRangeChanged(position, mList.size());
                    } else {
                        // On failure, the server's msg text is shown and the list is left
                        // untouched.
                        TastyToast.makeText(ctx, jobj.getString("msg"), Toast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the progress dialog. The sheet was already hidden
                // and the row stays in the list.
                dialog.CancelProgressDialog();

            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", delete_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Same request shape as delete, sent to the cancel endpoint. When error is "true" it calls
     * launchIntent with ExpectedInfo.class instead of changing mList; for other error values it
     * shows msg.
     */
    public void cancel(String delete_id) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.gatepass.example/json/CancelExpectedVisitor.php?" + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jobj = new JSONObject(response);
                    String error = jobj.getString("error");
                    if (error.equals("true")) {
                        launchIntent(ExpectedInfo.class, true);
                    } else {
                        TastyToast.makeText(ctx, jobj.getString("msg"), Toast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.CancelProgressDialog();

            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", delete_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Holds the latest confirmation dialog built by either the delete row or the cancel row. Only
     * delete's success path dismisses it.
     */
    AlertDialog alertDialogAndroid_delete;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Bundle bundle = new Bundle();
        bundle.putString("list_id", "");
        bundle.putString("type", "guest");
        bundle.putString("where", "add");
        bundle.putString("delivery_order_comapnyS", "");
        bundle.putString("delivery_order_noS", "");
        bundle.putString("ll_check_boxS", "");
        bundle.putString("cab_noS", "");
        bundle.putString("select_timeS", "");
        bundle.putString("cab_companyS", "");
        bundle.putString("time_amS", "");
        launchIntent(ExpectedVisitor.class, bundle, false);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only once a request has been made, hence the null check. Stopping it
        // here halts its dispatchers when the screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
