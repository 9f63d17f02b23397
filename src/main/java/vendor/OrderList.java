/*
 * Shows a vendor's orders in a paged list loaded from a server, with search as you type and a
 * filter dialog for order status and date range. Each load goes through NotificationInfoJson,
 * which posts the current search text, filter fields and offset, then appends the parsed rows to
 * notiList, the list the adapter draws. Scrolling near the end asks for the next page. A search
 * edit or Apply first cancels queued requests, clears the list and resets the offset to zero. The
 * pressed flag, the offset and the filter strings are fields shared by all these paths, and each
 * request reads them when it is sent; tapping a row opens that order's details.
 */
package vendor;

import adapter.OrderListAdapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.EndlessRecyclerOnScrollListener;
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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.OrderListPojo;

/**
 * Acts as its own click listener for the back and filter buttons and as the adapter's row
 * listener.
 */
public class OrderList extends BaseActivity implements View.OnClickListener, MyClickListener {
    LinearLayout ll_primary, ll_update, ll_no_data;
    TextView primary, update, mess1, mess2, order_history, header;
    View view1, view2;
    /**
     * id holds the stored FID preference and vid the vid intent extra, and both are posted with
     * every request; vid stays null when the activity starts without extras.
     */
    String id, Ntype, type, vid;
    ImageView back_button, filter;
    Context ctx;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<OrderListPojo> notiList;
    LinearLayoutManager linearLayoutManager;
    private OrderListAdapter mAdapter;
    StringRequestCustom stringRequest;
    private RequestQueue requestQueue;
    private EndlessRecyclerOnScrollListener scrollListener;
    M_Shared_Pref m_shared_pref;
    /**
     * Row offset posted as the limit parameter. It goes back to 0 on a search edit or Apply and
     * grows by nums on each load-more.
     */
    int limit = 0;
    int limit_refresh;
    /**
     * Row count from the latest response. Because it is static, it is one value shared by every
     * instance of this activity.
     */
    static int nums;
    private MyDialog dialog;
    EditText search_edittext, startdate, enddate;
    private ArrayList<String> category_name_list;
    private ArrayList<String> category_id_list;
    /**
     * True while a reset-and-reload request is in flight. Apply skips a new reload until the
     * response or error listener clears it; a search edit cancels the pending request instead.
     */
    boolean pressed = false;
    Spinner category_spinner;
    /**
     * Status filter posted as status. It is empty when the All box is chosen and after any search
     * edit.
     */
    String check_str = "";
    String radio_str = "";
    /**
     * Start and end dates as d/M/yyyy text from the pickers, posted as from and to; they stay
     * empty until a date is picked.
     */
    String startdate_str = "";
    String enddate_str = "";
    private int mYear, mMonth, mDay;
    boolean check = false;
    String visitor_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.order_list_info);
        ctx=this;
        dialog = new MyDialog(ctx);
        m_shared_pref = new M_Shared_Pref(ctx);
        id = m_shared_pref.getPrefranceStringValue("FID");
        ll_no_data=(LinearLayout) findViewById(R.id.ll_no_data);
        notiList=new ArrayList<>();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            vid = extras.getString("vid");
        }
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        filter = (ImageView) findViewById(R.id.filter);
        filter.setOnClickListener(this);
        search_edittext = findViewById(R.id.search_edittext);
        // The text is cleared before the watcher is attached below, so this does not start a
        // second load.
        search_edittext.setText("");

        category_name_list = new ArrayList<>();
        category_id_list = new ArrayList<>();

        header = (TextView) findViewById(R.id.header);
        header.setText("Order List");
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(ctx);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        /* adapter */
        mAdapter = new OrderListAdapter(notiList, ctx);
        // Row taps come back to onItemClick below.
        mAdapter.setMyClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        // Paging keeps the next offset in limit and requests another page only after a full one.
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager)
        {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                // Without a connection, no page is requested and the offset does not change.
                if (NetWorkCheck.checkConnection(ctx)) {
                    // The offset grows by the last response's count. After a first page with nums
                    // 20, limit goes from 0 to 20 and page two is fetched. If that page has nums
                    // 7, the next scroll sets limit to 27, but no request follows.
                    limit_refresh = (nums + limit);
                    limit = limit_refresh;
                    // Only a page of 20 or more rows suggests that more remain, so a shorter page
                    // ends paging.
                    if(nums>=20)
                        NotificationInfoJson();
                } else
                    Toast.makeText(ctx, "Internet connection is disable", Toast.LENGTH_LONG).show();
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
        // First load at offset 0 with no search text and no filters.
        if (NetWorkCheck.checkConnection(ctx))
            NotificationInfoJson();
        else
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

        // Every change to the search text restarts the list from the first page. Any pending
        // request is cancelled first, so the latest text is always sent.
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("AAAAA : beforeTextChanged");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("AAAAA : onTextChanged");
                if (NetWorkCheck.checkConnection(OrderList.this)) {
                    // Cancelling also clears pressed, so the check below passes after every
                    // connected edit, and the newest text replaces any load in flight.
                    cancelPendingRequests();
                    if (!pressed) {
                        // A new search drops the status filter chosen in the dialog, but the date
                        // range stays.
                        check_str = "";
                        radio_str = "";
                        pressed = true;
                        mAdapter.notifyDataSetChanged();
                        scrollListener.resetState();
                        // The offset goes back to zero so the first page is fetched for the new
                        // text.
                        limit = 0;
                        notiList.clear();
                        NotificationInfoJson();
                    }
                } else
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            }
            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("AAAAA : afterTextChanged");
            }
        });
    }

    /**
     * Queues one POST for the page at the current offset. Its listeners run on the main thread,
     * append parsed rows to notiList and redraw the list.
     */
    public void NotificationInfoJson()
    {
        // The progress dialog opened here is closed by either listener or by
        // cancelPendingRequests.
        dialog.ShowProgressDialog();
        // The queue is created on first use and then reused, so cancelPendingRequests and
        // onDestroy act on the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequestCustom(ctx,Request.Method.POST, "https://api.company.example/json/VendorOrderList.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The flag is cleared before parsing, so a later Apply can still
                            // reload when parsing below throws.
                            pressed = false;
                            // The list view is shown again on every response, and the no-data
                            // branch below hides it when there are no orders.
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            dialog.CancelProgressDialog();
                            JSONObject object = new JSONObject(response);
                            String err = object.getString("error");
                            // nums also drives paging, because onLoadMore adds it to the offset.
                            nums = object.getInt("nums");
                            System.out.println("limit_limit_num" + nums);
                            // Rows are appended only when nums is at least 1 and the error field
                            // is the text true; otherwise nothing is added.
                            if (nums >= 1) {
                                if (err.equals("true")) {
                                    JSONArray array = object.getJSONArray("Order_Data");
                                    for (int i = 0; i < array.length(); i++)
                                    {
                                        JSONObject object1 = array.getJSONObject(i);
                                        OrderListPojo aPojo = new OrderListPojo();
                                        // getString throws JSONException on a missing key. The
                                        // catch below then stops parsing, and rows added before
                                        // that point stay in the list.
                                        String id = object1.getString("id");
                                        String name = object1.getString("name");
                                        String photo = object1.getString("photo");
                                        String order_id = object1.getString("order_id");
                                        String discription = object1.getString("discription");
                                        String order_date = object1.getString("order_date");
                                        String Order_Image = object1.getString("Order_Image");
                                        String status = object1.getString("status");
                                        // optJSONArray returns null when the key is missing or is
                                        // not an array, so an order without replies gets no
                                        // amount.
                                        JSONArray vendor = object1.optJSONArray("Vendor_Reply");
                                        if(vendor!=null)
                                        {
                                            // Each reply overwrites the amount, so with several
                                            // replies the last reply's amount is kept.
                                            for (int p = 0; p < vendor.length(); p++)
                                            {
                                                JSONObject object2 = vendor.getJSONObject(p);
                                                String amount=object2.getString("amount");
                                                aPojo.setAmount(amount);
                                            }
                                        }
                                        aPojo.setPhoto(photo);
                                        aPojo.setId(id);
                                        aPojo.setName(name);
                                        aPojo.setStatus(status);
                                        aPojo.setOrder_id(order_id);
                                        aPojo.setDiscription(discription);
                                        aPojo.setOrder_date(order_date);
                                        aPojo.setOrder_Image(Order_Image);
                                        notiList.add(aPojo);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // With no rows, the empty view is shown only when TotalRecord is
                                // 0. An empty page after earlier pages leaves the current list on
                                // screen.
                                if (object.getString("TotalRecord").equalsIgnoreCase("0")) {
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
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
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                pressed = false;
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("vid", vid);
                params.put("limit", String.valueOf(limit));
                // data carries the search text, while from, to and status carry the filter state,
                // each an empty string when unset.
                params.put("data",search_edittext.getText().toString());
                params.put("from", startdate_str);
                params.put("to", enddate_str);
                params.put("status",check_str);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.back_button: finish(); break;
            case R.id.filter:
            {
                LayoutInflater li = LayoutInflater.from(ctx);
                View view1 = li.inflate(R.layout.order_filter, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                alert.setView(view1);
                category_id_list.clear();
                category_name_list.clear();
                final CheckBox pending = view1.findViewById(R.id.pending);
                final CheckBox inprogress = view1.findViewById(R.id.inprogress);
                final CheckBox cancel = view1.findViewById(R.id.cancel);
                final CheckBox delivery = view1.findViewById(R.id.delivery);
                final CheckBox all = view1.findViewById(R.id.all);
                final CheckBox accepted = view1.findViewById(R.id.accepted);
                // The six boxes act as one choice: checking a box sets check_str and unchecks the
                // rest. Those unchecks fire the other listeners with isChecked false, which do
                // nothing, so no loop starts. Unchecking a box by tapping it again leaves
                // check_str as it was.
                pending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            check_str = "Pending";
                            pending.setChecked(true);
                            inprogress.setChecked(false);
                            cancel.setChecked(false);
                            delivery.setChecked(false);
                            all.setChecked(false);
                            accepted.setChecked(false);
                        }
                    }
                });
                accepted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            check_str = "Accepted";
                            accepted.setChecked(true);
                            pending.setChecked(false);
                            inprogress.setChecked(false);
                            cancel.setChecked(false);
                            delivery.setChecked(false);
                            all.setChecked(false);
                        }
                    }
                });
                inprogress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            check_str = "In Progress";
                            pending.setChecked(false);
                            inprogress.setChecked(true);
                            cancel.setChecked(false);
                            delivery.setChecked(false);
                            all.setChecked(false);
                            accepted.setChecked(false);
                        }
                    }
                });
                cancel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            check_str = "Cancelled";
                            pending.setChecked(false);
                            inprogress.setChecked(false);
                            cancel.setChecked(true);
                            delivery.setChecked(false);
                            all.setChecked(false);
                            accepted.setChecked(false);
                        }
                    }
                });
                delivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            check_str = "Delivered";
                            pending.setChecked(false);
                            inprogress.setChecked(false);
                            cancel.setChecked(false);
                            delivery.setChecked(true);
                            all.setChecked(false);
                            accepted.setChecked(false);
                        }
                    }
                });
                // All stands for no status filter and posts an empty status.
                all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            check_str = "";
                            pending.setChecked(false);
                            inprogress.setChecked(false);
                            cancel.setChecked(false);
                            delivery.setChecked(false);
                            all.setChecked(true);
                            accepted.setChecked(false);
                        }
                    }
                });

                // A picked date is written to startdate_str at once, so it takes effect on the
                // next request even if the dialog is then cancelled.
                startdate = (EditText) view1.findViewById(R.id.startdate);
                startdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR); // current year
                        mMonth = c.get(Calendar.MONTH); // current month
                        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // DatePicker months start at 0, hence the +1. Day 5 with
                                        // monthOfYear 2 gives 5/3 followed by the year.
                                        startdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                        startdate_str = startdate.getText().toString();
                                    }
                                }, mYear, mMonth, mDay);
                        // The start date cannot be later than the current moment.
                        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                        datePickerDialog.show();
                    }
                });
                enddate = (EditText) view1.findViewById(R.id.enddate);
                enddate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR); // current year
                        mMonth = c.get(Calendar.MONTH); // current month
                        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // Same format as the start date. No maximum date is set
                                        // for this picker, and nothing compares the end date with
                                        // the start date.
                                        enddate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                        enddate_str = enddate.getText().toString();
                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.show();
                    }
                });

                // setCancelable(false) keeps the dialog open on outside taps and back presses, so
                // it closes only through Apply or Cancel.
                alert.setCancelable(false).setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (NetWorkCheck.checkConnection(ctx)) {
                            // If a reset load is already in flight, Apply does nothing. Otherwise
                            // queued requests are dropped and the list restarts at offset 0 with
                            // the current filters.
                            if (!pressed) {
                                cancelPendingRequests();
                                check = true;
                                pressed = true;
                                mAdapter.notifyDataSetChanged();
                                scrollListener.resetState();
                                limit = 0;
                                notiList.clear();
                                NotificationInfoJson();
                            }
                        } else
                            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Closes the dialog without loading. Any status and dates already picked stay
                    // in the fields and are sent by the next request.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        cancelPendingRequests();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Cancels every request in the queue, since the filter accepts all of them. Volley delivers no
     * callback for a cancelled request, so the flag and the progress dialog are reset here instead
     * of in the listeners.
     */
    private void cancelPendingRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        pressed = false;
        dialog.CancelProgressDialog();
    }

    @Override
    public void onItemClick(View view, Object objects)
    {
        String id= ((OrderListPojo)objects).getId();
        Bundle bundle=new Bundle();
        bundle.putString("id",id);
        launchIntent(OrderDetails.class,bundle,false);
    }

    @Override
    public void onItemClickDaily(View view, String s, String x) {
    }
}
