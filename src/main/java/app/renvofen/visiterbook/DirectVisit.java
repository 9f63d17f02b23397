/*
 * Records a walk-in visitor at a gate. On creation it loads the towers for the stored company id.
 * Each tower selection then queues requests for flats, purposes and subusers on one shared Volley
 * queue, and the replies fill parallel name/id lists that back the spinners and the flat
 * autocomplete field. A camera capture sets the thumbnail bitmap, and isValid requires it. The
 * sign-in button matches the typed flat to a loaded flat, checks tower, purpose, fields and
 * vehicle length, and then posts a multipart form with the photo; a reply whose "error" field is
 * "true" opens MobileVerify.
 */
package app.renvofen.visiterbook;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import appconfig.NetWorkCheck;
import appconfig.VolleyMultipartRequestGate;

import baseactivity.BaseActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.FlatPojo;

/**
 * Implements View.OnClickListener so that the camera image and the back button share one onClick,
 * which switches on the view id.
 */
public class DirectVisit extends BaseActivity implements View.OnClickListener {


    Context context;
    TextView signin;
    RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    /**
     * All but flat_id are read from shared preferences in onCreate. flat_id is overwritten
     * whenever a flat is matched, either by picking an autocomplete suggestion or by the text
     * check on submit, and it is the value sent as "flats".
     */
    String CId,gate_id,visitor_id,photos,flat_id;
    private EditText user,address,registration_no;
    AutoCompleteTextView flat_spinner;
    Spinner tower_spinner,purpose_spinner,subuser_spinner,total_visitor;
    ProgressDialog pDialog;
    /**
     * Each name list pairs index for index with its id list. The tower, flat and subuser lists get
     * a placeholder with id "0" at index 0, so a spinner position is also a direct index into the
     * id list. Purposes keep only names, because the purpose text itself is what gets submitted.
     */
    private ArrayList<String> pupose_name_list,flat_name_list,flat_id_list,tower_name_list,tower_id_list,subuser_name_list,subuser_id_list;
    String visitor_info_Name;
    private ImageView ivImage;
    ImageView back_button,logo;
    private String userChoosenTask;
    /**
     * Null until a photo is captured. isValid blocks submit while it is null, and getByteData
     * encodes it for upload.
     */
    Bitmap thumbnail;
    LinearLayout ll_flat,ll_subuser;
    TextView txt_subuser;
    /**
     * Flats of the currently selected tower, used to turn the displayed flat text back into its
     * id. It has no placeholder entry, so only real flats can match. It is cleared on every tower
     * selection.
     */
    private List<FlatPojo> mList;
    RadioGroup radioGroup;
    RadioButton not_avialable,avialable;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private int REQUEST_CAMERA = 0;
    /**
     * Request code for the permission dialog, matched in onRequestPermissionsResult.
     */
    public final int RequestPermissionCode = 7;
    String temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.direct_visitor_layout);
        context = this;
        pDialog = new ProgressDialog(context);
        not_avialable = findViewById(R.id.not_avialable);
        avialable = findViewById(R.id.avialable);

        // The company id goes with the tower and purpose requests, and gate_id goes with the
        // submit.
        m_shared_pref = new M_Shared_Pref(DirectVisit.this);
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        visitor_info_Name = m_shared_pref.getPrefranceStringValue("VName");
        CId = m_shared_pref.getPrefranceStringValue("CID");
        gate_id = m_shared_pref.getPrefranceStringValue("gate_id");

        mList = new ArrayList<>();

        // Replaces the first preferences instance. Every later read, including "gid" in the submit
        // parameters, goes through this one.
        m_shared_pref = new M_Shared_Pref(context);
        photos = m_shared_pref.getPrefranceStringValue("Logos");
        logo = findViewById(R.id.logo);

        // The exact string "Not Found" selects the bundled logo drawable; any other stored value
        // is handed to Picasso as an image location.
        if (photos.equalsIgnoreCase("Not Found")) {
            Picasso.with(context).load(R.drawable.yourlogo).into(logo);
        } else {
            Picasso.with(context).load(photos).into(logo);
        }

        txt_subuser = findViewById(R.id.txt_subuser);
        ll_subuser = findViewById(R.id.ll_subuser);
        user = findViewById(R.id.user);
        address = findViewById(R.id.address);
        ivImage = findViewById(R.id.camera_img);
        ivImage.setOnClickListener(this);
        registration_no = findViewById(R.id.registration_no);

        pupose_name_list = new ArrayList<>();
        subuser_name_list = new ArrayList<>();
        subuser_id_list = new ArrayList<>();
        flat_name_list = new ArrayList<>();
        flat_id_list = new ArrayList<>();
        tower_name_list = new ArrayList<>();
        tower_id_list = new ArrayList<>();

        total_visitor = findViewById(R.id.total_visitor);
        subuser_spinner = findViewById(R.id.subuser_spinner);
        tower_spinner = findViewById(R.id.tower_spinner);
        flat_spinner = findViewById(R.id.flat_spinner);
        // Suggestions start appearing after the first typed character.
        flat_spinner.setThreshold(1);

        purpose_spinner = findViewById(R.id.purpose);
        ll_flat = findViewById(R.id.ll_flat);
        // Volley delivers replies later on the main thread, so the placeholder added right after
        // queuing still lands at index 0, ahead of every fetched tower. When offline, no request
        // is sent and the tower spinner gets no adapter.
        if (NetWorkCheck.checkConnection(DirectVisit.this)) {
            tower_name_list.clear();
            tower_id_list.clear();
            TowerInfoJson();
            tower_name_list.add("Select Tower");
            tower_id_list.add("0");
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // A Spinner also reports a selection when an adapter is first set, so this runs as soon as
        // the towers arrive, not only on a user choice.
        tower_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Flats from the previous tower must go, or the submit match could pick a flat id
                // from another tower.
                mList.clear();

                Log.i("Selected item : ", tower_spinner.getSelectedItem().toString());
                // The requests are queued before the lists are cleared below. This works because
                // their replies run later on the main thread, after the clears, so each reload
                // fills empty lists. Passing "0" to SubUserInfoJson loads subusers before any flat
                // is chosen.
                FlatInfoJson();

                SubUserInfoJson("0");
                PuposeInfoJson();

                flat_spinner.setText("");
                flat_name_list.clear();
                flat_id_list.clear();
                pupose_name_list.clear();
                // The subuser row stays hidden until a subuser reply with data makes it visible
                // again.
                ll_subuser.setVisibility(View.GONE);
                txt_subuser.setVisibility(View.GONE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        flat_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // getCurrentFocus can be null, and the empty catch swallows the resulting
                // exception, so the keyboard simply stays open.
                try {
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                Log.i("Selected item : ", parent.getItemAtPosition(pos).toString());
                // This is an exact, case-sensitive comparison against the stored flat text, and
                // the first match wins. The subuser lists are cleared first because the reply
                // appends its own placeholder and then the entries.
                for (FlatPojo flatPojo : mList) {
                    if (flatPojo.getFlat().equals(parent.getItemAtPosition(pos).toString())) {
                        flat_id = flatPojo.getId();
                        Log.i("Selected item : ", flat_id);
                        subuser_name_list.clear();
                        subuser_id_list.clear();
                        SubUserInfoJson(flat_id);
                        break;
                    }
                }
            }
        });

        signin = findViewById(R.id.signin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays false unless the typed text matches a loaded flat. That covers an empty
                // mList, for example after a flat reply whose "error" field is not "true".
                Boolean checking = false;
                // match the typed flat against known flats by the part before "(", ignoring spaces
                for (FlatPojo flatPojo : mList) {
                    // Example: stored "A-101 (2BHK)" splits to "A-101 ", and typed " a-101" gives
                    // " a-101". With spaces removed both are "A-101" and "a-101", which
                    // equalsIgnoreCase accepts, so flat_id is taken from that entry. Text with no
                    // "(" is compared whole.
                    String[] split = flatPojo.getFlat().split("\\(");
                    String[] split1 = flat_spinner.getText().toString().split("\\(");
                    if (split[0].replace(" ","").equalsIgnoreCase( split1[0].replace(" ","") )) {
                        flat_id = flatPojo.getId();
                        Log.i("checking_again ", flat_id);
                        checking = true;
                        break;
                    }
                }

                if (checking) {
                    if (NetWorkCheck.checkConnection(DirectVisit.this)) {
                        // Index 0 of the tower ids is "0", so the placeholder fails the > 0 test.
                        // The purpose bounds check rejects position -1 (nothing selected) and a
                        // purpose list that is empty or not yet loaded, before get is called on
                        // it.
                        if (Integer.parseInt(tower_id_list.get(tower_spinner.getSelectedItemPosition())) > 0 && flat_spinner.getText().length() > 0
                                && purpose_spinner.getSelectedItemPosition() >= 0 && purpose_spinner.getSelectedItemPosition() < pupose_name_list.size()) {
                            // These lines only write debug output to the console and do not affect
                            // the request.
                            System.out.println("params_id" + visitor_id);
                            System.out.println("params_tower" + tower_id_list.get(tower_spinner.getSelectedItemPosition()));
                            System.out.println("params_flats" + flat_id);
                            System.out.println("params_meet_purpose" + pupose_name_list.get(purpose_spinner.getSelectedItemPosition()));

                            if (isValid()) {
                                // An empty vehicle number goes straight to submit. A non-empty one
                                // must be 6 to 11 characters long: for example, "AB12CD3456" (10
                                // characters) passes and "AB12" (4) shows the warning. When
                                // "available" is checked, isValid has already rejected an empty
                                // value.
                                if (registration_no.getText().toString().isEmpty()) {

                                    visitor_tower_info_Submit();

                                } else {
                                    if (registration_no.getText().toString().length() > 5 && registration_no.getText().toString().length() < 12) {

                                        visitor_tower_info_Submit();

                                    } else {
                                        TastyToast.makeText(getApplicationContext(), "Enter correct vehicle number", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                                    }
                                }
                            }

                        } else {
                            TastyToast.makeText(getApplicationContext(), "Please Select Correct Tower & Flat!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                } else {
                    TastyToast.makeText(getApplicationContext(), "Please select correct flat.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        });

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(DirectVisit.this);

        radioGroup = findViewById(R.id.radio_group);
        // Choosing "not available" empties and hides the vehicle field, so the submit sends an
        // empty "vehicle" and skips the length check. Choosing "available" shows the field again,
        // and isValid then requires it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (not_avialable.isChecked()) {
                    registration_no.setText("");
                    registration_no.setVisibility(View.GONE);

                } else if (avialable.isChecked()) {
                    registration_no.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Shows a non-cancelable progress dialog, creates the shared queue if it does not exist yet,
     * and posts the company id as "cid". Each tower in the reply is appended to the lists after
     * the placeholder that onCreate added.
     */
    public void TowerInfoJson() {
        pDialog.setMessage("Tower Info...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.gatelog.example/json/AllTower.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    JSONObject obj = new JSONObject(response);
                    // Every reply handler in this class treats "error" equal to the string "true"
                    // as the success case and reads the data array; any other value shows the
                    // server's "msg" text.
                    if (obj.getString("error").equals("true")) {
                        JSONArray genreArry = obj.getJSONArray("Tower");

                        for (int i = 0; i < genreArry.length(); i++) {
                            JSONObject genObj = genreArry.getJSONObject(i);
                            String id = genObj.getString("id");
                            String tname = genObj.getString("tower_name");

                            tower_id_list.add(id);
                            tower_name_list.add(tname);

                            // The adapter is rebuilt on every loop pass, and the last one holds
                            // all towers. If the array is empty, no adapter is set and the spinner
                            // stays blank.
                            tower_spinner.setAdapter(new ArrayAdapter(DirectVisit.this, android.R.layout.simple_spinner_dropdown_item, tower_name_list));
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network error, only the dialog is dismissed; the lists keep whatever they
                // already held.
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so CId is read at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("cid", CId);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(request);
    }

    /**
     * Unlike the other loaders, this one shows no progress dialog. It sends the company id under
     * the key "id" and appends only the purpose text. With no placeholder, position 0 is a real
     * purpose and is selected by default.
     */
    public void PuposeInfoJson() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.gatelog.example/json/AllPurpose.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("error").equals("true")) {
                        JSONArray genreArry = obj.getJSONArray("Purpose");

                        for (int i = 0; i < genreArry.length(); i++) {
                            JSONObject genObj = genreArry.getJSONObject(i);
                            String id = genObj.getString("id");
                            String tname = genObj.getString("purpose");
                            pupose_name_list.add(tname);
                            // The adapter is replaced on each loop pass, so an empty array leaves
                            // the previous adapter in place even though the tower listener has
                            // already cleared the list behind it.
                            purpose_spinner.setAdapter(new ArrayAdapter(DirectVisit.this, android.R.layout.simple_spinner_dropdown_item, pupose_name_list));
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", CId);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(request);
    }

    /**
     * Loads the flats of the selected tower. The "Select Flat"/"0" placeholder is appended when
     * the reply arrives, so it precedes the flats only because the tower listener has already
     * cleared both lists. Each flat is added both to the display lists and to mList.
     */
    public void FlatInfoJson() {
        pDialog.setMessage("Flat Info...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.gatelog.example/json/AllFlat.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();

                    flat_name_list.add("Select Flat");
                    flat_id_list.add("0");

                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("error").equals("true")) {
                        JSONArray genreArry = obj.getJSONArray("Flat");

                        for (int i = 0; i < genreArry.length(); i++) {
                            JSONObject genObj = genreArry.getJSONObject(i);
                            FlatPojo flatPojo = new FlatPojo();
                            String id = genObj.getString("id");
                            String tname = genObj.getString("flat");
                            flatPojo.setFlat(tname);
                            flatPojo.setId(id);

                            flat_name_list.add(tname);
                            flat_id_list.add(id);
                            mList.add(flatPojo);

                            flat_spinner.setAdapter(new ArrayAdapter<String>(DirectVisit.this, android.R.layout.simple_spinner_dropdown_item, flat_name_list));
                            // The flat row becomes visible once at least one flat has arrived.
                            ll_flat.setVisibility(View.VISIBLE);
                        }
                    } else {

                        // On a reply that is not "true", the lists are reset to the single "Select
                        // Floor"/"0" entry. mList stays empty, so a submit then ends in "Please
                        // select correct flat.".
                        flat_name_list.clear();
                        flat_id_list.clear();
                        flat_name_list.add("Select Floor");
                        flat_id_list.add("0");

                        flat_spinner.setAdapter(new ArrayAdapter<String>(DirectVisit.this, android.R.layout.simple_spinner_dropdown_item, flat_name_list));
                    }

                } catch (JSONException e) {
                    // JSON error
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
                Map<String, String> params = new HashMap<String, String>();
                // The tower id is looked up from the spinner position at the moment Volley builds
                // the body, not when the request was queued.
                params.put("tower_id", tower_id_list.get(tower_spinner.getSelectedItemPosition()));
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(request);
    }

    /**
     * The parameter shadows the flat_id field, so the value posted is the one passed in: "0" from
     * the tower listener, or the matched flat's id from the autocomplete.
     */
    public void SubUserInfoJson(final String flat_id) {
        pDialog.setMessage("Subuser Info...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.gatelog.example/json/AllFlatSubuser.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();

                    // The placeholder goes first, so subuser position 0 always maps to id "0",
                    // which is the value submitted when no subuser is chosen. This relies on the
                    // caller having cleared the lists beforehand.
                    subuser_name_list.add("Select Subuser");
                    subuser_id_list.add("0");

                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("error").equals("true")) {
                        JSONArray genreArry = obj.getJSONArray("Subuser");
                        for (int i = 0; i < genreArry.length(); i++) {
                            JSONObject genObj = genreArry.getJSONObject(i);
                            String id = genObj.getString("id");
                            String tname = genObj.getString("name");
                            subuser_name_list.add(tname);
                            subuser_id_list.add(id);

                            // The subuser row is shown, and the adapter set, only when at least
                            // one subuser is returned.
                            subuser_spinner.setAdapter(new ArrayAdapter(DirectVisit.this, android.R.layout.simple_spinner_dropdown_item, subuser_name_list));
                            ll_subuser.setVisibility(View.VISIBLE);
                            txt_subuser.setVisibility(View.VISIBLE);

                        }
                    } else {

                        // A reply that is not "true" hides the row and resets both lists to the
                        // placeholder alone, so the submit sends subuser "0".
                        ll_subuser.setVisibility(View.GONE);
                        txt_subuser.setVisibility(View.GONE);
                        subuser_id_list.clear();
                        subuser_name_list.clear();
                        subuser_name_list.add("Select Subuser");
                        subuser_id_list.add("0");

                        subuser_spinner.setAdapter(new ArrayAdapter(DirectVisit.this, android.R.layout.simple_spinner_dropdown_item, subuser_name_list));
                    }

                } catch (JSONException e) {
                    // On malformed JSON the dialog has already been dismissed, but the placeholder
                    // pair has already been appended.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", flat_id);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.camera_img: {
                // If the permissions are missing, only the request dialog opens. The grant handler
                // starts nothing, so the user must tap the image again to open the camera.
                if (CheckingPermissionIsEnabledOrNot()) {
                    selectImage();
                } else {
                    RequestMultiplePermission();
                }
            }
            break;
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reached only after every check in the sign-in listener has passed, so thumbnail is non-null
     * and flat_id is set. The reply is parsed from the raw response bytes.
     */
    private void visitor_tower_info_Submit() {
        pDialog.setMessage("Sending...");
        pDialog.show();
        pDialog.setCancelable(false);
        VolleyMultipartRequestGate multipartRequest = new VolleyMultipartRequestGate(Request.Method.POST, "https://www.gatelog.example/json/DirectVisitor.php?",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            if (obj.getString("error").equals("true")) {
                                TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                                // launchIntent comes from BaseActivity and is called with
                                // MobileVerify.class and false.
                                launchIntent(MobileVerify.class, false);

                            } else {
                                TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is dismissed after the success branch, the error branch and a
                        // JSON parse failure alike.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name", user.getText().toString());
                params.put("company", address.getText().toString());
                // This is empty whenever "not available" is checked, because the radio listener
                // clears the field.
                params.put("vehicle", registration_no.getText().toString());
                params.put("empid", m_shared_pref.getPrefranceStringValue("gid"));
                params.put("tower", tower_id_list.get(tower_spinner.getSelectedItemPosition()));
                // Always sent as an empty string; the flat id alone identifies the unit.
                params.put("floors", "");
                params.put("flats", flat_id);
                params.put("purpose", pupose_name_list.get(purpose_spinner.getSelectedItemPosition()));
                // The subuser id is taken at the spinner's position, which is "0" for the
                // placeholder.
                params.put("subuser", subuser_id_list.get(subuser_spinner.getSelectedItemPosition()));
                // String.valueOf turns a missing selection into the text "null" instead of
                // throwing.
                params.put("total_visitor", String.valueOf(total_visitor.getSelectedItem()));
                params.put("gate", gate_id);
                Log.e("params", String.valueOf(params));

                return params;
            }


            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part name is built from the current time in milliseconds, and the bytes come
                // from encoding the captured thumbnail.
                params.put("Photo", new DataPart(System.currentTimeMillis() + ".jpg", getFileDataFromDrawable(thumbnail)));
                return params;
            }
        };
        // Timeout 30 s, no retry, backoff multiplier 1.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        // Submits share requestQueue with the lookup requests.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(multipartRequest);
    }

    /**
     * Encodes the bitmap as PNG into memory. PNG is lossless, so Android ignores the quality
     * argument of 80.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * There is no chooser: the choice is fixed to "Take Photo" and the camera opens directly.
     */
    private void selectImage() {
        userChoosenTask = "Take Photo";
        cameraIntent();
    }


    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Adds an extra with facing value 1 to the capture intent; camera apps that do not read
        // this extra ignore it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // With no EXTRA_OUTPUT set, the camera app returns only a small bitmap in the "data"
        // extra, and onCaptureImageResult reads that bitmap.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture fails this check, so any earlier thumbnail and preview are kept.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // This JPEG copy at quality 90 is used only for the file written below; the upload encodes
        // thumbnail separately.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);


        // A copy is saved in the root of external storage under a millisecond-based name. Any
        // failure is only logged, and the preview and upload still use the in-memory bitmap.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        FileOutputStream fo = null;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released even when the write throws; a
            // failure while closing is only logged.
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        ivImage.setImageBitmap(thumbnail);
        Log.e("image data===>>", String.valueOf(ivImage));

    }

    /**
     * Checks name, address, photo and then the vehicle number (only when "available" is checked),
     * in that order. The first failure focuses the field or shows a toast and returns false, so at
     * most one error appears per tap. The rules for a valid value live in Methods.isValidName.
     */
    private boolean isValid() {
        String visitor_name = user.getText().toString();
        String visitor_addr = address.getText().toString();
        Boolean checking=avialable.isChecked();

        if (!Methods.isValidName(visitor_name)) {
            user.requestFocus();
            user.setError("Enter Name");
            return false;
        } else if (!Methods.isValidName(visitor_addr)) {
            address.requestFocus();
            address.setError("Enter Address");
            return false;
        } else if (thumbnail==null) {
            System.out.println("image view is null");
            TastyToast.makeText(getApplicationContext(), "Visitor pic is not capture", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return false;
        } else if (checking==true) {
            String str_reg_no = registration_no.getText().toString();
            if (!Methods.isValidName(str_reg_no)) {
                registration_no.requestFocus();
                registration_no.setError("Enter Vehicle Number");
                return false;
            }
        }
        return true;
    }

    private void RequestMultiplePermission() {
        // Asks for camera and external-storage read in a single dialog, under
        // RequestPermissionCode.
        ActivityCompat.requestPermissions(DirectVisit.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // grantResults follows the order of the requested array, so index 0 is the
                    // camera result and index 1 is the storage result.
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadExternalStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    // When both are granted nothing further happens; only a denial produces
                    // feedback.
                    if (CameraPermission && ReadExternalStoragePermission) {
                    } else {
                        Toast.makeText(DirectVisit.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when both the camera permission and the storage read permission are
     * granted.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so that it is not left showing after the activity is
        // destroyed.
        if (pDialog!=null && pDialog.isShowing())
        {
            pDialog.dismiss();
        }
        if (requestQueue!=null)
        {
            // Stopping the shared queue halts its dispatchers, so requests still waiting in it are
            // not sent.
            requestQueue.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is also dismissed whenever the screen is hidden, for example while the camera
        // app is open; a later reply calling dismiss again has no effect.
        if (pDialog!=null && pDialog.isShowing())
        {
            pDialog.dismiss();
        }
    }
}
