/*
 * Runs one screen where a resident registers an expected guest, cab or delivery, and either
 * creates a new entry or edits an existing one. Intent extras choose the visible tab and whether
 * the screen is adding or editing, and can prefill the fields. Each send button checks its own
 * fields, then posts a form through a shared Volley queue and opens ExpectedInfo when the reply
 * reports success. The cab tab picks its arrival time from a horizontal carousel of 48 half-hour
 * slots. The carousel, the dialog fragments and the activity exchange the selected time, the day
 * labels and the today or tomorrow flag through static fields.
 */
package renrato;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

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

import interfaces.MyOfferClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.cabtimePojo;

/**
 * Takes View clicks for the tabs, the send buttons, the back button and the parcel box in onClick,
 * and takes cab time row clicks through the MyOfferClick callbacks.
 */
public class ExpectedVisitor extends BaseActivity implements View.OnClickListener, MyOfferClick {

/**
 * idS and cid come from shared preferences in onCreate; idS is posted as uid with every entry and
 * cid as id when loading purposes.
 */
String type,idS,cid;
boolean pressed = false;
EditText delivery_order_no,delivery_order_comapny,cab_company,et1,et2,et3,et4;
Spinner purpose_spinner,validity_spinner;
TextView submit,submit_cab,submit_delivery;
LinearLayout ll_cab_expected,ll_delivery_expected,ll_guest_expected;
ImageView img_cab,img_delivery,img_guest;
TextView delivery,guest,cab,send_delivery,send_cab;
NestedScrollView scroll_delivery,scroll_guest,scroll_cab;
CheckBox check_parcel;
/**
 * check_parcelS is always "1" or "0" and is posted as CabGate with delivery entries; it starts at
 * "0" until the extras or the checkbox change it.
 */
String check_parcelS="0",delivery_order_comapnyS,delivery_order_noS,list_idS;
String ll_check_boxS,cab_noS,select_timeS,cab_companyS,whereS;
/**
 * These are static so that the static SnappingRecyclerView can recolour them when a slot is
 * selected; they point at the views of the most recently created activity.
 */
static TextView today_day, tomorrow_day;
/**
 * One static list serves the adapter, CabTimeData and SnappingRecyclerView.notifyListener, so
 * every instance of this screen shares the same slot rows.
 */
private static List<cabtimePojo> cabtimePojoList = new ArrayList<>();
public CabTimeAdapter mAdapter;
public static ArrayList<cabtimePojo> moviesList;
public static SnappingRecyclerView recyclerView;
public static MyOfferClick listener;
public int posi;
/**
 * my_time holds the label of the selected slot, such as "03:00 PM", and current_time holds the
 * current hour key in the same form as the slots' hour keys, such as "02 PM".
 */
static String my_time,my_time_new,current_time,current_time_new;
/**
 * time_am is the hour key of the selected slot, posted with cab entries; time_amS is the hour key
 * passed in the extras when an existing cab entry is edited.
 */
static String time_am, time_amS;
LinearLayoutManager myLayoutManager;
int position;
/**
 * Set in onCreate and used as the context by the static dialog fragments, which have no other link
 * to this activity.
 */
static Context ctx;
EditText phone,name;
TextView send;
ImageView back_button;
static String am_pm;
static String AM_PM;
/**
 * Set by notifyListener to 1 when the selected slot falls tomorrow and to 0 otherwise; the
 * send_cab branch reads it to choose the date.
 */
static int current_dates;
M_Shared_Pref m_shared_pref;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// Keeps the soft keyboard closed when the screen opens, even though the form has edit fields.
getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
setContentView(R.layout.expected_visitor);
// ctx has to be assigned before the preferences object and the dialog fragments use it.
ctx = ExpectedVisitor.this;
		m_shared_pref = new M_Shared_Pref(ctx);
		idS = m_shared_pref.getPrefranceStringValue("FID");
		cid = m_shared_pref.getPrefranceStringValue("FCID");
Calendar calendar = Calendar.getInstance(Locale.getDefault());
// Calendar.HOUR runs from 0 to 11, so noon and midnight both give 0; am_pm below separates them
// using the 24-hour value.
hour = calendar.get(Calendar.HOUR);
hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
minute = calendar.get(Calendar.MINUTE);
if(hour_of_day<12){
am_pm="AM";
}else{
am_pm="PM";
}
// At 14:40, HOUR is 2 and HOUR_OF_DAY is 14, giving "02 PM"; at 00:15 the result is "00 AM".
// CabTimeData compares this key with each slot's hour key.
current_time=""+convertDate(hour)+" "+am_pm;
System.out.println("cab_hour"+convertDate(hour));
System.out.println("cab_AM : "+am_pm);
System.out.println("cab_minute"+minute);
System.out.println("cab_current_time"+current_time);

moviesList = new ArrayList<>();
// The layout manager set here replaces the one that SnappingRecyclerView.setOrientation created in
// its constructor.
recyclerView = (SnappingRecyclerView) findViewById(R.id.recycler_view);
// The adapter wraps the static list while it is still empty; CabTimeData fills it at the end of
// onCreate and calls notifyDataSetChanged.
mAdapter = new CabTimeAdapter(cabtimePojoList);
myLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL, false);
recyclerView.setLayoutManager(myLayoutManager);
// With scaling on, updateViews shrinks each row by its distance from the centre of the strip.
recyclerView.enableViewScaling(true);
// The adapter holds its own listener, so this activity receives its row clicks.
mAdapter.setMyClickListenerOffer(this);
recyclerView.setAdapter(mAdapter);

today_day = (TextView) findViewById(R.id.today_day);
tomorrow_day = (TextView) findViewById(R.id.tomorrow_day);
et1 = (EditText) findViewById(R.id.et1);
et2 = (EditText) findViewById(R.id.et2);
et3 = (EditText) findViewById(R.id.et3);
et4 = (EditText) findViewById(R.id.et4);
cab_company = (EditText) findViewById(R.id.cab_company);

// Any key other than delete or backslash moves focus to the next box, but only if this box already
// holds text. Returning false lets the field handle the key as usual.
et1.setOnKeyListener(new View.OnKeyListener() {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.e("Keyevet", "et1");
		if((keyCode != KeyEvent.KEYCODE_DEL)&&keyCode !=KeyEvent.KEYCODE_BACKSLASH) {
			if(et1.getText().length()>0) {
				et2.requestFocus();
			}
		}
		return false;
	}
});




// This box also moves back to et1 when delete or backslash is pressed while it is empty, so the
// four boxes act like one four-digit field.
et2.setOnKeyListener(new View.OnKeyListener() {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if((keyCode != KeyEvent.KEYCODE_DEL)&&keyCode !=KeyEvent.KEYCODE_BACKSLASH) {
			if(et2.getText().length()>0) {
				et3.requestFocus();
			}
		}
		else{
			if(et2.getText().length()==0)
				et1.requestFocus();
		}
		return false;
	}
});

et3.setOnKeyListener(new View.OnKeyListener() {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if((keyCode != KeyEvent.KEYCODE_DEL)&&keyCode !=KeyEvent.KEYCODE_BACKSLASH) {
			if(et3.getText().length()>0) {
				et4.requestFocus();
			}
		}
		else{
			if(et3.getText().length()==0)
				et2.requestFocus();
		}
		return false;
	}
});

// The last box only moves backwards; moving forward is left to its TextWatcher, which sends focus
// to the cab company field.
et4.setOnKeyListener(new View.OnKeyListener() {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_DEL)||keyCode ==KeyEvent.KEYCODE_BACKSLASH) {
			if(et4.getText().length()==0)
				et3.requestFocus();
		}
		return false;
	}
});

// The watchers act after each edit: a box that reaches one character sends focus to the next box,
// and a box that becomes empty sends it to the previous one. The first box has no previous box, so
// it only drops focus.
et1.addTextChangedListener(new TextWatcher() {

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
	                          int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
	                              int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 1) {
			et2.requestFocus();
		}
		else if (s.length() == 0) {
			et1.clearFocus();
		}
	}
});

et2.addTextChangedListener(new TextWatcher() {

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
	                          int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
	                              int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	if (s.length() == 1) {
			et3.requestFocus();
		}
		else if (s.length() == 0) {
			et1.requestFocus();
		}
	}
});

et3.addTextChangedListener(new TextWatcher() {

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
	                          int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
	                              int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 1) {
			et4.requestFocus();
		}
		else if (s.length() == 0) {
			et2.requestFocus();
		}
	}
});

// A full fourth box hands focus to the cab company field, the next input on the cab form.
et4.addTextChangedListener(new TextWatcher() {

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
	                          int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
	                              int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 1) {
			cab_company.requestFocus();
		}
		else if (s.length() == 0) {
			et3.requestFocus();
		}
	}
});


		delivery_order_no = (EditText) findViewById(R.id.delivery_order_no);
		delivery_order_comapny = (EditText) findViewById(R.id.delivery_order_comapny);

		// A click on the checkbox reaches onClick, which copies its checked state into
		// check_parcelS.
		check_parcel = (CheckBox) findViewById(R.id.check_parcel);
		check_parcel.setOnClickListener(this);

		scroll_delivery = (NestedScrollView) findViewById(R.id.scroll_delivery);
		scroll_guest = (NestedScrollView) findViewById(R.id.scroll_guest);
		scroll_cab = (NestedScrollView) findViewById(R.id.scroll_cab);

		ll_cab_expected = (LinearLayout) findViewById(R.id.ll_cab_expected);
		ll_delivery_expected = (LinearLayout) findViewById(R.id.ll_delivery_expected);
		ll_guest_expected = (LinearLayout) findViewById(R.id.ll_guest_expected);

		ll_cab_expected.setOnClickListener(this);
		ll_delivery_expected.setOnClickListener(this);
		ll_guest_expected.setOnClickListener(this);

		img_cab = (ImageView) findViewById(R.id.img_cab);
		img_delivery = (ImageView) findViewById(R.id.img_delivery);
		img_guest = (ImageView) findViewById(R.id.img_guest);

		cab = (TextView) findViewById(R.id.cab);
		delivery = (TextView) findViewById(R.id.delivery);
		guest = (TextView) findViewById(R.id.guest);
		back_button = (ImageView) findViewById(R.id.back_button);
		start_edittext = (EditText)findViewById(R.id.start_edittext);
		end_edittext = (EditText)findViewById(R.id.end_edittext);
		pupose_name_list = new ArrayList<>();
		purpose_spinner = (Spinner)findViewById(R.id.purpose);

		//Request of read contact permission.
		if (!MyPermisionPhone.CheckingPermissionIsEnabledOrNot(ctx)) {
			MyPermisionPhone.RequestMultiplePermission(ctx);
		}
		add = (ImageView) findViewById(R.id.add);
		// Opens the system contact picker with PICK_CONTACT as the request code; onActivityResult
		// copies the chosen name and number into the guest form.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyPermisionPhone.CheckingPermissionIsEnabledOrNot(ctx)) {
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, PICK_CONTACT);
				}else{
					Toast.makeText(ctx, "Read contact permission required.", Toast.LENGTH_LONG).show();
					MyPermisionPhone.RequestMultiplePermission(ctx);

				}
			}
		});

		// The field is cleared, then the time dialog and the date dialog are shown. The date
		// listener replaces the whole text and the time listener appends to it, so the text reads
		// date then time only when the date is set before the time.
		start_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				start_edittext.setText("");
				startTimePickerDialogLeadInfo(view);
				startDatePickerDialogLeadInfo(view);
			}
		});

		end_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				end_edittext.setText("");
				endTimePickerDialogLeadInfo(view);
				endDatePickerDialogLeadInfo(view);
			}
		});

		validity_spinner = (Spinner)findViewById(R.id.validity_spinner);
		// Each selection first hides both custom fields and shows them again only for "Customize";
		// any text already entered stays in them but is read only when Customize is selected.
		validity_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				Log.i("Selected item : ", validity_spinner.getSelectedItem().toString());
				start_edittext.setVisibility(View.GONE);
				end_edittext.setVisibility(View.GONE);
				if(String.valueOf(validity_spinner.getSelectedItem()).equalsIgnoreCase("Customize")){
					start_edittext.setVisibility(View.VISIBLE);
					end_edittext.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		send_cab = (TextView) findViewById(R.id.send_cab);
		send_cab.setOnClickListener(this);

		send_delivery = (TextView) findViewById(R.id.send_delivery);
		send_delivery.setOnClickListener(this);

		submit = (TextView) findViewById(R.id.submit);
		submit_cab = (TextView) findViewById(R.id.submit_cab);
		submit_delivery = (TextView) findViewById(R.id.submit_delivery);

		// These three buttons open ExpectedInfo straight away and send nothing.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchIntent(ExpectedInfo.class, false);
			}
		});
		submit_cab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchIntent(ExpectedInfo.class, false);
			}
		});
		submit_delivery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchIntent(ExpectedInfo.class, false);
			}
		});

		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);

		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);

		back_button.setOnClickListener(this);

		// type picks which tab is shown. The reads after this null check still use bundle, so the
		// screen needs these extras to open.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");

		}

		// A where value of "add" marks a new entry, and any other value puts the cab and delivery
		// tabs into edit mode. list_id is the record id sent with updates.
		delivery_order_comapnyS = bundle.getString("delivery_order_comapnyS");
		delivery_order_noS = bundle.getString("delivery_order_noS");
		ll_check_boxS= bundle.getString("ll_check_boxS");
		cab_noS = bundle.getString("cab_noS");
		select_timeS = bundle.getString("select_timeS");
		cab_companyS = bundle.getString("cab_companyS");
		whereS = bundle.getString("where");
		list_idS = bundle.getString("list_id");
		time_amS = bundle.getString("time_amS");

		// A type other than these three leaves the tab panels as the layout defines them.
		switch (type) {
			case "delivery":
				// In edit mode the other two tabs are disabled, so the record can't be moved to
				// another category.
				if(!whereS.equalsIgnoreCase("add")) {
					ll_cab_expected.setEnabled(false);
					ll_guest_expected.setEnabled(false);
				}
				delivery_order_comapny.setText(delivery_order_comapnyS);
				delivery_order_no.setText(delivery_order_noS);
				// contains accepts any string with a 1 in it, so "1" checks the box and so would
				// "10".
				if (ll_check_boxS.contains("1")) {
					check_parcel.setChecked(true);
					check_parcelS = "1";
				} else {
					check_parcel.setChecked(false);
					check_parcelS = "0";
				}
				scroll_delivery.setVisibility(View.VISIBLE);
				scroll_guest.setVisibility(View.GONE);
				scroll_cab.setVisibility(View.GONE);
				ll_delivery_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
				delivery.setTextColor(ContextCompat.getColor(ctx, R.color.white));
				img_delivery.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_delivery_white));
				img_cab.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_cab));
				img_guest.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_guest));
				ll_cab_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				cab.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
				ll_guest_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				guest.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));

				break;
			
			case "guest":
				scroll_delivery.setVisibility(View.GONE);
				scroll_guest.setVisibility(View.VISIBLE);
				scroll_cab.setVisibility(View.GONE);
				ll_guest_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
				guest.setTextColor(ContextCompat.getColor(ctx, R.color.white));
				img_guest.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_guest_white));
				img_delivery.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_delivery));
				img_cab.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_cab));
				ll_delivery_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				delivery.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
				ll_cab_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				cab.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
				break;
			case "cab":
				if(!whereS.equalsIgnoreCase("add")) {
					ll_delivery_expected.setEnabled(false);
					ll_guest_expected.setEnabled(false);
					// In edit mode cab_noS must hold at least four characters; each of the first
					// four goes into its own box. Each setText runs that box's TextWatcher, which
					// moves focus to the next box.
					char c1  = cab_noS.charAt(0);
					char c2  = cab_noS.charAt(1);
					char c3  = cab_noS.charAt(2);
					char c4  = cab_noS.charAt(3);
					et1.setText(Character.toString(c1));
					et2.setText(Character.toString(c2));
					et3.setText(Character.toString(c3));
					et4.setText(Character.toString(c4));

					// These calls in order leave focus on the fourth box.
					et1.requestFocus();
					et2.requestFocus();
					et3.requestFocus();
					et4.requestFocus();
				}
				cab_company.setText(cab_companyS);
				scroll_delivery.setVisibility(View.GONE);
				scroll_guest.setVisibility(View.GONE);
				scroll_cab.setVisibility(View.VISIBLE);
				ll_cab_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
				cab.setTextColor(ContextCompat.getColor(ctx, R.color.white));
				img_cab.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_cab_white));
				img_delivery.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_delivery));
				img_guest.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_guest));
				ll_delivery_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				delivery.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
				ll_guest_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				guest.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));

				break;

		}

		// CabTimeData reads whereS, minute and current_time, so it must run after they are set
		// above. The purpose list is loaded last, over the network.
		CabTimeData();
		PuposeInfoJson();

	}

	/**
	 * Request code that ties the contact picker's result to the PICK_CONTACT branch of
	 * onActivityResult.
	 */
	private static final int PICK_CONTACT = 1000;
	ImageView add;
	String validty,cab_number;
	private ArrayList<String> pupose_name_list;
	/**
	 * Created on first use by whichever request method runs first, shared by every request from
	 * this screen, and stopped in onDestroy.
	 */
	RequestQueue requestQueue;

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
			case (PICK_CONTACT):
				if (resultCode == Activity.RESULT_OK) {
					Uri contactData = data.getData();
					// The picked contact's URI yields one row, which holds its id, display name
					// and has-number flag.
					Cursor c =  managedQuery(contactData, null, null, null, null);
					if (c.moveToFirst()) {
						String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

						String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

						String num = "";
						// A contact with a number gets a second query over its phone rows; only
						// the first row's data1 column is used and any further numbers are
						// ignored.
						if (hasNumber.equalsIgnoreCase("1")) {
							Cursor numbers = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
							numbers.moveToFirst();
							num = numbers.getString(numbers.getColumnIndex("data1"));
							numbers.close();
						}
						String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						System.out.println("number is:" + num);
						System.out.println("name is:" + name);
						this.name.setText(name);
						// Every "+91" and every space is removed, so "+91 12 34" becomes "1234".
						phone.setText(num.replace("+91","").replaceAll(" ",""));
					}
				}
				break;
		}
	}

	int hour,hour_of_day,minute;
	@Override
	public void onClick(View v) {
		// Dispatches every click registered with this activity; the three tab cases also repeat
		// the styling that onCreate applies for the type extra.
		switch (v.getId()) {
			case R.id.send:
				// The checks run in order: the name and phone fields, then connectivity, then the
				// validity choice. The first check that fails stops the send.
				if (isValid()) {
					if (NetWorkCheck.checkConnection(ctx)) {
						// The spinner label is mapped to a day count sent as valid_for: One Time
						// gives "1", 7 Days "7" and 30 Days "30". A label matching none of the
						// four sends nothing and shows no message.
						if(String.valueOf(validity_spinner.getSelectedItem()).equalsIgnoreCase("One Time")){
							validty = "1";
							saveExpectedVisitor();
						}else
						if(String.valueOf(validity_spinner.getSelectedItem()).equalsIgnoreCase("7 Days")){
							validty = "7";
							saveExpectedVisitor();
						}else
						if(String.valueOf(validity_spinner.getSelectedItem()).equalsIgnoreCase("30 Days")){
							validty = "30";
							saveExpectedVisitor();
						}else
						if(String.valueOf(validity_spinner.getSelectedItem()).equalsIgnoreCase("Customize")){
							// Both custom fields must be non-empty. valid_for then becomes the two
							// texts joined by a pipe, such as a start date and time, then "|",
							// then an end date.
							if(start_edittext.getText().toString().length()>0&&end_edittext.getText().toString().length()>0) {
								validty = start_edittext.getText().toString()+"|"+end_edittext.getText().toString();

								System.out.println("checking" + start_edittext.getText().toString());
								try {
									SimpleDateFormat sdf;
									Date strDate;
									Date endDate;

									// The date-only pattern is for a field whose time was never
									// set; the other pattern reads a field whose time dialog added
									// " hour:minute".
									sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");
									SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
									// A value without a time part is parsed as a date only;
									// any other value is parsed with the time part. A parse
									// failure is only logged, and no request is sent.
									if (!start_edittext.getText().toString().contains(" ")) {
										strDate = sdf1.parse(start_edittext.getText().toString());
									} else {
										strDate = sdf.parse(start_edittext.getText().toString());
									}
									if (!end_edittext.getText().toString().contains(" ")) {
										endDate = sdf1.parse(end_edittext.getText().toString());
									} else {
										endDate = sdf.parse(end_edittext.getText().toString());
									}

									// The start must not be later than the end; equal instants
									// pass and are sent.
									if (Math.abs(strDate.getTime()) > Math.abs(endDate.getTime())) {
										TastyToast.makeText(getApplicationContext(), "End date should be greater than Start date.", TastyToast.LENGTH_LONG, TastyToast.INFO);
									} else {
										saveExpectedVisitor();
									}

								} catch (Exception e) {
									Log.e("DIDN'T WORK", "exception " + e);
								}
							}else{
								TastyToast.makeText(getApplicationContext(), "Enter correct date", TastyToast.LENGTH_LONG, TastyToast.INFO);
							}
						}
					}else{
						TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
					}
				}
				break;

			case R.id.back_button:
				finish();
				break;

			// Tab switching only changes visibility and styling; each form keeps its text until
			// the screen closes.
			case R.id.ll_cab_expected:
				scroll_delivery.setVisibility(View.GONE);
				scroll_guest.setVisibility(View.GONE);
				scroll_cab.setVisibility(View.VISIBLE);
				ll_cab_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
				cab.setTextColor(ContextCompat.getColor(ctx, R.color.white));
				img_cab.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_cab_white));
				img_delivery.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_delivery));
				img_guest.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_guest));
				ll_delivery_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				delivery.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
				ll_guest_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				guest.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
				break;

			case R.id.ll_delivery_expected:
				scroll_delivery.setVisibility(View.VISIBLE);
				scroll_guest.setVisibility(View.GONE);
				scroll_cab.setVisibility(View.GONE);
				ll_delivery_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
				delivery.setTextColor(ContextCompat.getColor(ctx, R.color.white));
				img_delivery.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_delivery_white));
				img_cab.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_cab));
				img_guest.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_guest));
				ll_cab_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				cab.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
				ll_guest_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				guest.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
				break;

			case R.id.ll_guest_expected:
				scroll_delivery.setVisibility(View.GONE);
				scroll_guest.setVisibility(View.VISIBLE);
				scroll_cab.setVisibility(View.GONE);
				ll_guest_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
				guest.setTextColor(ContextCompat.getColor(ctx, R.color.white));
				img_guest.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_guest_white));
				img_delivery.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_delivery));
				img_cab.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_allow_cab));
				ll_delivery_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				delivery.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
				ll_cab_expected.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
				cab.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));

				break;

			case R.id.send_cab:
                // current_time_new receives the current date and time in dd-MM-yyyy HH:mm.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                String currentDateandTime = sdf.format(new Date());
				String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                current_time_new = currentDateandTime;
				SimpleDateFormat actualformat = new SimpleDateFormat("HH:mm");
				SimpleDateFormat selectedformat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

				try {
				// When the selected slot counts as tomorrow, one day is added to today's date
				// before the slot time is attached.
				if(current_dates==1) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(simpleDateFormat.parse(currentDate));
					calendar.add(Calendar.DATE, 1);  // number of days to add
					String newDate = simpleDateFormat.format(calendar.getTime());
					System.out.println("Date increase by one.."+newDate);
						// The slot label is parsed as a 12-hour time with an English AM/PM marker
						// and rewritten in 24-hour form, so "03:00 PM" gives "15:00" and
						// total_time becomes today's dd/MM/yyyy date plus " 15:00".
						Date selectedDateTime = selectedformat.parse(my_time);
						String SelectTime = selectedformat.format(selectedDateTime);
						String SelectTime1 = actualformat.format(selectedDateTime);
						System.out.println("AABBB : " + SelectTime + " = " + SelectTime1);
						my_time_new = newDate + " " + SelectTime1;
						total_time = my_time_new;

				}else{
						Date selectedDateTime = selectedformat.parse(my_time);
						String SelectTime = selectedformat.format(selectedDateTime);
						String SelectTime1 = actualformat.format(selectedDateTime);
						System.out.println("AABBB : " + SelectTime + " = " + SelectTime1);
						my_time_new = currentDate + " " + SelectTime1;
						total_time = my_time_new;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

                // Only a where value of "edit" sends the update request. Any other value,
                // including values that onCreate treated as edit mode, creates a new record.
                if (isValid_cab()) {
					if(whereS.equalsIgnoreCase("edit")){
						saveExpectedVisitor_cab_EDIT();
					}else {
						saveExpectedVisitor_cab();
					}
				}
				break;

			case R.id.send_delivery:
				if (isValid_delivery()) {
					// The delivery stays valid until this moment tomorrow, formatted with a
					// 12-hour hour and no AM/PM marker.
					Date date = Calendar.getInstance().getTime();
					System.out.println("Current time => " + date);
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy hh:mm");
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.add(Calendar.DATE, 1);
					String formattedDate = sdf1.format(calendar.getTime());

					if(whereS.equalsIgnoreCase("edit")){
						saveExpectedVisitor_delivery_EDIT(formattedDate);
					}else{
						saveExpectedVisitor_delivery(formattedDate);
					}
				}
				break;

			// Keeps the posted CabGate value in step with the checkbox after every click.
			case R.id.check_parcel:
				if (check_parcel.isChecked()) {
					check_parcelS = "1";
				}else{
					check_parcelS = "0";
				}
				break;
		}
	}

	/**
	 * Posts the guest entry to the create URL while a progress dialog is shown. A reply whose
	 * error field is the string "true" goes down the success branch: it toasts msg and opens
	 * ExpectedInfo. Any other reply toasts msg as an error. A network error is only logged and
	 * closes the dialog.
	 */
	private void saveExpectedVisitor() {
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Expected Visitor Submit...");
		pDialog.show();

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ExpectedVisitor.this);
		}
		StringRequestCustom strReq = new StringRequestCustom(ctx, Request.Method.POST, "https://www.portal.example/json/CreateExpectedVisitor.php?",new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							// The dialog is closed before the reply is parsed, so it also closes
							// when the JSON can't be read; in that case the exception is only
							// printed.
							pDialog.dismiss();
							JSONObject jObj = new JSONObject(result);
							if (jObj.getString("error").equals("true")) {
								TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
								launchIntent(ExpectedInfo.class, false);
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
				pDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				// purpose is always "Guest" here, and valid_for is the value that onClick stored
				// in validty.
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", idS);
				params.put("name", name.getText().toString());
				params.put("mobile", phone.getText().toString());
				params.put("purpose", "Guest");
				params.put("valid_for", validty);
				// String.valueOf runs before put, so this entry holds the text of the map as it
				// stood with the five entries above, not including itself.
				params.put("params", String.valueOf(params));
				return params;
			}
		};
		requestQueue.add(strReq);
	}

	/**
	 * Posts a cab entry to the create URL. The company name goes as name, the four digits joined
	 * together as mobile, the slot's hour key as time_am, and the date and time built in onClick
	 * as valid_for.
	 */
	private void saveExpectedVisitor_cab() {
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Submit...");
		pDialog.show();

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ExpectedVisitor.this);
		}
		StringRequestCustom strReq = new StringRequestCustom(ctx, Request.Method.POST, "https://www.portal.example/json/CreateExpectedVisitor.php?",new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							pDialog.dismiss();
							JSONObject jObj = new JSONObject(result);
							if (jObj.getString("error").equals("true")) {
								TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
								launchIntent(ExpectedInfo.class, false);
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
				pDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", idS);
				params.put("name", cab_company.getText().toString());
				params.put("mobile", et1.getText().toString()+et2.getText().toString()+et3.getText().toString()+et4.getText().toString());
				params.put("purpose", "Cab");
				params.put("time_am", time_am);
				params.put("valid_for", total_time);
				params.put("params", String.valueOf(params));
				return params;
			}
		};

		requestQueue.add(strReq);
	}

	/**
	 * Same form as the cab create request, plus the record id from the extras, posted to the
	 * update URL.
	 */
	private void saveExpectedVisitor_cab_EDIT() {
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Submit...");
		pDialog.show();

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ExpectedVisitor.this);
		}
		StringRequestCustom strReq = new StringRequestCustom(ctx, Request.Method.POST, "https://www.portal.example/json/UpdateExpectedVisitor.php?",new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							pDialog.dismiss();
							JSONObject jObj = new JSONObject(result);
							if (jObj.getString("error").equals("true")) {
								TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
								launchIntent(ExpectedInfo.class, false);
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
				pDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", list_idS);
				params.put("uid", idS);
				params.put("name", cab_company.getText().toString());
				params.put("mobile", et1.getText().toString()+et2.getText().toString()+et3.getText().toString()+et4.getText().toString());
				params.put("purpose", "Cab");
				params.put("time_am", time_am);
				params.put("valid_for", total_time);
				params.put("params", String.valueOf(params));
				return params;
			}
		};

		requestQueue.add(strReq);
	}

	/**
	 * Posts a delivery entry to the create URL. The company goes as name, the order number as
	 * mobile, the time one day ahead as valid_for, and the parcel flag as CabGate.
	 */
	private void saveExpectedVisitor_delivery(final String formattedDate) {
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Submit...");
		pDialog.show();

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ExpectedVisitor.this);
		}
		StringRequestCustom strReq = new StringRequestCustom(ctx, Request.Method.POST,
				"https://www.portal.example/json/CreateExpectedVisitor.php?",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							pDialog.dismiss();
							JSONObject jObj = new JSONObject(result);
							if (jObj.getString("error").equals("true")) {
								TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
								launchIntent(ExpectedInfo.class, false);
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
				pDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", idS);
				params.put("name", delivery_order_comapny.getText().toString());
				params.put("mobile", delivery_order_no.getText().toString());
				params.put("purpose", "Delivery");
				params.put("valid_for", formattedDate);
				params.put("CabGate", check_parcelS);
				params.put("params", String.valueOf(params));
				return params;
			}
		};
		requestQueue.add(strReq);
	}

	/**
	 * Same form as the delivery create request, plus the record id from the extras, posted to the
	 * update URL.
	 */
	private void saveExpectedVisitor_delivery_EDIT(final String formattedDate) {
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Submit...");
		pDialog.show();

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ExpectedVisitor.this);
		}
		StringRequestCustom strReq = new StringRequestCustom(ctx, Request.Method.POST,
				"https://www.portal.example/json/UpdateExpectedVisitor.php?",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							pDialog.dismiss();
							JSONObject jObj = new JSONObject(result);
							if (jObj.getString("error").equals("true")) {
								TastyToast.makeText(getApplicationContext(), jObj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
								launchIntent(ExpectedInfo.class, false);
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
				pDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", list_idS);
				params.put("uid", idS);
				params.put("name", delivery_order_comapny.getText().toString());
				params.put("mobile", delivery_order_no.getText().toString());
				params.put("purpose", "Delivery");
				params.put("valid_for", formattedDate);
				params.put("CabGate", check_parcelS);
				params.put("params", String.valueOf(params));
				return params;
			}
		};
		requestQueue.add(strReq);
	}


	/**
	 * The phone text goes first through the same check as the name and then through the mobile
	 * check; the first failure focuses the field, sets its error text and returns false.
	 */
	private boolean isValid() {
		String cname = name.getText().toString();
		String cphone = phone.getText().toString();

		if (!(Methods.isValidName(cname))) {
			name.requestFocus();
			name.setError("Enter Name");
			return false;
		} else if (!(Methods.isValidName(cphone))) {
			phone.requestFocus();
			phone.setError("Enter Mobile Number");
			return false;
		} else if (!(Methods.isValidMobile(cphone))) {
			phone.requestFocus();
			phone.setError("Invalid Mobile Number");
			return false;
		}
		return true;
	}

	/**
	 * The four boxes are checked as one joined string. A failure shows a toast rather than a field
	 * error, because no single box holds the whole value.
	 */
	private boolean isValid_cab() {
		String cab_comp = et1.getText().toString()+ et2.getText().toString()+
				et3.getText().toString()+ et4.getText().toString();

		if (!(Methods.isValidCab(cab_comp))) {
			TastyToast.makeText(getApplicationContext(), "Enter Cab 4 Digits", TastyToast.LENGTH_LONG, TastyToast.WARNING);
			return false;
		} else
			if (!(Methods.isValidName(cab_company.getText().toString()))) {
				cab_company.requestFocus();
				cab_company.setError("Enter Cab Company");
				return false;
			}
		return true;
	}

	/**
	 * The company name is checked first; the order number is checked only when the name passes.
	 */
	private boolean isValid_delivery() {
		if (!(Methods.isValidName(delivery_order_comapny.getText().toString()))) {
			delivery_order_comapny.requestFocus();
			delivery_order_comapny.setError("Enter Delivery Company");
			return false;
		} else

			if (!(Methods.isValiddeliverynum(delivery_order_no.getText().toString()))) {
				delivery_order_no.requestFocus();
				delivery_order_no.setError("Enter Correct Order Number");
				return false;
			}
		return true;
	}

	/**
	 * Each call shows a new fragment. The start and end dialogs share the tags "datePicker" and
	 * "timePicker".
	 */
	public void startDatePickerDialogLeadInfo(View v) {
		new ExpectedVisitor.startDatePickerDialogLeadInfo1().show(getSupportFragmentManager(), "datePicker");
	}

	public void startTimePickerDialogLeadInfo(View v) {
		new ExpectedVisitor.startTimePickerDialogLeadInfo1().show(getSupportFragmentManager(), "timePicker");
	}

	public void endDatePickerDialogLeadInfo(View v) {
		new ExpectedVisitor.endDatePickerDialogLeadInfo1().show(getSupportFragmentManager(), "datePicker");
	}

	public void endTimePickerDialogLeadInfo(View v) {
		new ExpectedVisitor.endTimePickerDialogLeadInfo1().show(getSupportFragmentManager(), "timePicker");
	}

	/**
	 * Fragments must be public static classes with a no-argument constructor so the framework can
	 * recreate them. For that reason this one reaches the screen only through the static ctx and
	 * start_edittext. Month index 2 with day 5 is written as 5/3/ followed by the year, with no
	 * zero padding.
	 */
	public static class startDatePickerDialogLeadInfo1 extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar cal = Calendar.getInstance();
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
						                      int monthOfYear, int dayOfMonth) {
							start_edittext.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
						}
					}, mYear, mMonth, mDay);
			// The earliest date the picker allows is the moment the dialog is built, so past days
			// can't be chosen.
			datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
			datePickerDialog.show();
			return datePickerDialog;
		}
	}

	/**
	 * Mirrors the start date dialog but writes to end_edittext and keeps its own copies of the
	 * initial year, month and day.
	 */
	public static class endDatePickerDialogLeadInfo1 extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar cal = Calendar.getInstance();
			mYear1 = cal.get(Calendar.YEAR);
			mMonth1 = cal.get(Calendar.MONTH);
			mDay1 = cal.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
						                      int monthOfYear, int dayOfMonth) {
							end_edittext.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
						}
					}, mYear1, mMonth1, mDay1);

			datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
			datePickerDialog.show();
			return datePickerDialog;
		}
	}

	/**
	 * Opens on the current time, in 24-hour or 12-hour mode as the device is set. onTimeSet
	 * receives the hour from 0 to 23 either way.
	 */
	public static class startTimePickerDialogLeadInfo1 extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			int mHour = calendar.get(Calendar.HOUR_OF_DAY);
			int mMinute = calendar.get(Calendar.MINUTE);
			TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, mHour,
					mMinute, DateFormat.is24HourFormat(getActivity()));
			return timePickerDialog;
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// Appends without padding, so 9 hours and 5 minutes add " 9:5"; onClick parses this
			// with the dd/MM/yyyy hh:mm pattern.
			start_edittext.setText(start_edittext.getText() + " " + hour + ":" + minute);
		}
	}

	public static class endTimePickerDialogLeadInfo1 extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			int mHour = calendar.get(Calendar.HOUR_OF_DAY);
			int mMinute = calendar.get(Calendar.MINUTE);
			TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, mHour,
					mMinute, DateFormat.is24HourFormat(getActivity()));
			return timePickerDialog;
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			end_edittext.setText(end_edittext.getText() + " " + hour + ":" + minute);
		}
	}

	/**
	 * Static so that the static dialog fragments can write into the fields of the running screen.
	 */
	static EditText start_edittext, end_edittext;
	private static int mDay, mMonth, mYear;
	private static int mDay1, mMonth1, mYear1;

	/**
	 * Loads the purpose choices for the id stored in cid. No progress dialog is shown, and a
	 * network error is only logged.
	 */
	public void PuposeInfoJson() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ExpectedVisitor.this);
		}
		StringRequestCustom strReq = new StringRequestCustom(ctx, Request.Method.POST,
				"https://www.portal.example/json/AllPurpose.php?", new Response.Listener<String>() {


			@Override
			public void onResponse(String result) {
				try {
					JSONObject jObj = new JSONObject(result);
					if (jObj.getString("error").equals("true")) {
						JSONArray jArray = jObj.getJSONArray("Purpose");
						// The placeholder "Select Purpose" is always the first entry when the
						// server reports success.
						pupose_name_list.add("Select Purpose");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							obj.getString("id");
							String purpose = obj.getString("purpose");
							pupose_name_list.add(purpose);
							// A new adapter is attached on every pass of the loop, so the last one
							// holds every purpose. An empty array leaves the spinner with no
							// adapter at all.
							purpose_spinner.setAdapter(new ArrayAdapter<>(ExpectedVisitor.this,
									android.R.layout.simple_spinner_dropdown_item, pupose_name_list));
						}
					} else {
						// On a failure reply the placeholder is added to the list, but no adapter
						// is attached, so the spinner stays empty.
						pupose_name_list.add("Select Purpose");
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
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", cid);
				Log.e("params", String.valueOf(params));
				return params;
			}
		};
		requestQueue.add(strReq);
	}

	/**
	 * Builds 48 half-hour slots with ids 0 to 47, from 12:00 AM to 11:30 PM. Each row carries its
	 * clock label, AM or PM, 30 for whole hours or 60 for half hours, and an hour key such as "02
	 * PM".
	 */
	private void CabTimeData() {
		cabtimePojoList.clear(); // the list is static: a second opening would show every slot twice
		cabtimePojo dataz = new cabtimePojo("0","12:00", "AM","30","00 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("1","12:30", "AM","60","00 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("2","01:00", "AM","30","01 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("3","01:30", "AM","60","01 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("4","02:00", "AM","30","02 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("5","02:30", "AM","60","02 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("6","03:00", "AM","30","03 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("7","03:30", "AM","60","03 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("8","04:00", "AM","30","04 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("9","04:30", "AM","60","04 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("10","05:00", "AM","30","05 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("11","05:30", "AM","60","05 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("12","06:00", "AM","30","06 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("13","06:30", "AM","60","06 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("14","07:00", "AM","30","07 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("15","07:30", "AM","60","07 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("16","08:00", "AM","30","08 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("17","08:30", "AM","60","08 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("18","09:00", "AM","30","09 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("19","09:30", "AM","60","09 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("20","10:00", "AM","30","10 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("21","10:30", "AM","60","10 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("22","11:00", "AM","30","11 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("23","11:30", "AM","60","11 AM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("24","12:00", "PM","30","00 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("25","12:30", "PM","60","00 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("26","01:00", "PM","30","01 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("27","01:30", "PM","60","01 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("28","02:00", "PM","30","02 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("29","02:30", "PM","60","02 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("30","03:00", "PM","30","03 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("31","03:30", "PM","60","03 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("32","04:00", "PM","30","04 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("33","04:30", "PM","60","04 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("34","05:00", "PM","30","05 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("35","05:30", "PM","60","05 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("36","06:00", "PM","30","06 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("37","06:30", "PM","60","06 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("38","07:00", "PM","30","07 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("39","07:30", "PM","60","07 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("40","08:00", "PM","30","08 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("41","08:30", "PM","60","08 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("42","09:00", "PM","30","09 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("43","09:30", "PM","60","09 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("44","10:00", "PM","30","10 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("45","10:30", "PM","60","10 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("46","11:00", "PM","30","11 PM");
		cabtimePojoList.add(dataz);
		dataz = new cabtimePojo("47","11:30", "PM","60","11 PM");
		cabtimePojoList.add(dataz);

		// Tells the adapter the static list has been refilled before the search below scrolls to a
		// slot.
		mAdapter.notifyDataSetChanged();

		// In add mode the first slot whose hour key equals current_time is picked. At 14:40 that
		// is id 28; since 30 is below 40, the list scrolls to 31 and position_current becomes 30,
		// so slots up to 02:30 PM count as tomorrow. At 14:10, 30 is not below 10, so the list
		// scrolls to 30 and position_current becomes 29.
		if(whereS.equalsIgnoreCase("add")) {
			for (int i = 0; i < cabtimePojoList.size(); i++) {
				System.out.println("ioioioio" + current_time);
				if (cabtimePojoList.get(i).getHour_am().equalsIgnoreCase(current_time)) {
					if(Integer.parseInt(cabtimePojoList.get(i).getMin())<minute) {
						position = i;
						// This calls the layout manager's own positional scroll, not
						// SnappingRecyclerView's pixel-based override.
						recyclerView.getLayoutManager().scrollToPosition(position + 3);
						my_time = "" + cabtimePojoList.get(i).getTime() + " "
								+ cabtimePojoList.get(i).getAmpm();
						time_am = "" + cabtimePojoList.get(i).getHour_am();
						position_current  = i+2;
						break;
					}else {
						position = i;
						recyclerView.getLayoutManager().scrollToPosition(position + 2);
						my_time = "" + cabtimePojoList.get(i).getTime() + " "
								+ cabtimePojoList.get(i).getAmpm();
						time_am = "" + cabtimePojoList.get(i).getHour_am();
						position_current  = i+1;
						break;
					}
				}
			}
		}else{
			// In edit mode the search matches the saved hour key time_amS. position_current
			// changes only when that key is also the current hour; otherwise it keeps its static
			// value, which may come from an earlier opening of this screen.
			for (int i = 0; i < cabtimePojoList.size(); i++) {
				System.out.println("ioioioio" + time_amS);
				if (cabtimePojoList.get(i).getHour_am().equalsIgnoreCase(time_amS)) {
					if(Integer.parseInt(cabtimePojoList.get(i).getMin())<minute) {
						position = i;
						recyclerView.getLayoutManager().scrollToPosition(position + 1);
						my_time = "" + cabtimePojoList.get(i).getTime() + " "
								+ cabtimePojoList.get(i).getAmpm();
						time_am = "" + cabtimePojoList.get(i).getHour_am();
						if(cabtimePojoList.get(i).getHour_am().equalsIgnoreCase(current_time))
						position_current  = i+1;
						break;
					}else {
						position = i;
						recyclerView.getLayoutManager().scrollToPosition(position + 1);
						my_time = "" + cabtimePojoList.get(i).getTime() + " "
								+ cabtimePojoList.get(i).getAmpm();
						time_am = "" + cabtimePojoList.get(i).getHour_am();
						if(cabtimePojoList.get(i).getHour_am().equalsIgnoreCase(current_time))
						position_current  = i+1;
						break;
					}
				}
			}
		}
	}

	/**
	 * notifyListener compares slot ids against this value: ids below it are treated as tomorrow
	 * and ids at or above it as today.
	 */
	static int position_current;
	@Override
	public void onItemClick(View view, Object obj) {
		times = ((cabtimePojo) obj).getTime();
		System.out.println("timesss"+times);
	}

	@Override
	public void onItemClickagain_more(View view, Object obj, String position) {
	}

	@Override
	public void onItemClickagain(View view, Object obj) {
	}

	String times;
	/**
	 * Pads single digits to two characters, so 7 gives "07" and 11 stays "11", to match the slots'
	 * hour keys.
	 */
	public String convertDate(int i){
		if(i>=10)
			return String.valueOf(i);
		else
			return "0" + String.valueOf(i);
	}

	/**
	 * Shows each slot's time and AM/PM and passes row clicks to the listener given through
	 * setMyClickListenerOffer.
	 */
	public static class CabTimeAdapter extends RecyclerView.Adapter<CabTimeAdapter.MyViewHolder> {
		/**
		 * Stays null until setMyClickListenerOffer is called; onCreate sets it before attaching
		 * the adapter to the view.
		 */
		private MyOfferClick listener;
		private List<cabtimePojo> moviesList;

		public CabTimeAdapter(List<cabtimePojo> moviesList) {
			this.moviesList = moviesList;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView time, ampm;
			public RelativeLayout rl_layout;

			public MyViewHolder(View view) {
				super(view);
				time = (TextView)view.findViewById(R.id.time);
				ampm = (TextView)view.findViewById(R.id.ampm);
				rl_layout = (RelativeLayout)view.findViewById(R.id.rl_layout);
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cab_list_row, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, final int position) {
			final cabtimePojo obj = moviesList.get(position);
			holder.ampm.setText(obj.getAmpm());
			holder.time.setText(obj.getTime());
			holder.rl_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onItemClick(view, moviesList.get(position));
				}
			});
		}

		@Override
		public int getItemCount() {
			return moviesList.size();
		}

		public void setMyClickListenerOffer(MyOfferClick myOfferClick) {
			listener = myOfferClick;

		}
	}

	static String total_time;
	/**
	 * A RecyclerView that snaps the row nearest its middle to the exact centre and scales rows by
	 * their distance from it. When scrolling stops it reports the centred row through
	 * notifyListener, which also updates the activity's static selection state.
	 */
	public static class SnappingRecyclerView extends RecyclerView {

		public static interface OnViewSelectedListener {
			void onSelected(View view, int position);
		}

		/**
		 * Reads a child's size and position along the scroll axis, so the same code works for
		 * horizontal and vertical strips.
		 */
		public static class ChildViewMetrics {
			private Orientation _orientation;

			public ChildViewMetrics(Orientation orientation) {
				_orientation = orientation;
			}

			public int size(View view) {
				if (_orientation == Orientation.VERTICAL) return view.getHeight();
				else return view.getWidth();
			}

			public float location(View view) {
				if (_orientation == Orientation.VERTICAL) return view.getY();
				else return view.getX();
			}

			/**
			 * A child at x 100 with width 80 has its centre at 140; the halving is integer
			 * division, so width 81 also gives 40.
			 */
			public float center(View view) {
				return location(view) + (size(view) / 2);
			}
		}

		/**
		 * The values 0 and 1 match LinearLayoutManager's HORIZONTAL and VERTICAL constants, so
		 * setOrientation can pass intValue straight to the layout manager.
		 */
		public static enum Orientation {
			HORIZONTAL(0),
			VERTICAL(1);

			int value;

			Orientation(int value) {
				this.value = value;
			}

			public int intValue() {
				return value;
			}
		}

		/**
		 * _userScrolling marks a drag started by a finger, _scrolling marks a fling or programmed
		 * scroll that is settling, and _scrollState keeps the last state seen by the scroll
		 * listener.
		 */
		private boolean _userScrolling = false;
		private boolean _scrolling = false;
		private int _scrollState = SCROLL_STATE_IDLE;
		private long _lastScrollTime = 0;
		/**
		 * Touch events closer together than this while a settle is under way are treated as a new
		 * user drag.
		 */
		private static final int MINIMUM_SCROLL_EVENT_OFFSET_MS = 20;
		private Handler mHandler = new Handler();
		private ChildViewMetrics _childViewMetrics;
		private int _selectedPosition;
		private OnViewSelectedListener _listener;
		private boolean _scaleViews = false;
		/**
		 * A different flag from _scrolling: it is set once, on the first child attach while idle,
		 * and never cleared, so the snap at attach time happens only once per view.
		 */
		private boolean scrolling;
		private Orientation _orientation = Orientation.HORIZONTAL;

		public SnappingRecyclerView(Context context) {
			this(context, null);
		}

		public SnappingRecyclerView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public SnappingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);

			init();
		}

		/**
		 * Fixed size lets RecyclerView skip relayout when the adapter content changes, and
		 * setOrientation builds the metrics helper used by every distance calculation.
		 */
		private void init() {
			setHasFixedSize(true);
			setOrientation(_orientation);
			enableSnapping();
		}

		/**
		 * When the first row attaches and nothing is scrolling, the nearest row is snapped to the
		 * centre and the rows are scaled, so the strip looks centred before any touch.
		 */
		@Override
		public void onChildAttachedToWindow(View child) {
			super.onChildAttachedToWindow(child);
			if(! scrolling && _scrollState == SCROLL_STATE_IDLE) {
				scrolling = true;
				scrollToView(getCenterView());
				updateViews();
			}
		}

		private void enableSnapping() {
			// The layout listener only removes itself on its first call.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});

			// Rescales the rows on every scroll step and does the snapping and selection reporting
			// when a scroll comes to rest.
			addOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					updateViews();
					super.onScrolled(recyclerView, dx, dy);
				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);

					// A drag that begins while nothing is settling counts as a user scroll.
					if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
						if (!_scrolling) {
							_userScrolling = true;
						}
					}else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						// After a user drag the nearest row is snapped to the centre. The second
						// check snaps again whenever the centre row is still off by any amount.
						if (_userScrolling) {
							scrollToView(getCenterView());
						}
						_userScrolling = false;
						_scrolling = false;

						if (getCenterView() != null) {
							if (getPercentageFromCenter(getCenterView()) > 0) {
								scrollToView(getCenterView());
							}
						}

						// notifyListener runs on every idle state, so the selected slot and the
						// day labels always follow the row that ended nearest the centre.
						notifyListener();
					}else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
						_scrolling = true;
					}

					_scrollState = newState;
				}
			});
		}

		/**
		 * Reports a changed selection to the optional listener and then copies the centred slot's
		 * label and hour key into the activity's static my_time and time_am.
		 */
		private void notifyListener() {
			View v = getCenterView();
			int pos = getChildAdapterPosition(v);

			if (_listener != null) {
				if (pos != _selectedPosition) {
					_listener.onSelected(v, pos);
				}
			}

			_selectedPosition = pos;

			my_time=cabtimePojoList.get(_selectedPosition).getTime() + " " +
					cabtimePojoList.get(_selectedPosition).getAmpm();
			time_am = cabtimePojoList.get(_selectedPosition).getHour_am();
			System.out.println("POPOPOP"+time_am);
			// Compares the slot id with position_current: with position_current at 30, picking
			// 02:30 PM (id 29) shows Tomorrow and sets current_dates to 1, while 03:00 PM (id 30)
			// shows Today and sets it to 0.
			if(Integer.parseInt(cabtimePojoList.get(_selectedPosition).getId())<position_current) {
				tomorrow_day.setText("Tomorrow");
				tomorrow_day.setTextColor(Color.RED);
				today_day.setTextColor(Color.DKGRAY);
				current_dates = 1;
			}else {
				today_day.setText("Today");
				today_day.setTextColor(Color.RED);
				tomorrow_day.setTextColor(Color.DKGRAY);
				current_dates = 0;
			}
		}

		/**
		 * Replaces the layout manager and the metrics helper together, because both depend on the
		 * axis.
		 */
		public void setOrientation(Orientation orientation) {
			_orientation = orientation;
			_childViewMetrics = new ChildViewMetrics(_orientation);
			setLayoutManager(new LinearLayoutManager(getContext(),_orientation.intValue(),false));
		}

		public void setOnViewSelectedListener(OnViewSelectedListener listener) {
			_listener = listener;
		}

		public void enableViewScaling(boolean enabled) {
			_scaleViews = enabled;
		}

		/**
		 * At width 1000 the centre is 500; a row 100 wide centred at 700 is 200/600 from centre,
		 * so its scale is 1 - 0.333 × 1.2 = 0.6.
		 */
		private void updateViews() {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				setMarginsForChild(child);

				if (_scaleViews) {
					float scale = 1.0f - getPercentageFromCenter(child) * 1.2f;
					child.setScaleX(scale);
					child.setScaleY(scale);
				}
			}
		}

		/**
		 * The first and last rows get a leading or trailing margin of half the strip's size, so
		 * even they can sit in the centre; on a strip 1000 wide that margin is 500.
		 */
		private void setMarginsForChild(View view) {
			int startMargin = 0;
			int topMargin = 0;
			int endMargin = 0;
			int bottomMargin = 0;

			int totalItemCount = getLayoutManager().getItemCount() - 1;
			int pos = getChildAdapterPosition(view);

			if (_orientation == Orientation.VERTICAL) {
				if (pos == 0) topMargin = (getCenterLocation());
				if (pos == totalItemCount) bottomMargin = (getCenterLocation());
			}else {
				if (pos == 0) startMargin = (getCenterLocation());
				if (pos == totalItemCount) endMargin = (getCenterLocation());
			}

			// Relative start and end margins exist only from API 17.
			if (Build.VERSION.SDK_INT >= 17 && _orientation == Orientation.HORIZONTAL) {
				((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMarginStart(startMargin);
				((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMarginEnd(endMargin);
			}

			// In right-to-left layouts the start and end margins swap sides, so the extra space
			// stays at the logical start and end of the list.
			if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL) {
				((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(endMargin, topMargin, startMargin, bottomMargin);
			}else {
				((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(startMargin, topMargin, endMargin, bottomMargin);
			}

			// isInLayout exists only from API 18; requesting layout while the view is already
			// being laid out is skipped.
			if (Build.VERSION.SDK_INT >= 18) {
				if (!view.isInLayout()) {
					view.requestLayout();
				}
			}
		}

		/**
		 * Fast repeated touches during a settling drag switch on user scrolling. A tap that lifts
		 * on a row other than the centred one scrolls that row to the centre and consumes the
		 * event.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			long curTime = System.currentTimeMillis();

			if (_scrolling && _scrollState == SCROLL_STATE_DRAGGING) {
				if (curTime - _lastScrollTime < MINIMUM_SCROLL_EVENT_OFFSET_MS) {
					_userScrolling = true;
				}
			}

			_lastScrollTime = curTime;

			float eventLoc = (_orientation == Orientation.VERTICAL ? ev.getY() : ev.getX());

			View closestChildToTouch = getChildClosestToLocation((int)eventLoc);

			if (!_userScrolling && ev.getAction() == MotionEvent.ACTION_UP) {
				if (closestChildToTouch != getCenterView()) {
					scrollToView(closestChildToTouch);
					return true;
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		/**
		 * Touches on rows other than the centred one are taken by the strip itself, so only the
		 * centred row's click listener can fire.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			float eventLocation = (_orientation == Orientation.VERTICAL ? ev.getY() : ev.getX());
			View closestChild = getChildClosestToLocation((int)eventLocation);
			if (closestChild != getCenterView()) {
				return true;
			}

			return super.onInterceptTouchEvent(ev);
		}

		/**
		 * Scrolls by the first visible child's size times the given count, in pixels and relative
		 * to the current offset, rather than to an adapter position.
		 */
		@Override
		public void scrollToPosition(int position) {
			int newScrollPos = _childViewMetrics.size(this.getChildAt(0)) * position;

			smoothScrollBy(newScrollPos);
		}

		/**
		 * Returns null when there are no children. Children more than 9999 pixels from the
		 * location are never chosen, and the signed distance is compared by its absolute value.
		 */
		private View getChildClosestToLocation(int location) {
			if (getChildCount() <= 0) return null;

			int distance = 9999;
			View closestChild = null;

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childLocation = (int)_childViewMetrics.center(child) - location;

				if (Math.abs(childLocation) < Math.abs(distance)) {
					closestChild = child;
					distance = childLocation;
				}
			}

			return closestChild;
		}

		/**
		 * Counts as centred when the child's centre lies within 9 pixels either side of the
		 * strip's centre.
		 */
		private boolean isChildCorrectlyCentered(View child) {
			int location = getChildLocationFromCenter((int)_childViewMetrics.center(child));

			if (location > (0 - 10) && location < (0 + 10)) return true;
			else return false;
		}

		private int getChildLocationFromCenter(int location) {
			return location - getCenterLocation();
		}

		private View getCenterView() {
			return getChildClosestToLocation(getCenterLocation());
		}

		/**
		 * stopScroll cancels any fling first, so the smooth scroll starts from rest and moves
		 * exactly the measured distance.
		 */
		private void scrollToView(View view) {
			if (view == null) return;
			stopScroll();

			int distance = getScrollDistance(view);
			if (distance != 0) {
				smoothScrollBy(distance);
			}
		}

		/**
		 * Positive when the view's centre is past the strip's centre, so scrolling by this amount
		 * brings the view to the middle.
		 */
		private int getScrollDistance(View view) {
			int viewLocation = getChildLocationFromCenter((int)_childViewMetrics.center(view));
			return viewLocation;
		}
		/**
		 * The difference is divided by the centre offset plus the view's size, which keeps the
		 * result below 1 for any child inside the strip.
		 */
		private float getPercentageFromCenter(View view) {
			float centerPoint = getCenterLocation();
			float viewPoint = _childViewMetrics.center(view);

			float maxDistance = Math.max(centerPoint, viewPoint);
			float minDistance = Math.min(centerPoint, viewPoint);

			return (maxDistance - minDistance) / (centerPoint + _childViewMetrics.size(view));
		}

		/**
		 * Uses the measured size, so it is 0 before the first measure pass.
		 */
		private int getCenterLocation() {
			if (_orientation == Orientation.VERTICAL)
				return getMeasuredHeight() / 2;
			else
				return getMeasuredWidth() / 2;
		}

		/**
		 * Routes a one-axis distance to the matching argument of RecyclerView's two-axis
		 * smoothScrollBy.
		 */
		public void smoothScrollBy(int dist) {
			if (_orientation == Orientation.VERTICAL) super.smoothScrollBy(0, dist);
			else super.smoothScrollBy(dist, 0);
		}

		public void scrollBy(int dist) {
			if (_orientation == Orientation.VERTICAL) super.scrollBy(0, dist);
			else super.scrollBy(dist, 0);
		}

		/**
		 * Converts an absolute offset into a relative scroll from the current offset.
		 */
		private void scrollTo(int loc) {
			scrollBy(loc - getScrollOffset());
		}

		public int getScrollOffset() {
			if (_orientation == Orientation.VERTICAL) return computeVerticalScrollOffset();
			return computeHorizontalScrollOffset();
		}

		public int getSelectedPosition() {
			return _selectedPosition;
		}

		/**
		 * Drops any queued Handler work when the view leaves the window.
		 */
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Stops the shared Volley queue's dispatchers before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
