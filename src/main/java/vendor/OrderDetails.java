/*
 * Loads one order's details from the server and shows them, then runs the follow-up actions on
 * that order: choosing a payment mode, placing the order, cancelling it, rating it and scratching
 * a reward. onCreate reads the order id from the launching intent, binds the views and calls
 * NotificationInfoJson. That response fills the shared String fields (amounts, reward values,
 * merchant id, photo URLs) and sets which panels are visible for the order's status. Later click
 * handlers read those fields, so they expect that load to have finished. Each network action posts
 * form fields through one lazily created Volley queue, and on success launches OrderDetails again
 * with the same id so the details reload.
 */
package vendor;

import adapter.OrderAdapter;
import adapter.OrderItemAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import renrato.TabAcivity;

import in.myinnos.androidscratchcard.ScratchCard;

import interfaces.MyClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import paytm.MerchantActivity;

import pojo.OrderItemPojo;
import pojo.SocietyPojo;

/**
 * Acts as the click listener for its own views and as the MyClickListener for both list adapters;
 * the adapter callbacks at the end have empty bodies.
 */
public class OrderDetails extends BaseActivity implements View.OnClickListener, MyClickListener {

    EditText description, description_vendor, review;
    Context ctx;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    TextView accept, change_mode, grand_amount, order_id, otp, amount, name, header, PaytmTxnID, status, reject, flat, amount_place, txt_payment_mode, txt_reward_points, txt_counts, mode_of_payment, review_submit, scratch;
    LinearLayout ll_accept_reject, ll_placeorder, ll_description, ll_amount, ll_image_vendor, ll_grand_total;
    ImageView imageView1, imageView2, imageView3, imageView4, img_payment_mode;
    RelativeLayout relative1, relative2, relative3, relative4, ll_chat;
    private ScratchCard mScratchCard;
    private RecyclerView mRecyclerView;
    /**
     * Created on first use by whichever request method runs first, then shared by every later
     * request; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    private RecyclerView mRecyclerView_image;
    /**
     * Holds only the most recently built request; each request method overwrites it before adding
     * it to the queue.
     */
    StringRequestCustom stringRequest;
    /**
     * Filled from the detail response and null until NotificationInfoJson succeeds; ConfirmOrder
     * sends DiscountValue, final_amount, reward_value and used_reward as form fields exactly as
     * the server returned them.
     */
    String id, type, ShowCashback, WalletCahback, reward_value, max_reward, DiscountValue, final_amount, amount_amount, used_reward;
    /**
     * payment_type_mode starts empty, and any value other than "COD", including empty, sends a
     * place-order tap down the "Paytm" branch. amount_placeS is the amount forwarded to
     * MerchantActivity.
     */
    String payment_type_mode = "", amount_placeS, amount_placeF, reward_point;
    /**
     * paytm_merchant_id decides whether change_mode opens the payment sheet; orderId is the
     * generated transaction id sent as TxnID and forwarded to MerchantActivity.
     */
    String paytm_merchant_id, per_order_val, order_ids, orderId, redeem_percentage;
    /**
     * Photo URLs from the detail response; an empty string hides that photo's container, and
     * image_show loads the URL again for the enlarged view.
     */
    String photo1, photo2, photo3, photo4;
    RatingBar rating;
    CardView card_rating;
    private RecyclerView.LayoutManager mLayoutManager;
    LinearLayoutManager linearLayoutManager;
    private OrderItemAdapter mAdapter;
    private List<OrderItemPojo> mList;
    private List<SocietyPojo> mList_image;
    ImageView back_button, vendor_chat_photo;
    private appconfig.EndlessRecyclerOnScrollListener scrollListener;
    private appconfig.MyDialog dialog;
    private adapter.OrderAdapter _adapter_image;
    /**
     * Refers to whichever dialog was shown last, either the reject confirmation or the scratch
     * card.
     */
    AlertDialog alertDialogAndroid_delete;
    MediaPlayer mediaPlayer1;
    public static final int RequestPermissionCode = 7;
    M_Shared_Pref m_shared_pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details);
        ctx = OrderDetails.this;
        mediaPlayer1 = new MediaPlayer();
        dialog = new appconfig.MyDialog(ctx);
        m_shared_pref = new M_Shared_Pref(ctx);
        // Without extras both id and type stay null; id is the order key in every request, and
        // type is read only by the back button.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            type = bundle.getString("type");
        }

        scratch = (TextView) findViewById(R.id.scratch);
        scratch.setOnClickListener(this);
        card_rating = (CardView) findViewById(R.id.card_rating);
        rating = (RatingBar) findViewById(R.id.rating);
        review = (EditText) findViewById(R.id.review);
        review_submit = (TextView) findViewById(R.id.review_submit);
        review_submit.setOnClickListener(this);
        PaytmTxnID = (TextView) findViewById(R.id.PaytmTxnID);
        mode_of_payment = (TextView) findViewById(R.id.mode_of_payment);
        txt_counts = (TextView) findViewById(R.id.txt_counts);
        otp = (TextView) findViewById(R.id.otp);
        ll_grand_total = (LinearLayout) findViewById(R.id.ll_grand_total);
        grand_amount = (TextView) findViewById(R.id.grand_amount);
        txt_reward_points = (TextView) findViewById(R.id.txt_reward_points);
        img_payment_mode = (ImageView) findViewById(R.id.img_payment_mode);
        txt_payment_mode = (TextView) findViewById(R.id.txt_payment_mode);
        change_mode = (TextView) findViewById(R.id.change_mode);
        change_mode.setOnClickListener(this);
        amount_place = (TextView) findViewById(R.id.amount_place);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        ll_chat = (RelativeLayout) findViewById(R.id.ll_chat);
        ll_chat.setOnClickListener(this);

        ll_placeorder = (LinearLayout) findViewById(R.id.ll_placeorder);
        ll_placeorder.setOnClickListener(this);

        reject = (TextView) findViewById(R.id.reject);
        reject.setOnClickListener(this);

        description_vendor = (EditText) findViewById(R.id.description_vendor);
        relative1 = (RelativeLayout) findViewById(R.id.relative1);
        relative2 = (RelativeLayout) findViewById(R.id.relative2);
        relative3 = (RelativeLayout) findViewById(R.id.relative3);
        relative4 = (RelativeLayout) findViewById(R.id.relative4);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setOnClickListener(this);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView2.setOnClickListener(this);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView3.setOnClickListener(this);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView4.setOnClickListener(this);
        ll_image_vendor = (LinearLayout) findViewById(R.id.ll_image_vendor);
        ll_accept_reject = (LinearLayout) findViewById(R.id.ll_accept_reject);
        ll_description = (LinearLayout) findViewById(R.id.ll_description);
        amount = (TextView) findViewById(R.id.amount);
        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        name = (TextView) findViewById(R.id.name);
        flat = (TextView) findViewById(R.id.flat);
        order_id = (TextView) findViewById(R.id.order_id);
        status = (TextView) findViewById(R.id.status);
        description = (EditText) findViewById(R.id.description);
        mList = new ArrayList<>();
        mList_image = new ArrayList<>();
        header = (TextView) findViewById(R.id.header);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets mList itself, so the items appended by NotificationInfoJson show after
        // notifyDataSetChanged without a new adapter.
        mAdapter = new OrderItemAdapter(mList, this);
        mAdapter.setMyClickListener(OrderDetails.this);

        mRecyclerView.setAdapter(mAdapter);

        vendor_chat_photo = (ImageView) findViewById(R.id.vendor_chat_photo);
        mRecyclerView_image = (RecyclerView) findViewById(R.id.mRecyclerView_image);

        mRecyclerView_image.setHasFixedSize(true);
        // Order images scroll horizontally in their own list, backed by mList_image.
        mRecyclerView_image.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        _adapter_image = new OrderAdapter(mList_image, ctx);
        mRecyclerView_image.setAdapter(_adapter_image);
        _adapter_image.setMyClickListener(OrderDetails.this);

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // With no connection the load is skipped, so every field filled from the response stays
        // null for this screen's lifetime.
        if (NetWorkCheck.checkConnection(ctx)) {
            NotificationInfoJson();
        } else {
            TastyToast.makeText(ctx, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // Inflated with a null root because the bottom sheet dialog supplies its own container.
        View view = getLayoutInflater().inflate(R.layout.cod_paytm, null);
        bottomSheetDialog = new BottomSheetDialog(ctx);
        bottomSheetDialog.setContentView(view);
        // The sheet's parent view exists only after setContentView on the dialog, so this lookup
        // must come after that call.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        LinearLayout ll_cod = view.findViewById(R.id.ll_cod);
        LinearLayout ll_paytm = view.findViewById(R.id.ll_paytm);
        // Choosing COD shows the base amount in both price labels and hides the reward discount
        // and grand total rows.
        ll_cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(ctx).load(R.drawable.cod).into(img_payment_mode);
                payment_type_mode = "COD";
                txt_payment_mode.setText("COD");
                bottomSheetDialog.dismiss();
                // amount_amount is the server's "amount" field; it becomes the amount forwarded on
                // payment.
                amount_placeS = amount_amount;
                amount.setText("₹ " + amount_placeS + " /-");
                amount_place.setText("₹ " + amount_placeS + " /-");
                txt_reward_points.setVisibility(View.GONE);
                ll_grand_total.setVisibility(View.GONE);

            }
        });

        // Choosing Paytm shows the reward discount and grand total and makes final_amount the
        // amount forwarded on payment.
        ll_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(ctx).load(R.drawable.paytm).into(img_payment_mode);
                payment_type_mode = "Paytm";
                txt_payment_mode.setText("Paytm");
                bottomSheetDialog.dismiss();
                // amount is set from amount_placeS before it is reassigned on the next lines, so
                // this label shows the value held before the tap; for example, after a prior COD
                // choice it is the base amount.
                amount.setText("₹ " + amount_placeS + " /-");
                amount_place.setText("₹ " + final_amount + " /-");
                amount_placeS = final_amount;
                txt_reward_points.setText("Discount using your reward points (1 reward = " + reward_value + " paisa)");
                grand_amount.setText(final_amount);
                ll_grand_total.setVisibility(View.VISIBLE);
                txt_reward_points.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Posts the chosen mode and the amount fields, then branches on the mode: COD reloads this
     * screen, anything else opens MerchantActivity. A progress dialog stays up until the reply or
     * an error arrives.
     */
    public void ConfirmOrder(final String mStatus, final String mode) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OrderDetails.this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatelog.example/json/ConfirmOrder.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    dialog.CancelProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    // The success branch runs when the response's "error" field is the string
                    // "true"; every request method in this class uses the same test.
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // The check uses the field, not the mode argument; the two agree because
                        // the place-order tap picks the mode from the same field.
                        if (payment_type_mode.equalsIgnoreCase("COD")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id);
                            launchIntent(OrderDetails.class, bundle, false);
                        } else {
                            // Hands the payment screen the amount, the merchant id, the generated
                            // transaction id, and the order number as custId.
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id);
                            bundle.putString("amount_placeS", amount_placeS);
                            bundle.putString("paytm_merchant_id", paytm_merchant_id);
                            bundle.putString("orderId", orderId);
                            bundle.putString("custId", order_ids);
                            launchIntent(MerchantActivity.class, bundle, false);
                        }

                    } else {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks "error" or "msg" is only logged; the
                    // progress dialog was already closed on entry.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.CancelProgressDialog();
                TastyToast.makeText(ctx, "Order could not be confirmed", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("mode", mode);
                params.put("discount_amt", DiscountValue);
                params.put("final_amt", final_amount);
                params.put("reward_val", reward_value);
                params.put("used_rewards", used_reward);
                params.put("TxnID", orderId);
                params.put("status", "Success");
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the order by id and maps each Order_Data entry onto the views and the shared fields.
     * Status decides which panels are visible, mode_of_payment decides the price labels and
     * payment panel, and Rating decides whether the rating bar is editable.
     */
    public void NotificationInfoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatelog.example/json/VendorOrderData.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // The progress dialog is closed before parsing so that a malformed reply still
                    // dismisses it.
                    dialog.CancelProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("error").equals("true")) {
                        JSONArray orderData = obj.getJSONArray("Order_Data");
                        // Each entry overwrites the same fields and views, so with several entries
                        // the last one's values remain, while items and images from every entry
                        // accumulate in the lists.
                        for (int i = 0; i < orderData.length(); i++) {
                            JSONObject jsonObject = orderData.getJSONObject(i);
                            // The value is discarded, but getString still throws when "id" is
                            // missing, which ends parsing of the whole reply.
                            jsonObject.getString("id");
                            String mName = jsonObject.getString("name");
                            String mmobile = jsonObject.getString("photo");
                            order_ids = jsonObject.getString("order_id");
                            WalletCahback = jsonObject.getString("WalletCahback");
                            ShowCashback = jsonObject.getString("ShowCashback");
                            // Seeded from the clock on every pass. String concatenation runs left
                            // to right, so the two numbers are appended as text, not summed: order
                            // "A12" with nextInt(2) = 1 and nextInt(10000) = 37 gives "A12" +
                            // "20000" + "37" = "A122000037".
                            Random rand = new Random(System.currentTimeMillis());
                            // Transaction id: the order id followed by random digits
                            orderId = order_ids + (rand.nextInt(2) + 1) * 10000 + rand.nextInt(10000);

                            String mdescription = jsonObject.getString("discription");
                            jsonObject.getString("order_date");
                            String mstatus = jsonObject.getString("status");
                            // An empty photo URL loads the placeholder drawable instead.
                            if (mmobile.length() > 0) {
                                Picasso.with(ctx).load(mmobile).placeholder(R.drawable.image_placeholder).into(vendor_chat_photo);
                            } else {
                                Picasso.with(ctx).load(R.drawable.image_placeholder).placeholder(R.drawable.image_placeholder).into(vendor_chat_photo);
                            }

                            // "Pending" hides both the accept/reject row and the place-order
                            // button; "In Progress" shows the vendor's photos, description, amount
                            // and OTP.
                            if (mstatus.equalsIgnoreCase("Pending")) {
                                ll_accept_reject.setVisibility(View.GONE);
                                ll_placeorder.setVisibility(View.GONE);
                            } else if (mstatus.equalsIgnoreCase("In Progress")) {
                                ll_image_vendor.setVisibility(View.VISIBLE);
                                ll_description.setVisibility(View.VISIBLE);
                                ll_amount.setVisibility(View.VISIBLE);
                                ll_placeorder.setVisibility(View.GONE);
                                otp.setVisibility(View.VISIBLE);
                            }
                            // Delivered and cancelled orders lose the chat entry, the unread count
                            // and the place-order button; every other status shows chat and the
                            // unread count.
                            if (mstatus.equalsIgnoreCase("Delivered") || mstatus.equalsIgnoreCase("Cancelled")) {
                                ll_chat.setVisibility(View.GONE);
                                ll_placeorder.setVisibility(View.GONE);
                                txt_counts.setVisibility(View.GONE);
                            } else {
                                ll_chat.setVisibility(View.VISIBLE);
                                txt_counts.setVisibility(View.VISIBLE);
                            }
                            // Only delivered orders show the rating card, so the rating controls
                            // are reachable only in this state.
                            if (mstatus.equalsIgnoreCase("Delivered")) {
                                otp.setVisibility(View.VISIBLE);
                                card_rating.setVisibility(View.VISIBLE);

                            }
                            // "Accepted" is the only status that shows the place-order button,
                            // together with the accept/reject row and the amount.
                            if (mstatus.equalsIgnoreCase("Accepted")) {
                                ll_accept_reject.setVisibility(View.VISIBLE);
                                ll_placeorder.setVisibility(View.VISIBLE);
                                ll_amount.setVisibility(View.VISIBLE);
                            }

                            name.setText(mName);
                            order_id.setText(order_ids);
                            status.setText(mstatus);
                            description.setText(mdescription);
                            // optJSONArray returns null when a key is absent, so an order without
                            // items or images skips that list.
                            JSONArray jsonArray_item = jsonObject.optJSONArray("Order_Item");
                            JSONArray jsonArray_image = jsonObject.optJSONArray("Order_Image");
                            if (jsonArray_image != null) {
                                for (int j = 0; j < jsonArray_image.length(); j++) {
                                    SocietyPojo pojo_imageView = new SocietyPojo();
                                    JSONObject image1 = jsonArray_image.getJSONObject(j);
                                    String id_item = image1.getString("id");
                                    String Photo = image1.getString("Photo");
                                    pojo_imageView.setId(id_item);
                                    pojo_imageView.setLogos(Photo);
                                    // Entries are appended, never cleared; a fresh list holds one
                                    // load's images because each reload launches a new
                                    // OrderDetails.
                                    mList_image.add(pojo_imageView);
                                }
                                _adapter_image.notifyDataSetChanged();
                                // Setting the same adapter again rebinds the list after the notify
                                // call.
                                mRecyclerView_image.setAdapter(_adapter_image);
                            }
                            if (jsonArray_item != null) {
                                for (int j = 0; j < jsonArray_item.length(); j++) {
                                    OrderItemPojo pojo1 = new OrderItemPojo();
                                    JSONObject c = jsonArray_item.getJSONObject(j);
                                    String id_item = c.getString("id");
                                    String Item = c.getString("Item");
                                    String quantity = c.getString("quantity");
                                    pojo1.setId(id_item);
                                    pojo1.setItem(Item);
                                    pojo1.setQuantity(quantity);
                                    mList.add(pojo1);
                                }
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.setAdapter(mAdapter);
                            }

                            // Stored for the payment sheet handlers and ConfirmOrder, which run
                            // later.
                            reward_point = jsonObject.getString("reward_point");
                            reward_value = jsonObject.getString("reward_value");
                            max_reward = jsonObject.getString("max_reward");
                            redeem_percentage = jsonObject.getString("redeem_percentage");
                            used_reward = jsonObject.getString("used_reward");
                            paytm_merchant_id = jsonObject.getString("paytm_merchant_id");
                            per_order_val = jsonObject.getString("per_order_val");
                            DiscountValue = jsonObject.getString("DiscountValue");
                            final_amount = jsonObject.getString("final_amount");
                            amount_amount = jsonObject.getString("amount");
                            photo1 = jsonObject.getString("photo1");
                            photo2 = jsonObject.getString("photo2");
                            photo3 = jsonObject.getString("photo3");
                            photo4 = jsonObject.getString("photo4");
                            otp.setText("OTP : " + jsonObject.getString("otp"));
                            String ordamount = jsonObject.getString("amount");
                            String order_amount_wallet = jsonObject.getString("final_amount");
                            String desc = jsonObject.getString("discription");
                            // For "Paytm", the first label shows the base amount and the second
                            // the final amount after discount; for any other mode, both show the
                            // base amount. Example: amount 500 and final_amount 480 give "₹ 500
                            // /-" and "₹ 480 /-" under "Paytm".
                            if (jsonObject.getString("mode_of_payment").equalsIgnoreCase("Paytm")) {
                                amount.setText("₹ " + ordamount + " /-");
                                amount_place.setText("₹ " + order_amount_wallet + " /-");
                                amount_placeS = order_amount_wallet;
                            } else {
                                amount.setText("₹ " + ordamount + " /-");
                                amount_place.setText("₹ " + ordamount + " /-");
                                amount_placeS = ordamount;
                            }
                            // An empty mode_of_payment hides the payment type label.
                            if (jsonObject.getString("mode_of_payment").length() > 0) {
                                mode_of_payment.setText("Payment Type : " + jsonObject.getString("mode_of_payment"));
                                mode_of_payment.setVisibility(View.VISIBLE);
                            } else {
                                mode_of_payment.setVisibility(View.GONE);
                            }
                            description_vendor.setText(desc);
                            txt_counts.setText(jsonObject.getString("Unread"));
                            header.setText(order_ids);
                            // Each of the four photo slots is loaded when its URL is non-empty and
                            // its whole container is hidden otherwise, so an empty slot cannot be
                            // tapped.
                            if (photo1.length() > 0) {
                                Glide.with(ctx).load(photo1).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView1);
                            } else {
                                relative1.setVisibility(View.GONE);
                            }
                            if (photo2.length() > 0) {
                                Glide.with(ctx).load(photo2).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView2);
                            } else {
                                relative2.setVisibility(View.GONE);
                            }
                            if (photo3.length() > 0) {
                                Glide.with(ctx).load(photo3).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView3);
                            } else {
                                relative3.setVisibility(View.GONE);
                            }
                            if (photo4.length() > 0) {
                                Glide.with(ctx).load(photo4).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView4);
                            } else {
                                relative4.setVisibility(View.GONE);
                            }
                            // Any mode other than "Paytm" is treated as COD below. Only "Paytm"
                            // orders get the transaction id, reward discount rows and the scratch
                            // button.
                            if (jsonObject.getString("mode_of_payment").equalsIgnoreCase("Paytm")) {
                                txt_reward_points.setText("Discount using your reward points (1 reward = " + reward_value + " paisa)");
                                grand_amount.setText(final_amount);
                                ll_grand_total.setVisibility(View.VISIBLE);
                                txt_reward_points.setVisibility(View.VISIBLE);
                                PaytmTxnID.setVisibility(View.VISIBLE);
                                PaytmTxnID.setText("TxnID : " + jsonObject.getString("PaytmTxnID"));
                                payment_type_mode = "Paytm";
                                txt_payment_mode.setText("Paytm");
                                Glide.with(ctx).load(R.drawable.paytm).into(img_payment_mode);
                                scratch.setVisibility(View.VISIBLE);

                                // When ShowCashback is "1", the button shows the stored
                                // WalletCahback value and is disabled, so the scratch case in
                                // onClick cannot run.
                                if (ShowCashback.equalsIgnoreCase("1")) {
                                    scratch.setText("Scratch Reward Points : " + WalletCahback);
                                    scratch.setEnabled(false);
                                    scratch.setClickable(false);
                                }


                            } else {
                                scratch.setVisibility(View.GONE);
                                payment_type_mode = "COD";
                                txt_payment_mode.setText("COD");
                                Glide.with(ctx).load(R.drawable.cod).into(img_payment_mode);
                            }


                            // The server sends the text "null" for an unrated order, which leaves
                            // the bar at 0 and editable.
                            if (jsonObject.getString("Rating").equalsIgnoreCase("null")) {
                                rating.setRating(Float.parseFloat("0"));
                            } else {
                                if (jsonObject.getString("Rating").equalsIgnoreCase("null")) {
                                    review.setText("");
                                } else {
                                    review.setText(jsonObject.getString("Review"));
                                }

                                // parseFloat throws NumberFormatException for a non-numeric value,
                                // and the catch below handles only JSONException.
                                rating.setRating(Float.parseFloat(jsonObject.getString("Rating")));
                                // A stored rating makes the bar a read-only indicator and hides
                                // submit, so a rating is only shown after it is saved.
                                review_submit.setVisibility(View.GONE);
                                rating.setIsIndicator(true);
                            }
                        }
                    }
                } catch (
                        JSONException e) {
                    // A missing key stops parsing at that point; views already updated keep their
                    // new values and later ones keep their layout defaults.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load only logs and closes the progress dialog; no message is shown, and
                // the fields stay null.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // The tag lets onDestroy cancel this request with cancelAll(this).
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Initialized at construction, so it is already non-null when onCreate registers it on the
     * sheet behavior; both methods are empty.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.change_mode:
                // paytm_merchant_id is null until the detail load succeeds, so this needs that
                // load to have finished; an empty id means only COD is offered.
                if (paytm_merchant_id.length() > 0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetDialog.show();
                } else {
                    TastyToast.makeText(getApplicationContext(), "Only COD Option Available", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
                break;
            case R.id.scratch:
                // Builds a scratch card dialog showing WalletCahback under the card; enough
                // scratching triggers scrath.
                View dialogView_scratch = LayoutInflater.from(ctx).inflate(R.layout.scratch_layout, null);
                AlertDialog.Builder alertDialogBuilder_scratch = new AlertDialog.Builder(ctx);
                alertDialogBuilder_scratch.setView(dialogView_scratch);

                TextView total_cashback = (TextView) dialogView_scratch.findViewById(R.id.total_cashback);
                total_cashback.setText(WalletCahback);
                mScratchCard = (ScratchCard) dialogView_scratch.findViewById(R.id.scratchCard);
                mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
                    @Override
                    public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                        System.out.println("visiblePercent" + visiblePercent);

                        // visiblePercent is a fraction of the card, for example 0.35 passes and
                        // 0.25 does not; passing it hides the card and calls scrath.
                        if (visiblePercent > 0.3) {
                            mScratchCard.setVisibility(View.GONE);
                            scrath();

                        }
                    }
                });

                alertDialogAndroid_delete = alertDialogBuilder_scratch.create();
                alertDialogAndroid_delete.show();

                break;
            case R.id.back_button:
                // type "back" sends the user to TabAcivity through launchIntent; any other value,
                // including null, just closes this screen.
                if (type != null && type.equalsIgnoreCase("back")) {
                    launchIntent(TabAcivity.class, true);
                } else {
                    finish();
                }
                break;
            case R.id.ll_chat:
                // Opens the chat for this order, passing the order id as "vid", with request code
                // 2.
                Intent intent = new Intent(ctx, VendorChatActivity.class);
                intent.putExtra("vid", id);
                startActivityForResult(intent, 2);
                break;
            case R.id.review_submit:
                // A rating of 0 is rejected before any request, so the server always receives a
                // rating above zero.
                if (rating.getRating() > 0) {
                    review_submit();
                } else {
                    TastyToast.makeText(ctx, "Fill rating", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
                break;
            case R.id.ll_placeorder:

                // Only "COD" goes through the COD branch; "Paytm" and the initial empty value both
                // take the "Paytm" branch.
                if (payment_type_mode.equalsIgnoreCase("COD")) {
                    ConfirmOrder("Success", "COD");
                } else {
                    ConfirmOrder("Pending", "Paytm");
                }


                break;

            // Each photo tap passes a key that image_show maps to photo1 through photo4.
            case R.id.imageView1:
                image_show("first");
                break;
            case R.id.imageView2:
                image_show("second");
                break;
            case R.id.imageView3:
                image_show("third");
                break;
            case R.id.imageView4:
                image_show("fourth");
                break;
            case R.id.reject:
                // Asks for confirmation before cancelling; the text and header are set on views
                // from the inflated pop-up layout.
                View dialogView_update = LayoutInflater.from(ctx).inflate(R.layout.delete_pop_up, null);
                AlertDialog.Builder alertDialogBuilder_update = new AlertDialog.Builder(ctx);
                alertDialogBuilder_update.setView(dialogView_update);

                final TextView headers = (TextView) dialogView_update.findViewById(R.id.header);
                final TextView t_name = (TextView) dialogView_update.findViewById(R.id.text_name);
                t_name.setText("Cancelled this Order.");
                headers.setText("Cancelled?");
                // setCancelable(false) means the dialog closes only through Yes or No, not through
                // back or an outside tap.
                alertDialogBuilder_update.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (NetWorkCheck.checkConnection(OrderDetails.this)) {
                            String status = "Cancelled";
                            // The network is checked again at tap time because it can drop while
                            // the dialog is open.
                            delete(status);
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // dialog here is the DialogInterface parameter, which hides the progress
                        // dialog field of the same name.
                        dialog.cancel();
                    }
                });
                alertDialogAndroid_delete = alertDialogBuilder_update.create();
                alertDialogAndroid_delete.show();
                break;
            default:
                break;


        }
    }

    /**
     * Posts the order id, the star value and the review text, then reloads the screen on success
     * so the saved rating shows read-only.
     */
    public void review_submit() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OrderDetails.this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatelog.example/json/OrderRating.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    dialog.CancelProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        launchIntent(OrderDetails.class, bundle, false);

                    } else {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.CancelProgressDialog();
                TastyToast.makeText(ctx, "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                // getRating returns a float, so 4 stars is sent as "4.0".
                params.put("rating", String.valueOf(rating.getRating()));
                params.put("review", review.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the given status for this order; reject passes "Cancelled". Success launches
     * OrderDetails again so the new status and its panel visibility load.
     */
    public void delete(final String status) {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OrderDetails.this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatelog.example/json/OrderStatusUpdate.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    dialog.CancelProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        launchIntent(OrderDetails.class, bundle, false);

                    } else {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.CancelProgressDialog();
                TastyToast.makeText(ctx, "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("status", status);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Plays a short sound, then posts ScratchVal = 1 for this order to the same endpoint that
     * delete uses, without a status field.
     */
    public void scrath() {

        try {
            // A new player per call, separate from mediaPlayer1; it is released when playback
            // completes or when setup fails.
            MediaPlayer mp = new MediaPlayer();
            Uri uri = Uri
                    .parse("android.resource://" + getPackageName()
                            + "/2131689472");
            try {
                mp.setDataSource(getApplicationContext(), uri);
                // prepare is synchronous, so playback can start right after it returns.
                mp.prepare();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
                mp.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is sent even when the sound fails, since the outer catch only logs.
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OrderDetails.this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatelog.example/json/OrderStatusUpdate.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    dialog.CancelProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        launchIntent(OrderDetails.class, bundle, false);

                    } else {
                        TastyToast.makeText(ctx, obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.CancelProgressDialog();
                TastyToast.makeText(ctx, "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                // The order id and ScratchVal are the only fields sent; on success the screen
                // reloads.
                params.put("ScratchVal", "1");
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Shows one order photo enlarged in a dialog that closes with its cross button or, because it
     * is cancelable, with back or an outside tap.
     */
    public void image_show(String photos) {
        View dialogView_scratch = LayoutInflater.from(ctx).inflate(R.layout.image_view_layout_new, null);
        AlertDialog.Builder alertDialogBuilder_scratch = new AlertDialog.Builder(ctx);
        alertDialogBuilder_scratch.setView(dialogView_scratch);

        ImageView imageView = (ImageView) dialogView_scratch.findViewById(R.id.imageView);
        ImageView cross = (ImageView) dialogView_scratch.findViewById(R.id.cross);
        TextView textView = (TextView) dialogView_scratch.findViewById(R.id.textView);

        // A key other than the four listed loads nothing, leaving the dialog's image view as the
        // layout defines it.
        switch (photos) {
            case "first":
                Glide.with(ctx).load(photo1).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView);
                break;
            case "second":
                Glide.with(ctx).load(photo2).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView);
                break;
            case "third":
                Glide.with(ctx).load(photo3).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView);
                break;
            case "fourth":
                Glide.with(ctx).load(photo4).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(imageView);
                break;
        }


        alertDialogBuilder_scratch.setCancelable(true);
        final AlertDialog alertDialogAndroid = alertDialogBuilder_scratch.create();
        alertDialogAndroid.show();

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAndroid.dismiss();
            }
        });


    }

    /**
     * Both adapters report clicks here, and the empty bodies mean row taps change nothing on this
     * screen.
     */
    @Override
    public void onItemClick(View v, Object results) {

    }

    @Override
    public void onItemClickDaily(View v, String results, String status) {

    }

    /**
     * Releases the unused player and shuts down the shared queue before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer1 != null) {
            mediaPlayer1.release();
            mediaPlayer1 = null;
        }
        if (requestQueue != null) {
            // cancelAll(this) matches only requests tagged with this activity, which here is the
            // detail load; stop then halts the queue's dispatchers.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
