/*
 * Background service that, on each start, re-reads the stored login state and posts it to the
 * LoginCheck endpoint. When the server answers with a Logout status, it clears the stored login
 * flags and opens the login screen. onCreate and onStartCommand both call readLoginValues to fill
 * the user type and id fields. LoginCheck's request reads those fields only when Volley builds its
 * parameters. The request queue is created on the first check, reused by later starts, and stopped
 * in onDestroy.
 */
package service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.renvofen.visiterbook.LoginActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundService extends Service {
    M_Shared_Pref m_shared_pref;
    /**
     * user_types and my_user_id are filled by readLoginValues and sent as user_type and id; both
     * stay null when no login flag is set.
     */
    String my_user_id, user_types,Flat_SubUser_subid;
    String Flat_SubUser_Name,RenraTo_Id;
    Context ctx;
    RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx=this;
        m_shared_pref = new M_Shared_Pref(ctx);
        readLoginValues();
    }

    /**
     * Rebuilds the user type and id from shared preferences. Example: with Flat_IsLoggedIn true
     * and FSUName "Not Found", the type is Resident and the id is the FID value; any other name
     * gives Subuser with the Flat_SubUser_subid value as id.
     */
    private void readLoginValues() {
        Flat_SubUser_Name = m_shared_pref.getPrefranceStringValue("FSUName");
        RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        // Resetting both fields first keeps values from an earlier start from surviving once the
        // flags have been cleared.
        user_types = null;
        my_user_id = null;
        // The gatekeeper flag is checked first and wins if both login flags are set. When neither
        // flag is set user_types and my_user_id stay null.
        if (m_shared_pref.getPrefranceBooleanValue("IsLoggedIn")) {
            user_types = "Gatekeeper";
            my_user_id = m_shared_pref.getPrefranceStringValue("ID");

        } else if (m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")) {
            // The name is compared ignoring case, so "not found" also selects Resident.
            if (Flat_SubUser_Name.equalsIgnoreCase("Not Found")) {
                user_types = "Resident";
                my_user_id=RenraTo_Id;
            } else {
                user_types = "Subuser";
                my_user_id=Flat_SubUser_subid;
            }
        }
    }

    //Start will be called each time the service is started
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Re-read on every start so the check uses the flags as they are stored now, not as they
        // were at onCreate; the Logout branch below changes them.
        readLoginValues();
        // This path always sends an empty token.
        LoginCheck("");
        System.out.println("Alarm 2");
        return super.onStartCommand(intent, flags, startId);
    }

    //For binding purpose. Not using it here. Hence returning null.
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The queue exists only after a first LoginCheck, so it can still be null if the service
        // is destroyed before any start.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void LoginCheck(final String refreshedToken) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // The request runs asynchronously, so onStartCommand returns before any answer. Volley
        // runs the listeners later on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.gatehouse-api.example/json/LoginCheck.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // The value "true" for error is the branch that reads login_status.
                            // Any other value shows the server's msg as an error toast.
                            if (obj.getString("error").equals("true")) {
                                String loginStatus = obj.getString("login_status");
                                // Any other login_status, compared ignoring case, leaves the
                                // stored state untouched.
                                if (loginStatus.equalsIgnoreCase("Logout")) {

                                    // Clearing both login flags and the sub-user values means the
                                    // next read of the login values derives no user type. FID is kept.
                                    m_shared_pref.setPrefranceValue("Flat_IsLoggedIn",false);
                                    m_shared_pref.setPrefranceValue("IsLoggedIn",false);
                                    m_shared_pref.setPrefranceValue("FSUName","");
                                    m_shared_pref.setPrefranceValue("Flat_SubUser_subid","");
                                    Intent intent=new Intent(ctx, LoginActivity.class);
                                    // Starting an activity from a service needs a new task
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else {
                                TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only printed, and no logout
                            // happens.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are only logged, so the stored login state is
                        // kept.
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // getParams runs when Volley sends the request, so it reads the fields as the last
                // read of the login values left them.
                params.put("user_type", user_types);
                params.put("token", refreshedToken);
                params.put("id", my_user_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
