/*
 * Collects a member's details on one form, checks them, then posts them with an optional photo as
 * a multipart request. onCreate binds the views, reads the FID preference into idS and, when
 * online, fetches relations. That reply fills two parallel lists, names for the spinner and ids
 * sent on save, both starting with a placeholder at index 0. The date picker writes dob text, the
 * photo result sets thumbnail, and the send button runs isValid before saveMember. One lazily
 * created request queue serves both calls and is stopped in onDestroy.
 */
package renrato;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

import appconfig.FormReply;
import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.PhotoPicker;
import appconfig.StringRequestCustom;
import appconfig.VolleyMultipartRequest;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;
import database.Methods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a member (sub-user) to the flat: name, mobile, email, date of birth, gender, address,
 * relation and photo. UpdateMember opens the same form filled with one member's data.
 */
public class AddMember extends BaseActivity implements View.OnClickListener {
    TextView header, send;
    ImageView back_button, ivImage;
    EditText user, phone, email, dob, address;
    Spinner gender, spinner_relation;
    Context context;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    RequestQueue requestQueue;
    /** "id" sent with the save: the flat (FID) here, the member in UpdateMember. */
    String idS, relationS;
    String url = "https://www.memberapp.example/json/CreateSubuser.php?";
    /**
     * Kept in step: index i of relation_name_list labels index i of relation_id_list, so the
     * spinner position picks the id that is sent.
     */
    ArrayList<String> relation_id_list = new ArrayList<>(), relation_name_list = new ArrayList<>();
    /**
     * Null until a photo is picked; while null, the save sends no photo part.
     */
    Bitmap thumbnail;
    PhotoPicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_form);
        context = this;
        // Created here so the camera_img click and onActivityResult use the same instance.
        picker = new PhotoPicker(this, PhotoPicker.RequestPermissionCode, true);
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(context);
        // Read once; a change to FID after the screen opens is not seen by the save.
        idS = m_shared_pref.getPrefranceStringValue("FID");

        header = findViewById(R.id.header);
        header.setText("Add Member");
        back_button = findViewById(R.id.back_button);
        ivImage = findViewById(R.id.camera_img);
        user = findViewById(R.id.user);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        dob = findViewById(R.id.dob);
        address = findViewById(R.id.address);
        gender = findViewById(R.id.gender);
        // Index 0 is a prompt; isValid does not require a gender, and saveMember sends an empty
        // string while the prompt is selected.
        gender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select Gender", "Male", "Female", "Other"}));
        spinner_relation = findViewById(R.id.spinner_relation);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        back_button.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        dob.setOnClickListener(this);

        // Relations are fetched only here, so when offline the lists stay empty and isValid keeps
        // refusing on the relation check until the screen is reopened.
        if (NetWorkCheck.checkConnection(context)) {
            info_relation_Json();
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
            case R.id.camera_img:
                picker.selectImage();
                break;
            case R.id.dob:
                // Same picker as EditStaff: today at most, text "d-M-yyyy".
                final Calendar c = Calendar.getInstance();
                DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is zero-based, hence the +1; for example day 5 and
                        // month 0 become the text 5-1- followed by the year.
                        dob.setText(day + "-" + (month + 1) + "-" + year);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                mDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
                mDatePicker.show();
                break;
            case R.id.send:
                // Validation runs before the connection check, so field errors show even when
                // offline.
                if (isValid()) {
                    if (NetWorkCheck.checkConnection(context)) {
                        saveMember();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
                break;
        }
    }

    /**
     * Checks name, mobile, email and relation in that order and stops at the first failure,
     * focusing and flagging that field; dob, address, gender and the photo are not checked.
     */
    private boolean isValid() {
        String name = user.getText().toString();
        String mobile = phone.getText().toString();
        String mail = email.getText().toString();
        if (!Methods.isValidName(name)) {
            user.requestFocus();
            user.setError("Enter Name");
            return false;
        } else if (!Methods.isValidMobile(mobile)) {
            phone.requestFocus();
            phone.setError("Invalid Phone");
            return false;
        } else if (!mail.isEmpty() && !Methods.isValidEmail(mail)) {
            email.requestFocus();
            email.setError("Enter correct email id.");
            return false;
        } else if (relation_id_list.isEmpty() || spinner_relation.getSelectedItemPosition() < 1) {
            TastyToast.makeText(getApplicationContext(), "Select Relation", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return false;
        }
        return true;
    }

    /** Posts the form; the member list is opened again so it shows the change. */
    private void saveMember() {
        dialog.ShowProgressDialog();
        // The dialog and a callback that relaunches SubUser are handed to FormReply.
        FormReply reply = new FormReply(context, dialog, () -> launchIntent(SubUser.class, true));
        // reply serves as both the success and the error listener.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(context, Request.Method.POST, url, reply, reply) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", idS);
                params.put("name", user.getText().toString());
                params.put("mobile", phone.getText().toString());
                params.put("email", email.getText().toString());
                params.put("dob", dob.getText().toString());
                // Position 0 is the prompt and becomes an empty string; any other position sends
                // its label, such as Male.
                params.put("gender", gender.getSelectedItemPosition() > 0 ? String.valueOf(gender.getSelectedItem()) : "");
                params.put("address", address.getText().toString());
                // Sends the id at the spinner's position, not its label; once isValid has passed
                // the position is at least 1, so the placeholder's empty id is not sent.
                params.put("relation", relation_id_list.get(spinner_relation.getSelectedItemPosition()));
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (thumbnail != null) {
                    // The part is named with the current time in milliseconds plus .jpg, so saves
                    // made at different milliseconds get distinct file names.
                    params.put("photo", new DataPart(System.currentTimeMillis() + ".jpg", PhotoPicker.jpeg(thumbnail, 80)));
                }
                return params;
            }
        };
        // 30-second timeout and 0 retries: Volley makes a single attempt, so a slow server is not
        // sent the same member twice, and a timeout goes to reply.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Whichever request runs first creates the queue; both methods then share it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(multipartRequest);
    }

    /** Relations as in EditSos: placeholder first, then the server's rows; relationS is preselected. */
    public void info_relation_Json() {
        dialog.ShowProgressDialog();
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        StringRequestCustom jsonReq = new StringRequestCustom(context, Request.Method.POST,
                "https://www.sos-service.example/json/RelationType.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.CancelProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Both lists are cleared and reseeded together so their indexes stay aligned
                    // even if this reply arrives more than once.
                    relation_name_list.clear();
                    relation_id_list.clear();
                    relation_name_list.add("Select Relation");
                    relation_id_list.add("");
                    // Rows are read only when error holds the string true; any other value shows
                    // msg and leaves just the placeholder in both lists.
                    if (obj.getString("error").equals("true")) {
                        JSONArray j_array = obj.getJSONArray("Relation");
                        for (int i = 0; i < j_array.length(); i++) {
                            JSONObject c1 = j_array.getJSONObject(i);
                            relation_id_list.add(c1.getString("id"));
                            relation_name_list.add(c1.getString("relations"));
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                    // The adapter is set in both branches, so after a parsed reply the spinner
                    // always shows at least the placeholder.
                    spinner_relation.setAdapter(new ArrayAdapter<String>(AddMember.this, android.R.layout.simple_spinner_dropdown_item, relation_name_list));
                    // This class never assigns relationS, so it is null here;
                    // equalsIgnoreCase(null) is false for every item, and getIndex returns 0, the
                    // placeholder.
                    spinner_relation.setSelection(getIndex(spinner_relation, relationS));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed first load the lists stay empty, so saving stays blocked by isValid.
                TastyToast.makeText(getApplicationContext(), "Please try again!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "");
                return params;
            }
        };
        requestQueue.add(jsonReq);
    }

    /** First position whose text matches, ignoring case; 0 when none does. */
    public int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // toString of the item compares the displayed label, so a match needs the relation
            // name rather than its id.
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    //------------------ Photo ------------------//
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null return leaves the previous thumbnail and image in place; only a returned bitmap
        // replaces them.
        Bitmap picked = picker.onActivityResult(requestCode, resultCode, data);
        if (picked != null) {
            thumbnail = picked;
            ivImage.setImageBitmap(thumbnail);
        }
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a request was made, hence the null check before stopping its
        // dispatchers.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
