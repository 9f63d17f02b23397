package appconfig;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks the notification a screen was opened from as read on the server.
 */
public class NotificationApiRefrence {

    private static RequestQueue requestQueue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Posts the notification id to NotificationRead. A null, empty or "null" id (a screen not
     * opened from a notification) sends nothing. The reply is only logged.
     */
    public static void save(Context context, final String nid) {
        if (nid == null || nid.isEmpty() || nid.equalsIgnoreCase("null")) {
            return;
        }
        StringRequestCustom stringRequest = new StringRequestCustom(context, Request.Method.POST, "https://api.example/json/NotificationRead.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("NotificationRead", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("NotificationRead", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", nid);
                return params;
            }
        };
        getQueue(context).add(stringRequest);
    }
}
