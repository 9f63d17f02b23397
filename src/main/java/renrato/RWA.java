/*
 * Shows a resident list with two tabs (recent chats and all residents), a search box,
 * swipe-to-refresh and endless paging, all fed by one POST endpoint. onCreate first checks the
 * login flag in shared preferences. It then wires the tabs, search button, text watcher, scroll
 * listener and refresh control, and starts a first load of the recent tab. loadResidents and
 * searchResidents send the shared fields types, limit and the search text, parse the JSON reply
 * into RWAPojo items appended to mList, and refresh the adapter. The pressed flag holds back new
 * searches until a reply or error arrives, and nums from the last paged reply drives the next
 * offset.
 */
package renrato;

import adapter.RwaAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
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

/**
 * Screen listing residents in two tabs, "Recent" (recent chats) and all residents, with search and
 * paged loading. Every fetch goes through loadResidents or searchResidents, which append to
 * mList.
 */
public class RWA extends BaseActivity implements View.OnClickListener, MyRWA {
    private RecyclerView.LayoutManager mLayoutManager;
    LinearLayoutManager linearLayoutManager;
    TextView all, recent, header;
    String id, id_id;
    /**
     * Sent as the Types parameter. The tab handlers set it to "Recent" for the recent-chat tab and
     * to an empty string for the all-residents tab, and the search button also sets it to empty.
     */
    String types = "Recent";
    /**
     * Row offset sent as the limit parameter of loadResidents. Each tab switch, refresh and new
     * search resets it to 0, and onLoadMore advances it by nums.
     */
    int limit = 0;
    View view1, view2;
    private RwaAdapter mAdapter;
    Handler handler;
    LinearLayout ll_no_data;
    /**
     * Set true when a search, or a load started by the search button, begins, and cleared by a
     * reply or error of either request. While it is true, the search button and typed insertions
     * start no new request.
     */
    boolean pressed = false;
    private EndlessRecyclerOnScrollListener scrollListener;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Row count from the latest loadResidents reply; searchResidents never updates it. Because it
     * is static, every instance of this screen shares the same value.
     */
    static int nums;
    /**
     * Holds the sum nums + limit in onLoadMore before it is copied into limit.
     */
    int limit_refresh;
    ImageView action_search, back_button;
    EditText editText;
    /**
     * The request most recently queued by either load method. The text watcher cancels it on a
     * deletion, so Volley does not deliver that stale reply.
     */
    StringRequestCustom stringRequest;
    /**
     * Created lazily by whichever load method runs first, and reused for every later request.
     */
    private RequestQueue requestQueue;
    /**
     * This same list instance is handed to RwaAdapter, so the display changes by clearing or
     * appending here and then calling notifyDataSetChanged.
     */
    private List<RWAPojo> mList;
    Context ctx;
    M_Shared_Pref m_shared_pref;
    String visitor_id;
    private RecyclerView mRecyclerView;
    private MyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rwa_info);
        ctx = this;
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(RWA.this);
        // FCID and FID read here become the cid and id parameters of every request this screen
        // sends.
        id = m_shared_pref.getPrefranceStringValue("FCID");
        id_id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("visitor_id" + visitor_id);

        // When not logged in, the login screen is launched and the rest of onCreate is skipped.
        if (!m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")) {
            launchIntent(LoginActivity.class, true);
            return;
        }

        // Created only after the login check, so every handler and load method below relies on
        // onCreate having passed that check.
        mList = new ArrayList<>();
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        all = findViewById(R.id.all);
        recent = findViewById(R.id.recent);
        // The starting colours and the header mark the recent tab as active, which matches the
        // default types value "Recent".
        recent.setTextColor(getResources().getColor(R.color.color_new_chat_text3));
        all.setTextColor(getResources().getColor(R.color.color_new_chat_text10));
        header = findViewById(R.id.header);
        back_button = findViewById(R.id.back_button);
        header.setText("Recent Chat");
        ll_no_data = findViewById(R.id.ll_no_data);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(RWA.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Passing RWA.this as the listener routes the adapter's item clicks to onItemClick and
        // onItemClickagain below.
        mAdapter = new RwaAdapter(mList, ctx, "rwa");
        mAdapter.setMyClickListenerOffer(RWA.this);
        mRecyclerView.setAdapter(mAdapter);

        editText = findViewById(R.id.editText);
        action_search = findViewById(R.id.action_search);

        action_search.setVisibility(View.VISIBLE);
        // Runs a full paged loadResidents, with its progress dialog, on the all-residents tab and
        // filtered by the typed text. Nothing happens when the box is empty or a search is still
        // pending.
        action_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(RWA.this)) {
                    if (!pressed) {
                        if (editText.getText().toString().length() > 0) {
                            pressed = true;
                            // Disabling the active tab and enabling the other one stops a tap on
                            // the tab already shown from reloading it.
                            all.setFocusable(false);
                            all.setEnabled(false);
                            recent.setFocusable(true);
                            recent.setEnabled(true);
                            view1.setVisibility(View.INVISIBLE);
                            view2.setVisibility(View.VISIBLE);
                            header.setText("Resident Info");
                            recent.setTextColor(getResources().getColor(R.color.color_new_chat_text10));
                            all.setTextColor(getResources().getColor(R.color.color_new_chat_text3));
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                            // getParams reads types, limit and the text only when the request is
                            // sent, so these fields must be set before loadResidents is called.
                            types = "";
                            limit = 0;
                            // Resetting the endless listener together with limit = 0 makes paging
                            // start over with the now-empty list.
                            scrollListener.resetState();
                            loadResidents();
                        }
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

        back_button.setOnClickListener(this);
        // The recent tab starts disabled because it is the tab already active.
        recent.setFocusable(false);
        recent.setEnabled(false);

        // Shows the progress dialog at once, then switches to the all-residents tab in a runnable
        // posted 100 ms later. The connection is checked again inside the runnable because it may
        // change during the delay.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(RWA.this)) {
                    dialog.ShowProgressDialog();
                    handler = new Handler();
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    view1.setVisibility(View.INVISIBLE);
                                    view2.setVisibility(View.VISIBLE);
                                    recent.setTextColor(getResources().getColor(R.color.color_new_chat_text10));
                                    all.setTextColor(getResources().getColor(R.color.color_new_chat_text3));
                                    header.setText("Resident Info");
                                    if (NetWorkCheck.checkConnection(ctx)) {
                                        all.setFocusable(false);
                                        all.setEnabled(false);
                                        recent.setFocusable(true);
                                        recent.setEnabled(true);
                                        mList.clear();
                                        mAdapter.notifyDataSetChanged();
                                        types = "";
                                        limit = 0;
                                        scrollListener.resetState();
                                        loadResidents();
                                    } else {
                                        // loadResidents would show and later cancel the dialog
                                        // itself, so this branch has to dismiss the dialog opened
                                        // before the delay.
                                        dialog.CancelProgressDialog();
                                        TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                    }
                                }
                            }, 100);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

        // Mirror of the all-tab handler: after the same 100 ms delay it makes the recent tab
        // active and reloads with types "Recent".
        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkCheck.checkConnection(RWA.this)) {
                    dialog.ShowProgressDialog();
                    handler = new Handler();
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    view2.setVisibility(View.INVISIBLE);
                                    view1.setVisibility(View.VISIBLE);
                                    header.setText("Recent Chat");
                                    recent.setTextColor(getResources().getColor(R.color.color_new_chat_text3));
                                    all.setTextColor(getResources().getColor(R.color.color_new_chat_text10));
                                    if (NetWorkCheck.checkConnection(ctx)) {
                                        recent.setFocusable(false);
                                        recent.setEnabled(false);
                                        all.setFocusable(true);
                                        all.setEnabled(true);
                                        mList.clear();
                                        mAdapter.notifyDataSetChanged();
                                        // This switch resets the scroll listener, like the switch
                                        // to the all-residents tab.
                                        types = "Recent";
                                        limit = 0;
                                        scrollListener.resetState();
                                        loadResidents();
                                    } else {
                                        dialog.CancelProgressDialog();
                                        TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                    }
                                }
                            }, 100);
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

        // Called by the endless listener as the list scrolls near its end. It moves limit past the
        // rows already received.
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                if (NetWorkCheck.checkConnection(getApplicationContext())) {
                    // Example: from limit 0, a first reply with nums 20 makes limit 20 and queues
                    // the next page. If that reply has nums 7, limit becomes 27 but no request is
                    // sent, since 7 < 20.
                    limit_refresh = nums + limit;
                    limit = limit_refresh;
                    // only ask for the next page when the last one came back full
                    if (nums >= 20) {
                        loadResidents();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG).show();
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

        // First load of the recent tab, with limit still 0. Neither the adapter nor the scroll
        // listener needs a reset here because nothing has been loaded yet.
        if (NetWorkCheck.checkConnection(RWA.this)) {
            mList.clear();
            types = "Recent";
            loadResidents();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // The reply handlers use mSwipeRefreshLayout. Assigning it after the first request is
        // queued still comes before them, because Volley delivers replies on the main thread after
        // onCreate returns.
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reloads the current tab with the current text from offset 0; types is
                        // left unchanged.
                        limit = 0;
                        scrollListener.resetState();
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        loadResidents();
                        // The spinner is stopped right away because loadResidents shows its own
                        // progress dialog.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        // Gives search-as-you-type through searchResidents, which has no paging offset.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("AAAAA : beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("AAAAA : onTextChanged");
                if (NetWorkCheck.checkConnection(RWA.this)) {
                    // In TextWatcher, count is the number of characters just inserted. 0 means
                    // text was deleted, and a deletion always reloads: it cancels the pending
                    // search first, so only the newest reply fills the list. An insertion reloads
                    // only when no search is pending.
                    if (count == 0) {
                        if (stringRequest != null) {
                            stringRequest.cancel();
                        }
                        pressed = true;
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        scrollListener.resetState();
                        limit = 0;
                        // searchResidents sends no "limit" parameter and shows no progress
                        // dialog.
                        searchResidents();
                    } else {
                        // A typed insertion starts a search only when no search is pending.
                        // Characters typed while one is pending are still sent if another search
                        // starts later, because getParams reads the text at send time.
                        if (!pressed) {
                            pressed = true;
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                            limit = 0;
                            scrollListener.resetState();
                            searchResidents();
                        }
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back_button) {
            finish();
        }
    }

    /**
     * Shows the progress dialog and queues a POST with cid, id, Types, limit and the search text.
     * On reply it appends the parsed rows to mList, or shows the empty view when the server
     * reports no records.
     */
    public void loadResidents() {
        dialog.ShowProgressDialog();

        // The queue is built on first use and kept in the field, so later calls reuse it and
        // onDestroy can stop it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.residents-portal.example/json/RWAList.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed and the list views are shown before parsing starts.
                    // A reply that fails to parse therefore still leaves the list visible and no
                    // dialog on screen.
                    dialog.CancelProgressDialog();
                    ll_no_data.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject result = new JSONObject(response);
                    String flag_res = result.getString("error");
                    // getInt throws when the key is missing or not numeric. The catch block then
                    // ends the handler, and nums keeps its value from the previous reply.
                    nums = result.getInt("nums");
                    System.out.println("limit_limit_num" + nums);
                    if (flag_res.equalsIgnoreCase("true")) {
                        pressed = false;
                    } else {
                        pressed = false;
                    }

                    // Rows are added only when nums is at least 1 and the error field equals
                    // "true" exactly. In this reply format, that value marks a usable list.
                    if (nums >= 1) {
                        if (flag_res.equals("true")) {
                            JSONArray jArray = result.getJSONArray("RenraTo");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject aObject = jArray.getJSONObject(i);
                                RWAPojo item = new RWAPojo();

                                // Each getString throws on a missing key, which ends the loop.
                                // Rows already appended from earlier entries stay in mList.
                                String id = aObject.getString("id");
                                String name = aObject.getString("name");
                                String mobile = aObject.getString("mobile");
                                String email = aObject.getString("email");
                                String usertype = aObject.getString("usertype");
                                String address = aObject.getString("address");
                                String photo = aObject.getString("photo");
                                String gender = aObject.getString("gender");
                                String age = aObject.getString("age");
                                String vehicle_no = aObject.getString("vehicle_no");
                                String sticker_no = aObject.getString("sticker_no");
                                String maintanance = aObject.getString("maintanance");
                                String tower = aObject.getString("tower");
                                String floor = aObject.getString("floor");
                                String flat = aObject.getString("flat");
                                String position = aObject.getString("position");
                                String mobile_hide = aObject.getString("mobile_hide");
                                String Unread = aObject.getString("Unread");
                                String profession = aObject.getString("profession");
                                // OnlineStatus is the one field read as an int; a non-numeric
                                // value throws like a missing key.
                                int OnlineStatus = aObject.getInt("OnlineStatus");

                                item.setProfession(profession);
                                item.setName(name);
                                item.setId(id);
                                item.setMobile(mobile);
                                item.setEmail(email);
                                item.setUsertype(usertype);
                                item.setAddress(address);
                                item.setPhoto(photo);
                                item.setGender(gender);
                                item.setAge(age);
                                item.setVehicle_no(vehicle_no);
                                item.setSticker_no(sticker_no);
                                item.setMaintanance(maintanance);
                                item.setTower(tower);
                                item.setFloor(floor);
                                item.setFlat(flat);
                                item.setPosition(position);
                                item.setMobile_hide(mobile_hide);
                                item.setOnlineStatus(OnlineStatus);
                                item.setUnread(Unread);

                                mList.add(item);
                                // The adapter is notified after each row rather than once after
                                // the loop.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // When nums is 0 or less, the empty view replaces the list only if
                        // TotalRecord is the string "0"; with any other value the screen is left
                        // as it is.
                        String zero = result.getString("TotalRecord");
                        if (zero.equalsIgnoreCase("0")) {
                            dialog.CancelProgressDialog();
                            ll_no_data.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setVisibility(View.GONE);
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
                // On a network error the dialog is dismissed and pressed is cleared. The list and
                // limit keep their values.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
                pressed = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cid", id);
                params.put("id", id_id);
                params.put("Types", types);
                params.put("limit", String.valueOf(limit));
                params.put("data", editText.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Search-as-you-type variant. Unlike loadResidents, it shows no progress dialog and does
     * not depend on "nums".
     */
    public void searchResidents() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.residents-portal.example/json/RWAList.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The empty view is hidden before parsing, so the text watcher's cleared list
                    // shows as blank until rows arrive.
                    ll_no_data.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject result = new JSONObject(response);
                    String flag_res = result.getString("error");

                    if (flag_res.equalsIgnoreCase("true")) {
                        pressed = false;
                    } else {
                        pressed = false;
                    }

                    // An "error" value of "true" with an empty array leaves the list blank and the
                    // empty view hidden. Any other value shows the empty view.
                    if (flag_res.equals("true")) {
                        // Rows are appended to whatever is in mList. The text watcher clears mList
                        // before each search, so a single reply makes up the shown list.
                        JSONArray jArray = result.getJSONArray("RenraTo");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject aObject = jArray.getJSONObject(i);
                            RWAPojo item = new RWAPojo();

                            String id = aObject.getString("id");
                            String name = aObject.getString("name");
                            String mobile = aObject.getString("mobile");
                            String email = aObject.getString("email");
                            String usertype = aObject.getString("usertype");
                            String address = aObject.getString("address");
                            String photo = aObject.getString("photo");
                            String gender = aObject.getString("gender");
                            String age = aObject.getString("age");
                            String vehicle_no = aObject.getString("vehicle_no");
                            String sticker_no = aObject.getString("sticker_no");
                            String maintanance = aObject.getString("maintanance");
                            String tower = aObject.getString("tower");
                            String floor = aObject.getString("floor");
                            String flat = aObject.getString("flat");
                            String position = aObject.getString("position");
                            String mobile_hide = aObject.getString("mobile_hide");
                            String Unread = aObject.getString("Unread");
                            int OnlineStatus = aObject.getInt("OnlineStatus");

                            // Profession is read straight into the item, but as in loadResidents a
                            // missing key throws and ends the loop.
                            item.setProfession(aObject.getString("profession"));
                            item.setName(name);
                            item.setId(id);
                            item.setMobile(mobile);
                            item.setEmail(email);
                            item.setUsertype(usertype);
                            item.setAddress(address);
                            item.setPhoto(photo);
                            item.setGender(gender);
                            item.setAge(age);
                            item.setVehicle_no(vehicle_no);
                            item.setSticker_no(sticker_no);
                            item.setMaintanance(maintanance);
                            item.setTower(tower);
                            item.setFloor(floor);
                            item.setFlat(flat);
                            item.setPosition(position);
                            item.setMobile_hide(mobile_hide);
                            item.setOnlineStatus(OnlineStatus);
                            item.setUnread(Unread);

                            mList.add(item);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Unlike loadResidents, this branch hides only the RecyclerView and leaves
                        // the swipe layout visible.
                        ll_no_data.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No dialog is open for a search, so an error only clears pressed, which allows
                // the next typed insertion to search again.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pressed = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The same parameters as loadResidents except limit, so the server receives no
                // offset for a search.
                Map<String, String> params = new HashMap<>();
                params.put("cid", id);
                params.put("id", id_id);
                params.put("Types", types);
                params.put("data", editText.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(View v, Object object, RWAPojo position, TextView tv_badge_count) {
        if (m_shared_pref.getPrefranceStringValue("renrato_type").equalsIgnoreCase("FlatSubUser")) {
            Bundle bundle = new Bundle();
            bundle.putString("id", ((RWAPojo) object).getId());
            bundle.putString("type", "RWA");
            bundle.putString("types", "Resident");
            launchIntent(PostClickInfo.class, bundle, false);
        } else {
            // The unread count is reset only on the in-memory item and its badge; this method
            // sends nothing to the server.
            position.setUnread("0");
            tv_badge_count.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("id", ((RWAPojo) object).getId());
            bundle.putString("name", ((RWAPojo) object).getName());
            bundle.putString("mobile", ((RWAPojo) object).getMobile());
            bundle.putString("photo", ((RWAPojo) object).getPhoto());
            // Tower and flat are joined with a comma: tower "B" and flat "204" give "B, 204".
            bundle.putString("tower", ((RWAPojo) object).getTower() + ", " + ((RWAPojo) object).getFlat());
            launchIntent(RWAInfoActivity.class, bundle, false);
        }
    }

    @Override
    public void onItemClickagain(View v, Object object) {
        Bundle bundle = new Bundle();
        bundle.putString("id", ((RWAPojo) object).getId());
        bundle.putString("type", "RWA");
        bundle.putString("types", "Resident");
        launchIntent(PostClickInfo.class, bundle, false);
    }

    @Override
    public void onItemClickagain_more(View v, Object object, String Types) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
    }
}
