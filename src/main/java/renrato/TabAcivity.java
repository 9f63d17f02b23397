/*
 * Runs the main screen shown after login: a drawer of menu entries, a three-page tab strip, a
 * header filled from a profile request, an online-status switch, an SOS bottom sheet and logout.
 * onCreate reads the signed-in identity from prefs, wires the views and sends InfoJson. Its reply
 * sets online_status and locker_password, which the switch handler and the locker menu entry then
 * read. onResume restarts a location tracker whose fixes pass through getAddress into lat, longi
 * and addresss, and submitSOS sends those fields with the chosen category. The server calls share
 * one Volley queue, and each takes its success branch when the reply's error field is the string
 * "true".
 */
package renrato;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;

import appconfig.NetWorkCheck;
import appconfig.NotificationApiRefrence;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import br.com.safety.locationlistenerhelper.core.CurrentLocationListener;
import br.com.safety.locationlistenerhelper.core.CurrentLocationReceiver;
import br.com.safety.locationlistenerhelper.core.LocationTracker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import database.M_Shared_Pref;

import fragment.EventFragment;
import fragment.OfferFragment;
import fragment.UserFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick below serves the drawer entries, the menu button, the site link and the terms text,
 * switching on the clicked view's id. The camera image, the switch and the SOS button use their
 * own anonymous listeners instead.
 */
public class TabAcivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    TextView profile_name,owner_name;
    TextView versionname;
    SwitchCompat switchCompat;
    static String RenraTo_Mobile;
    LinearLayout ll_change_flat;
    static Context ctx;
    static M_Shared_Pref m_shared_pref1;
    /**
     * Static and shared by the SOS sheet and the locker sheet. Each sheet replaces it when it
     * opens, and a successful SOS reply dismisses whichever dialog it holds at that moment.
     */
    static BottomSheetDialog bottomSheetDialog;
    static  Object bean ;
    /**
     * Null until an InfoJson reply succeeds, so the locker entry does nothing before then.
     * Afterwards a non-empty value opens the locker directly, and an empty one first shows a
     * yes/no sheet.
     */
    static String locker_password;
    M_Shared_Pref m_shared_pref;
    AlertDialog alertDialogAndroid;
    LinearLayout ll_gatekeeper, ll_help,ll_share,ll_helpline,ll_about,ll_faqs, ll_my_qr, ll_rate, ll_transaction, ll_my_profile, ll_logout, ll_notification,ll_maintanace;
    ImageView more, navi_button,sos,camera_img,img_online;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Indexed in step with tabTitles and with the pages added in setupViewPager; setupTabIcons
     * reads entries 0 to 2 of both arrays.
     */
    private int[] tabIcons = {
            R.mipmap.grey_home,
            R.mipmap.grey_event,
            R.mipmap.grey_complaint
    };
    private String[] tabTitles = new String[]{"Dashboard", "Events", "Offers"};
    String RenraTo_Id, RenraTo_name;
    String Flat_SubUser_Name,Flat_SubUser_subid;
    /**
     * Set in onCreate from whether a sub-user name is stored; InvisibleUpdate sends them as
     * usertype and id.
     */
    String my_user_type,my_user_id;
    TextView my_url;
    /**
     * subid is sent as subuser by logout and SOS: "" for a resident, else the sub-user id.
     * Maintance holds the dues text from InfoJson, and token_id comes from the "XYZ" preference
     * file.
     */
    String subid,Maintance,token_id;
    /**
     * Holds the status value to send on the next toggle, which is the opposite of what the switch
     * shows. InfoJson inverts the server value, and each successful InvisibleUpdate flips it
     * again.
     */
    String online_status;
    /**
     * The SOS category picked in the open sheet. It is reset to "" whenever the sheet opens, and
     * Raise Alarm refuses to send while it is empty.
     */
    String sos_str;
    /**
     * Replaced by each request method before queueing, so it refers only to the most recently
     * built request.
     */
    StringRequestCustom stringRequest;
    /**
     * Progress dialog used by logout and SOS; each of them creates a new one and dismisses it in
     * its listeners.
     */
    ProgressDialog pDialog;
    int view_pager_position;
    /**
     * Created on first use by the request methods and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    TextView pay_txt;
    /**
     * True for two seconds after a first back press; a second press inside that window leaves the
     * screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    TextView heading,flats,access_ny,term_condition_txt;
    String RenraTo_photo;
    String id_bl ="0";
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * lat and longi follow each fix; addresss changes only when a geocode returns a match. Until
     * then an SOS carries "" (and 0.0 and 0.0 before the first fix).
     */
    String addresss ="";

    /**
     * Set by startLocationTracking on each resume; onRequestPermissionsResult and onDestroy call
     * into it directly.
     */
    private LocationTracker locationTracker;
    Double lat = 0.0,longi= 0.0;

    /**
     * Order matters here. Identity values are read from prefs before subid, my_user_type and
     * my_user_id are derived from them. The pager gets its adapter before setupWithViewPager, so
     * getTabAt in setupTabIcons finds three tabs. InfoJson is sent last, after every view its
     * reply writes to has been found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashbaord_new);
        ctx =  TabAcivity.this;
        m_shared_pref = new M_Shared_Pref(ctx);
        m_shared_pref1 = new M_Shared_Pref(ctx);

        // These reads expect non-null strings. FSUName and Flat_SubUser_subid are compared with
        // "Not Found" below, and that value is treated as "no sub-user".
        RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
        RenraTo_name = m_shared_pref.getPrefranceStringValue("FName");
        RenraTo_Mobile = m_shared_pref.getPrefranceStringValue("FMobile");
        Flat_SubUser_Name = m_shared_pref.getPrefranceStringValue("FSUName");
        Flat_SubUser_subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        RenraTo_photo = m_shared_pref.getPrefranceStringValue("renrato_photo");

        ll_change_flat = (LinearLayout)findViewById(R.id.ll_change_flat);
        // For the FlatSubUser type the change-flat entry is hidden. Its click listener is still
        // attached further down, but a gone view cannot be tapped.
        if(m_shared_pref.getPrefranceStringValue("renrato_type").equalsIgnoreCase("FlatSubUser")){
            ll_change_flat.setVisibility(View.GONE);
        }

        // The notification id extra is saved when it is absent, so save then receives null, or
        // when it holds any text other than the literal "null", compared without case. Only that
        // literal skips the save.
        if((getIntent().getStringExtra("NID") == null) || (!getIntent().getStringExtra("NID").equalsIgnoreCase("null"))){
            NotificationApiRefrence.save(ctx, getIntent().getStringExtra("NID"));
        }

        // Without the logged-in flag, LoginActivity is launched. onCreate does not return here, so
        // the setup below runs in both cases.
        if (m_shared_pref.getPrefranceBooleanValue("Flat_IsLoggedIn")) {
            System.out.println("Flat user true");
        }
        else{
            System.out.println("Flat user false");
            launchIntent(LoginActivity.class, true);
        }

        term_condition_txt = findViewById(R.id.term_condition_txt);
        term_condition_txt.setOnClickListener(this);
        term_condition_txt.setText("Terms of Services");
        // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint flags, such as anti-aliasing, and
        // only adds the underline.
        term_condition_txt.setPaintFlags(term_condition_txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // For example, a stored "Not Found" gives subid "", while a stored sub-user id is passed
        // through unchanged.
        if(Flat_SubUser_subid.equalsIgnoreCase("Not Found")){
            subid="";
        }else {
            subid=Flat_SubUser_subid;
        }

        // Read through getFromPrefs, which returns "" for a missing key, so the log call always
        // gets a non-null message.
        token_id = getFromPrefs("deviceId");
        Log.d("token_id",token_id);

        access_ny = (TextView)findViewById(R.id.access_ny);
        // A stored sub-user name decides the identity used by InvisibleUpdate. Without one the
        // account is "Resident" with the flat id. With one it is "Subuser" with the sub-user id,
        // and the header shows that name.
        if(Flat_SubUser_Name.equalsIgnoreCase("Not Found")){
            my_user_type = "Resident";
            my_user_id = RenraTo_Id;
        }
        else {
            access_ny.setVisibility(View.VISIBLE);
            access_ny.setText("Access By : "+Flat_SubUser_Name);
            my_user_type = "Subuser";
            my_user_id = Flat_SubUser_subid;
        }

        heading = (TextView)findViewById(R.id.heading);
        img_online = (ImageView)findViewById(R.id.img_online);

        switchCompat = (SwitchCompat) findViewById(R.id.switchButton);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a touch. setChecked calls from InfoJson therefore
                // fire this listener without sending a request, and only a user toggle reaches
                // InvisibleUpdate. The snackbar appears right away, before any reply arrives.
                if(buttonView.isPressed()){
                    InvisibleUpdate();
                    Snackbar.make(buttonView, "Online status changed", Snackbar.LENGTH_LONG)
                            .setAction("ACTION", null).show();
                }
            }
        });

        flats = (TextView)findViewById(R.id.flats);
        profile_name = (TextView)findViewById(R.id.profile_name);
        camera_img = (ImageView)findViewById(R.id.camera_img);
        camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b=new Bundle();
                b.putString("my_status", "dashbaord");
                launchIntent(MyProfile.class, b,false);
            }
        });
        owner_name = (TextView)findViewById(R.id.owner_name);
        navi_button = (ImageView) findViewById(R.id.navi_button);
        navi_button.setOnClickListener(this);
        my_url = (TextView)findViewById(R.id.my_url);
        ll_notification = (LinearLayout) findViewById(R.id.ll_notification);
        ll_helpline = (LinearLayout) findViewById(R.id.ll_helpline);
        pay_txt = (TextView) findViewById(R.id.pay_txt);
        ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_faqs = (LinearLayout) findViewById(R.id.ll_faqs);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_my_profile = (LinearLayout) findViewById(R.id.ll_my_profile);
        ll_maintanace = (LinearLayout) findViewById(R.id.ll_maintanace);
        ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
        ll_transaction = (LinearLayout) findViewById(R.id.ll_transaction);
        ll_my_qr = (LinearLayout) findViewById(R.id.ll_my_qr);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        ll_gatekeeper = (LinearLayout) findViewById(R.id.ll_gatekeeper);

        ll_my_profile.setOnClickListener(this);
        ll_maintanace.setOnClickListener(this);
        ll_transaction.setOnClickListener(this);
        ll_rate.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_faqs.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        ll_my_qr.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        ll_gatekeeper.setOnClickListener(this);
        ll_helpline.setOnClickListener(this);
        ll_notification.setOnClickListener(this);
        my_url.setOnClickListener(this);
        ll_change_flat.setOnClickListener(this);

        versionname = (TextView)findViewById(R.id.versionname);
        sos = (ImageView)findViewById(R.id.sos);
        // The cast below succeeds only if sos_background is an animation drawable; start then
        // begins its frames on the SOS button.
        sos.setBackgroundResource(R.drawable.sos_background);
        AnimationDrawable sos_AnimationDrawable = (AnimationDrawable)sos.getBackground();
        sos_AnimationDrawable.start();

        // Each tap builds a fresh sheet with fresh listeners, so no selection carries over from an
        // earlier opening. The category listeners below capture only the views of this sheet.
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the sheet appears, so Raise Alarm stays blocked until a category
                // is tapped again.
                sos_str="";
                View bottomSheet = getLayoutInflater().inflate(R.layout.sos_new_layout, null);
                bottomSheetDialog = new BottomSheetDialog(ctx);
                bottomSheetDialog.setContentView(bottomSheet);
                // setContentView must run first. It places the inflated view inside the dialog's
                // bottom-sheet container, and that parent is the view carrying the
                // BottomSheetBehavior; before it, getParent would be null.
                bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheet.getParent());
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

                final LinearLayout ll_accident_sos = (LinearLayout)bottomSheet.findViewById(R.id.ll_accident_sos);
                final LinearLayout ll_medical_sos = (LinearLayout)bottomSheet.findViewById(R.id.ll_medical_sos);
                final LinearLayout ll_theft_sos = (LinearLayout)bottomSheet.findViewById(R.id.ll_theft_sos);
                final LinearLayout ll_animal_sos = (LinearLayout)bottomSheet.findViewById(R.id.ll_animal_sos);
                final LinearLayout ll_stuckinlift_sos = (LinearLayout)bottomSheet.findViewById(R.id.ll_stuckinlift_sos);
                final LinearLayout ll_fire_sos = (LinearLayout)bottomSheet.findViewById(R.id.ll_fire_sos);
                LinearLayout ll_raise_alarm = (LinearLayout)bottomSheet.findViewById(R.id.ll_raise_alarm);

                ll_raise_alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There are two gates before sending: a category must be chosen, and
                        // NetWorkCheck must report a connection. Either failure only shows a
                        // warning and leaves the sheet open.
                        if(sos_str.length()>0) {
                            if (NetWorkCheck.checkConnection(TabAcivity.this)) {
                                submitSOS();
                            }else{
                                TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            }
                        }
                        else {
                            TastyToast.makeText(ctx, "Select SOS Categary", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        }
                    }
                });

                final TextView accident = (TextView) bottomSheet.findViewById(R.id.accident);
                final TextView medical = (TextView) bottomSheet.findViewById(R.id.medical);
                final TextView theft = (TextView) bottomSheet.findViewById(R.id.theft);
                final TextView animal = (TextView) bottomSheet.findViewById(R.id.animal);
                final TextView stuckinlift = (TextView) bottomSheet.findViewById(R.id.stuckinlift);
                final TextView fire = (TextView) bottomSheet.findViewById(R.id.fire);

                final ImageView img_accident = (ImageView) bottomSheet.findViewById(R.id.img_accident);
                final ImageView img_medical = (ImageView) bottomSheet.findViewById(R.id.img_medical);
                final ImageView img_theft = (ImageView) bottomSheet.findViewById(R.id.img_theft);
                final ImageView img_animal = (ImageView) bottomSheet.findViewById(R.id.img_animal);
                final ImageView img_stuckinlift = (ImageView) bottomSheet.findViewById(R.id.img_stuckinlift);
                final ImageView img_fire = (ImageView) bottomSheet.findViewById(R.id.img_fire);

                // Starting state for a new sheet: every category box is grey with the dark text
                // colour, and the icons keep whatever the layout sets.
                ll_accident_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                accident.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                ll_medical_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                medical.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                ll_theft_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                theft.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                ll_animal_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                animal.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                ll_stuckinlift_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                stuckinlift.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                ll_fire_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                fire.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));

                // Each category handler below follows the same steps. It records the status text
                // to send, prompts for location if both providers are off, paints its own box blue
                // with white text and a white icon, and resets the other five to grey boxes, red
                // icons and dark text. Adding a category means adding its reset lines to every
                // other handler.
                ll_fire_sos.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sos_str="Fire";
                        turnGPSOn();
                        fire.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        img_fire.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_fire_white));
                        ll_fire_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
                        ll_medical_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_accident_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_animal_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_stuckinlift_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_theft_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));

                        img_accident.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_accident_red));
                        img_medical.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_medical_red));
                        img_theft.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_theft_red));
                        img_animal.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_animal_red));
                        img_stuckinlift.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_stuckinlift_red));

                        accident.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        medical.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        theft.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        animal.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        stuckinlift.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                    }
                });

                ll_medical_sos.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sos_str="Medical";
                        turnGPSOn();
                        medical.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        img_medical.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_medical_white));
                        ll_medical_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
                        ll_fire_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_accident_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_animal_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_stuckinlift_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_theft_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));

                        img_fire.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_fire_red));
                        img_accident.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_accident_red));
                        img_theft.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_theft_red));
                        img_animal.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_animal_red));
                        img_stuckinlift.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_stuckinlift_red));

                        accident.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        fire.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        theft.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        animal.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        stuckinlift.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                    }
                });

                ll_accident_sos.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sos_str="Accident";
                        turnGPSOn();
                        accident.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        img_accident.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_accident_white));
                        ll_accident_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
                        ll_medical_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_fire_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_animal_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_stuckinlift_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_theft_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));

                        img_fire.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_fire_red));
                        img_medical.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_medical_red));
                        img_theft.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_theft_red));
                        img_animal.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_animal_red));
                        img_stuckinlift.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_stuckinlift_red));

                        fire.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        medical.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        theft.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        animal.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        stuckinlift.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                    }
                });

                ll_theft_sos.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sos_str="Theft";
                        turnGPSOn();
                        theft.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        img_theft.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_theft_white));
                        ll_theft_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
                        ll_medical_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_fire_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_animal_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_stuckinlift_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_accident_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));

                        img_fire.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_fire_red));
                        img_medical.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_medical_red));
                        img_accident.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_accident_red));
                        img_animal.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_animal_red));
                        img_stuckinlift.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_stuckinlift_red));

                        fire.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        medical.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        accident.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        animal.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        stuckinlift.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                    }
                });

                ll_animal_sos.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sos_str="Animal";
                        turnGPSOn();
                        animal.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        img_animal.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_animal_white));
                        ll_animal_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
                        ll_medical_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_fire_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_theft_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_stuckinlift_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_accident_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));

                        img_fire.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_fire_red));
                        img_medical.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_medical_red));
                        img_accident.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_accident_red));
                        img_theft.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_theft_red));
                        img_stuckinlift.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_stuckinlift_red));

                        fire.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        medical.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        accident.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        theft.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        stuckinlift.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));

                    }
                });

                ll_stuckinlift_sos.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status sent to the server is exactly this string, spaces included.
                        sos_str="Stuck in Lift";
                        turnGPSOn();
                        stuckinlift.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        img_stuckinlift.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_stuckinlift_white));
                        ll_stuckinlift_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_blue_corner_again));
                        ll_medical_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_fire_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_theft_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_animal_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));
                        ll_accident_sos.setBackground(ContextCompat.getDrawable(ctx, R.drawable.round_grey_new));

                        img_fire.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_fire_red));
                        img_medical.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_medical_red));
                        img_accident.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_accident_red));
                        img_theft.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_theft_red));
                        img_animal.setBackground(ContextCompat.getDrawable(ctx, R.drawable.har_sos_new_animal_red));

                        fire.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        medical.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        accident.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        theft.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));
                        animal.setTextColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text21));

                    }
                });

                bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {


                    }
                });

                bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });

                // Setting the state before show makes the sheet open fully expanded instead of at
                // its peek height.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.show();

            }
        });
        more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps every page alive whichever tab is selected, so
        // switching tabs does not rebuild their views.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // id_bl is null when the extra is absent, and that value is written to current_blog as it
        // is; the field's "0" default is overwritten either way.
        id_bl = getIntent().getStringExtra("id_bl");
        m_shared_pref.setPrefranceValue("current_blog",id_bl);

        // The "One" extra picks the starting tab: 0 (Dashboard) when absent, 1 for Events and 2
        // for Offers.
        int tab_id = getIntent().getIntExtra("One",0);
        viewPager.setCurrentItem(tab_id);

        // Without a connection no profile request is sent. The header then keeps its layout text,
        // and online_status and locker_password stay null.
        if (NetWorkCheck.checkConnection(TabAcivity.this)) {
            InfoJson();
        }else{
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }

        // The app's own package always exists, but the checked NameNotFoundException must still be
        // caught; on it the version label keeps its layout text.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionname.setText("Ver. "+versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                }
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    /**
     * Runs after onCreate and on every return to the screen, so photo and name changes stored in
     * prefs while away are picked up here.
     */
    @Override
    public void onResume(){
        super.onResume();
        m_shared_pref = new M_Shared_Pref(ctx);
        RenraTo_photo = m_shared_pref.getPrefranceStringValue("renrato_photo");
        // The placeholder stays in the header image until Picasso finishes loading the stored
        // photo URL.
        Picasso.with(ctx).load(RenraTo_photo).placeholder(R.drawable.image_placeholder).into(camera_img);

        RenraTo_name = m_shared_pref.getPrefranceStringValue("FName");
        String name = RenraTo_name;
        // Names of 13 characters or more are cut to their first 13 and given "...". For example,
        // the 16-character "ABCDEFGHIJKLMNOP" becomes "ABCDEFGHIJKLM...", while a 12-character
        // name is kept whole.
        if(RenraTo_name.length()>=13) {
            name = RenraTo_name.substring(0, 13)+"...";
        }

        // Restarted on every resume. startLocationTracking stops any earlier tracker before
        // creating the new one, so repeated resumes do not stack services.
        startLocationTracking();
    }

    /**
     * Replaces each tab's default view with a custom_tab label showing a leading space, the title
     * and its icon on the left. It must run after setupWithViewPager, since getTabAt returns null
     * for tabs that do not exist yet.
     */
    private void setupTabIcons() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The bound 3 matches the three pages, tabIcons and tabTitles; changing the page count
        // means changing all four together.
        for (int i = 0; i < 3; i++) {
            LinearLayout view_father = (LinearLayout) inflater.inflate(R.layout.custom_tab, null);
            TextView tabOne = (TextView) view_father.findViewById(R.id.txtLabel);
            tabOne.setText(" "+tabTitles[i]);
            tabOne.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i], 0, 0, 0);
            tabLayout.getTabAt(i).setCustomView(tabOne);
        }
    }

    /*This function is to setup view pager*/
    private void setupViewPager(ViewPager viewPager) {
        view_pager_position = viewPager.getCurrentItem();
        System.out.println("fragment_position_view_pager_position" + view_pager_position);
        // Pages are added in the order getItem uses and tabTitles lists: 0 Dashboard, 1 Events, 2
        // Offers. getCount and getPageTitle are answered from these calls.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new UserFragment(), "Dashboard");
        adapter.addFrag(new EventFragment(), "Events");
        adapter.addFrag(new OfferFragment(), "Offers");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navi_button:
                // The navigation button toggles the start-side drawer: it closes the drawer when
                // open and opens it otherwise.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                break;

            case R.id.ll_about:
                launchIntent(FlatRegisterActivity.class, false);
                break;

            case R.id.ll_faqs:
                launchIntent(FAQAsctivity.class, false);
                break;

            case R.id.ll_helpline:
                launchIntent(HelplineActivity.class, false);
                break;

            case R.id.ll_transaction:
                // Before InfoJson has succeeded the password is unknown, so the tap does nothing.
                if(locker_password == null) {
                    break;
                }
                // A stored password goes straight to MyLocker. An empty one first shows a sheet
                // where yes opens MyLockerPass and no opens MyLocker.
                if(locker_password.length()>0) {
                    launchIntent(MyLocker.class, false);
                }
                else {
                    View bottomSheet = getLayoutInflater().inflate(R.layout.buttom_locker_layout, null);
                    bottomSheetDialog = new BottomSheetDialog(ctx);
                    {
                        bottomSheetDialog.setContentView(bottomSheet);
                        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheet.getParent());
                        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

                        LinearLayout yes = (LinearLayout)bottomSheet.findViewById(R.id.menu_bottom_sheet_yes);
                        LinearLayout no = (LinearLayout)bottomSheet.findViewById(R.id.menu_bottom_sheet_no);

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launchIntent(MyLockerPass.class, false);
                            }
                        });

                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Before opening the locker, the no choice overwrites the stored
                                // locker pass with "Not Found".
                                m_shared_pref.setPrefranceValue("renrato_locker_pass","Not Found");
                                launchIntent(MyLocker.class, false);

                            }
                        });

                        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                            }
                        });

                        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });

                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        bottomSheetDialog.show();
                    }
                }
                break;

            case R.id.ll_change_flat:
                launchIntent(ChooseFlat.class, false);
                break;


            case R.id.ll_notification:
                launchIntent(NotificationSetting.class, false);
                break;

            case R.id.ll_maintanace:
                launchIntent(MaintanceActivity.class, false);
                break;

            case R.id.ll_my_qr:
                launchIntent(MyQR.class, false);
                break;

            case R.id.ll_gatekeeper:
                launchIntent(Gatekeeper.class, false);
                break;

            case R.id.more:
                PopupMenu popupMenu = new PopupMenu(ctx, more);
                popupMenu.getMenuInflater().inflate(R.menu.renrato_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items are matched by their title text, and returning true marks
                        // every item click as handled.
                        String str = item.getTitle().toString();
                        switch (str) {
                            case ("Update Profile"):
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
                break;

            case R.id.my_url:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gatepass.example"));
                startActivity(browserIntent);
                break;


            case R.id.ll_logout:
                submitAlert();
                break;

            case R.id.ll_rate:
                // Tries the store app first through a market: link. The flags open it as its own
                // task and keep it out of this task's history.
                Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    // With no app that handles market: links, the same page opens through a web
                    // URL instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
                }
                break;

            case R.id.ll_my_profile:
                Bundle b1=new Bundle();
                b1.putString("my_status", "dashbaord");
                launchIntent(MyProfile.class, b1,false);
                break;
            case R.id.ll_help:
                launchIntent(Help.class, false);
                break;


            case R.id.term_condition_txt:
                launchIntent(WebViewActivity.class, false);

                break;
            case R.id.ll_share:
                // ACTION_SEND with text/plain lets the system offer the apps that accept plain
                // text; the shared text is fixed.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "GATEPASS, it is a digitized system which provides you to secure your premises through a modern technique, Get it for free at : https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                share.setType("text/plain");
                startActivity(share);
                break;
        }
    }

    /**
     * Asks for confirmation first. Only Yes with a working connection reaches submitLOGOUT, and No
     * just closes the dialog.
     */
    private void submitAlert() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.grey)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.shutdown)
                .setTitle("Logout App")
                .setMessage("Are you sure you want to logout this app?")
                .setPositiveButton("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            if (NetWorkCheck.checkConnection(TabAcivity.this)) {
                                submitLOGOUT();
                            }
                            else {
                                TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                            }
                    }
                })

                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Posts the flat id and subid to the logout endpoint behind a progress dialog. Only a reply
     * whose error field is "true" clears local login state and moves to the login screen. Any
     * other reply shows its msg and leaves the user on this screen.
     */
    private void submitLOGOUT() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Logout...");
        pDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatepass.example/json/LogoutFlatUser.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so a malformed reply that throws
                            // JSONException does not leave the dialog on screen.
                            pDialog.dismiss();
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("error").equals("true")) {
                                TastyToast.makeText(getApplicationContext(), "You have successfully logged out !", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                                // Clears the login flag and the sub-user fields and sets
                                // RewardPoints to "yes"; FID, FName and the photo URL are not
                                // touched here.
                                m_shared_pref.setPrefranceValue("Flat_IsLoggedIn", false);
                                m_shared_pref.setPrefranceValue("FSUName", "");
                                m_shared_pref.setPrefranceValue("Flat_SubUser_subid", "");
                                m_shared_pref.setPrefranceValue("renrato_type","");
                                m_shared_pref.setPrefranceValue("RewardPoints","yes");

                                launchIntent(LoginActivity.class, true);
                                finish();

                            } else {
                                TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only the dialog closes and the error is
                        // logged; the stored login state stays as it was.
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        pDialog.dismiss();
                    }

                }) {

            /**
             * Request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Volley calls getParams when it builds the POST body, so these values are read at
                // send time.
                params.put("id",RenraTo_Id);
                params.put("subuser",subid);

                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the value in online_status as the new status, not the switch state. For example,
     * InfoJson reads "1", checks the switch and stores "0". A user toggle off then sends status 0,
     * and on success online_status flips to "1", ready for the next toggle. A failed reply leaves
     * online_status as it was.
     */
    private void InvisibleUpdate() {
        // If InfoJson has not set it yet, the switch position after the user's toggle is sent: on
        // becomes "1" and off becomes "0".
        if (online_status == null) {
            online_status = switchCompat.isChecked() ? "1" : "0";
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatepass.example/json/InvisibleUpdate.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Flipping only on success keeps online_status as the opposite of the
                            // last status the server confirmed.
                            if (obj.getString("error").equals("true")) {
                                if(online_status.equalsIgnoreCase("1")){
                                    online_status="0";
                                }
                                else {
                                    online_status="1";
                                }

                            } else {
                                TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                    }

                }) {

            /**
             * Request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("usertype",my_user_type);
                params.put("status",online_status);
                params.put("id",my_user_id);


                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * Loads profile, online status, locker password and dues for RenraTo_Id. It fills the header
     * and caches name, flat and photo in prefs.
     */
    public void InfoJson() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatepass.example/json/maintanance.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Any other error value is ignored without a message. A missing key
                            // makes getString throw JSONException, which skips every update after
                            // that key.
                            if (obj.getString("error").equals("true")) {

                                Maintance = obj.getString("maintanance");
                                String renrato_photo= obj.getString("photo");
                                String usertype = obj.getString("user_type");
                                String f = obj.getString("flat");
                                String a =obj.getString("Apartment");
                                String n =obj.getString("name");
                                online_status =obj.getString("online_status");
                                // The password is kept both in the static field read by the locker
                                // entry and in prefs as renrato_locker_pass.
                                locker_password =obj.getString("locker_password");

                                m_shared_pref.setPrefranceValue("renrato_locker_pass",locker_password);

                                // The switch shows the current status; online_status then holds the value to send on toggle
                                if(online_status.equalsIgnoreCase("1")){
                                    switchCompat.setChecked(true);
                                    online_status="0";
                                }else {
                                    switchCompat.setChecked(false);
                                    online_status="1";
                                }

                                // Uses the same 13-character cut as the name in onResume. For
                                // example, "Green Meadows" (exactly 13 characters) already becomes
                                // "Green Meadows...", and anything shorter is shown whole.
                                String addrr = a;
                                if(a.length()>=13) {
                                    addrr = a.substring(0, 13)+"...";
                                }

                                heading.setText(addrr);
                                owner_name.setText(usertype);
                                profile_name.setText(n);
                                // The drawer line shows flat and apartment in full, for example
                                // "A-101, Green Meadows Tower".
                                flats.setText(f+", "+a);
                                Picasso.with(ctx).load(renrato_photo).placeholder(R.drawable.image_placeholder).into(camera_img);

                                // Caching these lets onResume show the latest name and photo
                                // without a new request.
                                m_shared_pref.setPrefranceValue("FName", obj.getString("name"));
                                m_shared_pref.setPrefranceValue("flat", obj.getString("flat"));
                                m_shared_pref.setPrefranceValue("renrato_photo", obj.getString("photo"));

                                // An empty dues string is shown as "Rs.  0"; any other text is
                                // shown as sent, with no number formatting.
                                if(Maintance.isEmpty()){
                                    pay_txt.setText("Rs.  0");
                                }
                                else {
                                    pay_txt.setText("Rs.  " + Maintance);
                                }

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
                    }

                }) {

            /**
             * Request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("id",RenraTo_Id);

                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(stringRequest);
    }

    /*This is to handle shift back button*/
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms are needed to leave. The first only sets the flag and shows a
        // toast. The delayed task clears the flag, so a press after 2 s counts as a first press
        // again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please again to close GatePass", Toast.LENGTH_SHORT).show();


        // new Handler() binds to the looper of the calling thread, here the main thread, so the
        // reset runs on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Page count and titles come from the lists filled by addFrag, while getItem creates pages by
     * position. The two must list the same pages in the same order.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            System.out.println("fragment_position" + String.valueOf(position));
            switch (position) {
                case 0:
                    return new UserFragment();
                case 1:
                    return new EventFragment();
                case 2:
                    return new OfferFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Reads from the "XYZ" preference file in private mode, returning "" for a missing key.
     */
    public String getFromPrefs(String key) {
        SharedPreferences sharedPrefs = getSharedPreferences("XYZ", MODE_PRIVATE);
        return sharedPrefs.getString(key, "");
    }

    /**
     * Builds a tracker that asks for fixes every 10 * 1000 = 10000 ms from both GPS and network
     * providers and passes each fix to getAddress. Any earlier tracker is stopped first, so
     * repeated resumes leave one running.
     */
    public void startLocationTracking() {
        if (locationTracker != null) {
            locationTracker.stopLocationService(getBaseContext());
        }
        locationTracker = new LocationTracker("my.action").setInterval(10 * 1000).setGps(true).setNetWork(true).currentLocation(new CurrentLocationReceiver(new CurrentLocationListener() {
            @Override
            public void onCurrentLocation(Location location) {
                Log.d("callback1", ":onCurrentLocation" + location.getLongitude() + location.getLatitude());
                // Each fix updates lat and longi. When geocoding finds a match it also updates
                // addresss, which the next SOS request sends.
                getAddress(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onPermissionDiened() {
                Log.d("callback1", ":onPermissionDiened");
                // When permission is refused the service is stopped. SOS requests then carry the
                // last stored coordinates and address.
                locationTracker.stopLocationService(getBaseContext());
            }
        })).start(this.getBaseContext(), this);
    }

    /**
     * Switches nothing on itself. It checks both providers and, only when both are off, asks the
     * user to open the system location settings. Because every category tap calls it, the prompt
     * can appear on each tap while location stays off.
     */
    private void turnGPSOn() {
        LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            // A provider check that throws leaves its flag false, so that provider counts as off.
            gps_enabled = manager.isProviderEnabled(manager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = manager.isProviderEnabled(manager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
            dialog.setMessage("Allow 'GatePass' to access your location while you are using the SOS ?");

            // Ok opens the system location settings; the next category tap checks the providers
            // again.
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ctx.startActivity(myIntent);
                }
            });

            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            dialog.show();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Forwards the result to the tracker first; locationTracker is set in onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        locationTracker.onRequestPermission(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // Stopping the request queue above halts its dispatcher threads, and this call releases
        // the location service started in onResume.
        locationTracker.stopLocationService(this);
    }

    /**
     * Keeps the fix's coordinates and geocodes it, keeping the first match. The address changes
     * only when a match exists; an IOException leaves the earlier one in place. Returns
     * "locality\ncountry", or "" with no match.
     */
    private String getAddress( double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        this.lat = latitude;
        this.longi = longitude;
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most one result; getFromLocation blocks while it queries the geocoding
            // backend.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                result.append(address.getLocality()).append("\n");
                result.append(address.getCountryName());

                // addresss takes the first full address line, while the returned string is built
                // from locality and country, so the two can differ.
                this.addresss = address.getAddressLine(0);
                System.out.println("address"+addresss);
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        return result.toString();
    }

    /**
     * Shows the address about to be sent, then posts id, address, coordinates, subid and the
     * chosen category behind a progress dialog. On success it closes the sheet and shows the
     * confirmation dialog. On a failure reply or network error the sheet stays open, so Raise
     * Alarm can be tapped again.
     */
    private void submitSOS() {
        TastyToast.makeText(getApplicationContext(), "Your Address : "+addresss, TastyToast.LENGTH_SHORT, TastyToast.INFO);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("SOS Sending...");
        pDialog.show();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatepass.example/json/SendSOS.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so a reply that fails to parse still
                            // clears the progress dialog.
                            pDialog.dismiss();
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("error").equals("true")) {

                                // bottomSheetDialog is the static field, which at this point holds
                                // the sheet opened last.
                                bottomSheetDialog.dismiss();
                                sosDialogafterSos();

                            } else {
                                TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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
                        TastyToast.makeText(getApplicationContext(), "SOS could not be sent", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }

                }) {

            /**
             * Request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // Values are read when Volley builds the body, not when the request object is
                // created.
                Map<String, String> params = new HashMap<String, String>();

                params.put("id",RenraTo_Id);
                params.put("addr",addresss);
                params.put("latitutde",String.valueOf(lat));
                params.put("longitude",String.valueOf(longi));
                params.put("subuser",subid);
                params.put("status",sos_str);


                Log.e("params", String.valueOf(params));
                return params;
            }

        };


        // A 30 s timeout is passed to the connection. The policy allows no retry, so the request
        // is never sent twice.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
    }

    /**
     * Sends the same SOS fields plus SOSID to a second endpoint, without a progress dialog. A
     * success reply changes nothing on screen, an error reply shows its msg, and a network error
     * is only logged. It needs requestQueue to exist already.
     */
    private void submitSOS_again(final String SOSID) {
        TastyToast.makeText(getApplicationContext(), "Your Address : "+addresss, TastyToast.LENGTH_SHORT, TastyToast.INFO);


        stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatepass.example/json/SendGateSOS.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("error").equals("true")) {


                            } else {
                                TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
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

                    }

                }) {

            /**
             * Request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("id",RenraTo_Id);
                params.put("addr",addresss);
                params.put("latitutde",String.valueOf(lat));
                params.put("longitude",String.valueOf(longi));
                params.put("subuser",subid);
                params.put("status",sos_str);
                params.put("SOSID",SOSID);


                Log.e("params", String.valueOf(params));
                return params;
            }

        };


        // Same 30 s timeout with no retry as submitSOS.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
    }

    /**
     * Confirmation shown after a successful SOS. Its single OK button closes it, and because it is
     * cancelable, tapping outside closes it too.
     */
    private void sosDialogafterSos(){
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.red)
                .setIcon(R.drawable.sos)
                .setTitle("SOS Send")
                .setCancelable(true)
                .setMessage("You get the notification when Gatekeeper read your message")
                .setNegativeButton("OK", null)
                .show();

    }
}
