/*
 * Looks up a vehicle number typed into the text field in one of three modes (entry, exit or
 * search) and shows the server's reply in a dialog. The three tab views only change the mode
 * string `types` and the header text. The submit button checks connectivity and input, then
 * dispatches on `types` to one of three Volley POST methods, which share one lazily created
 * request queue and one progress dialog. Entry and exit replies feed one details popup that
 * colours its message by mode; a search reply opens one visitor popup per array element. Lifecycle
 * callbacks stop the queue and close the progress dialog.
 */
package app.renvofen.visiterbook;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import appconfig.NetWorkCheck;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import database.M_Shared_Pref;
import database.Methods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself listens only for the back button; the tabs, the submit button and the dialog
 * widgets each get their own anonymous listener.
 */
public class VehicleInfo extends BaseActivity implements View.OnClickListener {
    /**
     * One progress dialog shared by all three requests. It is shown before each request and
     * dismissed by the success and error callbacks, and again in onStop and onDestroy.
     */
    ProgressDialog pDialog;
    /**
     * Stays null until the first submit. Whichever request method runs first creates it, and later
     * requests reuse it; onDestroy stops it.
     */
    RequestQueue requestQueue;
    Context context;
    M_Shared_Pref m_shared_pref;
    Activity activity;
    /**
     * id is read from preferences under "ID" and only the exit request sends it, as "empid".
     * photos holds the stored logo value.
     */
    String id, photos;
    private EditText vehicle_edittext;
    ImageView logo, back_button;
    private TextView buttonsignin, entry, exit, search;
    /**
     * Passed when asking for CALL_PHONE and matched again in onRequestPermissionsResult.
     */
    private final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    /**
     * Current mode: "entry", "exit" or "search". It starts as "exit" to match the red exit tab and
     * the "Exit" header set in onCreate. The submit switch has no default, so any other value
     * would make a tap do nothing.
     */
    String types = "exit";
    TextView txt_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_info_layout);
        context = this;
        pDialog = new ProgressDialog(context);
        activity = (Activity) context;
        m_shared_pref = new M_Shared_Pref(context);
        // Both values come from the shared preferences wrapper and are read once here, so changes
        // made while the screen is open are not seen.
        id = m_shared_pref.getPrefranceStringValue("ID");
        photos = m_shared_pref.getPrefranceStringValue("Logos");
        logo = (ImageView) findViewById(R.id.logo);
        // Only the literal "Not Found" selects the bundled drawable. Any other stored string is
        // handed to Picasso as an image location.
        if (photos.equalsIgnoreCase("Not Found")) {
            Picasso.with(context).load(R.drawable.yourlogo).into(logo);
        } else {
            Picasso.with(context).load(photos).into(logo);
        }
        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("Exit");
        entry = findViewById(R.id.entry);
        exit = findViewById(R.id.exit);
        search = findViewById(R.id.search);

        // These starting colours are the same ones the exit listener sets, so the first screen
        // shows exit mode as selected.
        entry.setBackgroundColor(Color.DKGRAY);
        exit.setBackgroundColor(Color.RED);
        search.setBackgroundColor(Color.DKGRAY);

        // Each tab listener paints its own view red and the other two dark grey, then updates
        // `types` and the header together. Submit reads only `types`, so the colours and header
        // are purely visual and must be kept in step by hand.
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entry.setBackgroundColor(Color.RED);
                exit.setBackgroundColor(Color.DKGRAY);
                search.setBackgroundColor(Color.DKGRAY);
                types = "entry";
                txt_header.setText("Entry");
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entry.setBackgroundColor(Color.DKGRAY);
                exit.setBackgroundColor(Color.RED);
                search.setBackgroundColor(Color.DKGRAY);
                types = "exit";
                txt_header.setText("Exit");
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entry.setBackgroundColor(Color.DKGRAY);
                exit.setBackgroundColor(Color.DKGRAY);
                search.setBackgroundColor(Color.RED);
                types = "search";
                txt_header.setText("Search");
            }
        });


        back_button = findViewById(R.id.back_button);
        // Routes the back button to the activity's own onClick(View).
        back_button.setOnClickListener(this);

        vehicle_edittext = findViewById(R.id.vehicle_edittext);
        buttonsignin = findViewById(R.id.buttonsignin);
        buttonsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before validation, so an offline tap only shows the
                // warning toast and leaves any field error untouched.
                if (NetWorkCheck.checkConnection(context)) {
                    if (isValid()) {
                        // Example: after tapping the search tab, `types` is "search" and a valid
                        // number goes to vehicalInfo().
                        switch (types) {
                            case "entry":
                                EntryFromVehicle();
                                break;
                            case "exit":
                                ExitFromVehicle();
                                break;
                            case "search":
                                vehicalInfo();
                                break;
                        }
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so every other id falls through.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                // Replaces the default transition with a fade for the finish that was just
                // requested.
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Posts the typed vehicle number as "vehicle" to the entry endpoint. A matching reply opens
     * the details popup in entry mode; other replies show the server's message as an error toast.
     */
    private void EntryFromVehicle() {
        pDialog.setMessage("Entry From Vehicle...");
        pDialog.show();
        // Made non-cancelable so the user cannot dismiss it while the request is in flight. Only
        // the callbacks and the lifecycle methods close it.
        pDialog.setCancelable(false);
        // The queue is created once and reused. The exit and search methods perform the same
        // check, so the call order does not matter.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        String EntryFromVehicle_url = "https://www.gatepass.example/json/EntryFromVehicle.php?";
        StringRequest strReq = new StringRequest(Request.Method.POST, EntryFromVehicle_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing so it closes even if parsing throws.
                    // A JSONException only prints a stack trace, with no toast.
                    pDialog.dismiss();
                    JSONObject jObj = new JSONObject(response);
                    String error = jObj.getString("error");
                    // Only an "error" value of exactly "true" reads the twelve fields below.
                    // getString throws on any missing key, which skips the popup. email, address
                    // and logintype are passed on, but the popup does not display them.
                    if (error.equals("true")) {
                        String name = jObj.getString("name");
                        String mobile = jObj.getString("mobile");
                        String email = jObj.getString("email");
                        String address = jObj.getString("address");
                        String logintype = jObj.getString("logintype");
                        String vehicle_no = jObj.getString("vehicle_no");
                        String sticker_no = jObj.getString("sticker_no");
                        String msg = jObj.getString("msg");
                        String photo = jObj.getString("photo");
                        String tower = jObj.getString("tower");
                        String floor = jObj.getString("floor");
                        String flat = jObj.getString("flat");
                        EntryFromVehicle_info_popup("entry", msg, name, mobile, email, address, logintype, vehicle_no, sticker_no, photo,tower,floor,flat);
                    } else {
                        // Any other "error" value shows the server's "msg" as an error toast. A
                        // missing "msg" throws and lands in the catch.
                        TastyToast.makeText(context, jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for network or HTTP failures. TAG comes from the base class.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
                TastyToast.makeText(context, "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("vehicle", vehicle_edittext.getText().toString());
                // Logs the outgoing parameters at error level.
                Log.e("params", String.valueOf(parameters));
                return parameters;
            }
        };
        requestQueue.add(strReq);
    }

    /**
     * Works like EntryFromVehicle but uses the exit endpoint and also sends the stored "empid".
     * The reply goes to the same popup with "exit", so the message is drawn in red.
     */
    private void ExitFromVehicle() {
        pDialog.setMessage("Exit From Vehicle...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // The variable name is reused from the entry method, but the value here is the exit
        // endpoint.
        String EntryFromVehicle_url = "https://www.gatepass.example/json/ExitFromVehicle.php?";
        StringRequest strReq = new StringRequest(Request.Method.POST, EntryFromVehicle_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    JSONObject jObj = new JSONObject(response);
                    String error = jObj.getString("error");
                    // Same twelve fields and the same missing-key behaviour as the entry reply.
                    if (error.equals("true")) {
                        String name = jObj.getString("name");
                        String mobile = jObj.getString("mobile");
                        String email = jObj.getString("email");
                        String address = jObj.getString("address");
                        String logintype = jObj.getString("logintype");
                        String vehicle_no = jObj.getString("vehicle_no");
                        String sticker_no = jObj.getString("sticker_no");
                        String msg = jObj.getString("msg");
                        String photo = jObj.getString("photo");
                        String tower = jObj.getString("tower");
                        String floor = jObj.getString("floor");
                        String flat = jObj.getString("flat");
                        // "exit" selects the red message colour in the popup.
                        EntryFromVehicle_info_popup("exit", msg, name, mobile, email, address, logintype, vehicle_no, sticker_no, photo,tower,floor,flat);
                    } else {
                        TastyToast.makeText(context, jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                TastyToast.makeText(context, "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("vehicle", vehicle_edittext.getText().toString());
                parameters.put("empid", id);
                Log.e("params", String.valueOf(parameters));
                return parameters;
            }
        };
        requestQueue.add(strReq);
    }

    /**
     * Sends the typed text as "data" to the search endpoint. A matching reply carries a "Complain"
     * array with one object per visitor record.
     */
    private void vehicalInfo() {
        pDialog.setMessage("Vehicle Info...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        String autovisitor_url = "https://www.gatepass.example/json/SearchVisitor.php?";
        StringRequest strReq = new StringRequest(Request.Method.POST, autovisitor_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    JSONObject jObj = new JSONObject(response);
                    String error = jObj.getString("error");
                    if (error.equals("true")) {
                        // The server's "msg" is shown as a success toast before any popup is
                        // built, so it appears even when the array is empty.
                        TastyToast.makeText(context, jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        JSONArray jsonArray = jObj.getJSONArray("Complain");
                        // Each element opens its own dialog. With three elements, three dialogs
                        // stack with the last on top, and each must be cancelled separately. An
                        // empty array shows only the toast. A missing key in element 2 throws, so
                        // the dialogs for elements 0 and 1 stay open and the rest are skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String name = jsonObject.getString("name");
                            String mobile = jsonObject.getString("mobile");
                            String purpose = jsonObject.getString("Meet_purpose");
                            String meetdate = jsonObject.getString("visit_date");
                            String photo = jsonObject.getString("photo");
                            String tower = jsonObject.getString("Tower");
                            String floor = jsonObject.getString("Floor");
                            String flat = jsonObject.getString("Flats");
                            // Prints the fields to standard output run together, with no
                            // separators.
                            System.out.println("AAAAAAAAAA" + name + mobile + purpose + meetdate + photo+ tower + floor + flat);
                            visitor_info_popup(name, mobile, purpose, meetdate, photo,tower,floor,flat);
                        }
                    } else {
                        // Every non-"true" reply shows this fixed text; the server's own "msg" is
                        // ignored here.
                        TastyToast.makeText(context, "Vehicle Not Found", TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                TastyToast.makeText(context, "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("data", vehicle_edittext.getText().toString());
                Log.e("params", String.valueOf(parameters));
                return parameters;
            }
        };
        requestQueue.add(strReq);
    }

    /**
     * Builds and shows a visitor dialog from one search result. Each row whose value is empty is
     * hidden, the photo opens an enlarged view, and the call icon dials the visitor's mobile
     * number.
     */
    private void visitor_info_popup(String name, String mobile, String purpose, String meetdate, String photo,String tower,String floor,String flat) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        // Inflated with a null parent because the dialog supplies the container once setView
        // attaches it.
        View view = layoutInflaterAndroid.inflate(R.layout.vehicle_info_pop_up, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        TextView owner_name = view.findViewById(R.id.owner_name);
        TextView tower_text = view.findViewById(R.id.tower);
        TextView floor_text = view.findViewById(R.id.floor);
        TextView flat_text = view.findViewById(R.id.flat);
        TextView date = view.findViewById(R.id.date);
        TextView purpose1 = view.findViewById(R.id.purpose);
        TextView mobile1 = view.findViewById(R.id.mobile);
        ImageView call = view.findViewById(R.id.img_call);

        ImageView visitor_image = view.findViewById(R.id.visitor_image);

        LinearLayout ll_name = view.findViewById(R.id.ll_name);
        LinearLayout ll_mobile = view.findViewById(R.id.ll_mobile);
        LinearLayout ll_tower = view.findViewById(R.id.ll_tower);
        LinearLayout ll_floor = view.findViewById(R.id.ll_floor);
        LinearLayout ll_flat = view.findViewById(R.id.ll_flat);
        LinearLayout ll_date = view.findViewById(R.id.ll_date);
        LinearLayout ll_purpose = view.findViewById(R.id.ll_purpose);

        owner_name.setText(name);
        mobile1.setText(mobile);
        tower_text.setText(tower);
        floor_text.setText(floor);
        flat_text.setText(flat);
        date.setText(meetdate);
        purpose1.setText(purpose);

        // The placeholder shows until Picasso finishes loading, and stays if the load fails.
        Picasso.with(context).load(photo).placeholder(R.drawable.image_placeholder).into(visitor_image);

        // Each check hides a whole row when its string is empty. A null value would throw here
        // instead, but getString does not return null.
        if (name.isEmpty()){
            ll_name.setVisibility(View.GONE);
        }
        // An empty mobile also hides the call icon, so no dial can start with a bare "tel:".
        if (mobile.isEmpty()){
            ll_mobile.setVisibility(View.GONE);
            call.setVisibility(View.GONE);
        }
        if (tower.isEmpty()){
            ll_tower.setVisibility(View.GONE);
        }
        if (floor.isEmpty()){
            ll_floor.setVisibility(View.GONE);
        }
        if (flat.isEmpty()){
            ll_flat.setVisibility(View.GONE);
        }
        if (meetdate.isEmpty()){
            ll_date.setVisibility(View.GONE);
        }
        if (purpose.isEmpty()){
            ll_purpose.setVisibility(View.GONE);
        }

        // Tapping the photo opens a second, non-cancelable dialog with the larger image and the
        // name. Only the cross icon closes it, and the visitor dialog stays open underneath.
        visitor_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                View view = layoutInflaterAndroid.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                TextView textView = (TextView) view.findViewById(R.id.textView);


                Picasso.with(context).load(photo).placeholder(R.drawable.image_placeholder).into(imageView);

                textView.setText(name);

                ImageView Cancel = (ImageView) view.findViewById(R.id.cross);
                builder.setCancelable(false);

                final AlertDialog alertDialogAndroid = builder.create();
                alertDialogAndroid.show();
                Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If CALL_PHONE is granted, ACTION_CALL dials at once. Otherwise permission is
                // requested, and the call is not retried after a grant, so the user must tap
                // again.
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    // Uses the mobile parameter captured by this dialog, so each stacked dialog
                    // dials its own visitor.
                    String number = mobile;
                    String dial = "tel:" + number;
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                }
            }
        });

        // set dialog message
        builder
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Because setCancelable(false) blocks the back key and outside touches, this
                    // Cancel button is the only way to close the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Builds and shows the entry/exit details dialog. The types parameter hides the field of the
     * same name, so the colour choice below uses the mode passed in by the caller, not the current
     * tab. email, address and logintype are accepted but not used.
     */
    private void EntryFromVehicle_info_popup(String types, String msg, String name, String mobile, String email, String address, String logintype, String vehicle_no, String sticker_no, String photo,String tower,String floor,String flat) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View view = layoutInflaterAndroid.inflate(R.layout.vehicle_entry_info_pop_up, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        TextView username, tower_text, floor_text, flat_text, uservehicle_no, mobile_text, userstick_no, txt_msg;
        ImageView call;

        username = view.findViewById(R.id.owner_name);
        tower_text = view.findViewById(R.id.tower);
        floor_text = view.findViewById(R.id.floor);
        flat_text = view.findViewById(R.id.flat);
        uservehicle_no = view.findViewById(R.id.vehicle);
        mobile_text = view.findViewById(R.id.mobile);
        userstick_no = view.findViewById(R.id.sticker);
        txt_msg = view.findViewById(R.id.msg);

        ImageView visitor_image = view.findViewById(R.id.visitor_image);
        call = view.findViewById(R.id.img_call);

        // Same enlarged-image dialog as in visitor_info_popup, closed only by its cross icon.
        visitor_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                View view = layoutInflaterAndroid.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                TextView textView = (TextView) view.findViewById(R.id.textView);


                Picasso.with(context).load(photo).placeholder(R.drawable.image_placeholder).into(imageView);

                textView.setText(name);

                ImageView Cancel = (ImageView) view.findViewById(R.id.cross);
                builder.setCancelable(false);

                final AlertDialog alertDialogAndroid = builder.create();
                alertDialogAndroid.show();
                Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });


        // Only "entry" (in any letter case) gives the green message; every other value, including
        // "exit", gives red.
        if (types.equalsIgnoreCase("entry")) {
            txt_msg.setTextColor(Color.parseColor("#529c56"));
        } else {
            txt_msg.setTextColor(Color.parseColor("#dd5048"));
        }
        txt_msg.setText(msg);

        username.setText(name);
        mobile_text.setText(mobile);
        tower_text.setText(tower);
        floor_text.setText(floor);
        flat_text.setText(flat);
        uservehicle_no.setText(vehicle_no);
        userstick_no.setText(sticker_no);
        // Uses the same photo string that the enlarged view loads when the image is tapped.
        Picasso.with(context).load(photo).placeholder(R.drawable.image_placeholder).into(visitor_image);

        // Same permission flow as the visitor dialog: the call is placed only if CALL_PHONE is
        // already granted.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    // Reads the number back from the text view, which holds the mobile value set
                    // above.
                    String number = mobile_text.getText().toString();
                    String dial = "tel:" + number;
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                }
            }
        });
        // set dialog message
        builder
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // With setCancelable(false) in force, this Cancel button is the only way to
                    // close the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Runs two checks from Methods in order on the raw, untrimmed text. The first failure focuses
     * the field, sets its message and returns false, so the submit listener sends nothing. The
     * second check runs only when the first passes.
     */
    private boolean isValid() {
        String vehicle_text = vehicle_edittext.getText().toString();
        if (!Methods.isValidName(vehicle_text)) {
            vehicle_edittext.requestFocus();
            vehicle_edittext.setError("Enter Vehicle Number");
            return false;
        } else if (!Methods.isValidvehicle(vehicle_text)) {
            vehicle_edittext.requestFocus();
            vehicle_edittext.setError("Invalid Vehicle Number");
            return false;
        } else {
            return true;
        }
    }


    private boolean checkPermission(String permission) {
        // Returns true only when the permission is already granted. It never prompts the user.
        int result = ContextCompat.checkSelfPermission(VehicleInfo.this, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matching the call request code does nothing in either outcome, so a grant does not place a
     * pending call by itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                // The length check is needed because the arrays can be empty when the permission
                // request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still queued are not processed after the
        // activity is gone.
        if (requestQueue != null)
            requestQueue.stop();
        // Closes the spinner if a request was still pending, since a dialog left showing when its
        // activity is destroyed leaks its window.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the spinner when the screen leaves view. A later response calls dismiss again, and
        // dismissing a dialog that is not showing has no effect.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }
}
