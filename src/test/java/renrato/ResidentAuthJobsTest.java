/*
 * Drives the resident's sign-in and session screens end to end under Robolectric against the
 * ServerTest backend, checking started intents, toasts, shared preferences and server rows. Each
 * flow is a chain: tap a view, wait for the intent it started, then build that intent's screen
 * with setup(). residentSignedIn writes the preferences a finished sign-in leaves, so the
 * home-screen tests skip the OTP path. The app and pref fields share the preferences the
 * activities read and write, so assertions on pref see what the screens stored.
 */
package renrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.renvofen.visiterbook.LoginActivity;
import app.renvofen.visiterbook.R;
import backend.ServerTest;
import database.M_Shared_Pref;
import service.BackgroundService;

/** The resident's sign-in and session: signing in by OTP with one flat or two, terms, website, rating and sharing, switching flat, logging out, and a session the server ended. */
public class ResidentAuthJobsTest extends ServerTest {
    /**
     * Robolectric's application for this test; pref wraps its preferences, so values set here are
     * the ones the screens read at creation.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final M_Shared_Pref pref = new M_Shared_Pref(app);

    /** The prefs LoginActivity, OtpFlatUserActivity and FlatLoginMobile leave for the seeded owner of A-101. */
    private void residentSignedIn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // else TabAcivity's location tracker asks for it
        // The flags are set opposite to each other, marking a resident session with IsLoggedIn
        // left false.
        pref.setPrefranceValue("Flat_IsLoggedIn", true);
        pref.setPrefranceValue("IsLoggedIn", false);
        // Each pair is key then value; FSUName and Flat_SubUser_subid hold the literal "Not
        // Found", the same value the two-flat test expects after a real sign-in.
        for (String[] kv : new String[][]{{"FID", "1"}, {"FCID", "1"}, {"FName", "Asha Sharma"}, {"FEmail", "asha@mail.example"},
                {"FMobile", "9876543210"}, {"renrato_type", "FlatUser"}, {"flat_ID_SUBID", "1"}, {"Flat_SubUser_subid", "Not Found"},
                {"FSUName", "Not Found"}, {"RewardPoints", "yes"}}) pref.setPrefranceValue(kv[0], kv[1]);
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so views and resume-time work
     * exist before the caller taps anything.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static Intent next(Activity a) {
        // Peeking lets the wait see the intent without consuming it; the following
        // getNextStartedActivity then removes it, so the next call sees the one after.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String nextClass(Activity a) {
        // Throws NullPointerException if the started intent has no explicit component.
        return next(a).getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** LoginActivity's resident section up to the OTP screen, which it returns. */
    private OtpFlatUserActivity askOtp(String mobile) {
        LoginActivity login = start(LoginActivity.class, null);
        // Each step passes one of LoginActivity's checks in turn: the resident tab, a full mobile
        // number, the terms box, then sign-in.
        login.findViewById(R.id.renrato).performClick();
        type(login, R.id.mobile, mobile);
        login.findViewById(R.id.term_condition_check).performClick();
        login.findViewById(R.id.buttonsignin).performClick();
        return start(OtpFlatUserActivity.class, next(login));
    }

    /** Types the OTP the server sent by SMS and submits it. */
    private static void enterOtp(OtpFlatUserActivity o, String mobile) {
        // lastOtp reads the code the server last sent to this number, so this must follow the
        // sign-in that asked for it.
        type(o, R.id.otp, lastOtp(mobile));
        o.findViewById(R.id.submit).performClick();
    }

    /** Waits for a flat list (MultipleFlats, ChooseFlat) and picks its second row. */
    private static void pickSecondFlat(Activity a) {
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        // The flat screens fill the list asynchronously; the wait expects exactly two rows, so the
        // signed-in number must have two flats before row 1 (the second) is tapped and submitted.
        idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.rl_layout).performClick();
        a.findViewById(R.id.submit).performClick();
    }

    @Test
    public void residentWithTwoFlatsSignsInByOtpAndChoosesAFlat() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.renrato).performClick();
        // A five-digit number is refused on the field itself; the full number then fails only on
        // the unchecked terms box, which shows the order of the checks.
        type(login, R.id.mobile, "98765");
        login.findViewById(R.id.buttonsignin).performClick();
        assertEquals("Invalid Mobile No.", ((EditText) login.findViewById(R.id.mobile)).getError().toString());
        type(login, R.id.mobile, "9876543210");
        login.findViewById(R.id.buttonsignin).performClick();
        assertEquals("Check Terms of Services", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.term_condition_check).performClick();
        login.findViewById(R.id.buttonsignin).performClick();
        Intent i = next(login);
        assertEquals(OtpFlatUserActivity.class.getName(), i.getComponent().getClassName());
        // The two-flat number carries "2" as a string extra; the one-flat test's OTP leads
        // straight to TabAcivity instead of MultipleFlats.
        assertEquals("2", i.getStringExtra("Total_Flat"));

        OtpFlatUserActivity otp = start(OtpFlatUserActivity.class, i);
        // Chooses a code that always differs from the real one: if the sent OTP is 1234 it types
        // 4321, otherwise 1234, so this first submit fails.
        type(otp, R.id.otp, lastOtp("9876543210").equals("1234") ? "4321" : "1234");
        otp.findViewById(R.id.submit).performClick();
        idleUntil(() -> "Invalid or expired OTP".equals(ShadowToast.getTextOfLatestToast()));
        // The same screen accepts the correct OTP after a failed try.
        enterOtp(otp, "9876543210");
        MultipleFlats flats = start(MultipleFlats.class, next(otp));
        pickSecondFlat(flats);
        assertEquals(TabAcivity.class.getName(), nextClass(flats));
        assertTrue(pref.getPrefranceBooleanValue("Flat_IsLoggedIn"));
        // Picking row 1 switches FID to 2, and the server marks flat user 2 as logged in.
        assertEquals("2", pref.getPrefranceStringValue("FID"));
        assertEquals("Not Found", pref.getPrefranceStringValue("FSUName"));
        assertEquals("Login", row("flatusers", "2").get("login_status"));
    }

    @Test
    public void residentWithOneFlatGoesStraightHome() {
        set("flatusers", "3", "login_status", "Logout");
        OtpFlatUserActivity otp = askOtp("9123456780");
        enterOtp(otp, "9123456780");
        assertEquals(TabAcivity.class.getName(), nextClass(otp));
        assertEquals("3", pref.getPrefranceStringValue("FID"));
        assertEquals("Vikram Rao", pref.getPrefranceStringValue("FName"));
        assertEquals("Login", row("flatusers", "3").get("login_status"));
    }

    @Test
    public void termsWebsiteRateAndShare() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.term_condition_txt).performClick();
        // The intent is read without waiting, so the terms link must start WebViewActivity during
        // the click.
        WebViewActivity web = start(WebViewActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("https://www.gatelog.example/terms-and-conditions.php", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // From here the home screen runs on a prefilled session and carries the same terms link.
        residentSignedIn();
        TabAcivity home = start(TabAcivity.class, null);
        home.findViewById(R.id.term_condition_txt).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.my_url).performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.gatepass.example", site.getDataString());
        home.findViewById(R.id.ll_rate).performClick();
        assertEquals("market://details?id=app.renvofen.visiterbook", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start of the share text is compared.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("GATEPASS, it is a digitized system"));
    }

    @Test
    public void residentSwitchesFlat() {
        residentSignedIn();
        TabAcivity home = start(TabAcivity.class, null);
        home.findViewById(R.id.ll_change_flat).performClick();
        // ChooseFlat lists the same two flats; the pick rewrites FID, and the server row for the
        // new FID carries the B-302 address.
        ChooseFlat choose = start(ChooseFlat.class, next(home));
        pickSecondFlat(choose);
        assertEquals(TabAcivity.class.getName(), nextClass(choose));
        assertEquals("2", pref.getPrefranceStringValue("FID"));
        assertEquals("B-302, Green Park Residency", row("flatusers", pref.getPrefranceStringValue("FID")).get("address"));
    }

    @Test
    public void residentLogsOutAfterConfirming() {
        residentSignedIn();
        TabAcivity home = start(TabAcivity.class, null);
        home.findViewById(R.id.ll_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After declining and idling, the server log holds no LogoutFlatUser request, so No leaves
        // the session untouched.
        idleFor(200);
        assertTrue(serverLog().stream().noneMatch(l -> l.contains("LogoutFlatUser")));
        home.findViewById(R.id.ll_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens LoginActivity, finishes home, clears the session flags locally and sets
        // the server row to Logout with an empty token.
        assertEquals(LoginActivity.class.getName(), nextClass(home));
        assertTrue(home.isFinishing());
        assertFalse(pref.getPrefranceBooleanValue("Flat_IsLoggedIn"));
        assertEquals("", pref.getPrefranceStringValue("Flat_SubUser_subid"));
        assertEquals("Logout", row("flatusers", "1").get("login_status"));
        assertEquals("", row("flatusers", "1").get("token"));
    }

    @Test
    public void sessionCheckLogsOutAResidentWhoseSessionTheServerEnded() {
        residentSignedIn();
        set("flatusers", "1", "login_status", "Logout");
        // The service checks the session the server ended while the prefs still say signed in;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK, so its presence
        // is checked.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(pref.getPrefranceBooleanValue("Flat_IsLoggedIn"));
        assertEquals("", pref.getPrefranceStringValue("FSUName"));
        // The first logged request carries id 1, an empty token and user type Resident.
        assertTrue(serverLog().get(0).endsWith("{id=1, token=, user_type=Resident}"));
    }
}
