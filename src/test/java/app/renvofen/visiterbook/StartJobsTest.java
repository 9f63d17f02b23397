/*
 * Robolectric tests of startup routing, the session check and guard account flows, run against the
 * ServerTest backend. Each test seeds state in one of two ways: preferences through guardOnDuty or
 * direct writes, or server rows through set. It then starts activities with start and follows the
 * intents they fire. Requests are asynchronous, so next and idleUntil wait on either the next
 * started activity, a toast, or a line in serverLog. Assertions cover both the preferences the app
 * writes and the server rows it changes.
 */
package app.renvofen.visiterbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ServerTest;
import database.M_Shared_Pref;
import database.Methods;
import otheractivity.ChangePassword;
import otheractivity.ForgetPassword;
import renrato.FlatRegisterActivity;
import renrato.Nointernet;
import renrato.TabAcivity;
import service.BackgroundService;

/** Start, guard sign-in and the guard's session: where the launcher sends each user, offline or not, signing in and going on duty at a gate, sign-up and contact-us enquiries, forgotten and changed passwords, logging out, and a session the server ended. */
public class StartJobsTest extends ServerTest {
    /**
     * The same application context the activities use, so pref reads and writes the preferences
     * they see.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final M_Shared_Pref pref = new M_Shared_Pref(app);

    /** The prefs LoginActivity and GateList leave for the seeded guard on duty at gate 1. */
    private void guardOnDuty() {
        pref.setPrefranceValue("IsLoggedIn", true);
        pref.setPrefranceValue("Flat_IsLoggedIn", false);
        for (String[] kv : new String[][]{{"ID", "1"}, {"gid", "1"}, {"CID", "1"}, {"name", "Ramesh Kumar"}, {"email", "guard@society.example"},
                {"mobile", "9000000001"}, {"pass", Methods.passwordHash("1", "guard123")}, {"gate_id", "1"}}) pref.setPrefranceValue(kv[0], kv[1]);
    }

    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static Intent next(Activity a) {
        // Peeks first so the wait does not consume the intent, then takes it exactly once.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // null means the field has no error set.
        return e == null ? null : e.toString();
    }

    private static void clickDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
    }

    private static boolean logged(String endpoint) {
        // Wrapping the endpoint in a leading slash and a trailing space matches "POST
        // /json/LoginCheck.php {...}" but not another endpoint whose name merely ends the same
        // way.
        return serverLog().stream().anyMatch(l -> l.contains("/" + endpoint + " "));
    }

    @Test
    public void launcherSendsAGuardOnDutyToMobileVerifyAndChecksTheSession() {
        guardOnDuty();
        WelcomeActivity w = start(WelcomeActivity.class);
        // With a guard session the launcher finishes at once, opens MobileVerify and starts
        // BackgroundService.
        assertTrue(w.isFinishing());
        assertEquals(MobileVerify.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        // the service asks for the guard's own session (id from pref "ID")
        Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        idleUntil(() -> logged("LoginCheck.php"));
        // The guard's session check sends the pref ID as id, an empty token and the Gatekeeper
        // user type.
        assertTrue(serverLog().get(0).endsWith("{id=1, token=, user_type=Gatekeeper}"));
        idleFor(200);
        // A live session gives no forced return to login; the 200 ms idle leaves time for one to
        // appear.
        assertNull(shadowOf(app).getNextStartedActivity()); // session alive: no forced logout
    }

    @Test
    public void aResidentSignedInAfterTheGuardIsCheckedAsAResident() {
        guardOnDuty();
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        idleUntil(() -> logged("LoginCheck.php"));
        // on the same device the guard's session ends and Vikram Rao (FID 3) signs in, as OtpFlatUserActivity stores it
        pref.setPrefranceValue("IsLoggedIn", false);
        pref.setPrefranceValue("Flat_IsLoggedIn", true);
        pref.setPrefranceValue("FID", "3");
        pref.setPrefranceValue("FSUName", "Not Found");
        // A second startCommand on the same service re-reads the preferences, so the check now
        // uses FID 3 with the Resident type.
        service.startCommand(0, 2);
        idleUntil(() -> serverLog().size() == 2);
        assertTrue(serverLog().get(1), serverLog().get(1).endsWith("{id=3, token=, user_type=Resident}"));
    }

    @Test
    public void launcherSendsAResidentToTabAcivity() {
        pref.setPrefranceValue("Flat_IsLoggedIn", true);
        WelcomeActivity w = start(WelcomeActivity.class);
        assertEquals(TabAcivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void offlineLauncherShowsNointernetUntilBackOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info so it can be restored once the offline case has been
        // checked.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity w = start(WelcomeActivity.class);
        Intent i = shadowOf(w).getNextStartedActivity();
        assertEquals(Nointernet.class.getName(), i.getComponent().getClassName());
        Nointernet n = Robolectric.buildActivity(Nointernet.class, i).setup().get();
        n.findViewById(R.id.submit).performClick();
        assertEquals("Could not Connect to internet!", ShadowToast.getTextOfLatestToast());
        // While still offline, Retry only toasts and the screen stays open.
        assertFalse(n.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(online);
        n.findViewById(R.id.submit).performClick();
        assertEquals("Back online!", ShadowToast.getTextOfLatestToast());
        // Once back online, Retry sends the user to LoginActivity and closes Nointernet.
        assertEquals(LoginActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        assertTrue(n.isFinishing());
    }

    @Test
    public void guardSignsInAndStartsDutyAtAGate() {
        set("guards", "1", "photo", ""); // MobileVerify loads the signed-in guard's photo
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.renrato).performClick();
        login.findViewById(R.id.visitor).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_visitor).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_renrato).getVisibility());
        type(login, R.id.guard_email, "guard@society");
        login.findViewById(R.id.signin).performClick();
        // An address with no domain suffix is refused locally with an error on the field.
        assertEquals("Invalid Email Id", error(login, R.id.guard_email));
        type(login, R.id.guard_email, "guard@society.example");
        type(login, R.id.guard_password, "guard12");
        login.findViewById(R.id.signin).performClick();
        idleUntil(() -> "Invalid e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.guard_password, "guard123");
        login.findViewById(R.id.signin).performClick();
        // A correct login stores the guard's id and goes on to gate selection.
        assertEquals(GateList.class.getName(), next(login).getComponent().getClassName());
        assertEquals("1", pref.getPrefranceStringValue("ID"));
        assertFalse(pref.getPrefranceStringValue("pass").contains("guard123")); // kept only as a hash

        GateList gates = start(GateList.class);
        RecyclerView list = gates.findViewById(R.id.my_recycler_view);
        idleUntil(() -> list.getChildCount() == 2);
        // The second gate row starts duty at gate 2: gate_id is saved, the toast names the gate,
        // and a gatelogs row is written.
        list.getChildAt(1).findViewById(R.id.rl_layout).performClick();
        assertEquals(MobileVerify.class.getName(), next(gates).getComponent().getClassName());
        assertTrue(pref.getPrefranceBooleanValue("IsLoggedIn"));
        assertEquals("2", pref.getPrefranceStringValue("gate_id"));
        assertEquals("You are on duty at Back Gate", ShadowToast.getTextOfLatestToast());
        assertEquals("2", rows("gatelogs").get(0).get("gate_id"));
        start(MobileVerify.class);
    }

    @Test
    public void enquiriesFromSignUpAndContactUs() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.signup).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.user, "Meena Iyer");
        type(reg, R.id.email, "meena@mail.example");
        type(reg, R.id.mobile, "98765");
        type(reg, R.id.address, "Flat 4, Hill View");
        type(reg, R.id.message, "Please call me about the app");
        reg.findViewById(R.id.buttonsignin).performClick();
        // A five-digit mobile is refused locally before any enquiry is sent.
        assertEquals("Invalid Mobile", error(reg, R.id.mobile));
        type(reg, R.id.mobile, "9812345678");
        reg.findViewById(R.id.buttonsignin).performClick();
        assertEquals(WelcomeActivity.class.getName(), next(reg).getComponent().getClassName());
        assertEquals("Thank you, Meena Iyer. We will contact you soon.", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.contact_us).performClick();
        assertEquals(FlatRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        FlatRegisterActivity contact = start(FlatRegisterActivity.class);
        type(contact, R.id.user, "Arun Das");
        type(contact, R.id.email, "arun@mail.example");
        type(contact, R.id.mobile, "9811122233");
        type(contact, R.id.message, "Is there a gym?");
        contact.findViewById(R.id.buttonsignin).performClick();
        idleUntil(contact::isFinishing);
        Map<String, String> second = rows("enquiries").get(1);
        assertEquals("Arun Das", second.get("name"));
        // The contact form has no address field, so its enquiry stores an empty address, while the
        // sign-up enquiry keeps its message.
        assertEquals("", second.get("address"));
        assertEquals("Please call me about the app", rows("enquiries").get(0).get("message"));
    }

    @Test
    public void forgotPasswordMailsItToARegisteredGuard() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.forget_password).performClick();
        assertEquals(ForgetPassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        ForgetPassword f = start(ForgetPassword.class);
        type(f, R.id.email, "nobody@society.example");
        f.findViewById(R.id.buttonsignin).performClick();
        // An unknown e-mail gets a toast and no mail is sent.
        idleUntil(() -> "This e-mail is not registered".equals(ShadowToast.getTextOfLatestToast()));
        type(f, R.id.email, "guard@society.example");
        f.findViewById(R.id.buttonsignin).performClick();
        idleUntil(() -> "Your password has been sent to guard@society.example".equals(ShadowToast.getTextOfLatestToast()));
        // The mail goes to the registered guard and includes the current password.
        assertTrue(outbox("mail").get(0).get("text").endsWith("your password is guard123"));
    }

    @Test
    public void guardChangesPassword() {
        guardOnDuty();
        MobileVerify home = start(MobileVerify.class);
        home.findViewById(R.id.ll_change_password).performClick();
        assertEquals(ChangePassword.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ChangePassword c = start(ChangePassword.class);
        type(c, R.id.old_pass, "guard999");
        type(c, R.id.pass, "gate456");
        c.findViewById(R.id.buttonsignin).performClick();
        // The old password is checked locally against the stored hash first, so the mismatch toast
        // appears without a request.
        assertEquals("Current password not match", ShadowToast.getTextOfLatestToast());
        set("guards", "1", "password", "guard777"); // changed on another device: the server checks the current password too
        type(c, R.id.old_pass, "guard123");
        c.findViewById(R.id.buttonsignin).performClick();
        // The server checks the current password as well; it refuses when it holds a different one
        // and leaves the stored password unchanged.
        idleUntil(() -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("guard777", row("guards", "1").get("password"));
        set("guards", "1", "password", "guard123");
        c.findViewById(R.id.buttonsignin).performClick();
        assertEquals(MobileVerify.class.getName(), next(c).getComponent().getClassName());
        // On success the preferences keep the hash of the new password and the server stores the
        // new one.
        assertEquals(Methods.passwordHash("1", "gate456"), pref.getPrefranceStringValue("pass"));
        assertEquals("gate456", row("guards", "1").get("password"));
    }

    @Test
    public void guardLogsOutAfterConfirming() {
        guardOnDuty();
        MobileVerify home = start(MobileVerify.class);
        home.findViewById(R.id.ll_logout).performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        idleFor(200);
        // Cancelling the logout dialog sends no logout request.
        assertFalse(logged("GuardLogout.php"));
        home.findViewById(R.id.ll_logout).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertFalse(pref.getPrefranceBooleanValue("IsLoggedIn"));
        // Confirming clears IsLoggedIn locally and marks the guard logged out on the server.
        assertEquals("Logout", row("guards", "1").get("login_status"));
    }

    @Test
    public void guardWhoseSessionTheServerEndedIsSentToLogin() {
        guardOnDuty();
        set("guards", "1", "login_status", "Logout");
        MobileVerify home = start(MobileVerify.class);
        // When the server has ended the session, MobileVerify itself sends the guard to login,
        // closes, and clears both IsLoggedIn and FSUName.
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(pref.getPrefranceBooleanValue("IsLoggedIn"));
        assertEquals("", pref.getPrefranceStringValue("FSUName"));
    }
}
