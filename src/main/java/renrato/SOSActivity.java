/*
 * Sends an SOS alert from one of six slide controls, each tagging it with a category such as
 * "Medical" or "Fire". On create it loads the user id and sub-user id from preferences and, if
 * neither GPS nor network location is on, offers to open location settings. Each completed slide
 * vibrates, restarts location tracking through onStart and at once posts the current addresss,
 * lat, longi, subid and category. The location callback stores the first fix, geocodes it through
 * getAddress and stops tracking. A success reply opens a confirmation dialog; any other reply or a
 * network failure shows a toast.
 */
package renrato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.renvofen.visiterbook.R;

import appconfig.StringRequestCustom;

import baseactivity.BaseActivitySOS;

import br.com.safety.locationlistenerhelper.core.CurrentLocationListener;
import br.com.safety.locationlistenerhelper.core.CurrentLocationReceiver;
import br.com.safety.locationlistenerhelper.core.LocationTracker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import database.M_Shared_Pref;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ng.max.slideview.SlideView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sos_str, addresss, lat and longi are shared by the slide handlers, the location callback and the
 * getParams of submitSOS.
 */
public class SOSActivity extends BaseActivitySOS implements View.OnClickListener {
    Context ctx;
    ImageView back_button;
    M_Shared_Pref m_shared_pref;
    /**
     * Only RenraTo_Id and the subid derived below go into the SOS request.
     */
    String RenraTo_Id,RenraTo_name,RenraTo_Mobile,Flat_SubUser_Name,Flat_SubUser_subid;
    String sos_str,Maintance,subid;
    String addresss = "";
    /**
     * Boxed Doubles; String.valueOf turns them into request text such as "0.0".
     */
    Double lat = 0.0,longi=0.0;
    private LocationTracker locationTracker;
    RequestQueue requestQueue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_list_info);
        ctx = this;
        m_shared_pref = new M_Shared_Pref(ctx);
        RenraTo_Id =m_shared_pref.getPrefranceStringValue("FID");
        RenraTo_name =m_shared_pref.getPrefranceStringValue("FName");
        RenraTo_Mobile =m_shared_pref.getPrefranceStringValue("FMobile");
        Flat_SubUser_Name =m_shared_pref.getPrefranceStringValue("FSUName");
        Flat_SubUser_subid =m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        // A stored value of "Not Found", in any case, means there is no sub-user, and it is sent
        // as an empty "subuser" parameter.
        if(Flat_SubUser_subid.equalsIgnoreCase("Not Found"))
        {
            subid = "";
        }else
        {
            subid = Flat_SubUser_subid;
        }

        // This only prompts; location tracking starts in onStart, which the system calls after
        // onCreate.
        turnGPSOn();
        SlideView slideView = (SlideView)findViewById(R.id.slideView_medical);
        SlideView slideView1 = (SlideView)findViewById(R.id.slideView_fire);
        SlideView slideView2 = (SlideView)findViewById(R.id.slideView_theft);
        SlideView slideView3 = (SlideView)findViewById(R.id.slideView_accident);
        SlideView slideView4 = (SlideView)findViewById(R.id.slideView_other);
        SlideView slideView5 = (SlideView)findViewById(R.id.slideView_animal);
        slideView.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {
                // A 100 ms vibration confirms the slide before the alert is sent.
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                sos_str="Medical";
                // This starts a fresh location request, but the fix arrives asynchronously.
                // submitSOS therefore sends whatever addresss, lat and longi hold at this moment:
                // the last fix and geocoded address, or "" and 0.0 before the first one.
                SOSActivity.this.onStart();
                submitSOS();
            }
        });
        // The other five handlers repeat the medical one and differ only in the category string;
        // slideView_other sends "Stuck in Lift".
        slideView1.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                sos_str="Fire";
                SOSActivity.this.onStart();
                submitSOS();
            }
        });
        slideView2.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                sos_str="Theft";
                SOSActivity.this.onStart();
                submitSOS();
            }
        });
        slideView3.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                sos_str="Accident";
                SOSActivity.this.onStart();
                submitSOS();
            }
        });
        slideView4.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView1) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                sos_str="Stuck in Lift";
                SOSActivity.this.onStart();
                submitSOS();
            }
        });
        slideView5.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                sos_str="Animal";
                SOSActivity.this.onStart();
                submitSOS();
            }
        });
        back_button=(ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }

    }

    private void turnGPSOn(){
        LocationManager service = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // Each provider check has its own try, so an exception from one counts as disabled without
        // skipping the other.
        boolean enabled = false;
        // getting GPS status
        try{
            enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch(Exception e){}

        // getting network status
        boolean isNetworkEnabled = false;
        try{
            isNetworkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch(Exception e){}
        // The prompt appears only when both providers are off; one enabled provider is enough to
        // skip it.
        if (!enabled && !isNetworkEnabled) {
            //Prompt the user once explaining the rationale
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
            alertDialog.setMessage("Allow 'VisitorBook' to access your location while you are using the SOS ?");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Ok opens the system location settings; Cancel only closes the dialog, and
                    // the slides still work without a fix.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ctx.startActivity(intent);
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new tracker is built on every call, from the lifecycle and from each slide, and the
        // field then points to the newest one, which the permission and destroy paths use. It
        // requests updates every 10000 ms over both GPS and network.
        locationTracker = new LocationTracker("my.action")
                .setInterval(10000)
                .setGps(true)
                .setNetWork(true)
                .currentLocation(new CurrentLocationReceiver(new CurrentLocationListener() {
                    @Override
                    public void onCurrentLocation(Location location) {
                        Log.d("callback1", ":onCurrentLocation" + location.getLongitude() + location.getLatitude());
                        // getAddress stores the coordinates and may update addresss; the tracker
                        // stops after this first fix, so each start yields at most one new
                        // location.
                        getAddress(location.getLatitude(),location.getLongitude());
                        locationTracker.stopLocationService(getBaseContext());
                    }

                    @Override
                    public void onPermissionDiened() {
                        // When permission is denied the tracker stops, and lat, longi and addresss
                        // keep their last values.
                        Log.d("callback1", ":onPermissionDiened");
                        locationTracker.stopLocationService(getBaseContext());
                    }
                }))
                .start(getBaseContext(), SOSActivity.this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to the newest tracker so it can act on the user's answer to its permission
        // request.
        locationTracker.onRequestPermission(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // Stops the location service of the latest tracker as the screen goes away.
        locationTracker.stopLocationService(this);
    }

    /**
     * Keeps the fix's coordinates and geocodes a single result. The sent address changes only when
     * a result comes back, so an empty or failed lookup keeps the previous one.
     */
    private String getAddress(double lat, double lng) {
        // Holds the locality and country on two lines and is returned, or is empty when there is
        // no result; the address that gets sent is the first address line instead.
        StringBuilder builder = new StringBuilder();
        // The coordinates are stored before geocoding, so they update even when the lookup throws.
        this.lat=lat;
        longi=lng;
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most one result.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                builder.append(address.getLocality());
                builder.append("\n");
                builder.append(address.getCountryName());
                addresss = address.getAddressLine(0);
                System.out.println("address"+addresss);
            }

        } catch (IOException e) {
            // An IOException leaves the earlier address in place for the next SOS.
            Log.e("tag", e.getMessage());
        }
        return builder.toString();
    }
    private void submitSOS() {
                // Shows the address about to be sent, which may belong to an earlier fix or be
                // empty.
                TastyToast.makeText(getApplicationContext(), "Your Address : "+addresss, TastyToast.LENGTH_SHORT, TastyToast.INFO);
                // The dialog is local and captured by both listeners, and each of them dismisses
                // it.
                final ProgressDialog pDialog = new ProgressDialog(this);
                pDialog.setMessage("SOS Sending...");
                pDialog.show();
                // Created on the first SOS and reused for later ones; onDestroy stops it.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(this);
                }
                StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.sos-portal.example/json/SendSOS.php?",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    pDialog.dismiss();
                                    JSONObject jsonObj = new JSONObject(response);
                                    String err = jsonObj.getString("error");
                                    // The server marks a sent SOS with error equal to the string
                                    // "true"; otherwise its msg text is shown. A malformed body is
                                    // only printed, after the dialog has already closed.
                                    if (err.equals("true")) {
                                        sosDialogafterSos();
                                    } else {
                                        TastyToast.makeText(getApplicationContext(), jsonObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                                pDialog.dismiss();
                                TastyToast.makeText(getApplicationContext(), "SOS could not be sent", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("id", RenraTo_Id);
                        params.put("addr", addresss);
                        params.put("latitutde", String.valueOf(lat));
                        params.put("longitude", String.valueOf(longi));
                        params.put("subuser", subid);
                        params.put("status",sos_str);
                        Log.e("params", String.valueOf(params));
                        return params;
                    }
                };
                // The first argument is the initial timeout in milliseconds, 30 s. There is no
                // retry, so an SOS is never sent twice.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);
            }

    /**
     * Confirmation after a successful send; its only button is Cancel with no listener, and
     * setCancelable lets the user dismiss it.
     */
    private void sosDialogafterSos() {
        LovelyStandardDialog ld = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.sos)
                .setTitle("SOS Send")
                .setCancelable(true)
                .setMessage("You get the notification when Gatekeeper read your message")

                .setNegativeButton("Cancel", null);
        ld.show();
    }
}
