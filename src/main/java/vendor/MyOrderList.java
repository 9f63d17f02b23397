/*
 * Shows a vendor's orders in a paged list, fetched by POST from the VendorOrderList endpoint with
 * the stored FID as the id. NotificationInfoJson sends one page. Its parameters are read when the
 * request is sent: the search box, the filter's status and date strings, and the offset in limit.
 * A search edit or the filter's Apply button clears the list and fetches from offset zero, and
 * scrolling to the end advances limit and appends the next page. The pressed flag, set by those
 * two reset paths and cleared by the response and error listeners, keeps a reset from starting
 * while another is pending.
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

public class MyOrderList extends BaseActivity implements View.OnClickListener, MyClickListener {
    View view1, view2;
    TextView primary, update, mess1, mess2, header;
    ImageView back_button, filter;
    LinearLayout ll_primary, ll_update, ll_no_data;

    private ArrayList<String> category_id_list, category_name_list;
    EditText search_edittext, startdate, enddate;

    Context ctx;
    TextView order_history;
    M_Shared_Pref m_shared_pref;
    private RecyclerView mRecyclerView;
    private OrderListAdapter mAdapter;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list shared with the adapter; each response appends to it, and each reset clears it.
     */
    private List<OrderListPojo> notiList;
    /**
     * Created on first use and shared by every page request of this activity.
     */
    private RequestQueue requestQueue;
    LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerOnScrollListener scrollListener;
    /**
     * limit is the offset sent to the server. It starts at 0 and grows by nums on each scroll
     * load; limit_refresh only holds the sum before it is copied.
     */
    int limit_refresh;
    int limit = 0;
    StringRequestCustom stringRequest;
    private MyDialog dialog;
    /**
     * Holds the nums value of the last response. Being static, it is shared by every instance of
     * this activity.
     */
    static int nums;
    String id, Ntype, type;
    /**
     * pressed blocks a second reload while one is in flight. The response and error listeners clear
     * it; a search edit cancels the pending request instead.
     */
    boolean pressed = false;
    /**
     * Status text sent as the status parameter. Empty means no status filter, which both the All
     * box and every search edit set.
     */
    String check_str="";
    String radio_str="";
    String vid,visitor_id;
    Spinner category_spinner;
    /**
     * Date filters as the picker formats them. Unlike check_str, they are not cleared by a search
     * edit.
     */
    String startdate_str="",enddate_str="";
    boolean check=false;
    /**
     * Today's year, month and day, refilled on each date tap to open the picker there.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_info);
        ctx = this;
        dialog = new MyDialog(ctx);
        m_shared_pref = new M_Shared_Pref(ctx);
        // FID is the id sent with every page request.
        id = m_shared_pref.getPrefranceStringValue("FID");
        ll_no_data = findViewById(R.id.ll_no_data);
        notiList = new ArrayList<>();
        if (getIntent().getExtras() != null) {
            vid = "";
        }
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        filter=(ImageView)findViewById(R.id.filter);
        filter.setOnClickListener(this);
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        // Setting the text before the watcher is added below means this does not start a search.
        search_edittext.setText("");
        category_name_list = new ArrayList<>();
        category_id_list = new ArrayList<>();
        header = (TextView) findViewById(R.id.header);
        header.setText("Order List");
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(ctx);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new OrderListAdapter(notiList, ctx);
        mAdapter.setMyClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView recyclerView) {

                if (NetWorkCheck.checkConnection(ctx)) {
                    // Advance the offset by the last page size; only a full page means more data
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    // Example: a first page with nums 20 makes limit 20, and page two is
                    // requested. A later nums of 12 makes limit 32 but sends nothing, and each
                    // further scroll keeps adding 12 to limit without a request.
                    if (nums >= 20) {
                        NotificationInfoJson();
                    }

                } else {
                    Toast.makeText(ctx, "Internet connection is disable", Toast.LENGTH_LONG).show();
                }
            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);
        if (NetWorkCheck.checkConnection(ctx)) {

            NotificationInfoJson();
        } else {
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("AAAAA : beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("AAAAA : onTextChanged");
                if (NetWorkCheck.checkConnection(MyOrderList.this)) {
                    // While pressed is set, a text change cancels the pending request so the
                    // latest text is searched. The request sends the search text as it stands
                    // when getParams runs.
                    if (pressed && stringRequest != null) {
                        stringRequest.cancel();
                        // A cancelled Volley request delivers to neither listener, so its progress
                        // dialog is closed and pressed is cleared here.
                        dialog.CancelProgressDialog();
                        pressed = false;
                    }
                    if (!pressed) {
                        // Every search edit drops the status filter but keeps the chosen dates.
                        check_str = "";
                        radio_str = "";
                        pressed = true;
                        mAdapter.notifyDataSetChanged();
                        // resetState and limit 0 restart paging from the first page, so the new
                        // results replace the old rows instead of being appended to them.
                        scrollListener.resetState();
                        limit = 0;
                        notiList.clear();
                        NotificationInfoJson();
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("AAAAA : afterTextChanged");
            }
        });
    }

    public void NotificationInfoJson() {
        // The progress dialog is shown for every page, scroll loads included; both listeners close
        // it.
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        // Only the latest request is kept in the field, so a search edit can cancel just that one.
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatehouse-api.example/json/VendorOrderList.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // pressed is cleared before parsing, so a new reset is allowed even if
                            // the JSON below fails to parse.
                            pressed = false;
                            // The list is made visible again first, undoing any earlier
                            // empty-state view.
                            ll_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            dialog.CancelProgressDialog();
                            JSONObject json = new JSONObject(response);
                            String error = json.getString("error");
                            // nums is read before error is checked and drives onLoadMore. A
                            // missing nums key throws, which skips the rest of this response and
                            // leaves nums at its old value.
                            nums = json.getInt("nums");
                            System.out.println("limit_limit_num" + nums);
                            // Rows are added only when nums is at least 1 and error is "true".
                            // When nums is 0 or less, the empty view is shown only if TotalRecord
                            // is "0", so otherwise the rows already loaded stay visible.
                            if (nums >= 1) {
                                if (error.equals("true")) {

                                    JSONArray array = json.getJSONArray("Order_Data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        OrderListPojo pojo = new OrderListPojo();
                                        String id = object.getString("id");
                                        String name = object.getString("name");
                                        String photo = object.getString("photo");
                                        String order_id = object.getString("order_id");
                                        String discription = object.getString("discription");
                                        String order_date = object.getString("order_date");
                                        String order_image = object.getString("Order_Image");
                                        String status = object.getString("status");
                                        // Vendor_Reply is optional. When it has several entries,
                                        // each setAmount replaces the one before, so the amount of
                                        // the last entry is kept.
                                        JSONArray array1 = object.optJSONArray("Vendor_Reply");
                                        if (array1 != null) {

                                        for (int j = 0; j < array1.length(); j++) {
                                            JSONObject object1 = array1.getJSONObject(j);
                                            pojo.setAmount(object1.getString("amount"));

                                        }}
                                        pojo.setPhoto(photo);
                                        pojo.setId(id);
                                        pojo.setName(name);
                                        pojo.setStatus(status);
                                        pojo.setOrder_id(order_id);
                                        pojo.setDiscription(discription);
                                        pojo.setOrder_date(order_date);
                                        pojo.setOrder_Image(order_image);
                                        // Rows are appended in the order received. A missing field
                                        // makes getString throw and ends the loop, and rows added
                                        // before it stay in the list.
                                        notiList.add(pojo);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // TotalRecord is compared as text, ignoring case.
                                if (json.getString("TotalRecord").equalsIgnoreCase("0")) {
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        // Clearing pressed lets the next search or Apply run. A limit already
                        // advanced by onLoadMore is not rolled back.
                        pressed = false;
                        dialog.CancelProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request, so limit and the filter strings are read as
                // they stand then, not when NotificationInfoJson was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("vid",  "");
                params.put("limit", String.valueOf(limit));
                params.put("data", search_edittext.getText().toString());
                params.put("from", startdate_str);
                params.put("to", enddate_str);
                params.put("status", check_str);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:


                finish();
                break;
            case R.id.filter:
                LayoutInflater li = LayoutInflater.from(ctx);
                // A new filter view is inflated on each tap, and its widgets are not set from
                // check_str or the date strings. Those fields keep the last choice until it is
                // changed.
                View promptsView = li.inflate(R.layout.order_filter, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setView(promptsView);
                category_id_list.clear();
                category_name_list.clear();
                final CheckBox pending=(CheckBox) promptsView.findViewById(R.id.pending);
                final CheckBox inprogress=(CheckBox) promptsView.findViewById(R.id.inprogress);
                final CheckBox cancel=(CheckBox) promptsView.findViewById(R.id.cancel);
                final CheckBox delivery=(CheckBox) promptsView.findViewById(R.id.delivery);
                final CheckBox all=(CheckBox) promptsView.findViewById(R.id.all);
                final CheckBox accepted=(CheckBox) promptsView.findViewById(R.id.accepted);
                // The six boxes act as a single choice: checking one sets check_str and unchecks
                // the rest. Unchecking a box leaves check_str as it was, so clearing every box
                // still sends the last status.
                pending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // on below line we are checking if the checkbox is checked or not.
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
                        // on below line we are checking if the checkbox is checked or not.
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
                        // on below line we are checking if the checkbox is checked or not.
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
                        // on below line we are checking if the checkbox is checked or not.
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
                        // on below line we are checking if the checkbox is checked or not.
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
                all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // on below line we are checking if the checkbox is checked or not.
                        if (isChecked) {
                            // All sends an empty status, the same as having no status filter.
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
                startdate=(EditText)promptsView.findViewById(R.id.startdate);

                startdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker opens on today's date.
                        Calendar ccanlendar = Calendar.getInstance();
                        mYear = ccanlendar.get(Calendar.YEAR);
                        mMonth = ccanlendar.get(Calendar.MONTH);
                        mDay = ccanlendar.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so adding 1 gives the calendar month:
                                // month index 2 becomes "3". Day and month are not zero-padded.
                                startdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                startdate_str=startdate.getText().toString();
                            }
                        }, mYear, mMonth, mDay);
                        // Only the start date is capped at today; the end date picker sets no
                        // maximum.
                        datePickerDialog.getDatePicker().setMaxDate(ccanlendar.getTimeInMillis());
                        datePickerDialog.show();
                    }
                });
                enddate=(EditText)promptsView.findViewById(R.id.enddate);
                enddate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar ccanlendar = Calendar.getInstance();
                        mYear = ccanlendar.get(Calendar.YEAR);
                        mMonth = ccanlendar.get(Calendar.MONTH);
                        mDay = ccanlendar.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                enddate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                enddate_str=enddate.getText().toString();
                            }
                        }, mYear, mMonth, mDay);
                        datePickerDialog.show();
                    }
                });

                // Since the dialog is not cancelable, it closes only through Apply or Cancel.
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("Apply",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                if (NetWorkCheck.checkConnection(ctx)) {
                                    // While a reset is pending, Apply does nothing. The chosen
                                    // status and dates are already stored, though, and go with the
                                    // next request.
                                    if (!pressed) {
                                        check=true;
                                        pressed = true;
                                        mAdapter.notifyDataSetChanged();
                                        scrollListener.resetState();
                                        limit = 0;
                                        notiList.clear();
                                        NotificationInfoJson();
                                    }
                                } else {
                                    TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                }

                            }
                        })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        // Cancel only closes the dialog. A status or date already
                                        // picked stays in its field and is sent with the next
                                        // request.
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                // show alert
                alertDialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(View v, Object object) {
        // The id of the tapped row is handed to OrderDetails under the key id.
        String id = ((OrderListPojo) object).getId();

        Bundle extras = new Bundle();
        extras.putString("id", id);

        launchIntent(OrderDetails.class, extras, false);
    }

    @Override
    public void onItemClickDaily(View v, String object1, String object2) {

    }

    @Override
    protected void onDestroy() {
        // The queue exists only after the first request; stopping it ends its dispatching when the
        // activity goes away.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
