/*
 * Shows the photos attached to one complaint in a swipeable full-screen pager. onCreate reads the
 * complaint id from the launching intent and builds the adapter over an empty list. When a
 * connection is available it calls PhotoJson, which posts the id and fills that list from the
 * reply. The adapter is attached to the ViewPager only after the list is filled, so the pager
 * stays empty until a response parses. The request queue is created on first use and stopped in
 * onDestroy.
 */
package renrato;

import adapter.ViewPagerPhotoAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.EventPhotoPojo;

public class FeedComplaintPhotoView extends BaseActivity implements View.OnClickListener {
    RequestQueue requestQueue;
    private MyDialog dialog;
    Context context;
    RelativeLayout canvas1;
    ViewPager viewPager;
    /**
     * Backing list shared with the adapter; PhotoJson appends to it in place, so the adapter sees
     * the new items without being rebuilt.
     */
    private List<EventPhotoPojo> Lists;
    ViewPagerPhotoAdapter adapter;
    File file;
    M_Shared_Pref m_shared_pref;
    /**
     * Complaint id from the intent extras; it stays null if the activity was started without
     * extras, and is then sent as the "id" parameter as it is.
     */
    String id ;
    String name ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView adds content, so the window
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feed_image_view);
        context = this;
        dialog = new MyDialog(this);
        Bundle aBundle = getIntent().getExtras();
        if (aBundle != null) {
            id = aBundle.getString("id");
        }
        canvas1 = findViewById(R.id.canvas1);
        Lists = new ArrayList<>();
        viewPager = findViewById(R.id.view_pager);

        // The adapter wraps the same list instance that PhotoJson fills later.
        adapter = new ViewPagerPhotoAdapter(this, Lists);
        if (NetWorkCheck.checkConnection(context)) {
            PhotoJson();
        } else {
            TastyToast.makeText(context, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

    }
    /**
     * Posts the complaint id and turns each entry of the reply's "Complain_Image" array into an
     * EventPhotoPojo with its "id" and "photos" URL. For example, a reply with two array entries
     * adds two items, and then the pager is given the adapter. A missing key or a malformed reply
     * throws JSONException, which is only printed and leaves the pager without an adapter. The
     * progress dialog is closed before parsing in either case.
     */
    private void PhotoJson() {
        //********** Dialog Open **********//
        dialog.ShowProgressDialog();
        // One queue is kept for the activity so that onDestroy can stop it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(context, Request.Method.POST, "https://www.gatelog.example/json/ComplainInfo.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Complain_Image");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        EventPhotoPojo eventPhotoPojo = new EventPhotoPojo();
                        String id = obj.getString("id");
                        String f_photo = obj.getString("photos");
                        eventPhotoPojo.setUrl(f_photo);
                        eventPhotoPojo.setId(id);
                        Lists.add(eventPhotoPojo);
                    }
                    // Setting the adapter after the loop makes the pager read the full list at
                    // once.
                    viewPager.setAdapter(adapter);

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
                final Map<String, String> params = new HashMap<>();
                params.put("id", id);
                Log.e("params", String.valueOf(params));

                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back_button:

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so that no further queued requests run once the activity
        // is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
