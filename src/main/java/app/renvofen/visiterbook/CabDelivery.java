/*
 * Records a cab or delivery arrival at the gate. onCreate reads the staff ID, CID and gate_id
 * prefs and loads the towers. Choosing a tower loads its flats into an autocomplete field. The
 * radio group switches purpose between "Cab" and "Delivery" and relabels the fields. On submit,
 * isValid resolves the typed flat to its id, then cabDeliverySubmit posts the entry and opens
 * MobileVerify. All three requests share requestQueue, which only TowerInfoJson creates, so the
 * tower load must run before the other two. The queue is stopped in onDestroy.
 */
package app.renvofen.visiterbook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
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

import database.M_Shared_Pref;
import database.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.FlatPojo;

/**
 * The guard logs a cab or a delivery for a flat: company, cab number (or order number), the
 * driver's name and phone, tower and flat. The server matches it with the flat's expected cab or
 * delivery, or asks the flat to approve it.
 */
public class CabDelivery extends BaseActivity implements View.OnClickListener {
    Context context;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    RequestQueue requestQueue;
    TextView header, signin;
    ImageView back_button;
    RadioGroup radio_group;
    EditText company, cab_number, user, phone;
    Spinner tower_spinner;
    AutoCompleteTextView flat_spinner;
    LinearLayout ll_flat;
    /**
     * tower_name_list and tower_id_list are parallel lists. Index 0 holds the "Select Tower" / "0"
     * placeholder, and the towers follow at matching indexes, so a spinner position indexes
     * tower_id_list directly.
     */
    private ArrayList<String> tower_name_list, tower_id_list, flat_name_list;
    /**
     * Holds the flats of the selected tower in the same order as flat_name_list. isValid searches
     * it to turn the typed flat text into an id.
     */
    private List<FlatPojo> mList;
    /**
     * purpose stays "Cab" until the radio listener changes it. flat_id is set only by isValid and
     * sent as the "flats" parameter.
     */
    String id, CId, gate_id, flat_id, purpose = "Cab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cab_delivery_layout);
        context = this;
        dialog = new MyDialog(context);
        m_shared_pref = new M_Shared_Pref(context);
        id = m_shared_pref.getPrefranceStringValue("ID");
        CId = m_shared_pref.getPrefranceStringValue("CID");
        gate_id = m_shared_pref.getPrefranceStringValue("gate_id");

        header = findViewById(R.id.header);
        header.setText("Cab / Delivery");
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        company = findViewById(R.id.company);
        cab_number = findViewById(R.id.cab_number);
        user = findViewById(R.id.user);
        phone = findViewById(R.id.phone);
        radio_group = findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the cab option keeps "Cab". Any other checked id is treated as a delivery,
                // and the same three fields are relabelled for an order.
                if (checkedId == R.id.cab) {
                    purpose = "Cab";
                    cab_number.setHint("Cab No. (last 4 digits)");
                    user.setHint("Driver Name");
                    phone.setHint("Driver Phone");
                } else {
                    purpose = "Delivery";
                    cab_number.setHint("Order No.");
                    user.setHint("Delivery Name");
                    phone.setHint("Delivery Phone");
                }
            }
        });

        mList = new ArrayList<>();
        tower_name_list = new ArrayList<>();
        tower_id_list = new ArrayList<>();
        flat_name_list = new ArrayList<>();
        ll_flat = findViewById(R.id.ll_flat);
        flat_spinner = findViewById(R.id.flat_spinner);
        // Suggestions appear after one typed character.
        flat_spinner.setThreshold(1);
        tower_spinner = findViewById(R.id.tower_spinner);
        tower_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The old tower's flats and the typed text are cleared first. Otherwise a flat
                // from the previous tower could still match in isValid.
                mList.clear();
                flat_name_list.clear();
                flat_spinner.setText("");
                // Position 0 is the "Select Tower" placeholder, so no flat request is made for it.
                // That also covers the first selection event after the adapter is set.
                if (i > 0) {
                    FlatInfoJson();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        signin = findViewById(R.id.signin);
        signin.setOnClickListener(this);

        if (NetWorkCheck.checkConnection(context)) {
            // The placeholder is added before the request, so the towers from the response start
            // at index 1 in both lists.
            tower_name_list.add("Select Tower");
            tower_id_list.add("0");
            TowerInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.signin:
                if (isValid()) {
                    if (NetWorkCheck.checkConnection(context)) {
                        cabDeliverySubmit();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
                break;
        }
    }

    private boolean isValid() {
        // The flat is matched on the part before "(", ignoring spaces and case, as FlatInfo does.
        flat_id = null;
        // Text from the first "(" onwards is dropped and spaces are removed. For example, a typed
        // "b 203 (x)" becomes "b203", which matches a stored "B 203 (y)" because case is ignored.
        String typed = flat_spinner.getText().toString().split("\\(")[0].replace(" ", "");
        for (FlatPojo flatPojo : mList) {
            if (flatPojo.getFlat().split("\\(")[0].replace(" ", "").equalsIgnoreCase(typed)) {
                flat_id = flatPojo.getId();
                break;
            }
        }
        // Fields are checked in screen order. The first failing field gets focus and an error, and
        // the method returns false at once.
        if (!Methods.isValidName(company.getText().toString())) {
            company.requestFocus();
            company.setError("Enter Company");
            return false;
        } else if (purpose.equals("Cab") && !Methods.isValidCab(cab_number.getText().toString())) {
            cab_number.requestFocus();
            cab_number.setError("Enter Cab No.");
            return false;
        } else if (!Methods.isValidName(user.getText().toString())) {
            user.requestFocus();
            user.setError("Enter Name");
            return false;
        } else if (!Methods.isValidMobile(phone.getText().toString())) {
            phone.requestFocus();
            phone.setError("Invalid Mobile No.");
            return false;
        } else if (tower_spinner.getSelectedItemPosition() < 1 || flat_id == null) {
            TastyToast.makeText(getApplicationContext(), "Please Select Correct Tower & Flat!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return false;
        }
        return true;
    }

    public void TowerInfoJson() {
        dialog.ShowProgressDialog();
        // The queue is created once and reused by FlatInfoJson and cabDeliverySubmit.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequestCustom request = new StringRequestCustom(context, Request.Method.POST, "https://www.gatelog.example/json/AllTower.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The progress dialog is closed before parsing, so a malformed response still
                    // dismisses it.
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(s);
                    // The server marks a successful reply with error set to "true". The tower
                    // array is read only in that case.
                    if (jObj.getString("error").equals("true")) {
                        JSONArray jsonArray = jObj.getJSONArray("Tower");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            tower_id_list.add(object.getString("id"));
                            tower_name_list.add(object.getString("tower_name"));
                        }
                        // The adapter is set after the loop, so the spinner shows the placeholder
                        // and every returned tower together.
                        tower_spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, tower_name_list));
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A network failure only closes the dialog. The spinner keeps just the
                // placeholder, and no tower can be chosen.
                dialog.CancelProgressDialog();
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
        requestQueue.add(request);
    }

    public void FlatInfoJson() {
        dialog.ShowProgressDialog();
        // This relies on the requestQueue that TowerInfoJson created.
        StringRequestCustom request = new StringRequestCustom(context, Request.Method.POST, "https://www.gatelog.example/json/AllFlat.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(s);
                    if (jObj.getString("error").equals("true")) {
                        JSONArray jsonArray = jObj.getJSONArray("Flat");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            FlatPojo flatPojo = new FlatPojo();
                            flatPojo.setId(object.getString("id"));
                            flatPojo.setFlat(object.getString("flat"));
                            // The flat goes into mList and its label into flat_name_list at the
                            // same index, keeping the two lists aligned.
                            mList.add(flatPojo);
                            flat_name_list.add(object.getString("flat"));
                        }
                        flat_spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, flat_name_list));
                        // The flat field appears only after a successful reply. Otherwise it is
                        // hidden and mList stays empty, so isValid rejects the entry.
                        ll_flat.setVisibility(View.VISIBLE);
                    } else {
                        ll_flat.setVisibility(View.GONE);
                    }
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
                Map<String, String> params = new HashMap<String, String>();
                // The tower id is read from the spinner position at the time the request body is
                // built.
                params.put("tower_id", tower_id_list.get(tower_spinner.getSelectedItemPosition()));
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * On success MobileVerify shows its "Visitor Name / Flat Owner Name" popup, as after FlatInfo.
     */
    public void cabDeliverySubmit() {
        dialog.ShowProgressDialog();
        StringRequestCustom request = new StringRequestCustom(context, Request.Method.POST, "https://www.gatelog.example/json/CabDeliveryEntry.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jObj = new JSONObject(s);
                    if (jObj.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        Bundle b = new Bundle();
                        b.putString("Submit_Name", user.getText().toString());
                        // Only the flat owner's name comes from the response. The submitter's name
                        // is taken from the form.
                        b.putString("flat_Name", jObj.getString("Flat_Owner_name"));
                        b.putString("Submit_type", "name");
                        launchIntent(MobileVerify.class, b, true);
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
                TastyToast.makeText(getApplicationContext(), "Request failed, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("purpose", purpose);
                params.put("company", company.getText().toString());
                // This holds the cab number or the order number, depending on purpose.
                params.put("number", cab_number.getText().toString());
                params.put("cab_name", user.getText().toString());
                params.put("cab_phone", phone.getText().toString());
                params.put("tower", tower_id_list.get(tower_spinner.getSelectedItemPosition()));
                // flat_id was resolved by isValid just before this request was queued.
                params.put("flats", flat_id);
                params.put("empid", id);
                params.put("gate", gate_id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // The timeout is 30000 ms with zero retries, so a timed-out entry is not sent a second
        // time.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    protected void onStop() {
        // The progress dialog is dismissed when the screen is no longer visible, so it does not
        // outlive the activity's window.
        super.onStop();
        if (dialog != null) {
            dialog.CancelProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if TowerInfoJson ran. Stopping it halts its dispatchers before the
        // activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
