/*
 * Runs the guard's gate work end to end under Robolectric, always starting from MobileVerify:
 * check-in by mobile and OTP, walk-ins, QR passes, exits and vehicles. Each test drives the
 * screens by clicks and typed text. The helpers next and answer catch the screens or results each
 * screen starts and feed them back. The assertions check on-screen errors, toasts and dialogs, and
 * also the server's table rows, request log and pushes, read through the ServerTest helpers.
 * Before each test, signInGuard stores the guard's preferences, puts guard 1 on duty at gate 1,
 * grants the camera and storage permissions and turns on real spinner selection. spinnersAsBefore
 * clears that property again.
 */
package app.renvofen.visiterbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.ServerTest;

import database.M_Shared_Pref;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The guard's check-ins at the gate from MobileVerify: by mobile and OTP, walk-in, QR, exits, vehicles. */
public class GateJobsTest extends ServerTest {
    /**
     * A system property, set to "true" for each test and cleared afterwards so other test classes
     * keep Robolectric's default spinner handling.
     */
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    /** The prefs LoginActivity's guard sign-in and GateList store, and the duty GateList starts. */
    @Before
    public void signInGuard() {
        M_Shared_Pref p = new M_Shared_Pref(RuntimeEnvironment.getApplication());
        String[] kv = {"ID", "1", "gid", "1", "CID", "1", "name", "Ramesh Kumar", "email", "guard@society.example", "mobile", "9000000001",
                "guard_photo", "https://localhost/uploads/guard1.png", "Logos", "https://localhost/uploads/society1.png", "pass", "guard123", "gate_id", "1"};
        // The array holds key and value pairs, read in steps of two. For example, kv[0] "ID" gets
        // kv[1] "1", and the twenty entries make ten preferences.
        for (int i = 0; i < kv.length; i += 2) p.setPrefranceValue(kv[i], kv[i + 1]);
        p.setPrefranceValue("IsLoggedIn", true);
        p.setPrefranceValue("Flat_IsLoggedIn", false);
        set("guards", "1", "gate_id", "1"); // GatekeeperLog.php: on duty at the Main Gate
        // Granted up front, so any permission check the screens make finds both held and no
        // request is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        System.setProperty(REAL_SPINNER, "true"); // a picked spinner item is announced once, by the framework, as on a device
    }

    @After
    public void spinnersAsBefore() {
        System.clearProperty(REAL_SPINNER);
    }

    private static MobileVerify home() {
        // setup() runs create, start and resume. Every call builds a fresh MobileVerify, which is
        // why the first test makes a second home screen.
        return Robolectric.buildActivity(MobileVerify.class).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        return next(from, screen);
    }

    /** Waits for the screen this one starts, and starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Implicit intents, such as a scanner started through startActivity, and any
        // CaptureActivity are consumed and the wait goes on. The wait ends only when the next
        // intent is still at the head of the queue after that check, which is an explicit start of
        // another screen.
        idleUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && (i.getComponent() == null || i.getComponent().getClassName().endsWith("CaptureActivity"))) shadowOf(from).getNextStartedActivity();
            return i != null && shadowOf(from).peekNextStartedActivity() == i;
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        // A start of any other class fails the test here.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the intent that was really sent, so it receives the caller's
        // extras.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(Activity a, int field, String text) {
        EditText e = a.findViewById(field);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e); // Robolectric keeps the activity's focused view apart
        e.setText(text);
    }

    /**
     * Returns the field's error text, or null when no error is set.
     */
    private static String error(Activity a, int field) {
        CharSequence e = ((EditText) a.findViewById(field)).getError();
        return e == null ? null : e.toString();
    }

    /** Answers the activity-for-result the screen started (a zxing scan or the camera) once it is there. */
    private static void answer(Activity a, String action, Intent data) {
        // Idles until the screen has recorded a start-for-result, which may only come after a
        // reply or a posted step.
        idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The action tells a zxing scan from a camera capture. The result is then delivered as
        // RESULT_OK with the given data.
        assertEquals(action, started.intent.getAction());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** Taps a scan button and hands back the code the scanner read. */
    private static void scan(Activity a, int button, String code) {
        a.findViewById(button).performClick();
        answer(a, "com.google.zxing.client.android.SCAN", new Intent().putExtra("SCAN_RESULT", code));
    }

    private static void photo(Activity a) {
        // An 8x8 bitmap in the "data" extra stands for the camera's thumbnail.
        answer(a, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    private static Dialog shown(String text) {
        // Only dialogs still showing count. The first one whose decor view text contains the text
        // is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shadowOf(d.getWindow().getDecorView()).innerText().contains(text)) return d;
        }
        return null;
    }

    private static Dialog awaitDialog(String text) {
        idleUntil(() -> shown(text) != null);
        return shown(text);
    }

    private static void awaitToast(String text) {
        // Compares only the latest toast, so a matching toast already replaced by another is not
        // seen.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The position of the item with that text in a list's adapter, -1 when there is none (yet). */
    private static int index(Adapter list, String item) {
        // A null adapter or a missing item gives -1. Items are compared by their toString.
        for (int i = 0; list != null && i < list.getCount(); i++) if (list.getItem(i).toString().equals(item)) return i;
        return -1;
    }

    /** Selects the spinner's item with that text; false when there is none (yet). */
    private static boolean pick(Spinner s, String item) {
        int i = index(s.getAdapter(), item);
        // With the real spinner property set, this selection reaches the screen's listener once.
        if (i >= 0) s.setSelection(i);
        return i >= 0;
    }

    /** Idles until the condition holds and the screen sends nothing more (the lists' requests queue behind each other). */
    private static void settle(BooleanSupplier done) {
        // Each round idles until done holds, notes the server log size and idles 300ms more. If
        // the log grew in that time, for example from 5 entries to 7, or done no longer holds,
        // another round runs.
        int n;
        do {
            idleUntil(done);
            n = serverLog().size();
            idleFor(300);
        } while (n != serverLog().size() || !done.getAsBoolean());
    }

    /** FlatInfo / DirectVisit: waits for the towers and purposes, picks a tower and waits for its flats. */
    private static AutoCompleteTextView tower(Activity a, String name, String flatLabel) {
        Spinner tower = a.findViewById(R.id.tower_spinner), purpose = a.findViewById(R.id.purpose);
        AutoCompleteTextView flat = a.findViewById(R.id.flat_spinner);
        // Requires a position above 0, so a match at position 0 does not count as loaded.
        settle(() -> index(tower.getAdapter(), name) > 0 && purpose.getAdapter() != null);
        pick(tower, name);
        // Picking the tower loads its flats, so this waits for them and for the purposes to be
        // non-empty.
        settle(() -> index(flat.getAdapter(), flatLabel) > 0 && purpose.getAdapter().getCount() > 0);
        return flat;
    }

    /** The last push of that purpose for a device, as MyFirebaseMessagingService reads it. */
    private static JSONObject push(String token, String purpose) throws Exception {
        JSONObject last = null;
        // Each push's "data" entry is parsed as JSON. The last one with the purpose wins, and null
        // means none was sent.
        for (Map<String, String> m : pushes(token)) {
            JSONObject d = new JSONObject(m.get("data"));
            if (d.getString("purpose").equals(purpose)) last = d;
        }
        return last;
    }

    private static Map<String, String> last(String table) {
        List<Map<String, String>> l = rows(table);
        // An empty table makes this throw, so callers use it only where a row has just been
        // written.
        return l.get(l.size() - 1);
    }

    @Test
    public void visitorsCheckInByMobileAndOtpAndTheFlatIsAsked() throws Exception {
        MobileVerify h = home();
        type(h, R.id.mobile, "98111");
        h.findViewById(R.id.buttonsignin).performClick();
        // A five-digit number is rejected on the screen with a field error.
        assertEquals("Invalid Mobile No.", error(h, R.id.mobile));
        type(h, R.id.mobile, "9811112222");
        h.findViewById(R.id.buttonsignin).performClick();
        OTPActivity otp = next(h, OTPActivity.class);
        assertEquals("Old Visitor", otp.getIntent().getStringExtra("msg"));
        assertTrue(((TextView) otp.findViewById(R.id.last_visit)).getText().toString().contains("Flat Owner : Asha Sharma"));
        type(otp, R.id.otp, "0000");
        otp.findViewById(R.id.submit).performClick();
        assertEquals("Invalid OTP", error(otp, R.id.otp));
        // The OTP the server issued for this number. The wrong "0000" above must first give
        // "Invalid OTP".
        type(otp, R.id.otp, lastOtp("9811112222"));
        otp.findViewById(R.id.submit).performClick();

        FlatInfo f = next(otp, FlatInfo.class);
        AutoCompleteTextView flat = tower(f, "A", "101 (Asha Sharma)");
        flat.setText("101 (Asha Sharma)");
        idleFor(100);
        // The ListView stands in for the drop-down, so the item click listener gets the adapter
        // and the position of the suggestion.
        ListView drop = new ListView(f); // the guard taps the one suggestion left
        drop.setAdapter(flat.getAdapter());
        flat.getOnItemClickListener().onItemClick(drop, null, index(drop.getAdapter(), "101 (Asha Sharma)"), 0);
        Spinner sub = f.findViewById(R.id.subuser_spinner);
        // The sub-user spinner fills only after a flat has been picked, so the test waits until
        // Ravi Sharma can be picked and the row is visible.
        idleUntil(() -> pick(sub, "Ravi Sharma") && f.findViewById(R.id.ll_subuser).getVisibility() == View.VISIBLE);
        pick(f.findViewById(R.id.purpose), "Maintenance");
        pick(f.findViewById(R.id.total_visitor), "2");
        f.findViewById(R.id.signin).performClick();
        next(f, MobileVerify.class);
        assertTrue(shown("Visitor Name  : Suresh Patel") != null && shown("Flat Owner Name   : Asha Sharma") != null);
        Map<String, String> v = last("visits");
        // Joined with spaces in this order: visitor, flat, sub-user, purpose, total visitors,
        // status, guard and gate.
        assertEquals("1 1 1 Maintenance 2 Pending 1 1", String.join(" ", v.get("visitor_id"), v.get("flat_id"), v.get("subuser_id"),
                v.get("purpose"), v.get("total_visitor"), v.get("status"), v.get("guard_id"), v.get("gate_id")));
        JSONObject notice = push("tok-resident-1", "VisitorNotification");
        assertEquals(v.get("id") + " Suresh Patel 0", notice.getString("id") + " " + notice.getString("names") + " " + notice.getString("NID"));
        assertEquals(row("visitors", "1").get("photo"), notice.getString("Photos"));
        // The sub-user's device is notified as well as the resident's.
        assertTrue(push("tok-subuser-1", "VisitorNotification") != null);

        MobileVerify h2 = home();
        type(h2, R.id.mobile, "9822200011");
        h2.findViewById(R.id.buttonsignin).performClick();
        OTPActivity otp2 = next(h2, OTPActivity.class);
        // A number not yet known opens the OTP screen as "New Visitor", which then needs a name.
        assertEquals("New Visitor", otp2.getIntent().getStringExtra("msg"));
        type(otp2, R.id.otp, lastOtp("9822200011"));
        otp2.findViewById(R.id.submit).performClick();
        assertEquals("Enter Name", error(otp2, R.id.user));
        type(otp2, R.id.user, "Priya Nair");
        type(otp2, R.id.company, "Acme Pvt Ltd");
        otp2.findViewById(R.id.submit).performClick();
        next(otp2, FlatInfo.class);
        Map<String, String> nv = last("visitors");
        assertEquals("9822200011 Priya Nair Acme Pvt Ltd", nv.get("mobile") + " " + nv.get("name") + " " + nv.get("company"));
        // The new visitor's id is also stored in the "VID" preference.
        assertEquals(nv.get("id"), new M_Shared_Pref(otp2).getPrefranceStringValue("VID"));
    }

    @Test
    public void walkInVisitorWithPhoto() throws Exception {
        DirectVisit d = open(home(), R.id.ll_direct_visit, DirectVisit.class);
        AutoCompleteTextView flat = tower(d, "B", "302 (Asha Sharma)");
        flat.setText("302");
        type(d, R.id.user, "Anil Verma");
        type(d, R.id.address, "Sector 9, Pune");
        d.findViewById(R.id.signin).performClick();
        // Without a photo the screen refuses with a toast before sending anything.
        assertEquals("Visitor pic is not capture", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.camera_img).performClick();
        photo(d);
        d.findViewById(R.id.signin).performClick();
        next(d, MobileVerify.class);
        assertEquals("Visitor request sent to B-302", ShadowToast.getTextOfLatestToast());
        Map<String, String> who = last("visitors"), v = last("visits");
        assertEquals("Anil Verma Sector 9, Pune", who.get("name") + " " + who.get("address"));
        assertTrue(who.get("photo").startsWith("https://localhost/uploads/"));
        assertEquals(who.get("id") + " 2 Guest Pending 1 1", String.join(" ", v.get("visitor_id"), v.get("flat_id"), v.get("purpose"),
                v.get("status"), v.get("guard_id"), v.get("gate_id")));
        assertEquals(who.get("photo"), push("tok-resident-2", "VisitorNotification").getString("Photos"));
    }

    @Test
    public void walkInIsRefusedWhenThePurposesDidNotLoad() {
        // Moves all four purposes to society 2, so the purpose list for society 1 comes back
        // empty.
        for (String id : new String[] {"1", "2", "3", "4"}) set("purposes", id, "cid", "2"); // AllPurpose finds none for society 1
        DirectVisit d = open(home(), R.id.ll_direct_visit, DirectVisit.class);
        Spinner tower = d.findViewById(R.id.tower_spinner);
        AutoCompleteTextView flat = d.findViewById(R.id.flat_spinner);
        // Waits only for the towers, since the purposes never arrive.
        settle(() -> index(tower.getAdapter(), "B") > 0);
        pick(tower, "B");
        settle(() -> index(flat.getAdapter(), "302 (Asha Sharma)") > 0);
        flat.setText("302");
        d.findViewById(R.id.signin).performClick();
        assertEquals("Please Select Correct Tower & Flat!", ShadowToast.getTextOfLatestToast());
        idleFor(300);
        // Confirms that the refusal sent no DirectVisitor.php request.
        assertFalse(serverLog().stream().anyMatch(l -> l.contains("/DirectVisitor.php")));
    }

    @Test
    public void staffAndExpectedGuestsCheckInByQr() throws Exception {
        MobileVerify h = home();
        scan(h, R.id.ll_qr_code_visitor, "STAFF:1");
        // The staff QR check-in asks for a photo before the allowed dialog appears.
        photo(h);
        assertTrue(awaitDialog("Staff Allowed").toString(), shown("Lakshmi Devi") != null);
        assertEquals("IN", row("staff", "1").get("checkin_status"));
        assertEquals("1 1", last("staffattendance").get("staff_id") + " " + last("staffattendance").get("gate_id"));
        assertEquals("Lakshmi Devi", push("tok-resident-1", "Staff").getString("names"));

        // An expected guest's pass opens the OTP screen for the mobile number stored with the
        // pass.
        scan(h, R.id.ll_qr_code_visitor, "EXPECTED:4000");
        OTPStaff o = next(h, OTPStaff.class);
        assertEquals("Enter the OTP sent to 9822224001", ((TextView) o.findViewById(R.id.otp_mobile)).getText().toString());
        type(o, R.id.otp, "0000");
        o.findViewById(R.id.submit).performClick();
        assertEquals("Invalid OTP", error(o, R.id.otp));
        type(o, R.id.otp, lastOtp("9822224001"));
        o.findViewById(R.id.submit).performClick();
        photo(o);
        ((AlertDialog) awaitDialog("Visitor Allowed")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(o, MobileVerify.class);
        Map<String, String> v = last("visits");
        assertEquals("4000 Nisha Rao 1 Expected Confirm", String.join(" ", v.get("expected_id"), v.get("name"), v.get("flat_id"),
                v.get("Visitor_Type"), v.get("status")));
        assertEquals(v.get("id"), push("tok-resident-1", "Expected").getString("id"));
    }

    @Test
    public void exitByExitCodeOrQr() {
        // Seeds a confirmed visit with no exit time and a known exit code.
        String visit = insert("visits", Map.of("visitor_id", "1", "flat_id", "1", "subuser_id", "0", "purpose", "Guest", "status", "Confirm",
                "visit_date", "2024-06-02 10:00:00", "out_date", "", "exit_code", "482913"));
        MobileVerify h = home();
        h.findViewById(R.id.new_visit_button).performClick();
        // A wrong code must give "Exit Code Not Match", and that dialog must close before the
        // right code is tried.
        type(h, R.id.visit_exit, "111111");
        h.findViewById(R.id.buttonsignin_visitexit).performClick();
        ((AlertDialog) awaitDialog("Exit Code Not Match")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shown("Exit code not matched") == null);
        type(h, R.id.visit_exit, "482913");
        h.findViewById(R.id.buttonsignin_visitexit).performClick();
        ((AlertDialog) awaitDialog("Suresh Patel left A-101 at")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(h, MobileVerify.class);
        assertEquals("Visited", row("visits", visit).get("status"));
        assertFalse(row("visits", visit).get("out_date").isEmpty());

        // The exit scan for staff who are not checked in is refused with "Checkin First!".
        scan(h, R.id.ll_qr_code, "STAFF:1");
        assertTrue(awaitDialog("Checkin First!").isShowing() && shown("Lakshmi Devi has not checked in") != null);
        set("staff", "1", "checkin_status", "IN");
        insert("staffattendance", Map.of("staff_id", "1", "visit_date", "2024-06-02 08:00:00", "out_date", ""));
        scan(h, R.id.ll_qr_code, "STAFF:1");
        awaitDialog("Exit Now");
        assertEquals("OUT", row("staff", "1").get("checkin_status"));
        assertFalse(last("staffattendance").get("out_date").isEmpty());
    }

    @Test
    public void vehiclesEnterLeaveAndAreSearched() {
        set("flatusers", "1", "photo", ""); // a resident and a visitor without photos
        set("visitors", "1", "photo", "");
        VehicleInfo v = open(home(), R.id.ll_vehicle, VehicleInfo.class);
        type(v, R.id.vehicle_edittext, "MH12");
        v.findViewById(R.id.buttonsignin).performClick();
        // "MH12" is rejected on the screen before any request is sent.
        assertEquals("Invalid Vehicle Number", error(v, R.id.vehicle_edittext));
        v.findViewById(R.id.entry).performClick();
        type(v, R.id.vehicle_edittext, "DL3C1234");
        v.findViewById(R.id.buttonsignin).performClick();
        awaitToast("Vehicle not registered");
        type(v, R.id.vehicle_edittext, "MH12CD5678");
        v.findViewById(R.id.buttonsignin).performClick();
        Dialog in = awaitDialog("Entry recorded");
        assertTrue(shadowOf(in.getWindow().getDecorView()).innerText().contains("Asha Sharma"));
        assertTrue(shadowOf(in.getWindow().getDecorView()).innerText().contains("STK-101"));
        in.dismiss();
        v.findViewById(R.id.exit).performClick();
        v.findViewById(R.id.buttonsignin).performClick();
        awaitDialog("Exit recorded");
        List<Map<String, String>> logs = rows("vehiclelogs");
        // Joins the entry row's type and guard_id with the exit row's type and guard_id.
        assertEquals("entry  exit 1", logs.get(0).get("type") + " " + logs.get(0).get("guard_id") + " " + logs.get(1).get("type") + " " + logs.get(1).get("guard_id"));

        v.findViewById(R.id.search).performClick();
        type(v, R.id.vehicle_edittext, "MH12AB1234");
        v.findViewById(R.id.buttonsignin).performClick();
        // Waits for the count toast, then counts the showing dialogs that name Suresh Patel. That
        // count must match the toast's number.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("visits found"));
        int found = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && shadowOf(d.getWindow().getDecorView()).innerText().contains("Suresh Patel")) found++;
        assertTrue(found >= 2); // his seeded visits, all with MH12AB1234
        assertEquals(found + " visits found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrPassesAndStaffAreCheckedAtTheGate() {
        MobileVerify h = home();
        scan(h, R.id.ll_qr_code_visitor, "STAFF:99");
        // An unknown staff id is refused as an invalid code.
        awaitToast("Invalid QR code");
        set("staff", "1", "checkin_status", "IN");
        scan(h, R.id.ll_qr_code_visitor, "STAFF:1");
        awaitToast("Lakshmi Devi has already checked in");
        set("expected", "4000", "status", "Cancel");
        scan(h, R.id.ll_qr_code_visitor, "EXPECTED:4000");
        awaitToast("This pass has been cancelled");
        set("expected", "4000", "status", "");
        set("expected", "4000", "valid_until", "1000");
        scan(h, R.id.ll_qr_code_visitor, "EXPECTED:4000");
        awaitToast("This pass has expired");
        scan(h, R.id.ll_qr_code_visitor, "{\"id\":\"1\"}"); // a JSON code is not a pass: nothing is sent
        idleFor(300);
        // The four scans of STAFF and EXPECTED codes above each sent one StaffVerify.php request.
        // The JSON code sent none.
        assertEquals(4, serverLog().stream().filter(l -> l.contains("/json/StaffVerify.php")).count());
    }
}
