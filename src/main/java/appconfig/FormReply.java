/*
 * Handles the reply to a multipart form post for a screen, acting as both the success and the
 * error listener of one request. Each path first dismisses the shared progress dialog, so it
 * closes whatever the outcome. Only a parsed reply whose "error" field is the string "true" goes
 * on to run onSaved.
 */
package appconfig;

import android.content.Context;

import baseactivity.BaseActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.sdsmdg.tastytoast.TastyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a form posted with VolleyMultipartRequest: closes the progress dialog and shows the
 * server's "msg"; on success ("error":"true") runs what the screen does next. A failed request shows
 * "Please try again!".
 */
public class FormReply implements Response.Listener<NetworkResponse>, Response.ErrorListener {
    private final Context context;
    private final MyDialog dialog;
    private final Runnable onSaved;

    public FormReply(Context context, MyDialog dialog, Runnable onSaved) {
        this.context = context;
        this.dialog = dialog;
        this.onSaved = onSaved;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        dialog.CancelProgressDialog();
        try {
            // The body is decoded with the platform default charset. A non-JSON body or a missing
            // "error" or "msg" key throws JSONException, which is only printed: no toast appears
            // and onSaved does not run.
            JSONObject obj = new JSONObject(new String(response.data));
            if (obj.getString("error").equals("true")) {
                TastyToast.makeText(context.getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                // onSaved runs after the toast has been queued, so the screen may close or move on
                // without hiding the message.
                onSaved.run();
            } else {
                TastyToast.makeText(context.getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.d(BaseActivity.TAG, "Error: " + error.getMessage());
        dialog.CancelProgressDialog();
        // The application context is used so the toast does not depend on the screen still being
        // alive.
        TastyToast.makeText(context.getApplicationContext(), "Please try again!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
    }
}
