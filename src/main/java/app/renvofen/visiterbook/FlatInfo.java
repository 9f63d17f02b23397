/*
 * Lets a visitor pick the tower, flat, optional subuser, purpose and party size for a visit, then
 * posts that choice to the server. Setup reads the visitor id, visitor name, CID and logo from
 * shared preferences, then loads towers. Picking a tower reloads flats, subusers and purposes, and
 * picking a flat reloads that flat's subusers. Each loader posts to one endpoint through a single
 * lazily created Volley queue and fills parallel name and id lists, so a spinner position reads
 * its id at the same index. Sign-in resolves the typed flat, checks the choices and submits,
 * passing a bundle for MobileVerify to launchIntent on success.
 */
package app.renvofen.visiterbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import appconfig.NetWorkCheck;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.FlatPojo;

/**
 * The shared progress dialog is shown by every loader except the purpose loader and dismissed by
 * their listeners. It is dismissed again in onStop and onDestroy.
 */
public class FlatInfo extends BaseActivity implements View.OnClickListener {

    ProgressDialog pDialog;
    Context context;
    M_Shared_Pref m_shared_pref;
    RequestQueue requestQueue;
    /**
     * Flat name and id pairs from the last flat response. Sign-in and flat clicks use them to turn
     * the flat text in the input back into an id.
     */
    private List<FlatPojo> mList;
    Spinner purpose_spinner, tower_spinner, total_visitor, subuser_spinner;
    /**
     * Holds only purpose names, with no placeholder, so position 0 of the purpose spinner is a
     * real purpose and its text is what gets submitted.
     */
    private ArrayList<String> pupose_name_list;
    /**
     * tower_name_list and tower_id_list are filled in step, so index i of each describes the same
     * tower as spinner position i; index 0 holds the "Select Tower" / "0" placeholder.
     */
    private ArrayList<String> tower_name_list;
    private ArrayList<String> tower_id_list;
    private ArrayList<String> subuser_id_list;
    private ArrayList<String> subuser_name_list;
    LinearLayout ll_flat, ll_subuser;
    AutoCompleteTextView flat_spinner;
    TextView signin, txt_subuser;
    /**
     * Backs the flat suggestions; flat_id_list runs in step with it, with "Select Flat" / "0" at
     * index 0 after a successful load.
     */
    private ArrayList<String> flat_name_list;
    private ArrayList<String> flat_id_list;
    String visitor_info_Name;
    String photos;
    ImageView back_button, logo;
    /**
     * flat_id is set by a flat click and set again at sign-in from the typed text, so the value
     * submitted is always the one sign-in resolved.
     */
    String visitor_id, CId, flat_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flat_info);
        context = FlatInfo.this;
        pDialog = new ProgressDialog(context);
        m_shared_pref = new M_Shared_Pref(FlatInfo.this);
        // These keys are read once here, and the later requests reuse the cached values rather
        // than reading preferences again.
        visitor_id = m_shared_pref.getPrefranceStringValue("VID");
        visitor_info_Name = m_shared_pref.getPrefranceStringValue("VName");
        CId = m_shared_pref.getPrefranceStringValue("CID");
        m_shared_pref = new M_Shared_Pref(context);
        photos = m_shared_pref.getPrefranceStringValue("Logos");
        logo = (ImageView) findViewById(R.id.logo);
        // A stored value of "Not Found" shows the bundled logo. Any other value is handed to
        // Picasso as the image source, with the placeholder drawable shown until it loads.
        if (photos.equalsIgnoreCase("Not Found")) {
            Picasso.with(context)
                    .load(R.drawable.yourlogo)
                    .placeholder(R.drawable.image_placeholder)
                    .into(logo);
        } else {
            Picasso.with(context)
                    .load(photos)
                    .placeholder(R.drawable.image_placeholder)
                    .into(logo);
        }
        mList = new ArrayList<>();
        txt_subuser = (TextView) findViewById(R.id.txt_subuser);
        ll_subuser = (LinearLayout) findViewById(R.id.ll_subuser);
        pupose_name_list = new ArrayList<>();
        subuser_name_list = new ArrayList<>();
        subuser_id_list = new ArrayList<>();
        flat_name_list = new ArrayList<>();
        flat_id_list = new ArrayList<>();
        tower_name_list = new ArrayList<>();
        tower_id_list = new ArrayList<>();
        subuser_spinner = (Spinner) findViewById(R.id.subuser_spinner);
        total_visitor = (Spinner) findViewById(R.id.total_visitor);
        tower_spinner = (Spinner) findViewById(R.id.tower_spinner);
        flat_spinner = (AutoCompleteTextView) findViewById(R.id.flat_spinner);
        // Suggestions appear after a single typed character, filtered from the adapter that
        // FlatInfoJson sets.
        flat_spinner.setThreshold(1);
        purpose_spinner = (Spinner) findViewById(R.id.purpose);
        ll_flat = (LinearLayout) findViewById(R.id.ll_flat);
        // Without a connection no tower request is made, the tower spinner gets no adapter, and
        // nothing below can load.
        if (NetWorkCheck.checkConnection(FlatInfo.this)) {
            tower_name_list.clear();
            tower_id_list.clear();
            // The request is asynchronous and its response is delivered on the main thread only
            // after onCreate returns. The placeholder added just below therefore lands at index 0,
            // ahead of every server tower, and position 0 keeps id "0".
            TowerInfoJson();
            tower_name_list.add("Select Tower");
            tower_id_list.add("0");
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        // Runs on each tower selection, including position 0 for the placeholder. All three
        // requests are only queued here, so the clears below finish before any response arrives,
        // and each response fills freshly emptied lists.
        tower_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mList.clear();
                Log.i("Selected item : ", tower_spinner.getSelectedItem().toString());
                FlatInfoJson();
                // "0" is sent as the id, so the subuser list is reset for the new tower before any
                // flat is chosen.
                SubUserInfoJson("0");
                PuposeInfoJson();
                flat_spinner.setText("");
                flat_name_list.clear();
                flat_id_list.clear();
                pupose_name_list.clear();
                // Subusers stay hidden until a response with at least one subuser shows them
                // again.
                ll_subuser.setVisibility(View.GONE);
                txt_subuser.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Fires only when a suggestion is picked from the dropdown, not for typed text.
        flat_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keyboard hiding is best effort. If nothing has focus, getCurrentFocus returns
                // null, and the resulting exception is swallowed so the lookup below still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(FlatInfo.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                Log.i("Selected item : ", adapterView.getItemAtPosition(i).toString());
                // Exact text match against the loaded flats, first match wins. Picking the "Select
                // Flat" placeholder matches nothing, so no subuser request is sent.
                for (FlatPojo flatPojo : mList) {
                    if (flatPojo.getFlat().equals(adapterView.getItemAtPosition(i).toString())) {
                        flat_id = flatPojo.getId();
                        Log.i("Selected item : ", flat_id);
                        // Both lists are cleared here because the subuser response appends its
                        // placeholder and entries without clearing them first.
                        subuser_name_list.clear();
                        subuser_id_list.clear();
                        SubUserInfoJson(flat_id);
                        break;
                    }
                }
            }
        });
        signin = (TextView) findViewById(R.id.signin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean aBoolean = false;
                // Matches only the part before the first "(" with spaces removed, ignoring case.
                // Example: the entry "A 101 (Rahul)" gives "A101", and typing "a101" or "A 101
                // (x)" gives "a101", so they match. Text with no "(" is compared whole. Empty
                // input gives "", which matches only an entry whose name starts with "(".
                for (FlatPojo flatPojo : mList) {
                    String finalSplitFlat[] = flatPojo.getFlat().split("\\(");
                    String finalSpinnerFlat[] = flat_spinner.getText().toString().split("\\(");
                    if (finalSplitFlat[0].replace(" ", "").equalsIgnoreCase(finalSpinnerFlat[0].replace(" ", ""))) {
                        flat_id = flatPojo.getId();
                        Log.i("checking_again ", flat_id);
                        aBoolean = true;
                        break;
                    }
                }
                // Checked in order: a flat must match, then the network must be up, then the
                // choices must be valid. Each failure shows its own toast and sends nothing.
                if (aBoolean) {
                    if (NetWorkCheck.checkConnection(FlatInfo.this)) {
                        // Tower id must be above 0, which rules out the placeholder. The flat text
                        // must be non-empty. The purpose position must index pupose_name_list;
                        // getSelectedItemPosition returns -1 when the spinner holds no items,
                        // which fails this range test.
                        if (Integer.parseInt(tower_id_list.get(tower_spinner.getSelectedItemPosition())) > 0 && flat_spinner.getText().length() > 0 && purpose_spinner.getSelectedItemPosition() >= 0 && purpose_spinner.getSelectedItemPosition() < pupose_name_list.size()) {
                            System.out.println("params_id" + visitor_id);
                            System.out.println("params_tower" + tower_id_list.get(tower_spinner.getSelectedItemPosition()));
                            System.out.println("params_floors");
                            System.out.println("params_flats" + flat_id);
                            System.out.println("params_meet_purpose" + pupose_name_list.get(purpose_spinner.getSelectedItemPosition()));
                            visitor_tower_info_Submit();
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
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
    }

    /**
     * Loads the towers for this CID and appends them after the placeholder added by onCreate. The
     * dialog cannot be cancelled, so the screen stays blocked until a listener dismisses it.
     */
    public void TowerInfoJson() {
        pDialog.setMessage("Tower Info...");
        pDialog.show();
        pDialog.setCancelable(false);
        // One queue is created on first use and shared by every request on this screen; onDestroy
        // stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest log_out_request = new StringRequest(Request.Method.POST, "https://www.gatepass.example/json/AllTower.php?", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    pDialog.dismiss();
                    JSONObject jObj = new JSONObject(s);
                    // The code treats the value "true" under the "error" key as success and reads
                    // the data array only then; any other value shows the server's "msg".
                    String success = jObj.getString("error");
                    if (success.equals("true")) {
                        JSONArray jaddEvntArr = jObj.getJSONArray("Tower");
                        for (int i = 0; i < jaddEvntArr.length(); i++) {
                            JSONObject jEventObject = jaddEvntArr.getJSONObject(i);
                            String id = jEventObject.getString("id");
                            String tower_name = jEventObject.getString("tower_name");
                            tower_id_list.add(id);
                            tower_name_list.add(tower_name);
                            // The adapter is replaced on every pass, so the last pass leaves one
                            // covering the full list. If the array is empty, no adapter is set and
                            // the tower spinner stays empty.
                            tower_spinner.setAdapter(new ArrayAdapter<String>(FlatInfo.this, android.R.layout.simple_spinner_dropdown_item, tower_name_list));
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cid", CId);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(log_out_request);
    }
    /**
     * Loads the purposes without the progress dialog. Only the purpose text is kept; the purpose
     * spinner is rebuilt from it after each item.
     */
    public void PuposeInfoJson() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest log_out_request = new StringRequest(Request.Method.POST, "https://www.gatepass.example/json/AllPurpose.php?", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String success = jObj.getString("error");
                    if (success.equals("true")) {
                        JSONArray jaddEvntArr = jObj.getJSONArray("Purpose");
                        for (int i = 0; i < jaddEvntArr.length(); i++) {
                            JSONObject jEventObject = jaddEvntArr.getJSONObject(i);
                            String id = jEventObject.getString("id");
                            String purpose = jEventObject.getString("purpose");
                            pupose_name_list.add(purpose);
                            purpose_spinner.setAdapter(new ArrayAdapter<String>(FlatInfo.this, android.R.layout.simple_spinner_dropdown_item, pupose_name_list));
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                Map<String, String> params = new HashMap<String, String>();
                // The company id goes out under the key "id" here, unlike the tower request, which
                // sends it as "cid".
                params.put("id", CId);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(log_out_request);
    }

    /**
     * Loads the flats of the selected tower into flat_name_list, flat_id_list and mList, then
     * shows the flat row. mList is cleared only by the tower listener, not here.
     */
    public void FlatInfoJson() {
        pDialog.setMessage("Flat Info...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest log_out_request = new StringRequest(Request.Method.POST, "https://www.gatepass.example/json/AllFlat.php?", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    pDialog.dismiss();
                    // The placeholder is added when the response arrives, after the tower listener
                    // has cleared the lists, so it sits at index 0 ahead of the server flats.
                    flat_name_list.add("Select Flat");
                    flat_id_list.add("0");
                    JSONObject jObj = new JSONObject(s);
                    String success = jObj.getString("error");
                    if (success.equals("true")) {
                        JSONArray jaddEvntArr = jObj.getJSONArray("Flat");
                        for (int i = 0; i < jaddEvntArr.length(); i++) {
                            JSONObject jEventObject = jaddEvntArr.getJSONObject(i);
                            FlatPojo tPojo = new FlatPojo();
                            String id = jEventObject.getString("id");
                            String flat = jEventObject.getString("flat");
                            tPojo.setFlat(flat);
                            tPojo.setId(id);
                            flat_name_list.add(flat);
                            flat_id_list.add(id);
                            mList.add(tPojo);
                            flat_spinner.setAdapter(new ArrayAdapter<String>(FlatInfo.this, android.R.layout.simple_spinner_dropdown_item, flat_name_list));
                            // The flat row becomes visible only when at least one flat came back.
                            ll_flat.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a failure reply, the lists are reduced to a single placeholder. mList
                        // keeps whatever it held, so typed text can still match at sign-in.
                        flat_name_list.clear();
                        flat_id_list.clear();
                        flat_name_list.add("Select Floor");
                        flat_id_list.add("0");
                        flat_spinner.setAdapter(new ArrayAdapter<String>(FlatInfo.this, android.R.layout.simple_spinner_dropdown_item, flat_name_list));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley reads this map when it builds the request body, not when the request is
                // queued. The tower id therefore reflects the spinner position at send time.
                params.put("tower_id", tower_id_list.get(tower_spinner.getSelectedItemPosition()));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(log_out_request);
    }

    /**
     * Loads the subusers for the given flat id; "0" is sent on tower change. The subuser row shows
     * only when the server succeeds with at least one entry.
     */
    public void SubUserInfoJson(final String id) {
        pDialog.setMessage("Subuser Info...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest log_out_request = new StringRequest(Request.Method.POST, "https://www.gatepass.example/json/AllFlatSubuser.php?", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    pDialog.dismiss();
                    // Appended without a clear, so index 0 holds the placeholder only when the
                    // caller emptied both lists first, as the flat click does.
                    subuser_name_list.add("Select Subuser");
                    subuser_id_list.add("0");
                    JSONObject jObj = new JSONObject(s);
                    String success = jObj.getString("error");
                    if (success.equals("true")) {
                        JSONArray jaddEvntArr = jObj.getJSONArray("Subuser");
                        for (int i = 0; i < jaddEvntArr.length(); i++) {
                            JSONObject jEventObject = jaddEvntArr.getJSONObject(i);
                            String id = jEventObject.getString("id");
                            String name = jEventObject.getString("name");
                            subuser_name_list.add(name);
                            subuser_id_list.add(id);
                            subuser_spinner.setAdapter(new ArrayAdapter<String>(FlatInfo.this, android.R.layout.simple_spinner_dropdown_item, subuser_name_list));
                            ll_subuser.setVisibility(View.VISIBLE);
                            txt_subuser.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A failure reply hides the row and rebuilds the lists as just the
                        // placeholder, so the submit sends subuser id "0".
                        ll_subuser.setVisibility(View.GONE);
                        txt_subuser.setVisibility(View.GONE);
                        subuser_id_list.clear();
                        subuser_name_list.clear();
                        subuser_name_list.add("Select Subuser");
                        subuser_id_list.add("0");
                        subuser_spinner.setAdapter(new ArrayAdapter<String>(FlatInfo.this, android.R.layout.simple_spinner_dropdown_item, subuser_name_list));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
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
        requestQueue.add(log_out_request);
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes this screen, returning to whatever activity is beneath it.
        if (v.getId() == R.id.back_button) {
            finish();
        }
    }

    /**
     * Posts the visitor's choices to updatevisitor.php. Every value except flat_id is read from
     * the spinners when Volley builds the body, so the values sent are the ones on screen at send
     * time.
     */
    public void visitor_tower_info_Submit() {
        pDialog.setMessage("Submit...");
        pDialog.show();
        pDialog.setCancelable(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequest log_out_request = new StringRequest(Request.Method.POST, "https://www.gatepass.example/json/updatevisitor.php?", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    pDialog.dismiss();
                    JSONObject jObj = new JSONObject(s);
                    String success = jObj.getString("error");
                    if (success.equals("true")) {
                        // On success, the server's "Flat_Owner_name" is forwarded with the visitor
                        // name, tagged with type "name", in the bundle given to launchIntent.
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        Bundle b = new Bundle();
                        b.putString("Submit_Name", visitor_info_Name);
                        b.putString("flat_Name", jObj.getString("Flat_Owner_name"));
                        b.putString("Submit_type", "name");
                        launchIntent(MobileVerify.class, b, false);
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", visitor_id);
                params.put("tower", tower_id_list.get(tower_spinner.getSelectedItemPosition()));
                // Floors are always sent as an empty value, since this screen has no floor picker.
                params.put("floors", "");
                params.put("flats", flat_id);
                // Sends the purpose text, not an id, because only names are stored.
                params.put("meet_purpose", pupose_name_list.get(purpose_spinner.getSelectedItemPosition()));
                // With no subuser chosen, position 0 maps to the placeholder id "0". This index
                // assumes the subuser adapter and list are the same length.
                params.put("subuser", subuser_id_list.get(subuser_spinner.getSelectedItemPosition()));
                // String.valueOf turns a missing selection into the text "null" rather than
                // throwing.
                params.put("total_visitor", String.valueOf(total_visitor.getSelectedItem()));
                Log.e("params_new", String.valueOf(params));
                return params;
            }
        };
        // A 30 s timeout and no retry, so a dead connection ends in the error listener and the
        // submit is never sent twice.
        log_out_request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(log_out_request);
    }

    /**
     * Returns the first position whose item text equals myString, ignoring case, or 0 when none
     * does. A miss is therefore indistinguishable from a match at position 0, which in these
     * placeholder-led lists is the placeholder.
     */
    public int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
