/*
 * Collects a staff member's details, a category loaded from the server, working days and hours,
 * and up to three images. It checks them and posts everything as one multipart request. When
 * online, onCreate starts category_Json, which fills category_spinner and the parallel
 * category_id_list. saveStaff later reads the id at the spinner's position from that list. An
 * image tap records the tapped slot before opening the picker, and onActivityResult stores the
 * returned bitmap in thumbnails and ivImages at that slot. One request queue serves both the
 * category load and the save; whichever request runs first creates it, and onDestroy stops it.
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
import android.widget.CheckBox;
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
 * Registers a new domestic staff member for the flat with EditStaff's fields: name, mobile,
 * email, both addresses, category, card number, working days and hours, status, experience,
 * date of birth, about, a photo and two documents. On success the staff list opens again.
 */
public class CreateStaff extends BaseActivity implements View.OnClickListener {
    TextView header, send;
    ImageView back_button;
    Context context;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    RequestQueue requestQueue;
    String idS;
    /**
     * The two lists are kept in step. Index 0 holds the placeholder with id "", and each later
     * index holds one category's id and name, so one spinner position indexes both.
     */
    private ArrayList<String> category_id_list = new ArrayList<>(), category_name_list = new ArrayList<>();
    Spinner status, category_spinner, from_time_spinner, to_time_spinner, category_exp;
    EditText user, phone, email, address, addressper, cardno, dob, about;
    /** Sunday to Saturday; a checked day n (1 = Sunday) is sent as "n|", as in EditStaff. */
    CheckBox[] days = new CheckBox[7];
    /** Image slots, uploaded as "photo", "doc2" and "doc3" as in EditStaff. */
    static final String[] PARTS = {"photo", "doc2", "doc3"};
    /**
     * Parallel with PARTS and thumbnails: index 0 is the photo, and 1 and 2 are the documents. A
     * null thumbnail means nothing was picked for that slot.
     */
    ImageView[] ivImages = new ImageView[3];
    Bitmap[] thumbnails = new Bitmap[3];
    /**
     * Set in onClick just before the picker opens and read when its result returns, so the result
     * lands in the slot that was tapped.
     */
    int slot;
    PhotoPicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_staff_form);
        context = this;
        picker = new PhotoPicker(this, PhotoPicker.RequestPermissionCode, true);
        dialog = new MyDialog(this);
        m_shared_pref = new M_Shared_Pref(context);
        idS = m_shared_pref.getPrefranceStringValue("FID");

        header = findViewById(R.id.header);
        header.setText("Add Staff");
        back_button = findViewById(R.id.back_button);
        user = findViewById(R.id.user);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        addressper = findViewById(R.id.addressper);
        cardno = findViewById(R.id.cardno);
        dob = findViewById(R.id.dob);
        about = findViewById(R.id.about);
        category_spinner = findViewById(R.id.category_spinner);
        category_exp = findViewById(R.id.category_exp);
        from_time_spinner = findViewById(R.id.from_time_spinner);
        to_time_spinner = findViewById(R.id.to_time_spinner);
        status = findViewById(R.id.status);
        days[0] = findViewById(R.id.Sunday);
        days[1] = findViewById(R.id.Monday);
        days[2] = findViewById(R.id.Tuesday);
        days[3] = findViewById(R.id.Wednesday);
        days[4] = findViewById(R.id.Thrusday);
        days[5] = findViewById(R.id.Friday);
        days[6] = findViewById(R.id.Saturday);
        ivImages[0] = findViewById(R.id.camera_img0);
        ivImages[1] = findViewById(R.id.camera_img);
        ivImages[2] = findViewById(R.id.camera_img2);
        for (ImageView iv : ivImages) {
            iv.setOnClickListener(this);
        }
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        back_button.setOnClickListener(this);
        dob.setOnClickListener(this);

        // Offline, the categories are never loaded and the spinner has no adapter. isValid then
        // refuses every save until the screen is opened again with a connection.
        if (NetWorkCheck.checkConnection(context)) {
            category_Json();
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
            case R.id.camera_img0:
            case R.id.camera_img:
            case R.id.camera_img2:
                // Maps the tapped view to its slot by identity. Any view that is neither of the
                // first two counts as slot 2.
                slot = v == ivImages[0] ? 0 : v == ivImages[1] ? 1 : 2;
                picker.selectImage();
                break;
            case R.id.dob:
                // Same picker as EditStaff: today at most, text "d-M-yyyy".
                final Calendar c = Calendar.getInstance();
                DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months start at 0, hence the +1. Month index 2 is written as
                        // 3, and neither day nor month is zero-padded.
                        dob.setText(day + "-" + (month + 1) + "-" + year);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment, so a birth date after today cannot be
                // chosen in the dialog.
                mDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
                mDatePicker.show();
                break;
            case R.id.send:
                if (isValid()) {
                    if (NetWorkCheck.checkConnection(context)) {
                        saveStaff();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
                break;
        }
    }

    /**
     * Checks run in this order and stop at the first failure: category, name, mobile, email only
     * when filled in, then permanent address. A position below 1 covers both the placeholder and
     * the -1 an empty spinner reports. Correspondence address, card number, days, hours and date
     * of birth are not checked.
     */
    private boolean isValid() {
        String mail = email.getText().toString();
        if (category_spinner.getSelectedItemPosition() < 1) {
            TastyToast.makeText(getApplicationContext(), "Select Category", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return false;
        } else if (!Methods.isValidName(user.getText().toString())) {
            user.requestFocus();
            user.setError("Enter Name");
            return false;
        } else if (!Methods.isValidMobile(phone.getText().toString())) {
            phone.requestFocus();
            phone.setError("Invalid Phone");
            return false;
        } else if (!mail.isEmpty() && !Methods.isValidEmail(mail)) {
            email.requestFocus();
            email.setError("Enter correct email id.");
            return false;
        } else if (!Methods.isValidName(addressper.getText().toString())) {
            addressper.requestFocus();
            addressper.setError("Enter Permanent Address");
            return false;
        }
        return true;
    }

    /** The spinner's placeholder ("From Time"/"To Time", first entry) is sent as "". */
    private String time(Spinner spinner) {
        return spinner.getSelectedItemPosition() > 0 ? String.valueOf(spinner.getSelectedItem()) : "";
    }

    private void saveStaff() {
        dialog.ShowProgressDialog();
        FormReply reply = new FormReply(context, dialog, () -> launchIntent(StaffView.class, true));
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(context, Request.Method.POST, "https://www.staffdesk.example/json/CreateStaff.php?", reply, reply) {
            @Override
            protected Map<String, String> getParams() {
                // Each checked day adds its 1-based number followed by "|". Monday and Wednesday
                // checked give "2|4|", and no day checked gives "".
                String checked = "";
                for (int i = 0; i < days.length; i++) {
                    if (days[i].isChecked()) {
                        checked += (i + 1) + "|";
                    }
                }
                Map<String, String> params = new HashMap<>();
                params.put("id", idS);
                params.put("name", user.getText().toString());
                params.put("mobile", phone.getText().toString());
                params.put("email", email.getText().toString());
                params.put("corr_addr", address.getText().toString());
                params.put("per_addr", addressper.getText().toString());
                // isValid has already required a position of at least 1, so this takes a real
                // category id from the list kept in step with the spinner.
                params.put("category", category_id_list.get(category_spinner.getSelectedItemPosition()));
                params.put("card_no", cardno.getText().toString());
                params.put("days", checked);
                params.put("from_time", time(from_time_spinner));
                params.put("to_time", time(to_time_spinner));
                // Status and experience have no placeholder handling; the selected item's text is
                // sent as it stands.
                params.put("status", String.valueOf(status.getSelectedItem()));
                params.put("WorkExp", String.valueOf(category_exp.getSelectedItem()));
                params.put("dob", dob.getText().toString());
                params.put("about_us", about.getText().toString());
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Only filled slots become parts, each keyed by PARTS at the same index. File
                // names add the slot index to the time in milliseconds, so parts sent together get
                // distinct names.
                for (int i = 0; i < thumbnails.length; i++) {
                    if (thumbnails[i] != null) {
                        params.put(PARTS[i], new DataPart(System.currentTimeMillis() + "_" + i + ".jpg", PhotoPicker.jpeg(thumbnails[i], 80)));
                    }
                }
                return params;
            }
        };
        // Thirty-second timeout with no retries, so Volley does not register the same staff member
        // twice after a slow reply.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Usually already built by category_Json. It is created here when that load never ran
        // because the screen opened offline.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(multipartRequest);
    }

    /** Categories as in EditStaff: placeholder first, ids kept in step with the names. */
    public void category_Json() {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        dialog.ShowProgressDialog();
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        StringRequestCustom strReq = new StringRequestCustom(context, Request.Method.POST, "https://www.staffdesk.example/json/StaffCategory.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.CancelProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Both lists are cleared and re-seeded with the placeholder on every reply, so
                    // a repeated load neither duplicates entries nor shifts ids against names.
                    category_name_list.clear();
                    category_id_list.clear();
                    category_name_list.add("Select Category");
                    category_id_list.add("");
                    // Categories are added only when "error" reads "true". Otherwise the server's
                    // msg is shown and the spinner gets just the placeholder, which isValid
                    // rejects.
                    if (jObj.getString("error").equals("true")) {
                        JSONArray feedArray = jObj.getJSONArray("category");
                        for (int i = 0; i < feedArray.length(); i++) {
                            JSONObject obj1 = feedArray.getJSONObject(i);
                            category_id_list.add(obj1.getString("id"));
                            category_name_list.add(obj1.getString("category"));
                        }
                    } else {
                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                    // The adapter is set after either outcome, so a failed reply still shows
                    // "Select Category". A JSON parse failure skips this line and leaves the
                    // spinner empty.
                    category_spinner.setAdapter(new ArrayAdapter<String>(CreateStaff.this, android.R.layout.simple_spinner_dropdown_item, category_name_list));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TastyToast.makeText(getApplicationContext(), "Please try again!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                dialog.CancelProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Categories are requested for the flat id read from FID.
                params.put("id", idS);
                return params;
            }
        };
        requestQueue.add(strReq);
    }

    //------------------ Photo and documents ------------------//
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result leaves the slot's earlier image in place.
        Bitmap picked = picker.onActivityResult(requestCode, resultCode, data);
        if (picked != null) {
            thumbnails[slot] = picked;
            ivImages[slot].setImageBitmap(picked);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping halts the shared queue's dispatchers, covering both a pending category load and
        // a pending save.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
