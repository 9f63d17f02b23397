/*
 * Displays one notification's subject, message and send date, all passed in as intent string
 * extras, and tells the server the notification was read. onCreate fills the views and has Glide
 * load the banner from the photos value, showing a placeholder drawable while it loads. It then
 * calls save(id) only when NetWorkCheck reports a connection. save lazily creates a Volley queue
 * that onDestroy stops. The back button simply finishes the screen.
 */
package renrato;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationInfo extends BaseActivity implements View.OnClickListener{
    ImageView back_button,banner_img;
    String types,idS,id,subject, message,status,send_date,photos;
    M_Shared_Pref m_shared_pref;
    Context ctx;
    TextView title,des,time;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_infos);

        ctx=this;
        // Every field below is read from the extras, so the caller must supply them; without any
        // extras b is null and the first getString throws.
        Bundle b = getIntent().getExtras();
        id = b.getString("id");
        subject = b.getString("subject");
        message = b.getString("message");
        status = b.getString("status");
        send_date = b.getString("send_date");
        photos = b.getString("photos");
        banner_img=(ImageView) findViewById(R.id.banner_img);
        back_button=(ImageView) findViewById(R.id.back_button);

        title=(TextView) findViewById(R.id.title);
        title.setText(subject);
        des=(TextView) findViewById(R.id.des);
        des.setText(message);
        time=(TextView) findViewById(R.id.time);
        time.setText(send_date);

        back_button.setOnClickListener(this);

        Glide.with(ctx).load(photos).apply(new RequestOptions().placeholder(R.drawable.banner_event_offer)).into(banner_img);

        if(NetWorkCheck.checkConnection(this)) {
            // Offline, only a warning toast appears and the read report is never sent.
            save(id);
        }else {
            TastyToast.makeText(getApplicationContext(),"Internet connection is disable",TastyToast.LENGTH_LONG,TastyToast.WARNING);
        }
    }

    @Override
    protected void onDestroy() {
        // The queue stays null when save never ran, for example when the screen opened offline,
        // hence the check.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_button)
        {
            finish();
        }
    }
    /**
     * Posts the notification id as a form parameter and reacts to the JSON reply. The queue is
     * created on first use and reused by later calls.
     */
    public void save(String ids){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.ayonvisitorbook.com/json/NotificationRead.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without an "error" key makes getString throw; the catch below only
                    // prints the stack trace.
                    String error = jsonObject.getString("error");
                    // For any "error" value other than the exact string "true", the reply's msg is
                    // shown as an error toast. When it equals "true", nothing is shown.
                    if(!error.equals("true"))
                    {
                        String msg=jsonObject.getString("msg");
                        TastyToast.makeText(getApplicationContext(),msg,TastyToast.LENGTH_LONG,TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures are only logged and give the user no feedback.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this to build the POST body, so the single "id" entry carries the
                // ids argument captured from save.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", ids);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
