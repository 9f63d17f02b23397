/*
 * Drives the resident's safety screens under Robolectric against the ServerTest backend: raising
 * an SOS from home, the guard's SOS list, SOS history, emergency contacts and complaints.
 * signInResident writes a resident session into shared preferences before each test, so every
 * screen starts signed in. Navigation follows a tap by waiting for the started intent of the
 * wanted screen and building that screen from it, passing over intents for other screens.
 * Assertions read bound RecyclerView rows, dialogs and toasts on the device side, and rows, pushes
 * and the SMS outbox on the server side.
 */
package renrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.MapsActivity;
import app.renvofen.visiterbook.R;
import app.renvofen.visiterbook.SOSInfo;

import backend.ServerTest;

import database.M_Shared_Pref;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The resident's SOS alarm, SOS history, emergency contacts and complaints, from the home screen. */
public class SafetyJobsTest extends ServerTest {

    /** Asha Sharma (FID 1, flat A-101) signed in, as LoginActivity, OtpFlatUserActivity and FlatLoginMobile store it. */
    @Before
    public void signInResident() {
        // Runs before every test in this class; kv alternates keys and values, so the loop steps
        // by two and needs an even length.
        M_Shared_Pref p = new M_Shared_Pref(RuntimeEnvironment.getApplication());
        String[] kv = {"FID", "1", "FCID", "1", "Logos", "https://localhost/uploads/society1.png", "renrato_type", "FlatUser",
                "flat_ID_SUBID", "", "FMobile", "9876543210", "RewardPoints", "yes", "Flat_SubUser_subid", "Not Found", "FSUName", "Not Found",
                "ivr", "", "FName", "Asha Sharma", "FEmail", "asha@mail.example"};
        for (int i = 0; i < kv.length; i += 2) p.setPrefranceValue(kv[i], kv[i + 1]);
        // The two boolean flags go through the boolean overload, apart from the string pairs.
        p.setPrefranceValue("Flat_IsLoggedIn", true);
        p.setPrefranceValue("IsLoggedIn", false);
    }

    /** A device whose geocoding service knows the society's street (Robolectric's own Geocoder finds nothing). */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, "12 Lake Road, Pune");
            a.setLocality("Pune");
            a.setCountryName("India");
            return List.of(a);
        }
    }

    // ---- helpers ----

    private static TabAcivity home() {
        // Built without an intent, so TabAcivity starts from the prefs session alone.
        return Robolectric.buildActivity(TabAcivity.class).setup().get();
    }

    /** Taps a view and starts the screen it opened. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int view, Class<T> screen) {
        // The click must start the wanted screen; next waits for it.
        from.findViewById(view).performClick();
        return next(screen);
    }

    /** Waits until a screen of that class was started and starts it (other intents are passed over). */
    private static <T extends Activity> ActivityController<T> next(Class<T> screen) {
        // Intents are read from the application's shadow, which the test relies on to see starts
        // from any activity, so the caller's activity is not needed.
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the lambda record its find, since a lambda cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Each pass drains started intents while none has matched; non-matching ones,
            // including those with no component such as implicit intents, are consumed.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // Returning the controller lets callers pause and resume the screen later.
        return Robolectric.buildActivity(screen, found[0]).setup();
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waits on count can start before the
        // screen sets one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int pos, int id) {
        // Scrolling makes the list bind a holder for pos and the idle lets layout run;
        // findViewHolderForAdapterPosition returns null for a position not laid out.
        list.scrollToPosition(pos);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) row(list, pos, id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison never throws.
        idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static Dialog dialog() {
        // The short idle lets a dialog opened by the last tap show before the latest one is taken.
        idleFor(20);
        return ShadowDialog.getLatestDialog();
    }

    /** True when a TextView under the view shows the text. */
    private static boolean shows(View v, String text) {
        // Depth-first: a TextView matches on exact text, a ViewGroup if any descendant matches;
        // any other view does not match.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The home screen, with location allowed and a GPS fix at 18.5204, 73.8567 tracked. */
    private static TabAcivity homeWithAFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and GPS are enabled before home is built, so its location tracker can listen
        // from creation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TabAcivity home = home();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated after the screen exists so its listener receives it; the idle lets
        // delivery run.
        shadowOf(lm).simulateLocation(fix);
        idleFor(100);
        return home;
    }

    // ---- jobs ----

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void raiseAnSosWithTheTrackedLocationAndTheGuardSeesIt() {
        Application app = RuntimeEnvironment.getApplication();
        TabAcivity home = homeWithAFix();

        home.findViewById(R.id.sos).performClick();
        // The SOS sheet is a dialog; its decor view gives access to the category and raise
        // buttons.
        View sheet = dialog().getWindow().getDecorView();
        sheet.findViewById(R.id.ll_raise_alarm).performClick(); // no category picked
        assertEquals("Select SOS Categary", ShadowToast.getTextOfLatestToast());
        // Rows are counted first, and the test takes the new SOS to be the row at that index.
        int before = rows("sos").size();
        sheet.findViewById(R.id.ll_medical_sos).performClick();
        sheet.findViewById(R.id.ll_raise_alarm).performClick();
        // Waits for both the server row and the sheet's "SOS Send" text, since the request and the
        // dialog update finish asynchronously.
        idleUntil(() -> rows("sos").size() > before && shows(dialog().getWindow().getDecorView(), "SOS Send"));
        Map<String, String> sos = rows("sos").get(before);
        // The double space after the FID is the subuser field between them; latitude and longitude
        // are stored as the fix's values.
        assertEquals("1  Medical 12 Lake Road, Pune 18.5204 73.8567 Sent", sos.get("fid") + " " + sos.get("subuser") + " " + sos.get("Message") + " "
                + sos.get("Addr") + " " + sos.get("latitutde") + " " + sos.get("longitude") + " " + sos.get("status"));
        // The guard's device token gets a push whose data names the GuardSOS purpose.
        assertTrue(pushes("tok-guard-1").get(0).get("data").contains("\"purpose\":\"GuardSOS\""));
        assertEquals("9811150002", outbox("sms").get(0).get("to")); // the flat's contact for a medical emergency

        // The guard's SOS list (another device: the guard's prefs) shows it first.
        M_Shared_Pref p = new M_Shared_Pref(app);
        // Guard values in the same preferences make this application act as the guard's device for
        // SOSInfo.
        p.setPrefranceValue("ID", "1");
        p.setPrefranceValue("IsLoggedIn", true);
        SOSInfo guard = Robolectric.buildActivity(SOSInfo.class).setup().get();
        RecyclerView list = guard.findViewById(R.id.my_recycler_view);
        // Waits until the list holds every SOS row on the server, then checks the new one is at
        // the top.
        idleUntil(() -> count(list) == rows("sos").size());
        assertEquals("Asha Sharma A-101 Medical", text(list, 0, R.id.tvName) + " " + text(list, 0, R.id.flat) + " " + text(list, 0, R.id.status));
        // Opening the guard's list marks the SOS Read on the server.
        assertEquals("Read", row("sos", sos.get("id")).get("status"));
    }

    @Test
    public void anSosCarriesTheFixWhereNoStreetIsFoundForIt() {
        TabAcivity home = homeWithAFix(); // Robolectric's Geocoder finds no street
        int before = rows("sos").size();
        home.findViewById(R.id.sos).performClick();
        View sheet = dialog().getWindow().getDecorView();
        sheet.findViewById(R.id.ll_medical_sos).performClick();
        sheet.findViewById(R.id.ll_raise_alarm).performClick();
        idleUntil(() -> rows("sos").size() > before && shows(dialog().getWindow().getDecorView(), "SOS Send"));
        Map<String, String> sos = rows("sos").get(before);
        // With no street found Addr is empty, shown as [] by the brackets, while the coordinates
        // are still stored.
        assertEquals("[] 18.5204 73.8567", "[" + sos.get("Addr") + "] " + sos.get("latitutde") + " " + sos.get("longitude"));
    }

    @Test
    public void mySosHistoryWithRepliesAndMap() {
        // Reaches SOSList through the profile: home's camera image opens MyProfile, whose card
        // opens SOSList.
        SOSList contacts = open(open(home(), R.id.camera_img, MyProfile.class).get(), R.id.card_view_expected_visitors, SOSList.class).get();
        ResidentSos history = open(contacts, R.id.sos_info, ResidentSos.class).get();
        RecyclerView list = history.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        // This flat has two SOS on the server: Medical at index 0, Fire at index 1.
        assertEquals("Medical Fire", text(list, 0, R.id.category) + " " + text(list, 1, R.id.category));
        assertEquals(View.GONE, row(list, 0, R.id.arrow).getVisibility()); // no reply yet
        // Tapping the arrow expands the row's reply list, which then holds two replies.
        row(list, 1, R.id.arrow).performClick();
        RecyclerView replies = (RecyclerView) row(list, 1, R.id.my_recycler_view_reply);
        idleFor(50);
        assertEquals(2, count(replies));
        assertEquals("Message : Fire brigade called, coming up Ramesh Kumar", text(replies, 0, R.id.message) + " " + text(replies, 0, R.id.name));
        row(list, 1, R.id.map_card).performClick();
        // MapsActivity gets the SOS category as name and the coordinates as the string extras lat
        // and long.
        Intent map = next(MapsActivity.class).getIntent();
        assertEquals("Fire 18.5210 73.8570", map.getStringExtra("name") + " " + map.getStringExtra("lat") + " " + map.getStringExtra("long"));

        new M_Shared_Pref(RuntimeEnvironment.getApplication()).setPrefranceValue("FID", "2"); // a flat that never sent one
        ResidentSos none = Robolectric.buildActivity(ResidentSos.class).setup().get();
        // ll_no_data is shown when the flat's list comes back empty.
        idleUntil(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emergencyContactsAddAndRemove() {
        ActivityController<SOSList> c = open(open(home(), R.id.camera_img, MyProfile.class).get(), R.id.card_view_expected_visitors, SOSList.class);
        RecyclerView list = c.get().findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        // Two contacts to start; row 1 is a medical contact with relation Other.
        assertEquals("Neha Kapoor Medical Other", text(list, 1, R.id.name) + " " + text(list, 1, R.id.type) + " " + text(list, 1, R.id.relation));

        EditSos add = open(c.get(), R.id.submit, EditSos.class).get();
        Spinner relation = add.findViewById(R.id.spinner_relation);
        // The relation spinner fills from the server; waiting for seven entries makes selection 5
        // valid, listed later as Spouse.
        idleUntil(() -> relation.getCount() == 7);
        ((EditText) add.findViewById(R.id.user)).setText("Kiran Mehta");
        ((EditText) add.findViewById(R.id.mobile)).setText("98111");
        add.findViewById(R.id.send).performClick();
        // A five-digit number fails the phone check before any request.
        assertEquals("Invalid Phone", String.valueOf(((EditText) add.findViewById(R.id.mobile)).getError()));
        ((EditText) add.findViewById(R.id.mobile)).setText("9811150003");
        relation.setSelection(5);
        // The accident button sets the contact type, shown as Accident in the list.
        add.findViewById(R.id.accident).performClick();
        add.findViewById(R.id.send).performClick();
        awaitToast("SOS contact added");
        assertTrue(add.isFinishing());
        // Pausing and resuming SOSList reloads its list, which now has the new contact last.
        c.pause().resume();
        idleUntil(() -> count(list) == 3);
        assertEquals("Kiran Mehta Accident Spouse", text(list, 2, R.id.name) + " " + text(list, 2, R.id.type) + " " + text(list, 2, R.id.relation));

        row(list, 1, R.id.ll_main).performClick(); // Neha: the sheet, Delete, Yes
        dialog().findViewById(R.id.menu_bottom_sheet_delete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> count(list) == 2);
        // The deleted contact's server row, id 5002, is gone, and the next contact moves up to row
        // 1.
        assertNull(row("soscontacts", "5002"));
        assertEquals("Kiran Mehta", text(list, 1, R.id.name));
    }

    @Test
    public void aContactFromTheScreenOpenedOfflineAsksForTheRelation() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored once the screen is built.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        EditSos add = Robolectric.buildActivity(EditSos.class).setup().get(); // offline: the relations are not asked for
        // Back online before sending, so the test checks only the missed relation load: with an
        // empty spinner, send stops at "Select Relation".
        shadowOf(cm).setActiveNetworkInfo(online);
        ((EditText) add.findViewById(R.id.user)).setText("Kiran Mehta");
        ((EditText) add.findViewById(R.id.mobile)).setText("9811150003");
        add.findViewById(R.id.accident).performClick();
        add.findViewById(R.id.send).performClick();
        assertEquals("Select Relation", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // a phone's height: the detail screen's thread gets room below the complaint
    public void myComplaintsByStatusThreadPhotosCloseAndReopen() {
        ActivityController<ComplaintActivity> c = open(home(), R.id.card_view_complaint, ComplaintActivity.class);
        ComplaintActivity complaints = c.get();
        RecyclerView list = complaints.findViewById(R.id.my_recycler_view);
        // The open tab lists two complaints, CMP-5002 first.
        idleUntil(() -> count(list) == 2);
        assertEquals("CMP-5002 Re-Opened, CMP-0001 Plumber: Water leaks from the kitchen ceiling.",
                text(list, 0, R.id.CMPLID) + " " + text(list, 0, R.id.status1) + ", " + text(list, 1, R.id.CMPLID) + " " + text(list, 1, R.id.message));

        // Close CMP-5002 from the list: feedback is required, then it moves to the closed tab.
        row(list, 0, R.id.edit).performClick();
        Dialog edit = dialog();
        ((Spinner) edit.findViewById(R.id.comlaint_spinner)).setSelection(1);
        ((RatingBar) edit.findViewById(R.id.ratingBar)).setRating(4);
        // Status index 1 and four stars without feedback are refused; the dialog needs all three.
        edit.findViewById(R.id.submit).performClick();
        assertEquals("All filed are mendatory", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.feed)).setText("Works now");
        edit.findViewById(R.id.submit).performClick();
        awaitToast("Complaint CMP-5002 is now Closed");
        // Closed, it leaves the open tab (two to one) and appears in the closed tab, which then
        // holds three.
        idleUntil(() -> count(list) == 1);
        complaints.findViewById(R.id.cancel_closed).performClick();
        idleUntil(() -> count(list) == 3);
        assertEquals("CMP-5002 Works now", text(list, 0, R.id.CMPLID) + " " + text(list, 0, R.id.feed));

        // Reopen it from its detail screen.
        row(list, 0, R.id.ll_main).performClick();
        ComplaintInfoActvity closed = next(ComplaintInfoActvity.class).get();
        // The detail screen loads its status after start, so the test waits for Closed.
        idleUntil(() -> text(closed, R.id.status1).equals("Closed"));
        closed.findViewById(R.id.reopen_ll).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming reopen starts a fresh ComplaintInfoActvity showing Re-Opened, and the server
        // clears the complaint's rating.
        ComplaintInfoActvity reopened = next(ComplaintInfoActvity.class).get();
        idleUntil(() -> text(reopened, R.id.status1).equals("Re-Opened"));
        assertEquals("", row("complaints", "5002").get("rating"));

        // CMP-0001: its photos and the reply thread.
        complaints.findViewById(R.id.open_pending).performClick();
        // The open tab again holds two complaints, with CMP-0001 at row 1.
        idleUntil(() -> count(list) == 2);
        row(list, 1, R.id.ll_main).performClick();
        ComplaintInfoActvity info = next(ComplaintInfoActvity.class).get();
        RecyclerView thread = info.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(thread) == 2);
        assertEquals("Water leakage +2 A plumber will visit tomorrow at 10.", text(info, R.id.subject) + " " + text(info, R.id.txt_count) + " "
                + text(thread, 0, R.id.Reply_Msg));
        // Opening the detail marks reply 5001 read on the server.
        assertEquals("1", row("complaintreplies", "5001").get("read"));
        info.findViewById(R.id.attach).performClick();
        // attach sends the reply box's text; with the box empty it only toasts "Enter Message".
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        EditText msg = info.findViewById(R.id.msg);
        shadowOf(info).setCurrentFocus(msg); // the resident types into the reply box
        msg.setText("Please come before 11.");
        info.findViewById(R.id.attach).performClick();
        // The sent reply appears third in the thread, signed with the resident's name.
        idleUntil(() -> count(thread) == 3);
        assertEquals("Please come before 11. Asha Sharma", text(thread, 2, R.id.Reply_Msg1) + " " + text(thread, 2, R.id.Reply_By1));
        info.findViewById(R.id.pic_view).performClick();
        ViewPager photos = next(FeedComplaintPhotoView.class).get().findViewById(R.id.view_pager);
        // The photo pager's adapter is set asynchronously; CMP-0001 has two photos, matching the
        // +2 count above.
        idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
    }

    @Test
    public void raiseAComplaintWithAPhoto() throws Exception {
        ActivityController<ComplaintActivity> c = open(home(), R.id.card_view_complaint, ComplaintActivity.class);
        RecyclerView list = c.get().findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        FeedCompaint form = open(c.get(), R.id.submit, FeedCompaint.class).get();
        ((EditText) form.findViewById(R.id.message)).setText("The corridor light on floor 1 flickers.");
        form.findViewById(R.id.send).performClick();
        // The subject is checked on send; a message alone is not enough.
        assertEquals("Enter Subject", String.valueOf(((EditText) form.findViewById(R.id.subject)).getError()));
        ((EditText) form.findViewById(R.id.subject)).setText("Corridor light");
        ((Spinner) form.findViewById(R.id.priority)).setSelection(2);
        form.findViewById(R.id.camera_img0).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        File png = new File(form.getCacheDir(), "light.png");
        // A blank 80 by 60 RGB PNG in the form's cache dir is the file the pick returns.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the file's URI as data, the way a picker's result arrives.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        form.findViewById(R.id.send).performClick();
        awaitToast("Complaint CMP-5004 registered");
        assertTrue(form.isFinishing());
        // Resuming the list reloads it, putting the new complaint CMP-5004 at row 0 with priority
        // index 2 shown as Medium.
        c.pause().resume();
        idleUntil(() -> count(list) == 3);
        assertEquals("CMP-5004 Corridor light Medium Open", text(list, 0, R.id.CMPLID) + " " + text(list, 0, R.id.subject) + " "
                + text(list, 0, R.id.priority) + " " + text(list, 0, R.id.status1));
        // Exactly one image row is stored for complaint 5004.
        assertEquals(1, rows("complaintimages").stream().filter(i -> i.get("complaint_id").equals("5004")).count());
    }
}
