/*
 * Lets the user set a new locker password. Each of the two fields has a show/hide toggle, and the
 * entry is checked locally before the user id and password are posted. The click handler checks
 * the network first, then isValid, then that both fields match, and only then calls
 * changePassword. On success the password is saved under "renrato_locker_pass", the key MyLocker
 * reads, and copied into TabAcivity's static field. The tab's bottom sheet is then dismissed and
 * MyLocker is launched. The request queue is created on first use and stopped in onDestroy.
 */
package renrato;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.renvofen.visiterbook.R;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLockerPass extends BaseActivity implements View.OnClickListener {
	/**
	 * Each field has a show/hide icon pair, and onClick keeps exactly one icon of each pair
	 * visible.
	 */
	ImageView back_button, show, hide, show1, hide1;
	AlertDialog alertDialogAndroid;
	Context context;
	RequestQueue requestQueue;
	private EditText newpass, confirmpass;
	private TextView buttonsignin;
	M_Shared_Pref m_shared_pref;
	/**
	 * RenraTo_Id is the user id from preference "FID" and is sent as the "id" parameter.
	 */
	String RenraTo_Id, photos;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locker_pass_layout);
		context = this;
		m_shared_pref = new M_Shared_Pref(this);
		RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
		show = (ImageView) this.findViewById(R.id.show);
		show.setOnClickListener(this);
		hide = (ImageView) this.findViewById(R.id.hide);
		hide.setOnClickListener(this);
		show1 = (ImageView) this.findViewById(R.id.show1);
		show1.setOnClickListener(this);
		hide1 = (ImageView) this.findViewById(R.id.hide1);
		hide1.setOnClickListener(this);
		back_button = (ImageView) this.findViewById(R.id.back_button);
		back_button.setOnClickListener(this);

		newpass = (EditText) this.findViewById(R.id.newpass);
		confirmpass = (EditText) this.findViewById(R.id.confirmpass);
		buttonsignin = (TextView) this.findViewById(R.id.buttonsignin);
		buttonsignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (NetWorkCheck.checkConnection(context)) {

					if (isValid()) {
						// Both fields must match exactly, case included, before the request is
						// sent.
						if (!newpass.getText().toString().equals(confirmpass.getText().toString())) {
							TastyToast.makeText(getApplicationContext(), " password not match",
								TastyToast.LENGTH_LONG, TastyToast.WARNING);
						} else {
							changePassword();
						}
					}
				} else {
					TastyToast.makeText(getApplicationContext(), "Internet connection is disable",
						TastyToast.LENGTH_LONG, TastyToast.WARNING);

				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_button:
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.show:
				// HideReturnsTransformationMethod shows the typed characters; switching back to
				// PasswordTransformationMethod masks them again.
				newpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				show.setVisibility(View.GONE);
				hide.setVisibility(View.VISIBLE);
				break;
			case R.id.hide:
				newpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				hide.setVisibility(View.GONE);
				show.setVisibility(View.VISIBLE);
				break;

			case R.id.show1:
				confirmpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				show1.setVisibility(View.GONE);
				hide1.setVisibility(View.VISIBLE);
				break;
			case R.id.hide1:
				confirmpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				hide1.setVisibility(View.GONE);
				show1.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void changePassword() {

		// A local progress dialog that both response listeners close.
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Set Password...");
		pDialog.show();

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		StringRequestCustom postRequest = new StringRequestCustom(context, Request.Method.POST,
				"https://www.docs-service.example/json/SetLockerPwd.php?",
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						pDialog.dismiss();

						JSONObject jsonObject = new JSONObject(response);

						String status = jsonObject.getString("error");

						// The new password is accepted when "error" equals "true".
						if (status.equals("true")) {

							// The text is read from the field again here, so it must not change
							// while the request is pending.
							m_shared_pref.setPrefranceValue("renrato_locker_pass", newpass.getText().toString());

							TabAcivity.locker_password=newpass.getText().toString();
							// Assumes TabAcivity has already created its static bottom sheet;
							// dismissing it closes the menu that opened this screen.
							TabAcivity.bottomSheetDialog.dismiss();
							TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
							launchIntent(MyLocker.class, true);
						} else {
							TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
				}
			}) {

			// POST parameters
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("id", RenraTo_Id);

				// Logged before the password is added so it never reaches the log
				Log.e("params", String.valueOf(params));
				// The password is read from the field when Volley builds the request body.
				params.put("password", newpass.getText().toString());
				return params;

			}

		};

		requestQueue.add(postRequest);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so at most one field shows an
	 * error; presence is checked with isValidName, then format with isValidPassword.
	 */
	private boolean isValid() {
		String newPass = newpass.getText().toString();
		String confirmPass = confirmpass.getText().toString();

		if (Methods.isValidName(newPass) == false) {
			newpass.setError("Enter Password");
			return false;
		}
		if (Methods.isValidName(confirmPass) == false) {
			confirmpass.requestFocus();
			confirmpass.setError("Enter Password");
			return false;
		}
		if (Methods.isValidPassword(newPass) == false) {
			newpass.requestFocus();
			newpass.setError("Invalid Password");
			return false;
		}
		if (Methods.isValidPassword(confirmPass) == false) {
			confirmpass.requestFocus();
			confirmpass.setError("Invalid Password");
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			// Stops the queue's dispatchers when the screen is destroyed; the queue is only
			// present if changePassword ran.
			requestQueue.stop();
		}
		super.onDestroy();
	}

}
