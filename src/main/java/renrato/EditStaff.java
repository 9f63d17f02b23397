/*
 * Edits an existing staff record. onCreate fills the form from the launching Intent's extras,
 * fetches the category list, and wires up the day checkboxes, spinners, a date picker and three
 * image slots. Each image slot has its own pair of request codes, its own Uri and its own Bitmap
 * field, and onActivityResult routes each returned image into the matching slot. Pressing send
 * runs isValid, turns placeholder time choices into empty strings, and then saveProfileAccount
 * posts the text fields plus any newly picked bitmaps as a multipart request. Both network calls
 * share one lazily created Volley queue, which onDestroy stops; a save only passes validation once
 * the category list has loaded.
 */
package renrato;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.renvofen.visiterbook.R;

import appconfig.ImageUtils;
import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.RealPathUtil;
import appconfig.StringRequestCustom;
import appconfig.Utility;
import appconfig.VolleyMultipartRequest;

import baseactivity.BaseActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;
import database.Methods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * Implementing View.OnClickListener lets one onClick method serve the back button, the send button
 * and all six image and arrow views.
 */
public class EditStaff extends BaseActivity implements View.OnClickListener {
    TextView header;
    private ImageView back_button;
    Context context;
    private MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    /**
     * idS is read from the "FID" preference and sent with the category request. The id of the
     * record being edited arrives separately in idSs.
     */
    String idS, RenraTo_flat;
    /**
     * Parallel lists filled by category_Json. Item i of the name list shown in category_spinner
     * pairs with item i of the id list sent on save. Item 0 is the "Select Category" placeholder,
     * whose id is empty.
     */
    private ArrayList<String> category_id_list, category_name_list;
    Spinner status, category_spinner, from_time_spinner,to_time_spinner,category_exp;
    CheckBox Sunday, Monday, Tuesday, Wednesday, Thrusday, Friday, Saturday;
    private ImageView ivImage, ivImage0, ivImage2;
    ImageView arrow0, arrow, arrow2;
    /**
     * Copied from the launching Intent's extras. Every one stays null if the Intent carried no
     * extras, and each is null when its key is missing.
     */
    String idSs, categoryS, nameS, mobileS, emailS, addressS, ApartmentS, card_noS, about_usS, birth_dateS, WorkExpS, photoS, documentS, document3S, WorkingdaysS, start_timeS, end_timeS, statusS,status_classS;
    EditText user, phone, email, address, addressper, cardno,dob,about;
    /**
     * Set in onClick just before saveProfileAccount runs. Each holds the spinner's text, or an
     * empty string while its "From Time" or "To Time" placeholder is selected.
     */
    String from_time_spinnerS, to_time_spinnerS;
    TextView send;
    public static final int RequestPermissionCode = 7;
    /**
     * Bitmaps picked on this screen for the document slot, the photo slot and the third-document
     * slot. Each stays null until a pick succeeds, and getByteData uploads only the non-null ones.
     */
    Bitmap thumbnail, thumbnail0,thumbnail2;
    /**
     * File URIs handed to the camera app. The capture handlers read the image back from the same
     * field once the camera returns.
     */
    Uri uri,uri0,uri2;
    /**
     * Six distinct request codes, one camera code and one gallery code per image slot, so
     * onActivityResult can tell both the slot and the source of a result.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_CAMERA0 = 2, SELECT_FILE0 = 3, REQUEST_CAMERA2 = 4, SELECT_FILE2 = 5;
    /**
     * Records the option last tapped in each slot's picker dialog.
     */
    private String userChoosenTask,userChoosenTask0, userChoosenTask2;
    /**
     * While its checkbox is ticked, each string holds that day's number followed by '|'; otherwise
     * it is empty. saveProfileAccount joins them in order.
     */
    String str_Sunday = "", str_Monday = "", str_Tuesday = "", str_Wednesday = "", str_Thrusday = "", str_Friday = "", str_Saturday = "";
    /**
     * Output size computed by the gallery handlers. All three slots share these fields, and each
     * pick overwrites them.
     */
    int outWidth;
    int outHeight;
    /**
     * Length in pixels of the longer side of a gallery image after scaling.
     */
    final int maxSize = 660;
    private int mYear, mMonth, mDay;
    /**
     * Becomes true after the first "Select Category" warning. Later failed validations then return
     * false without showing that toast again.
     */
    boolean pressed = false;
    /**
     * Created on first use by staffRequestQueue and cleared in onDestroy.
     */
    private RequestQueue staffQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_staff);

        context = EditStaff.this;
        // Lifts every StrictMode thread check, so disk or network work on the main thread is not
        // flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        dialog = new MyDialog(EditStaff.this);

        m_shared_pref = new M_Shared_Pref(context);
        idS = m_shared_pref.getPrefranceStringValue("FID");
        RenraTo_flat = m_shared_pref.getPrefranceStringValue("flat");

        category_name_list = new ArrayList<String>();
        category_id_list = new ArrayList<String>();

        // The category list is fetched only when a connection exists at startup. Otherwise the
        // spinner has no adapter and isValid rejects every save.
        if (NetWorkCheck.checkConnection(EditStaff.this)) {
            category_Json();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // Asks for camera and storage access up front. The click handlers check again before
        // opening a picker.
        if (!CheckingPermissionIsEnabledOrNot()) {
            RequestMultiplePermission();
        }


        Bundle bundle =getIntent().getExtras();
        //get the information from Bundle, check if it is null.
        if (bundle != null) {
            // Each key must match what the launching screen put in the Bundle; a missing key
            // leaves its field null.
            idSs=bundle.getString("id");
            categoryS=bundle.getString("category");
            nameS=bundle.getString("name");
            mobileS=bundle.getString("mobile");
            emailS=bundle.getString("email");
            card_noS=bundle.getString("card_no");
            addressS=bundle.getString("address");
            ApartmentS =bundle.getString("Apartment");
            about_usS=bundle.getString("about_us");
            birth_dateS=bundle.getString("birth_date");
            WorkExpS=bundle.getString("WorkExp");
            photoS=bundle.getString("photo");
            documentS=bundle.getString("document");
            document3S=bundle.getString("document3");
            WorkingdaysS=bundle.getString("Workingdays");
            start_timeS=bundle.getString("start_time");
            end_timeS=bundle.getString("end_time");
            statusS=bundle.getString("status");
            status_classS=bundle.getString("status_class");
        }

        header = (TextView) findViewById(R.id.header);
        header.setText("Update Staff");

        Sunday = (CheckBox) findViewById(R.id.Sunday);
        // Keeps str_Sunday in step with the checkbox. The same pattern repeats for each day with
        // its own number, from 1 for Sunday up to 7 for Saturday.
        Sunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (arg1) {

                    str_Sunday = "1|";
                } else {

                    str_Sunday = "";
                }
            }
        });

        Monday = (CheckBox) findViewById(R.id.Monday);
        Monday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (arg1) {

                    str_Monday = "2|";
                } else {

                    str_Monday = "";
                }
            }
        });

        Tuesday = (CheckBox) findViewById(R.id.Tuesday);
        Tuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (arg1) {

                    str_Tuesday = "3|";
                } else {

                    str_Tuesday = "";
                }
            }
        });


        Wednesday = (CheckBox) findViewById(R.id.Wednesday);
        Wednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (arg1) {

                    str_Wednesday = "4|";
                } else {

                    str_Wednesday = "";
                }
            }
        });


        Thrusday = (CheckBox) findViewById(R.id.Thrusday);
        Thrusday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (arg1) {

                    str_Thrusday = "5|";
                } else {

                    str_Thrusday = "";
                }
            }
        });

        Friday = (CheckBox) findViewById(R.id.Friday);
        Friday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (arg1) {

                    str_Friday = "6|";
                } else {

                    str_Friday = "";
                }
            }
        });

        Saturday = (CheckBox) findViewById(R.id.Saturday);
        Saturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (arg1) {

                    str_Saturday = "7|";
                } else {

                    str_Saturday = "";
                }
            }
        });

        // Pre-ticks days by looking for each digit in the stored string, e.g. "2|4|" ticks Monday
        // and Wednesday. The listeners are already registered at this point, so each
        // setChecked(true) on an unticked box also runs that day's listener.
        if (WorkingdaysS.contains("1")) {
            str_Sunday = "1|";
            Sunday.setChecked(true);
            System.out.println("AAAAABBBB"+Sunday.isChecked());
        }

        if (WorkingdaysS.contains("2")) {
            str_Monday = "2|";
            Monday.setChecked(true);
        }

        if (WorkingdaysS.contains("3")) {
            str_Tuesday = "3|";
            Tuesday.setChecked(true);
        }

        if (WorkingdaysS.contains("4")) {
            str_Wednesday = "4|";
            Wednesday.setChecked(true);
        }

        if (WorkingdaysS.contains("5")) {
            str_Thrusday = "5|";
            Thrusday.setChecked(true);
        }

        if (WorkingdaysS.contains("6")) {
            str_Friday = "6|";
            Friday.setChecked(true);
        }

        if (WorkingdaysS.contains("7")) {
            str_Saturday = "7";
            Saturday.setChecked(true);
        }


        // The text fields and spinners are filled from the extras, so an unchanged field is resent
        // with its stored value.
        dob = (EditText) findViewById(R.id.dob);
        dob.setText(birth_dateS);
        about = (EditText) findViewById(R.id.about);
        about.setText(about_usS);
        category_exp = (Spinner) findViewById(R.id.category_exp);

        arrow0 = (ImageView) findViewById(R.id.arrow0);
        arrow = (ImageView) findViewById(R.id.arrow);
        arrow2 = (ImageView) findViewById(R.id.arrow2);
        ivImage2 = (ImageView) findViewById(R.id.camera_img2);

        category_spinner = (Spinner) findViewById(R.id.category_spinner);
        from_time_spinner= (Spinner) findViewById(R.id.from_time_spinner);
        to_time_spinner= (Spinner) findViewById(R.id.to_time_spinner);
        status = (Spinner) findViewById(R.id.status);

        back_button = (ImageView) findViewById(R.id.back_button);
        ivImage = (ImageView) findViewById(R.id.camera_img);
        ivImage0 = (ImageView) findViewById(R.id.camera_img0);

        user = (EditText) findViewById(R.id.user);
        user.setText(nameS);
        phone = (EditText) findViewById(R.id.phone);
        phone.setText(mobileS);
        email = (EditText) findViewById(R.id.email);
        email.setText(emailS);
        address = (EditText) findViewById(R.id.address);
        address.setText(addressS);
        cardno = (EditText) findViewById(R.id.cardno);
        cardno.setText(card_noS);
        addressper = (EditText) findViewById(R.id.addressper);
        addressper.setText(addressS);

        send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(this);
        send.setText("Update Staff");
        ivImage.setOnClickListener(this);
        ivImage0.setOnClickListener(this);
        ivImage2.setOnClickListener(this);

        arrow0.setOnClickListener(this);
        arrow.setOnClickListener(this);
        arrow2.setOnClickListener(this);
        back_button.setOnClickListener(this);

        // getIndex returns 0 when the stored text is not among the spinner's items, so an unknown
        // value selects the first entry.
        category_exp.setSelection(getIndex(category_exp, WorkExpS));
        from_time_spinner.setSelection(getIndex(from_time_spinner, start_timeS));
        to_time_spinner.setSelection(getIndex(from_time_spinner, end_timeS));
        status.setSelection(getIndex(status, statusS));

        // Start Image
        Glide.with(context).load(photoS).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(ivImage0);
        // Existing images are loaded from the extras' URLs for display only. The thumbnail fields
        // stay null, so an image the user leaves alone is not part of the upload.
        Glide.with(context).load(documentS).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(ivImage);
        Glide.with(context).load(document3S).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(ivImage2);

        // Shows every image view and hides its arrow, since an edited record already has images to
        // tap.
        ivImage2.setVisibility(View.VISIBLE);
        arrow2.setVisibility(View.GONE);
        ivImage.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.GONE);
        ivImage0.setVisibility(View.VISIBLE);
        arrow0.setVisibility(View.GONE);

        // End Image


        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, and setMaxDate below caps it at the same
                // instant, so only today or earlier dates can be chosen.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR); // current year
                mMonth = c.get(Calendar.MONTH); // current month
                mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    // when dialog box is closed, below method will be called.
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {
                        // DatePicker months are 0-based, so a selectedMonth of 2 is written as 3.
                        // Day and month are not zero-padded.
                        int month = selectedMonth + 1;
                        String date = selectedDay + "-" + month + "-" + selectedYear;
                        dob.setText(date);

                    }
                }, mYear, mMonth, mDay);

                //  this will disable after current date
                mDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
                mDatePicker.show();
            }
        });
    }


    @Override
    public void onClick(View v) {

        // The arrow and the image view of a slot act the same. Each opens that slot's picker when
        // both permissions are held, and otherwise requests them.
        switch (v.getId()) {
            case R.id.arrow:
                if (CheckingPermissionIsEnabledOrNot()) {
                    selectImage();
                } else {
                    RequestMultiplePermission();
                }
                break;
            case R.id.arrow0:
                if (CheckingPermissionIsEnabledOrNot()) {
                    selectImage0();
                } else {
                    RequestMultiplePermission();
                }
                break;
            case R.id.arrow2:
                if (CheckingPermissionIsEnabledOrNot()) {
                    selectImage2();
                } else {
                    RequestMultiplePermission();
                }
                break;

            case R.id.back_button:
                finish();
                break;
            case R.id.camera_img:
                if (CheckingPermissionIsEnabledOrNot()) {
                    selectImage();
                } else {
                    RequestMultiplePermission();
                }
                break;
            case R.id.camera_img0:
                if (CheckingPermissionIsEnabledOrNot()) {
                    selectImage0();
                } else {
                    RequestMultiplePermission();
                }
                break;
            case R.id.camera_img2:
                if (CheckingPermissionIsEnabledOrNot()) {
                    selectImage2();
                } else {
                    RequestMultiplePermission();
                }
                break;

            case R.id.send:
                System.out.println("AAAABBBB" +str_Sunday+str_Monday+str_Tuesday+str_Wednesday+str_Thrusday+str_Friday+str_Saturday);

                // On a valid form, an empty email skips the format check and goes through a
                // connectivity check. A non-empty email must pass Methods.isValidEmail before
                // saving.
                if (isValid()) {

                    if (email.getText().toString().isEmpty()) {
                        if (NetWorkCheck.checkConnection(context)) {

                            // Placeholder items are sent as empty strings; leaving "From Time"
                            // selected, for example, sends from_time as "".
                            if (String.valueOf(from_time_spinner.getSelectedItem()).equalsIgnoreCase("From Time")) {
                                from_time_spinnerS = "";
                            } else {
                                from_time_spinnerS = String.valueOf(from_time_spinner.getSelectedItem());
                            }

                            if (String.valueOf(to_time_spinner.getSelectedItem()).equalsIgnoreCase("To Time")) {
                                to_time_spinnerS = "";
                            } else {
                                to_time_spinnerS = String.valueOf(to_time_spinner.getSelectedItem());
                            }


                            if (NetWorkCheck.checkConnection(EditStaff.this)) {
                                saveProfileAccount();
                            } else {
                                TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            }
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    } else {

                        if (Methods.isValidEmail(email.getText().toString())) {

                            if (String.valueOf(from_time_spinner.getSelectedItem()).equalsIgnoreCase("From Time")) {
                                from_time_spinnerS = "";
                            } else {
                                from_time_spinnerS = String.valueOf(from_time_spinner.getSelectedItem());
                            }

                            if (String.valueOf(to_time_spinner.getSelectedItem()).equalsIgnoreCase("To Time")) {
                                to_time_spinnerS = "";
                            } else {
                                to_time_spinnerS = String.valueOf(to_time_spinner.getSelectedItem());
                            }

                            saveProfileAccount();
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Enter correct email id.", TastyToast.LENGTH_LONG, TastyToast.WARNING);                    }
                    }
                }
                break;

            default:
                break;
        }
    }

    // Start Update User

    private void saveProfileAccount() {

        // The progress dialog cannot be cancelled and stays up until the success listener or the
        // error listener dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending...");
        pDialog.show();
        pDialog.setCancelable(false);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(context, Request.Method.POST, "https://www.staffdesk.example/json/EditStaff.php?", new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The raw body is decoded as a JSON object expected to hold "error" and "msg"
                    // keys.
                    JSONObject obj = new JSONObject(new String(response.data));

                    // An "error" value of "true" is handled as success. The server's message is
                    // shown, and launchIntent opens StaffService or StaffView depending on
                    // status_classS from the extras. Any other value shows the message as an error
                    // and keeps the form open.
                    if (obj.getString("error").equals("true")) {

                        if(status_classS.equalsIgnoreCase("StaffService")){
                            TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            launchIntent(StaffService.class, true);
                        }else {
                            TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            launchIntent(StaffView.class, true);
                        }

                    } else {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged. The dialog closes without showing the user any
                // message.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pDialog.dismiss();
            }

        }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // idSs identifies the record to update. The values sent are read from the views at
                // the moment Volley builds the request body.
                params.put("id", idSs);
                params.put("name", user.getText().toString());
                params.put("mobile", phone.getText().toString());
                params.put("email", email.getText().toString());
                params.put("corr_addr", address.getText().toString());
                params.put("per_addr", addressper.getText().toString());
                // The spinner position indexes the parallel id list. Position 1, for example,
                // sends the id of the first category the server returned; isValid has already
                // ruled out the placeholder at position 0.
                params.put("category", category_id_list.get(category_spinner.getSelectedItemPosition()));
                params.put("card_no", cardno.getText().toString());
                // Days are joined in a fixed Sunday-to-Saturday order, whatever order the boxes
                // were clicked in. Ticking Monday and Wednesday, for example, gives "2|4|".
                params.put("days", str_Sunday + "" +str_Monday + "" +str_Tuesday + "" +str_Wednesday + "" +str_Thrusday + "" +str_Friday + "" +str_Saturday );
                params.put("from_time", from_time_spinnerS);
                params.put("to_time", to_time_spinnerS);
                // Status and work experience are sent as the spinner's visible text, not as a
                // position.
                params.put("status", String.valueOf(status.getSelectedItem()));
                params.put("WorkExp", String.valueOf(category_exp.getSelectedItem()));
                params.put("dob", dob.getText().toString());
                params.put("about_us", about.getText().toString());

                Log.e("params", String.valueOf(params));

                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // only images picked in this screen are uploaded

                if(thumbnail0 != null) {
                    params.put("photo", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".jpg", getFileDataFromDrawable(thumbnail0)));
                }

                if(thumbnail != null) {
                    params.put("doc2", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".jpg", getFileDataFromDrawable(thumbnail)));
                }

                if(thumbnail2 != null) {
                    params.put("doc3", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".jpg", getFileDataFromDrawable(thumbnail2)));
                }

                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        // 30 s initial timeout and no retry, so the upload is never sent twice.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests from this screen share one queue, which is stopped when the screen is destroyed.
        staffRequestQueue().add(volleyMultipartRequest);

    }

    /**
     * Creates the queue once per activity instance. category_Json and saveProfileAccount both call
     * this, so their requests go through the same queue.
     */
    private RequestQueue staffRequestQueue() {
        if (staffQueue == null) {
            staffQueue = Volley.newRequestQueue(this);
        }
        return staffQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not run after the
        // screen is gone. Setting the field to null lets a later call create a fresh queue.
        if (staffQueue != null) {
            staffQueue.stop();
            staffQueue = null;
        }
        super.onDestroy();
    }

    //converting bitmap into byte array
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        // Encodes the bitmap as PNG. PNG is lossless, so the quality argument of 80 has no effect,
        // and the byte count depends only on the bitmap's pixels.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    //------------------ Image Selection 2 ------------------//
    private void selectImage2() {

        // Options are matched by their text below, so renaming an item also means changing the
        // equals checks.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The result of Utility.checkPermission decides whether an intent is launched. The
                // chosen task is recorded either way.
                boolean result = Utility.checkPermission(context);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask2 = "Take Photo";
                    if (result)
                        cameraIntent2();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask2 = "Choose from Library";

                    if (result)
                        galleryIntent2();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent2() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE2);
    }

    private void cameraIntent2() {
        // The camera writes the full image to uri2 instead of returning a small bitmap in the
        // result. uri2 is kept in a field because onCaptureImageResult2 reads it later.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        uri2 = Uri.fromFile(getOutputMediaFile());
        System.out.println("uri_uri" + uri2);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
        startActivityForResult(intent, REQUEST_CAMERA2);
    }

    //------------------ Image Selection ------------------//
    private void selectImage() {

        // Same dialog as selectImage2 but for the document slot, recording the choice in
        // userChoosenTask.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(context);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";

                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Photo-slot version of the dialog, which launches the 0-suffixed camera and gallery intents.
     */
    private void selectImage0() {

        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(context);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask0 = "Take Photo";
                    if (result)
                        cameraIntent0();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask0 = "Choose from Library";

                    if (result)
                        galleryIntent0();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Document-slot gallery pick, returned under SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Document-slot capture into a fresh file, returned under REQUEST_CAMERA.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        uri = Uri.fromFile(getOutputMediaFile());
        System.out.println("uri_uri" + uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Photo-slot gallery pick, returned under SELECT_FILE0.
     */
    private void galleryIntent0() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE0);
    }

    /**
     * Photo-slot capture into a fresh file, returned under REQUEST_CAMERA0.
     */
    private void cameraIntent0() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        uri0 = Uri.fromFile(getOutputMediaFile());
        System.out.println("uri_uri" + uri0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri0);
        startActivityForResult(intent, REQUEST_CAMERA0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the slot's previous bitmap and preview
        // as they were.
        if (resultCode == RESULT_OK) {
            System.out.println("my_string : " + String.valueOf(requestCode));

            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == SELECT_FILE0) {
                onSelectFromGalleryResult0(data);
            } else if (requestCode == REQUEST_CAMERA0) {
                onCaptureImageResult0(data);
            }else if (requestCode == SELECT_FILE2) {
                onSelectFromGalleryResult2(data);
            } else if (requestCode == REQUEST_CAMERA2) {
                onCaptureImageResult2(data);
            }

        }
    }

    private void onCaptureImageResult2(Intent data) {
        // Cleared first, so a failed read leaves the slot with nothing to upload.
        thumbnail2 = null;
        if (uri2 != null) {
            try {
                // The first decode from the content resolver is replaced on the next lines by
                // ImageUtils' compressed bitmap, read from the file path. The upload therefore
                // uses the compressed version.
                thumbnail2 = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri2);
                String filePath = RealPathUtil.getRealPathFromURI(context, uri2);
                thumbnail2 = ImageUtils.getInstant().getCompressedBitmap(filePath);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The preview is loaded straight from the file URI, not from the bitmap that will be
        // uploaded.
        ivImage2.setImageURI(uri2);
        ivImage2.setVisibility(View.VISIBLE);
        arrow2.setVisibility(View.GONE);
    }

    private void onSelectFromGalleryResult2(Intent data) {
        // Cleared first, so a missing result or a read failure leaves nothing to upload for this
        // slot.
        thumbnail2 = null;
          if (data != null) {
            try {
                thumbnail2 = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

                // Scales the image so its longer side becomes 660 while keeping the aspect ratio,
                // using integer division. For example, 1320x990 becomes 660x495 and 990x1320
                // becomes 495x660. A square image falls to the else branch and becomes 660x660.
                int originalWidth = thumbnail2.getWidth();
                int originalHeight = thumbnail2.getHeight();

                if(originalWidth > originalHeight){
                    outWidth = maxSize;
                    outHeight = originalHeight * maxSize / originalWidth;
                } else {
                    outHeight = maxSize;
                    outWidth = originalWidth * maxSize / originalHeight;
                }

                thumbnail2 = Bitmap.createScaledBitmap(thumbnail2, outWidth, outHeight, true);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If data was null or the read failed, the bitmap is null here and the preview is cleared.
        ivImage2.setImageBitmap(thumbnail2);
        ivImage2.setVisibility(View.VISIBLE);
        arrow2.setVisibility(View.GONE);
        Log.e("image data===>>", String.valueOf(ivImage2));
    }

    /**
     * Document-slot twin of onCaptureImageResult2, reading from uri into thumbnail.
     */
    private void onCaptureImageResult(Intent data) {
        thumbnail = null;
        if (uri != null) {
            try {
                thumbnail = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri);
                String filePath = RealPathUtil.getRealPathFromURI(context, uri);
                thumbnail = ImageUtils.getInstant().getCompressedBitmap(filePath);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ivImage.setImageURI(uri);
        ivImage.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.GONE);
    }

    /**
     * Document-slot twin of onSelectFromGalleryResult2, using the same 660-pixel scaling.
     */
    private void onSelectFromGalleryResult(Intent data) {
        thumbnail = null;
        if (data != null) {
            try {
                thumbnail = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

                int originalWidth = thumbnail.getWidth();
                int originalHeight = thumbnail.getHeight();

                if(originalWidth > originalHeight){
                    outWidth = maxSize;
                    outHeight = originalHeight * maxSize / originalWidth;
                } else {
                    outHeight = maxSize;
                    outWidth = originalWidth * maxSize / originalHeight;
                }

                thumbnail = Bitmap.createScaledBitmap(thumbnail, outWidth, outHeight, true);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ivImage.setImageBitmap(thumbnail);
        ivImage.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.GONE);
        Log.e("image data===>>", String.valueOf(ivImage));
    }

    /**
     * Photo-slot capture handler, reading from uri0 into thumbnail0, which is uploaded as "photo".
     */
    private void onCaptureImageResult0(Intent data) {
        thumbnail0 = null;
        if (uri0 != null) {
            try {
                thumbnail0 = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri0);
                String filePath = RealPathUtil.getRealPathFromURI(context, uri0);
                thumbnail0 = ImageUtils.getInstant().getCompressedBitmap(filePath);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ivImage0.setImageURI(uri0);
        ivImage0.setVisibility(View.VISIBLE);
        arrow0.setVisibility(View.GONE);
        Log.e("image data===>>", String.valueOf(ivImage0));
    }

    /**
     * Photo-slot gallery handler with the same 660-pixel scaling, filling thumbnail0.
     */
    private void onSelectFromGalleryResult0(Intent data) {
        thumbnail0 = null;
        if (data != null) {
            try {
                thumbnail0 = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

                int originalWidth = thumbnail0.getWidth();
                int originalHeight = thumbnail0.getHeight();

                if(originalWidth > originalHeight){
                    outWidth = maxSize;
                    outHeight = originalHeight * maxSize / originalWidth;
                } else {
                    outHeight = maxSize;
                    outWidth = originalWidth * maxSize / originalHeight;
                }

                thumbnail0 = Bitmap.createScaledBitmap(thumbnail0, outWidth, outHeight, true);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ivImage0.setImageBitmap(thumbnail0);
        ivImage0.setVisibility(View.VISIBLE);
        arrow0.setVisibility(View.GONE);
        Log.e("image data===>>", String.valueOf(ivImage));
    }

    /**
     * Requests both permissions in one system dialog under RequestPermissionCode. The answer
     * arrives in onRequestPermissionsResult.
     */
    private void RequestMultiplePermission() {
        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(EditStaff.this, new String[]
                {
                        CAMERA,
                        READ_EXTERNAL_STORAGE
                }, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array, which occurs when the request is interrupted, is skipped.
                // Otherwise, a denial of either permission shows a single toast.
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;
                    boolean ReadExternalStoragePermission = grantResults[1]
                            == PackageManager.PERMISSION_GRANTED;

                    if (!CameraPermission || !ReadExternalStoragePermission) {
                        Toast.makeText(EditStaff.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * True only when both CAMERA and READ_EXTERNAL_STORAGE are granted.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    //------------------ Is Valid ------------------//
    private boolean isValid() {

        // With no adapter set, the position is -1. That case is treated like the placeholder, so
        // the category check fails.
        int categoryPosition = category_spinner.getSelectedItemPosition();
        String category = categoryPosition < 0 ? "Select Category" : category_name_list.get(categoryPosition);
        String name = user.getText().toString();
        String phone1 = phone.getText().toString();
        String permanant_address = addressper.getText().toString();
        // Checks stop at the first failure, in this order: category, name, phone present, phone
        // format, permanent address. Email is checked in onClick, and the correspondence address
        // is not checked at all.
        if (category.equalsIgnoreCase("Select Category")) {
            if (!pressed) {
                TastyToast.makeText(getApplicationContext(), "Select Category", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                pressed = true;
            }
            return false;
        } else if (!Methods.isValidName(name)) {
            user.requestFocus();
            user.setError("Enter Name");
            return false;
        } else if (!Methods.isValidName(phone1)) {
            phone.requestFocus();
            phone.setError("Enter Phone");
            return false;
        } else if (!Methods.isValidMobile(phone1)) {
            phone.requestFocus();
            phone.setError("Invalid Phone");
            return false;
        }  else if (!Methods.isValidName(permanant_address)) {
            addressper.requestFocus();
            addressper.setError("Enter Permanent Address");
            return false;
        } else {
            return true;
        }
    }

    // ------------------Category Json Functions ------------------//
    public void category_Json() {
        // Fetches categories for the "FID" id and fills both parallel lists, then reselects the
        // category stored in the extras.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Category Info...");
        pDialog.show();
        pDialog.setCancelable(false);
        RequestQueue queue = staffRequestQueue();
        StringRequestCustom strReq = new StringRequestCustom(context, Request.Method.POST, "https://www.staffdesk.example/json/StaffCategory.php?", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so the dialog closes even when the body is not
                    // valid JSON.
                    pDialog.dismiss();
                    JSONObject jObj = new JSONObject(response);
                    // check for error flag
                    if (jObj.getString("error").equals("true")) {

                        JSONArray feedArray = jObj.getJSONArray("category");
                        // The placeholder goes ahead of the server items in both lists, so spinner
                        // positions and id positions line up.
                        category_name_list.add("Select Category");
                        category_id_list.add("");

                        for (int i = 0; i < feedArray.length(); i++) {
                            JSONObject obj1 = feedArray.getJSONObject(i);
                            String subcategory_id = obj1.getString("id");
                            String subcategory_name = obj1.getString("category");
                            category_name_list.add(subcategory_name);
                            category_id_list.add(subcategory_id);

                            // The adapter is rebuilt, and the stored category reselected, on every
                            // pass; after the last pass it holds every item. If the "category"
                            // array is empty, the loop never runs and the spinner gets no adapter.
                            category_spinner.setAdapter(new ArrayAdapter<String>(EditStaff.this, android.R.layout.simple_spinner_dropdown_item, category_name_list));
                            category_spinner.setSelection(getIndex(category_spinner, categoryS));

                        }

                    } else {
                        // On a server-side error, only the placeholder is shown, so isValid blocks
                        // saving until the screen is reopened.
                        category_name_list.add("Select Category");
                        category_id_list.add("");

                        category_spinner.setAdapter(new ArrayAdapter<String>(EditStaff.this, android.R.layout.simple_spinner_dropdown_item, category_name_list));

                        TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, neither list is filled and the spinner keeps no items.
                TastyToast.makeText(getApplicationContext(), "Please try again!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                pDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the id from preferences, not the id of the staff record being edited.
                params.put("id", idS);

                Log.e("params", String.valueOf(params));

                return params;
            }

        };
        queue.add(strReq);
    }
        /**
         * Searches the spinner's items in order, comparing each toString without regard to case.
         * It returns the first match, or 0 when nothing matches, the spinner is empty or myString
         * is null. For example, "cook" matches "Cook".
         */
        public int getIndex(Spinner spinner, String myString) {
            int index = 0;

            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                    index = i;
                    break;
                }
            }
            return index;
        }

    /**
     * Builds a path in an "AVB" folder under the app-specific external Pictures directory,
     * creating the folder if needed. It returns null if the folder cannot be created. File names
     * use a timestamp to the second, so two captures within the same second get the same path.
     */
    private File getOutputMediaFile() {

        File userDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AVB");
        if (!userDir.exists()) {
            if (!userDir.mkdirs()) {
                Log.d(TAG, "Oops! Failed create "
                        + "AVB" + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        mediaFile = new File(userDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    // ------------------ End ------------------//
}
