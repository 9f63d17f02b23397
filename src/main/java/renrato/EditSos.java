/*
 * Shows a form for adding an SOS contact. The user types a contact's name and phone or picks them
 * from the address book, chooses a relation from a list the server sends, and taps one of six
 * situation buttons; the form is then posted to the server. onCreate wires the views, asks for
 * phone permissions, resets every situation button and, when online, loads the relation list
 * through info_relation_Json. The spinner position indexes two parallel lists: names for display
 * and ids for posting, with a placeholder at index 0. Tapping send validates the form and calls
 * SaveSOS, which posts id, name, mobile, relation id and situation. Both requests share one lazily
 * created Volley queue, which onDestroy stops.
 */
package renrato;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.MyPermisionPhone;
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
import database.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles the back, send and six situation
 * buttons. The contact picker icon has its own listener.
 */
public class EditSos extends BaseActivity implements View.OnClickListener {

    EditText name, phone;
    ImageView back_button,img_call;
    TextView send,fire,medical,accident,animal,stuckinlift,theft;
    private MyDialog dialog;
    Context context;
    M_Shared_Pref m_shared_pref;
    RequestQueue requestQueue;
    String idS,my_sos_type="none";//none,Fire,Medical,Accident,Animal,Stuck in Lift,Theft
    Spinner spinner_relation;
    /**
     * Parallel lists that info_relation_Json fills together. The spinner shows relation_name_list,
     * and the same position in relation_id_list gives the id that SaveSOS posts. Index 0 holds the
     * "Select Relation" placeholder with an empty id.
     */
    private ArrayList<String> relation_id_list, relation_name_list;
    /**
     * Request code that ties the contact picker result back to onActivityResult.
     */
    private static final int PICK_CONTACT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relative_details_layout);

        context = this;
        dialog = new MyDialog(this);

        m_shared_pref = new M_Shared_Pref(context);
        // The stored "FID" value becomes the id field of the SOS post. It is read once here, so a
        // change to that preference while this screen is open is not seen.
        idS = m_shared_pref.getPrefranceStringValue("FID");

        spinner_relation = findViewById(R.id.spinner_relation);
        relation_name_list = new ArrayList<>();
        relation_id_list = new ArrayList<>();

        back_button=findViewById(R.id.back_button);
        name = findViewById(R.id.user);
        phone = findViewById(R.id.mobile);
        img_call = findViewById(R.id.img_call);
        send=findViewById(R.id.send);
        send.setOnClickListener(this);
        back_button.setOnClickListener(this);

        theft=findViewById(R.id.theft);
        stuckinlift=findViewById(R.id.stuckinlift);
        animal=findViewById(R.id.animal);
        accident=findViewById(R.id.accident);
        medical=findViewById(R.id.medical);
        fire=findViewById(R.id.fire);

        theft.setOnClickListener(this);
        stuckinlift.setOnClickListener(this);
        animal.setOnClickListener(this);
        accident.setOnClickListener(this);
        medical.setOnClickListener(this);
        fire.setOnClickListener(this);

        // Asks for the permissions up front. The picker listener below checks again because the
        // user may decline here.
        if(!MyPermisionPhone.CheckingPermissionIsEnabledOrNot(context)){
            MyPermisionPhone.RequestMultiplePermission(context);
        }
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact picker only when permission is granted. Otherwise it
                // shows a toast and asks again, so a tap never launches the picker without access.
                if(MyPermisionPhone.CheckingPermissionIsEnabledOrNot(context)){
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, PICK_CONTACT);
                }else {
                    Toast.makeText(context, "Read contact permission required.", Toast.LENGTH_LONG).show();
                    MyPermisionPhone.RequestMultiplePermission(context);
                }
            }
        });

        // Paints all six situation buttons in the unselected style, matching my_sos_type starting
        // as "none".
        fire.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
        fire.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
        medical.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
        medical.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
        accident.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
        accident.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
        animal.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
        animal.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
        stuckinlift.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
        stuckinlift.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
        theft.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
        theft.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));

        // The relation list is fetched only here. When offline, the spinner never gets an adapter
        // and its selected position stays -1, so send keeps answering "Select Relation" while this
        // screen is open.
        if (NetWorkCheck.checkConnection(context)) {
            info_relation_Json();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG, TastyToast.WARNING);
        }

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only the picker's request code is handled; results for any other code leave the fields
        // as they were.
        switch (reqCode) {
            case (PICK_CONTACT):
                // On cancel the fields keep their old text. With RESULT_OK the returned Intent
                // carries the picked contact's URI.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // The first row of the picked contact supplies its _ID, its HAS_PHONE_NUMBER
                    // flag and its DISPLAY_NAME.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        String number = "";
                        // The phone table is queried only when the flag is "1", filtered by this
                        // contact's id. The first matching row's number is used, so a contact with
                        // several numbers yields just one. Without a number, the phone field is
                        // set to an empty string.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            number = phones.getString(phones.getColumnIndex("data1"));
                            phones.close();
                        }
                        // This local name shadows the EditText field, which is why the field is
                        // reached through this.name below.
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        System.out.println("number is:" + number);
                        System.out.println("name is:" + name);
                        this.name.setText(name);
                        // Every "+91" and every space is removed, so "+91 98765 43210" becomes
                        // "9876543210". Other characters such as dashes stay.
                        this.phone.setText(number.replace("+91","").replaceAll(" ",""));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each situation case stores its label in my_sos_type. It gives the tapped button the blue
        // background with white text and gives the other five the white background and default
        // text color. After any tap, exactly one button looks selected and it matches my_sos_type.
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.accident:
                // These labels are the exact strings SaveSOS posts as the situation field.
                my_sos_type="Accident";
                fire.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                animal.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                stuckinlift.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                theft.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                medical.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                fire.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                medical.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                accident.setBackground(ContextCompat.getDrawable(context, R.drawable.round_blue_corner_again));
                accident.setTextColor(ContextCompat.getColor(context, R.color.white));
                animal.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                stuckinlift.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                theft.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                break;
            case R.id.animal:
                my_sos_type="Animal";
                fire.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                accident.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                stuckinlift.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                theft.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                medical.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                fire.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                fire.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                medical.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                accident.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                animal.setBackground(ContextCompat.getDrawable(context, R.drawable.round_blue_corner_again));
                animal.setTextColor(ContextCompat.getColor(context, R.color.white));
                stuckinlift.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                theft.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                break;
            case R.id.stuckinlift:
                fire.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                accident.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                animal.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                theft.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                medical.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                fire.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                my_sos_type="Stuck in Lift";
                fire.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                medical.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                accident.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                animal.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                stuckinlift.setBackground(ContextCompat.getDrawable(context, R.drawable.round_blue_corner_again));
                stuckinlift.setTextColor(ContextCompat.getColor(context, R.color.white));
                theft.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                break;
            case R.id.theft:
                fire.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                accident.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                animal.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                stuckinlift.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                medical.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                fire.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                my_sos_type="Theft";
                fire.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                medical.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                accident.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                animal.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                stuckinlift.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                theft.setBackground(ContextCompat.getDrawable(context, R.drawable.round_blue_corner_again));
                theft.setTextColor(ContextCompat.getColor(context, R.color.white));
                break;
            case R.id.medical:
                my_sos_type="Medical";
                fire.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                accident.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                animal.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                stuckinlift.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                theft.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                fire.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                medical.setBackground(ContextCompat.getDrawable(context, R.drawable.round_blue_corner_again));
                medical.setTextColor(ContextCompat.getColor(context, R.color.white));
                accident.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                animal.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                stuckinlift.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                theft.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                break;
            case R.id.fire:
                my_sos_type="Fire";
                fire.setTextColor(ContextCompat.getColor(context, R.color.white));
                fire.setBackground(ContextCompat.getDrawable(context, R.drawable.round_blue_corner_again));
                medical.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                medical.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                accident.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                accident.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                animal.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                animal.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                stuckinlift.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                stuckinlift.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                theft.setBackground(ContextCompat.getDrawable(context, R.drawable.round_white));
                theft.setTextColor(ContextCompat.getColor(context, R.color.color_new_chat_text20));
                break;
            case R.id.send:
                  // Checks run in order: name and phone fields, network, relation, situation. The
                  // first failure shows its own message and nothing is sent.
                  if(isValid()) {
                      if (NetWorkCheck.checkConnection(context)) {
                          // The order of the two tests matters. A position of -1 means the spinner
                          // has no adapter, and testing it first keeps get from being called with
                          // -1. Position 0 is the placeholder added by info_relation_Json.
                          if(spinner_relation.getSelectedItemPosition() < 0 || relation_name_list.get(spinner_relation.getSelectedItemPosition()).equalsIgnoreCase("Select Relation")) {
                              TastyToast.makeText(getApplicationContext(), "Select Relation", Toast.LENGTH_LONG, TastyToast.WARNING);
                          }else {
                              // my_sos_type stays "none" until a situation button is tapped.
                              if(my_sos_type.equalsIgnoreCase("none")){
                                  TastyToast.makeText(getApplicationContext(), "Select Situation", Toast.LENGTH_LONG, TastyToast.WARNING);
                              }else {
                                  if (NetWorkCheck.checkConnection(this)) {
                                      SaveSOS();
                                  } else {
                                      TastyToast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG, TastyToast.WARNING);
                                  }

                              }
                          }
                      } else {
                          TastyToast.makeText(getApplicationContext(), "Internet connection is disable", Toast.LENGTH_LONG, TastyToast.WARNING);
                      }
                  }

                break;

        }

    }

    /**
     * Shows a progress dialog and posts the form. If the reply's error field is "true", it shows
     * the server's msg as a success and closes the screen. Any other value shows msg as an error
     * and leaves the form filled for another try.
     */
    private void SaveSOS() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("SOS Info Submit...");
        pDialog.show();
        // One queue is created on first use and reused by both requests, so onDestroy has a single
        // queue to stop.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        StringRequestCustom jsonReq = new StringRequestCustom(context, Request.Method.POST,
                "https://www.sos-service.example/json/CreateSOSUser.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a malformed reply, which only prints a stack
                    // trace, still closes the dialog.
                    pDialog.dismiss();

                    final JSONObject obj = new JSONObject(response);
                    // the service reports success with error == "true"
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_LONG, TastyToast.SUCCESS);
                        // The screen closes only after a successful save; every other outcome
                        // keeps the user on the form.
                        finish();
                    } else {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only logs and closes the dialog. The user gets no
                // toast and the form stays as it was.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley builds the POST form from this map when it sends the request, so the
                // values come from the fields at that point. The relation value maps the spinner
                // position into the parallel id list; send has already ruled out position -1 and
                // the placeholder at 0.
                params.put("id", idS);
                params.put("name", name.getText().toString());
                params.put("mobile", phone.getText().toString());
                params.put("relation", relation_id_list.get(spinner_relation.getSelectedItemPosition()));
                params.put("situation", my_sos_type);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(jsonReq);
    }

    /**
     * Loads the relation types and fills the spinner. On success, index 0 becomes the "Select
     * Relation" placeholder, followed by one name/id pair per array element in server order. On a
     * non-success reply only the placeholder is shown, together with the server's msg.
     */
    public void info_relation_Json() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Relation Info...");
        pDialog.show();
        // Not cancelable, so the back key cannot hide it. Both listeners dismiss it, and the
        // success path does so before parsing.
        pDialog.setCancelable(false);
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        StringRequestCustom jsonReq = new StringRequestCustom(context, Request.Method.POST,
                "https://www.sos-service.example/json/RelationType.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    final JSONObject obj = new JSONObject(response);
                    // Same success convention as SaveSOS: an error value of "true" means the list
                    // arrived.
                    if (obj.getString("error").equals("true")) {

                        JSONArray j_array = obj.getJSONArray("Relation");
                        // The lists are appended to, not cleared, so the placeholder is added
                        // before the server rows to keep it at index 0 for the send check.
                        relation_name_list.add("Select Relation");
                        relation_id_list.add("");

                        // The adapter is rebuilt after each pair is added, so the last one holds
                        // every entry. With an empty array, this branch sets no adapter.
                        for (int i = 0; i < j_array.length(); i++) {
                            JSONObject c1 = j_array.getJSONObject(i);
                            String views_id = c1.getString("id");
                            String views_category = c1.getString("relations");
                            relation_name_list.add(views_category);
                            relation_id_list.add(views_id);
                            spinner_relation.setAdapter(new ArrayAdapter<String>(EditSos.this, android.R.layout.simple_spinner_dropdown_item, relation_name_list));

                        }
                    } else {
                        relation_name_list.add("Select Relation");
                        relation_id_list.add("");
                        spinner_relation.setAdapter(new ArrayAdapter<String>(EditSos.this, android.R.layout.simple_spinner_dropdown_item, relation_name_list));
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the spinner gets no adapter, so send keeps answering "Select
                // Relation".
                TastyToast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_LONG, TastyToast.WARNING);
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The only field posted is an id with an empty value.
                params.put("id", "");
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        requestQueue.add(jsonReq);
    }

    /**
     * Returns false at the first failing field, after focusing it and setting its error text. The
     * phone text first goes through the same name check (message "Enter Phone") and then the
     * mobile check (message "Invalid Phone"), so the two messages tell those failures apart.
     */
    private boolean isValid() {
        String names, mobiles;
        names = name.getText().toString();
        mobiles = phone.getText().toString();
        if (!Methods.isValidName(names)) {
            name.requestFocus();
            name.setError("Enter Name");
            return false;
        }else if (!Methods.isValidName(mobiles)) {
            phone.requestFocus();
            phone.setError("Enter Phone");
            return false;
        }else if (!Methods.isValidMobile(mobiles)) {
            phone.requestFocus();
            phone.setError("Invalid Phone");
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a request was made. Stopping it halts its dispatchers, so
        // pending requests are not processed after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
