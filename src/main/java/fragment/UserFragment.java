/*
 * Builds the resident dashboard screen. onCreateView reads the flat and sub-user ids from shared
 * preferences, wires the tile clicks, and sets up a vertical visitor-history list, a horizontal
 * offer strip and a banner slider. It then calls InfoJson, which posts to the dashboard endpoint
 * and fills all three. onResume calls InfoJsonAgain, which posts the same id and subuser
 * parameters but only refreshes the counters and welcome text, so lists load per create or
 * pull-to-refresh while counters reload on every resume. All requests share one lazily created
 * Volley queue, which onDestroy stops and clears. Adapter callbacks send offer taps to a details
 * screen and visitor actions to two further POST requests.
 */
package fragment;

import adapter.OfferDashboardminiAdapter;
import adapter.UserFragmentHistoryAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import renrato.ComplaintActivity;
import renrato.DailyVisitorInfo;
import renrato.ExpectedVisitor;
import renrato.NotificationActivity;
import renrato.OfferDetails;
import renrato.RWA;
import renrato.StaffService;
import renrato.TabAcivity;
import renrato.VisitorInfoActivity;

import interfaces.MyClickListener_dash;
import interfaces.MyOfferClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.HistoryPojo;
import pojo.OfferPojo;

import vendor.MyOrderList;
import vendor.VendorList;

/**
 * Serves as the click listener for its own tiles, as the offer adapter's MyOfferClick, as the
 * history adapter's MyClickListener_dash, and as the slider's page listener.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, MyOfferClick, MyClickListener_dash, ViewPagerEx.OnPageChangeListener {

    private View view;
    /**
     * Tile containers that onCreateView looks up and attaches to onClick;
     * card_view_expected_visitors is declared but never looked up here.
     */
    LinearLayout card_service, card_post, card_feed_complaint, card_view_complaint, card_view_expected_visitors, card_view_notification, card_view_offer;
    Context ctx;
    /**
     * Backing list handed to mAdapter; InfoJson appends to it and onRefresh clears it, so it must
     * stay the same instance the adapter was built with.
     */
    private List<HistoryPojo> historyList;
    private RecyclerView mRecyclerView;
    private UserFragmentHistoryAdapter mAdapter;
    // Blocks a new pull-to-refresh until the dashboard response has arrived
    boolean pressed = false;

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rebuilt for every banner in InfoJson as a one-entry map from banner id to its Banner value.
     */
    HashMap<String, String> file_maps;
    SliderLayout mDemoSlider;

    StringRequestCustom stringRequest;
    M_Shared_Pref m_shared_pref;
    /**
     * RenraTo_Id comes from the FID preference and is sent as id by both dashboard requests;
     * RewardPoints keeps the value from the last InfoJson response for rewards_show.
     */
    String RenraTo_Id, RewardPoints, Flat_SubUser_subid;
    TextView daily, weekly, total, complaint, noticiation, view_all_offer, apartment_name;
    /**
     * subid is the stored sub-user id, or an empty string when the preference holds "Not Found",
     * and goes out as the subuser parameter.
     */
    String subid, Flat_SubUser_Name;

    public static final int RequestPermissionCode = 7;
    /**
     * Identify the acting user in the visit-confirmation request sent by onItemClickDaily_dash.
     */
    String my_user_id, my_user_type;
    /**
     * One queue shared by every request in this fragment; each sender creates it when null, and
     * onDestroy stops it and sets it back to null.
     */
    private RequestQueue requestQueue;
    LinearLayout ll_offer_view, ll_delivery, ll_cab, ll_guest, ll_daily, ll_my_order, ll_shopping;
    /**
     * Backing list handed to offer_adapter; filled only by InfoJson and cleared by onRefresh.
     */
    private List<OfferPojo> offerList;
    private OfferDashboardminiAdapter offer_adapter;
    private RecyclerView my_recycler_view_offer;
    CardView ll_card_offer;
    TextView view_all_recent_visitor;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment system attaches the
        // returned view itself.
        view = inflater.inflate(R.layout.homefragments, container, false);

        // The hosting activity serves as the Context for the preferences, adapters, dialogs and
        // request queue, so it is set before any of them is built.
        ctx = getActivity();
        historyList = new ArrayList<>();
        offerList = new ArrayList<>();
        m_shared_pref = new M_Shared_Pref(ctx);

        RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        Flat_SubUser_Name = m_shared_pref.getPrefranceStringValue("FSUName");

        System.out.println("RenraTo_Id" + RenraTo_Id);
        // A stored "Not Found" (compared ignoring case) means there is no sub-user, so the subuser
        // parameter is sent empty; any other value is sent as is.
        if (Flat_SubUser_subid.equalsIgnoreCase("Not Found")) {
            subid = "";
        } else {
            subid = Flat_SubUser_subid;
        }
        // The user type is chosen by the stored sub-user name, not the sub-id. With no name the
        // caller is a FlatUser identified by FID; otherwise it is a FlatSubUser identified by
        // Flat_SubUser_subid.
        if (Flat_SubUser_Name.equalsIgnoreCase("Not Found")) {
            my_user_type = "FlatUser";
            my_user_id = RenraTo_Id;
        } else {
            my_user_type = "FlatSubUser";
            my_user_id = Flat_SubUser_subid;
        }

        // ll_offer_view and ll_card_offer get no click listener; InfoJson sets their visibility
        // from the offer data.
        ll_offer_view = (LinearLayout) view.findViewById(R.id.ll_offer_view);
        ll_delivery = (LinearLayout) view.findViewById(R.id.ll_delivery);
        ll_cab = (LinearLayout) view.findViewById(R.id.ll_cab);
        ll_guest = (LinearLayout) view.findViewById(R.id.ll_guest);
        ll_delivery.setOnClickListener(this);
        ll_cab.setOnClickListener(this);
        ll_guest.setOnClickListener(this);
        ll_card_offer = (CardView) view.findViewById(R.id.ll_card_offer);

        apartment_name = (TextView) view.findViewById(R.id.apartment_name);
        ll_daily = (LinearLayout) view.findViewById(R.id.ll_daily);
        ll_daily.setOnClickListener(this);

        card_service = (LinearLayout) view.findViewById(R.id.card_service);
        card_service.setOnClickListener(this);
        card_post = (LinearLayout) view.findViewById(R.id.card_post);
        card_post.setOnClickListener(this);
        ll_shopping = (LinearLayout) view.findViewById(R.id.ll_shopping);
        ll_my_order = (LinearLayout) view.findViewById(R.id.ll_my_order);
        ll_shopping.setOnClickListener(this);
        ll_my_order.setOnClickListener(this);
        card_feed_complaint = (LinearLayout) view.findViewById(R.id.card_feed_complaint);
        card_feed_complaint.setOnClickListener(this);
        card_view_complaint = (LinearLayout) view.findViewById(R.id.card_view_complaint);
        card_view_complaint.setOnClickListener(this);
        card_view_notification = (LinearLayout) view.findViewById(R.id.card_view_notification);
        card_view_notification.setOnClickListener(this);
        view_all_offer = (TextView) view.findViewById(R.id.view_all_offer);
        view_all_offer.setOnClickListener(this);
        view_all_recent_visitor = (TextView) view.findViewById(R.id.view_all_recent_visitor);
        view_all_recent_visitor.setOnClickListener(this);


        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        noticiation = (TextView) view.findViewById(R.id.noticiation);
        daily = (TextView) view.findViewById(R.id.daily);
        complaint = (TextView) view.findViewById(R.id.complaint);
        // The RecyclerView's own size does not depend on its contents, so adapter changes skip a
        // full re-measure of it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        // The adapter holds historyList itself, so later appends only need a notify call to show
        // up.
        mAdapter = new UserFragmentHistoryAdapter(historyList, ctx);
        mRecyclerView.setAdapter(mAdapter);
        // Row actions in the history list come back to this fragment through onItemClick_dash and
        // onItemClickDaily_dash.
        mAdapter.setMyClickListener(this);


        my_recycler_view_offer = (RecyclerView) view.findViewById(R.id.my_recycler_view_offer);
        my_recycler_view_offer.setHasFixedSize(true);
        // The offer strip scrolls sideways in normal (not reversed) order.
        my_recycler_view_offer.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        offer_adapter = new OfferDashboardminiAdapter(offerList, ctx);
        my_recycler_view_offer.setAdapter(offer_adapter);
        // Offer taps come back to onItemClick, which expects an OfferPojo.
        offer_adapter.setMyClickListenerOffer(this);


        // Nested scrolling is turned off for both lists, so they do not run their own nested
        // scroll inside the page.
        mRecyclerView.setNestedScrollingEnabled(false);
        my_recycler_view_offer.setNestedScrollingEnabled(false);


        mDemoSlider = (SliderLayout) view.findViewById(R.id.slider);
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets 4000 ms between automatic slide changes. These run only between startAutoCycle in
        // onResume and stopAutoCycle in onPause.
        mDemoSlider.setDuration(4000);
        // The slider reports page changes to the three empty ViewPagerEx callbacks at the end of
        // the class.
        mDemoSlider.addOnPageChangeListener(this);

        // The first full load runs only when the connection check passes; otherwise a warning is
        // shown and the lists stay empty until a pull-to-refresh succeeds.
        if (NetWorkCheck.checkConnection(getActivity())) {
            InfoJson();
        } else {

            TastyToast.makeText(getActivity(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With no connection the spinner is stopped at once and nothing is cleared, so the
                // current lists stay on screen.
                if (NetWorkCheck.checkConnection(getActivity())) {
                    // While pressed is true a pull does nothing. A second pull before the previous
                    // dashboard response has landed therefore cannot start another append round.
                    if (!pressed) {
                        pressed = true;
                        // InfoJson only appends, so both lists are emptied and their adapters
                        // notified first; without this every refresh would duplicate visitors and
                        // offers.
                        offerList.clear();
                        historyList.clear();
                        mAdapter.notifyDataSetChanged();
                        offer_adapter.notifyDataSetChanged();
                        // InfoJson adds one slide per banner without removing any, so old slides
                        // are dropped here.
                        mDemoSlider.removeAllSliders();
                        InfoJson();
                        // The spinner is hidden as soon as the request is queued; pressed still
                        // holds off further refreshes until a response or an error resets it.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    TastyToast.makeText(getActivity(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });


        return view;
    }

    /**
     * Holds the IVR prompt that ivr most recently created and showed.
     */
    AlertDialog alertDialogAndroid_delete;

    /**
     * Shows the IVR prompt. Yes clears the ivr preference, so the prompt is not shown again, then
     * opens the contacts insert screen prefilled with IVR_Name and IVR_Call. No only closes the
     * dialog, so the preference stays set and the prompt returns on the next InfoJson response.
     */
    public void ivr(String IVR_Call, final String IVR_Name) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View promptView = layoutInflater.inflate(R.layout.delete_pop_up, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setView(promptView);
        TextView header = (TextView) promptView.findViewById(R.id.header);
        final TextView text_name = (TextView) promptView.findViewById(R.id.text_name);
        text_name.setText("Please save this number in your contact list for approving your visitor via call");
        header.setText("Important Announcement");

        // The dialog cannot be cancelled by back or an outside tap, so it closes only through Yes
        // or No.
        alertDialogBuilder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Clearing the preference to an empty string makes the "ivr" check in InfoJson
                // fail from now on.
                m_shared_pref.setPrefranceValue("ivr", "");
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                // The contacts app receives the name and phone as insert extras, so the user only
                // has to confirm.
                intent
                        .putExtra(ContactsContract.Intents.Insert.NAME, IVR_Name)
                        .putExtra(ContactsContract.Intents.Insert.PHONE, IVR_Call);
                startActivityForResult(intent, 1);

            }

        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogAndroid_delete = alertDialogBuilder.create();
        alertDialogAndroid_delete.show();
    }

    AlertDialog _alertDialogAndroid;

    /**
     * Pops up RewardPoints and clears the RewardPoints preference. Because InfoJson shows this
     * popup only while that preference reads yes, it appears once until something sets the
     * preference again.
     */
    private void rewards_show() {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ctx);
        View mView = layoutInflaterAndroid.inflate(R.layout.scratch_dash_layout, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(ctx);
        alertDialogBuilderUserInput.setView(mView);

        TextView total_cashback = mView.findViewById(R.id.total_cashback);
        // RewardPoints is set by InfoJson just before this method is called, so the text is the
        // value from that same response.
        total_cashback.setText(RewardPoints);
        m_shared_pref.setPrefranceValue("RewardPoints", "");
        _alertDialogAndroid = alertDialogBuilderUserInput.create();
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        _alertDialogAndroid.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = _alertDialogAndroid.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clearing FLAG_DIM_BEHIND keeps the dashboard behind the popup at full brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        _alertDialogAndroid.show();


    }

    @Override
    public void onResume() {
        super.onResume();

        InfoJsonAgain();
        mDemoSlider.startAutoCycle();
    }

    @Override
    public void onPause() {
        // Auto-cycling stops before the fragment pauses, so slides do not keep changing while the
        // screen is not shown.
        mDemoSlider.stopAutoCycle();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers. Setting it to null makes any later sender
        // build a fresh queue instead of adding to a stopped one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Posts id and subuser to the dashboard endpoint. When the response's error field is the
     * string "true", it appends banners to the slider, visitors to historyList and offers to
     * offerList; any other value shows msg. It never clears these collections, so callers that
     * reload must clear them first.
     */
    public void InfoJson() {

        // The queue is created on first use and reused, so this request shares one queue with
        // every other request here.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        // The request is assigned to the shared stringRequest field, which InfoJsonAgain also
        // overwrites; the field holds whichever was built last.
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.residentgate.example/json/dashboard.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // pressed and the spinner are reset before parsing, so a malformed response
                    // that throws below still allows the next pull-to-refresh.
                    pressed = false;
                    mSwipeRefreshLayout.setRefreshing(false);

                    // error, Socity_Logo and RewardPoints are read with getString before error is
                    // checked. A response missing any of them jumps straight to the catch and
                    // shows nothing.
                    JSONObject jsonRootObject = new JSONObject(response);
                    String error = jsonRootObject.getString("error");
                    String Error_logo = jsonRootObject.getString("Socity_Logo");
                    RewardPoints = jsonRootObject.getString("RewardPoints");

                    // IVR_Call and IVR_Name are only read while the ivr preference equals "ivr"
                    // ignoring case, so responses without them parse fine otherwise.
                    if ("ivr".equalsIgnoreCase(m_shared_pref.getPrefranceStringValue("ivr"))) {
                        String IVR_Call = jsonRootObject.getString("IVR_Call");
                        String IVR_Name = jsonRootObject.getString("IVR_Name");
                        ivr(IVR_Call, IVR_Name);
                    }

                    // The popup needs both the RewardPoints preference set to yes and a
                    // RewardPoints value other than "0". For example, preference yes with value
                    // "0" shows nothing and leaves the preference at yes for a later response.
                    if (m_shared_pref.getPrefranceStringValue("RewardPoints").equalsIgnoreCase("yes")) {
                        if (!RewardPoints.equalsIgnoreCase("0")) {
                            rewards_show();
                        }
                    }
                    // The logo is stored under Logos whatever the error value, because it was
                    // already read above.
                    m_shared_pref.setPrefranceValue("Logos", Error_logo);
                    if (error.equals("true")) {


                        // The keys Banner_Data, Visitor_Data and Offer_details are each read with
                        // getJSONArray. A missing key throws and ends parsing, so the sections
                        // after it are not filled.
                        JSONArray jsonBanner = jsonRootObject.getJSONArray("Banner_Data");

                        for (int b = 0; b < jsonBanner.length(); b++) {

                            JSONObject jsonObjectBanner = jsonBanner.getJSONObject(b);
                            String Banner_id = jsonObjectBanner.getString("Banner_id");

                            String banner_id = jsonObjectBanner.getString("Banner_id");
                            String banner = jsonObjectBanner.getString("Banner");
                            System.out.println("name" + banner_id);
                            try {
                                // Each banner gets its own one-entry map, so the inner loop adds
                                // exactly one slide per banner, captioned with its id and loading
                                // its Banner value as the image.
                                file_maps = new HashMap<String, String>();
                                file_maps.clear();
                                file_maps.put(banner_id, banner);
                                System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAA" + file_maps.keySet());
                                for (final String name : file_maps.keySet()) {
                                    TextSliderView textSliderView = new TextSliderView(getActivity());
                                    textSliderView
                                            .description(name)
                                            .image(file_maps.get(name))
                                            .setScaleType(BaseSliderView.ScaleType.Fit);

                                    // A tap on a slide only prints the banner id; it does not
                                    // navigate anywhere.
                                    textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {

                                            System.out.println("jairajputana" + name);

                                        }


                                    });

                                    // The banner id is also put in the slide's bundle under extra.
                                    textSliderView.bundle(new Bundle());
                                    textSliderView.getBundle()
                                            .putString("extra", name);

                                    // Slides are added in response order and append to any that
                                    // are already there, which is why onRefresh removes all
                                    // sliders first.
                                    mDemoSlider.addSlider(textSliderView);

                                }
                            } catch (Exception e) {

                            }

                        }


                        // Every visitor field is read with getString. One row missing a key
                        // throws, keeps the rows already appended, and skips the offer section.
                        JSONArray jsonArray = jsonRootObject.getJSONArray("Visitor_Data");

                        for (int i = 0; i < jsonArray.length(); i++) {


                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HistoryPojo object = new HistoryPojo();
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String email = jsonObject.getString("email");
                            String mobile = jsonObject.getString("mobile");
                            String visit_date = jsonObject.getString("visit_date");
                            String photo = jsonObject.getString("photo");
                            String out_date = jsonObject.getString("out_date");
                            String status = jsonObject.getString("status");
                            String exit_status = jsonObject.getString("exit_status");
                            String vehicle = jsonObject.getString("vehicle");
                            String Meet_purpose = jsonObject.getString("Meet_purpose");
                            String address = jsonObject.getString("address");
                            String company = jsonObject.getString("company");
                            String Visitor_Type = jsonObject.getString("Visitor_Type");
                            String staff_card = jsonObject.getString("staff_card");
                            String staff_category = jsonObject.getString("staff_category");
                            String total_visitor = jsonObject.getString("total_visitor");
                            String approved_by = jsonObject.getString("approved_by");

                            // The fields copied to the HistoryPojo are what
                            // UserFragmentHistoryAdapter has to show, and what onItemClick_dash
                            // later reads through getId.
                            object.setApproved_by(approved_by);
                            object.setName(name);
                            object.setEmail(email);
                            object.setMobile(mobile);
                            object.setVisitdate(visit_date);
                            object.setImage(photo);
                            object.setOut_date(out_date);
                            object.setId(id);
                            object.setStatus(status);
                            object.setVehicle(vehicle);
                            object.setMeet_purpose(Meet_purpose);
                            object.setAddress(address);
                            object.setCompany(company);
                            object.setVisitor_Type(Visitor_Type);
                            object.setStaff_card(staff_card);
                            object.setStaff_category(staff_category);
                            object.setTotal_visitor(total_visitor);
                            // Rows are appended in response order, and the adapter is notified
                            // after each one so the list redraws with the rows so far.
                            historyList.add(object);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }

                        JSONArray jsonArrayOffer = jsonRootObject.getJSONArray("Offer_details");
                        // An empty Offer_details array hides the offer card. A non-empty one makes
                        // both containers visible before filling offerList; ll_offer_view is only
                        // ever made visible here, never hidden.
                        if (jsonArrayOffer.length() < 1) {
                            ll_card_offer.setVisibility(View.GONE);
                        } else {
                            ll_offer_view.setVisibility(View.VISIBLE);
                            ll_card_offer.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArrayOffer.length(); i++) {
                                JSONObject jsonObject = jsonArrayOffer.getJSONObject(i);
                                // Each offer's eight fields are stored so onItemClick can pass
                                // them unchanged to OfferDetails.
                                OfferPojo object = new OfferPojo();
                                String id = jsonObject.getString("id");
                                String offer_name = jsonObject.getString("offer_name");
                                String discription = jsonObject.getString("discription");
                                String validity = jsonObject.getString("validity");
                                String URL = jsonObject.getString("URL");
                                String Applicable = jsonObject.getString("Applicable");
                                String Promocode = jsonObject.getString("Promocode");
                                String Banner = jsonObject.getString("Banner");

                                object.setId(id);
                                object.setOffer_name(offer_name);
                                object.setDiscription(discription);
                                object.setValidity(validity);
                                object.setUrl(URL);
                                object.setApplicable(Applicable);
                                object.setPromocode(Promocode);
                                object.setBanner(Banner);

                                offerList.add(object);
                                my_recycler_view_offer.setAdapter(offer_adapter);
                                offer_adapter.notifyDataSetChanged();

                            }
                        }

                    } else {
                        // A non-"true" error value puts the server's msg in an error toast, and no
                        // section is filled.
                        TastyToast.makeText(ctx, jsonRootObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged; pressed is reset so the user can pull again,
                // and the lists stay as onRefresh left them.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pressed = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", RenraTo_Id);
                params.put("subuser", subid);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        // Initial timeout of 30 s, no retry, backoff multiplier 1.0; the same policy is
        // used for every request this fragment sends.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(stringRequest);

    }

    /**
     * Sends the same dashboard post as InfoJson but, on success, only sets the today, complaint
     * and notification counters and the welcome line, and stores Apartment and FName in
     * preferences. It does not touch pressed, the spinner, the slider or either list.
     */
    public void InfoJsonAgain() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.residentgate.example/json/dashboard.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Today, Weekly, Total, Notification, Complaint, Apartment and name are all
                    // read with getString before any text is set. If any is missing, every counter
                    // keeps its old value.
                    JSONObject jsonRootObject = new JSONObject(response);
                    String error = jsonRootObject.getString("error");

                    if (error.equals("true")) {
                        String Today = jsonRootObject.getString("Today");
                        String Weekly = jsonRootObject.getString("Weekly");
                        String Total = jsonRootObject.getString("Total");
                        String Notification = jsonRootObject.getString("Notification");
                        String Complaint = jsonRootObject.getString("Complaint");
                        String Apartment = jsonRootObject.getString("Apartment");
                        daily.setText(Today);
                        complaint.setText(Complaint);
                        noticiation.setText(Notification);
                        // The welcome line and the FName preference both take the response's name
                        // field.
                        apartment_name.setText("Welcome " + jsonRootObject.getString("name"));
                        m_shared_pref.setPrefranceValue("Apartment", Apartment);
                        m_shared_pref.setPrefranceValue("FName", jsonRootObject.getString("name"));

                    } else {
                        TastyToast.makeText(ctx, jsonRootObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed counter refresh is only logged, and the counters keep their previous
                // text.
                VolleyLog.d(TAG, "Error: " + error.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", RenraTo_Id);
                params.put("subuser", subid);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each tile opens its own screen, and ids without a
        // case do nothing.
        switch (v.getId()) {

            case R.id.card_service:
                launchIntent(StaffService.class, false);
                break;
            case R.id.card_post:
                launchIntent(PostFragment.class, false);
                break;
            case R.id.card_feed_complaint:
                launchIntent(RWA.class, false);
                break;
            case R.id.card_view_complaint:
                launchIntent(ComplaintActivity.class, false);
                break;

            case R.id.card_view_notification:
                launchIntent(NotificationActivity.class, false);
                break;

            // Opens TabAcivity with the integer extra One set to 2 and finishes the hosting
            // activity, so back does not return to it.
            case R.id.view_all_offer:
                Intent intent1 = new Intent(ctx, TabAcivity.class);
                intent1.putExtra("One", 2);
                startActivity(intent1);
                getActivity().finish();
                break;

            // The delivery, cab and guest tiles send the same ten keys to ExpectedVisitor and
            // differ only in type. where is always add, and every other value is an empty string.
            case R.id.ll_delivery:
                try {
                    Bundle bundle_delivery = new Bundle();
                    bundle_delivery.putString("list_id", "");
                    bundle_delivery.putString("type", "delivery");
                    bundle_delivery.putString("where", "add");
                    bundle_delivery.putString("delivery_order_comapnyS", "");
                    bundle_delivery.putString("delivery_order_noS", "");
                    bundle_delivery.putString("ll_check_boxS", "");
                    bundle_delivery.putString("cab_noS", "");
                    bundle_delivery.putString("select_timeS", "");
                    bundle_delivery.putString("cab_companyS", "");
                    bundle_delivery.putString("time_amS", "");
                    launchIntent(ExpectedVisitor.class, bundle_delivery, false);
                } catch (Exception e) {
                    Log.e("error=", e.toString());
                }
                break;


            case R.id.ll_cab:
                try {
                    Bundle bundle_cab = new Bundle();
                    bundle_cab.putString("list_id", "");
                    bundle_cab.putString("type", "cab");
                    bundle_cab.putString("where", "add");
                    bundle_cab.putString("delivery_order_comapnyS", "");
                    bundle_cab.putString("delivery_order_noS", "");
                    bundle_cab.putString("ll_check_boxS", "");
                    bundle_cab.putString("cab_noS", "");
                    bundle_cab.putString("select_timeS", "");
                    bundle_cab.putString("cab_companyS", "");
                    bundle_cab.putString("time_amS", "");
                    launchIntent(ExpectedVisitor.class, bundle_cab, false);
                } catch (Exception e) {
                    Log.e("error=", e.toString());
                }

                break;

            case R.id.ll_guest:
                try {
                    Bundle bundle_guest = new Bundle();
                    bundle_guest.putString("list_id", "");
                    bundle_guest.putString("type", "guest");
                    bundle_guest.putString("where", "add");
                    bundle_guest.putString("delivery_order_comapnyS", "");
                    bundle_guest.putString("delivery_order_noS", "");
                    bundle_guest.putString("ll_check_boxS", "");
                    bundle_guest.putString("cab_noS", "");
                    bundle_guest.putString("select_timeS", "");
                    bundle_guest.putString("cab_companyS", "");
                    bundle_guest.putString("time_amS", "");
                    launchIntent(ExpectedVisitor.class, bundle_guest, false);
                } catch (Exception e) {
                    Log.e("error=", e.toString());
                }

                break;
            // Opens the full visitor list with type Total and the label All Time.
            case R.id.view_all_recent_visitor:
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "Total");
                bundle1.putString("types", "All Time");
                launchIntent(VisitorInfoActivity.class, bundle1, true);
                break;

            // Opens the daily visitor list with type Today and the label Last 24 Hours.
            case R.id.ll_daily:

                Bundle dailyData = new Bundle();
                dailyData.putString("type", "Today");
                dailyData.putString("types", "Last 24 Hours");
                launchIntent(DailyVisitorInfo.class, dailyData, true);
                break;

            case R.id.ll_shopping:
                launchIntent(VendorList.class, false);
                break;

            case R.id.ll_my_order:
                launchIntent(MyOrderList.class, false);
                break;
        }
    }

    /**
     * Left empty; view setup happens in onCreateView.
     */
    @Override
    public void handleData(String data) {

    }

    @Override
    public void initView(View view) {

    }

    /**
     * Left empty, so this adapter callback has no effect on this screen.
     */
    @Override
    public void onItemClickagain(View view, Object obj) {

    }


    /**
     * Handles an offer tap. obj is cast to OfferPojo, so the offer adapter has to pass the tapped
     * OfferPojo, and all eight of its fields go to OfferDetails in a bundle.
     */
    @Override
    public void onItemClick(View view, Object obj) {

        Bundle b = new Bundle();
        OfferPojo offerPojo = (OfferPojo) obj;
        b.putString("id", offerPojo.getId());
        b.putString("name", offerPojo.getOffer_name());
        b.putString("discription", offerPojo.getDiscription());
        b.putString("validity", offerPojo.getValidity());
        b.putString("url", offerPojo.getUrl());
        b.putString("Applicable", offerPojo.getApplicable());
        b.putString("Promocode", offerPojo.getPromocode());
        b.putString("Banner", offerPojo.getBanner());
        launchIntent(OfferDetails.class, b, false);

    }

    /**
     * Left empty, so this adapter callback has no effect on this screen.
     */
    @Override
    public void onItemClickagain_more(View view, Object obj, String position) {

    }

    /**
     * Posts the tapped visitor's id to the send-exit-code endpoint behind a progress dialog. An
     * error value of "true" shows msg as a success toast and any other value as an error toast.
     * The history list is not changed or reloaded.
     */
    @Override
    public void onItemClick_dash(View v, Object o) {

        // o is cast to HistoryPojo, so the history adapter has to pass the row's HistoryPojo; its
        // id is captured before the request is built.
        final String id = ((HistoryPojo) o).getId();
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Send Exit Code...");
        pDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // This local request hides the stringRequest field, so sending an exit code does not
        // replace the dashboard request stored there.
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.residentgate.example/json/SendExitCode.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so a malformed response still closes
                    // it; the error listener dismisses it for network failures.
                    pDialog.dismiss();
                    JSONObject jsonRootObject = new JSONObject(response);
                    String error = jsonRootObject.getString("error");

                    if (error.equals("true")) {
                        TastyToast.makeText(getActivity(), jsonRootObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                    } else {
                        TastyToast.makeText(getActivity(), jsonRootObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(stringRequest);

    }

    @Override
    public void onItemClickDaily_dash(View v, final String check_status, final String id) {
        System.out.println("KKKKK :" + check_status + id);

        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Submit...");
        pDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.residentgate.example/json/visitconfirm.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The dialog closes before parsing, so a malformed response cannot leave it on
                    // screen.
                    pDialog.dismiss();
                    JSONObject jsonRootObject = new JSONObject(response);
                    String error = jsonRootObject.getString("error");

                    if (error.equals("true")) {
                        TastyToast.makeText(getActivity(), jsonRootObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // Reaching TabAcivity is the only navigation here; on a non-"true" error
                        // value the user stays on the dashboard with an error toast.
                        launchIntent(TabAcivity.class, true);
                    } else {
                        TastyToast.makeText(getActivity(), jsonRootObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A network failure only closes the dialog and logs; no toast is shown.
                pDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("status", check_status);
                params.put("id", id);
                params.put("usertype", my_user_type);
                params.put("uid", my_user_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Page-change callbacks from the slider registered in onCreateView; all three are left empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
