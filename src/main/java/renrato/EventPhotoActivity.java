/*
 * Shows the details of one event, chosen by the "id" intent extra, using POST requests on one
 * shared Volley queue. One request fetches the event's data, fills the header, date, price, note,
 * map icon and action button, and stores the fields that the click handlers read later. A second
 * request fills a horizontal RecyclerView with the event's images. Both requests start in
 * onCreate, but only when a connection is found; the main layout stays hidden until the details
 * response succeeds, and a failed details response closes the screen. The action button either
 * books the event with a third request or opens the event's URL. Gallery taps open EventPhotoView,
 * guarded by a flag that is reset in onResume.
 */
package renrato;

import adapter.EventPhotoAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.MapsActivity;
import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.NotificationApiRefrence;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;

import interfaces.MyEventClickListner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.EventPhotoPojo;

/**
 * Handles clicks on the back, map and submit views itself, and receives gallery taps through
 * MyEventClickListner, which is registered on the adapter in onCreate.
 */
public class EventPhotoActivity extends BaseActivity  implements View.OnClickListener ,MyEventClickListner {
    TextView datess,months, days,subject, address, event_type,price,description,gallery_nums,label,header,onwards;
    LinearLayout ll_note;
    ImageView back_button,imageView1,event_map;
    /**
     * id is the event id taken from the launching intent's extras and is sent by all three
     * requests; it stays null when the intent has no extras.
     */
    String id,visitor_id;
    M_Shared_Pref m_shared_pref ;
    Context context;
    /**
     * Copies of the details response fields, kept so that onClick can read the button status,
     * booking status, URL, title and coordinates; all of them are null until the details response
     * succeeds.
     */
    String title_s,address_s,price_s,image_num_s,description_s,months_s,imageView1_s ,Note_s,book_status_s,btn_status_s,idS,event_type_s,event_url_s,types
    ,event_lat,event_long;

    Button submit;
    RelativeLayout ll_main;
    /**
     * Created lazily by whichever request method runs first, then reused by the others and stopped
     * in onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Set by the first gallery tap so that repeated taps launch only one EventPhotoView; cleared
     * again in onResume when the user comes back.
     */
    boolean pressed = false;
    /**
     * The same list object is handed to the adapter, so the image response appends to it directly
     * and then notifies the adapter.
     */
    private List<EventPhotoPojo> Lists;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_info_view);
        context = this;
        dialog=new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(context);
        // The stored "FID" value is sent as "uid" with the details request and as "id" with the
        // booking request.
        idS =m_shared_pref.getPrefranceStringValue("FID");
        ll_main= findViewById(R.id.ll_main);
        // Kept hidden until the details response reports success, so a screen without data is
        // never shown filled with placeholder views.
        ll_main.setVisibility(View.GONE);
        Bundle b = getIntent().getExtras();
        if (b != null)
            id = b.getString("id");

        types=getIntent().getStringExtra("type");
        // The NID is passed to NotificationApiRefrence.save only when it is present and is not the
        // text "null" in any letter case; otherwise nothing is done with it.
        if(getIntent().getStringExtra("NID")==null || getIntent().getStringExtra("NID").equalsIgnoreCase("null")){
            /// do nothinfg
        }else{
            String nid =getIntent().getStringExtra("NID");
            NotificationApiRefrence.save(context,nid);
        }

        Lists = new ArrayList<>();
        ll_note=findViewById(R.id.ll_note);
        event_map=findViewById(R.id.event_map);
        imageView1=findViewById(R.id.imageView1);
        datess=findViewById(R.id.datess);
        months=findViewById(R.id.months);
        days=findViewById(R.id.days);
        subject=findViewById(R.id.subject);
        address=findViewById(R.id.address);
        event_type=findViewById(R.id.event_type);
        price=findViewById(R.id.price);
        description=findViewById(R.id.description);
        gallery_nums=findViewById(R.id.gallery_nums);
        label=findViewById(R.id.label);
        header=findViewById(R.id.header);
        onwards=findViewById(R.id.onwards);
        mRecyclerView= findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is bound to the RecyclerView only inside the image response, after the first
        // item is added; until then the recycler has no adapter.
        mAdapter = new EventPhotoAdapter(Lists,context);
            ((EventPhotoAdapter) mAdapter).setMyClickListener(EventPhotoActivity.this);
        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        event_map.setOnClickListener(this);

        // Without a connection no request is sent, a toast is shown and ll_main stays hidden,
        // leaving only the back button to act on.
        if (NetWorkCheck.checkConnection(context) == true) {
            Lists.clear();
            EventInfoJson();
            EventPhotoJson();
        } else {
            TastyToast.makeText(context, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

        }
        // The submit listener is attached whether or not the requests were sent, but its handler
        // reads the fields that the details response fills.
        submit=findViewById(R.id.submit);
        submit.setOnClickListener(this);

    }


    /**
     * Posts the event id and, when the response's "error" field is the text "true", turns each
     * entry of "EventImages" into an EventPhotoPojo holding its name and image URL. Any other
     * value hides the recycler. A network error is only logged and leaves the list unchanged.
     */
    private void EventPhotoJson() {

        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequestCustom stringRequest = new StringRequestCustom(context, Request.Method.POST,
                "https://www.eventportal.example/json/EventsImages.php?", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject jObj = new JSONObject(response);
                    String error_msg = jObj.getString("error");
                    if (error_msg.equals("true")) {

                        JSONArray json_data = jObj.getJSONArray("EventImages");
                        for (int p = 0; p < json_data.length(); p++) {
                            JSONObject Jasonobject = json_data.getJSONObject(p);

                            EventPhotoPojo event = new EventPhotoPojo();
                            // The id value is not kept, but reading it with getString makes an
                            // entry without an "id" key throw. That ends the loop in the catch
                            // block, while earlier entries stay in the list.
                            Jasonobject.getString("id");
                            String name = Jasonobject.getString("name");
                            String images = Jasonobject.getString("images");


                            event.setUrl(images);
                            event.setName(name);


                            Lists.add(event);

                            // Notifying the adapter and setting it after each added item keeps the
                            // recycler showing every item parsed so far, even if a later entry
                            // throws.
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(mAdapter);
                        }

                    } else {
                        mRecyclerView.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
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

        // Adding request to volley request queue
        requestQueue.add(stringRequest);
    }


    /**
     * Shows the progress dialog, then posts the event id together with the user's "uid". The
     * response is only applied when its "error" field is the text "true"; any other value closes
     * the screen.
     */
    private void EventInfoJson() {
        dialog.ShowProgressDialog();

        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequestCustom stringRequest = new StringRequestCustom(context, Request.Method.POST,
                "https://www.eventportal.example/json/EventsData.php?", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // The dialog is cancelled before parsing, so it also disappears when the
                    // response is not valid JSON and the catch block runs.
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(response);
                    String error_msg = jObj.getString("error");
                    if (error_msg.equals("true")) {

                        // The layout is made visible before any field is read. Because each
                        // getString throws on a missing key, such a key leaves the layout visible
                        // with only the views set before the throw.
                        ll_main.setVisibility(View.VISIBLE);
                        JSONObject Jasonobject = jObj.getJSONObject("Event_Data");
                        String event_date = Jasonobject.getString("event_date");
                        String title = Jasonobject.getString("title");
                        String description_str = Jasonobject.getString("discription");
                        String image_nums = Jasonobject.getString("Image_nums");
                        String address_str = Jasonobject.getString("Address");
                        String Note = Jasonobject.getString("Note");
                        String event_type_str = Jasonobject.getString("event_type");
                        String price_str = Jasonobject.getString("Price");
                        String images = Jasonobject.getString("images");
                        String btn_status = Jasonobject.getString("btn_status");
                        String book_status = Jasonobject.getString("book_status");
                        String event_url = Jasonobject.getString("event_url");
                        String latitude = Jasonobject.getString("latitude");
                        String longitude = Jasonobject.getString("longitude");

                        imageView1_s =images;
                        months_s =event_date;
                        title_s =title;
                        description_s =description_str;
                        address_s=address_str;
                        event_type_s=event_type_str;
                        price_s=price_str;
                        image_num_s=image_nums;
                        Note_s  =Note;
                        book_status_s =book_status;
                        btn_status_s=btn_status;
                        event_url_s=event_url;
                        event_lat=latitude;
                        event_long=longitude;

                        // The event_date is expected in dd/MM/yyyy form. It yields a two-digit
                        // day, an English three-letter month name and a full line with weekday,
                        // day, month and year. The input and target formats use the device's
                        // default locale, so weekday and month names in that line follow the
                        // device language.
                        SimpleDateFormat day = new SimpleDateFormat("dd",Locale.ENGLISH);
                        SimpleDateFormat month_name = new SimpleDateFormat("MMM",Locale.ENGLISH);
                        SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");


                        Date date = null;
                        try {
                            date = (Date) input.parse(months_s);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String month = month_name.format(date);
                        String day_of_month = day.format(date);
                        System.out.println("Month :"+month+":"+day_of_month);
                        SimpleDateFormat targetFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy "); //Convert date Format
                        imageView1=findViewById(R.id.imageView1);

                        datess.setText(targetFormat.format(date));
                        months.setText(month);
                        days.setText(day_of_month);

                        subject.setText(title_s);
                        address.setText(address_s);
                        event_type.setText("   "+event_type_s+"   ");

                        // An empty note hides the whole note row instead of showing a blank label.
                        if (Note_s.length()<=0){
                            ll_note.setVisibility(View.GONE);
                        }

                        // A non-empty price such as 250 is shown as "Rs. 250/-". An empty price
                        // hides the price, and makes "onwards" invisible while it keeps its space
                        // in the layout.
                        if (price_s.length()>0){
                            price.setText("Rs. "+price_s+"/-");
                        }else{
                            price.setVisibility(View.GONE);
                            onwards.setVisibility(View.INVISIBLE);
                        }
                        description.setText(description_s);
                        gallery_nums.setText("Gallery ("+image_num_s+")");
                        label.setText(Note_s);
                        header.setText(title_s);
                        // The map icon is shown only when the latitude text is non-empty; the
                        // longitude is not checked.
                        if(event_lat.length()>0) {
                            event_map.setVisibility(View.VISIBLE);
                        }
                        // An empty image URL shows the image_placeholder drawable. Otherwise
                        // Picasso shows banner_event_offer while the image loads.
                        if(imageView1_s.isEmpty()){
                            imageView1.setImageResource(R.drawable.image_placeholder);
                        }else{
                            Picasso.with(context)
                                    .load(imageView1_s)
                                    .placeholder(R.drawable.banner_event_offer)
                                    .into(imageView1);
                        }
                        System.out.println("book_status_s : :: : "+book_status_s);
                        // The button is chosen case-insensitively from btn_status. "Book Now"
                        // shows "Booked" on a grey background when book_status is "Booked", and
                        // "Book Now" otherwise. "Open Event" shows "Open Event". Any other value
                        // hides the button, so onClick can only see the first two cases.
                        if (btn_status_s.equalsIgnoreCase("Book Now")){

                            if (book_status_s.equalsIgnoreCase("Booked")){
                                submit.setText("Booked");
                                submit.setBackground(ContextCompat.getDrawable(context,R.drawable.rect_back_grey));
                            }else{
                                submit.setText("Book Now");
                            }

                        }else if (btn_status_s.equalsIgnoreCase("Open Event")) {
                            submit.setText("Open Event");
                        }else {
                            submit.setVisibility(View.GONE);
                        }


                    } else {
                        // A response whose "error" is not "true" shows the server's "msg" and
                        // closes the activity, so the user returns to the previous screen.
                        ll_main.setVisibility(View.GONE);
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is cancelled. ll_main stays hidden, leaving
                // an empty screen with the back button.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("uid", idS);

                Log.e("params", String.valueOf(params));
                return params;
            }
        };

        // Adding request to volley request queue
        requestQueue.add(stringRequest);
    }


    @Override
    public void onClick(View view) {
        // Views are told apart by their resource id; only the back button, map icon and submit
        // button register this listener.
        switch (view.getId()) {
            case R.id.back_button:
                // A "type" extra equal to "back" in any letter case sends the user to TabAcivity
                // through launchIntent. Without that extra, finish returns to whatever screen lies
                // below.
                if (types!=null && types.equalsIgnoreCase("back")){
                    launchIntent(TabAcivity.class,true);
                }else{
                    finish();
                }
                break;

            case R.id.event_map:
                // The title and coordinates come from the details response, and the map icon
                // becomes visible only after that response sets it, so these values are filled
                // whenever the icon can be tapped.
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putString("name", title_s);
                bundle.putString("lat", event_lat);
                bundle.putString("long", event_long);
                launchIntent(MapsActivity.class, bundle, false);
                break;

            case R.id.submit:
                // This repeats the label rule from the details response. For "Book Now" with
                // book_status "Booked", a tap only keeps the "Booked" label. For "Book Now"
                // otherwise, a tap books the event when a connection is found.
                if (btn_status_s.equalsIgnoreCase("Book Now")){
                    if (book_status_s.equalsIgnoreCase("Booked")){
                        submit.setText("Booked");
                    }else{
                        submit.setText("Book Now");
                        if (NetWorkCheck.checkConnection(this) == true) {
                        saveEvent();
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                        }
                    }
                }else{
                    // For "Open Event", a non-empty event_url opens in whichever app handles
                    // ACTION_VIEW for that URI; an empty one only shows a toast.
                    if (event_url_s.length()>0) {
                        submit.setText("Open Event");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(event_url_s));
                        startActivity(i);
                    }else {
                        TastyToast.makeText(getApplicationContext(), "Events url not found!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }

                }
                break;

        }

    }

    /**
     * Uses its own ProgressDialog, separate from MyDialog, and posts the user id and event id. An
     * "error" value of "true" shows the server message as a success and closes the screen. Any
     * other value shows it as an error and keeps the screen open so the user can try again.
     */
    private void saveEvent() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Event Booking ...");
        pDialog.show();

        if(requestQueue==null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        StringRequestCustom stringRequest = new StringRequestCustom(context, Request.Method.POST,"https://www.eventportal.example/json/BookEvents.php?",
                new com.android.volley.Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is dismissed before parsing, so it also closes when the
                            // response is not valid JSON.
                            pDialog.dismiss();
                            JSONObject jObj = new JSONObject(response);
                            String error_msg = jObj.getString("error");
                            if (error_msg.equals("true")) {
                                TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                finish();

                            } else {
                                TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        pDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("id", idS);
                params.put("event_id", id);

                Log.d("params", String.valueOf(params));
                return params;
            }

        };

        // A 30-second timeout with zero retries means the booking POST is sent at most once. A
        // timeout ends in the error listener instead of being repeated.
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the gallery tap guard once the user returns, so the next image tap can open the
        // viewer again.
        pressed = false;
    }

    @Override
    public void onItemClick(View v, Object obj, String Name) {

        if (pressed == false) {
            pressed = true;
            Bundle bundle = new Bundle();
            EventPhotoPojo emp=(EventPhotoPojo)obj;
            bundle.putString("image", emp.getUrl());
            bundle.putString("name",emp.getName());
            bundle.putString("pos",Name);
            bundle.putString("id", id);
            launchIntent(EventPhotoView.class, bundle, false);
        }


    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so that it no longer processes requests after the activity
        // is destroyed; the null check covers a screen that never sent a request.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
