/*
 * Robolectric tests drive the resident side of the app end to end against the server that
 * ServerTest provides, checking both the screens and the rows the server stores. Each test starts
 * from the signed-in state that the @Before method writes into shared preferences. Activities are
 * built with Robolectric, and the screens they start are followed through the shadow start queues
 * with started, opened and open. Some steps post forms straight to server endpoints to act as the
 * guard's device. Push handling feeds RemoteMessages built from JSON data strings into the
 * messaging service, then inspects the notifications and their tap intents.
 */
package renrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.R;

import backend.ServerTest;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import database.M_Shared_Pref;

import fragment.UserFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import notification.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The resident's home, visitor decisions, expected visitors and passes, push routing. */
public class HomeJobsTest extends ServerTest {

    /** Asha Sharma (FID 1, flat A-101) signed in, as OtpFlatUserActivity and FlatLoginMobile store it. */
    @Before
    public void signInResident() {
        // Writes into the application-wide preference store, so every activity built later in the
        // test reads this same signed-in flat user.
        M_Shared_Pref p = new M_Shared_Pref(RuntimeEnvironment.getApplication());
        // Keys sit at even indexes and their values at the following odd index. The array length
        // must stay even, or the kv[i + 1] read in the loop runs past the end.
        String[] kv = {"FID", "1", "FCID", "1", "FName", "Asha Sharma", "FEmail", "asha@mail.example", "FMobile", "9876543210",
                "flat_ID_SUBID", "1", "Flat_SubUser_subid", "Not Found", "FSUName", "Not Found", "ivr", "ivr"};
        // Steps two at a time. For example, i = 0 stores FID as "1", and i = 2 stores FCID as "1".
        for (int i = 0; i < kv.length; i += 2) p.setPrefranceValue(kv[i], kv[i + 1]);
        // The two login flags are booleans, so they go through the boolean overload instead of the
        // string pairs. One is marked true and the other false.
        p.setPrefranceValue("Flat_IsLoggedIn", true);
        p.setPrefranceValue("IsLoggedIn", false);
    }

    // ---- helpers ----

    private static String text(View root, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException, so a layout change fails loudly here.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window decor, so ids anywhere in the activity's window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String toast() {
        // Lets queued work run first, so a toast posted by a server reply has appeared before it
        // is read.
        idleFor(20);
        // String.valueOf turns "no toast yet" into the text "null". Equality checks and idleUntil
        // polls then simply fail or retry instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The last screen the activity (or the app, for null) started; the older ones are dropped. */
    private static Intent started(Activity from) {
        // The first call takes the newest start, matching the contract above.
        Intent last = next(from);
        // Drains every older queued start, so the next call sees only starts made after this
        // point. The card and drawer loops depend on this to check one click at a time.
        while (next(from) != null) {
            // older starts
        }
        return last;
    }

    /** The latest start is this screen (a pass screen's permission request may come before the reply). */
    private static boolean opened(Activity from, Class<?> screen) {
        // Peeks without removing, so a later started() call still returns the same intent.
        Intent i = shadowOf(from).peekNextStartedActivity();
        // The null-component check skips implicit intents, such as a permission request, which
        // have no target class.
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
    }

    private static Intent next(Activity from) {
        Application app = RuntimeEnvironment.getApplication();
        // A null caller reads the application's queue. This is the queue used when a service
        // starts a screen rather than an activity, as with the push screens.
        return from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent i, Class<T> screen) {
        assertNotNull("nothing started", i);
        // Checks the target class before building, so a wrong route fails with both class names
        // instead of a later unrelated error.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // Builds the screen with the started intent and runs it through create, start and resume.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static View row(RecyclerView list, int pos, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. The scroll
        // and the short idle make the row bound before it is looked up.
        list.scrollToPosition(pos);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static int count(RecyclerView list) {
        // A list without an adapter yet counts as 0, so idleUntil keeps polling instead of
        // throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void menu(String title) {
        // Only the most recently shown popup is searched, so call this right after the click that
        // opens it.
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < m.getMenu().size(); i++) {
            MenuItem item = m.getMenu().getItem(i);
            // Invokes the popup's click listener directly for every item whose title matches
            // exactly. A title with no match does nothing, and the test then fails on its next
            // check.
            if (item.getTitle().toString().equals(title)) shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(item);
        }
    }

    private static AlertDialog dialog() {
        idleFor(20);
        // Returns the newest dialog. Repeated calls, as in the visit-detail steps, each fetch
        // whatever dialog is showing now.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A form POST from another device (the guard's app) to the server; the reply. */
    private static String post(String endpoint, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        // Builds an application/x-www-form-urlencoded body where only the values are encoded. For
        // example, ("id", "4000", "tower", "1") becomes "id=4000&tower=1", with no leading
        // ampersand for the first pair.
        for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // The endpoint name is wrapped in a fixed base path with a .php suffix.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.gatepass.example/json/" + endpoint + ".php").openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the response completes the request. The raw body is returned so callers can
        // check it with contains.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static RemoteMessage message(Map<String, String> data) {
        Bundle b = new Bundle();
        // Each map entry becomes a string extra of the bundle, which is the form in which
        // RemoteMessage exposes its data map.
        data.forEach(b::putString);
        return new RemoteMessage(b);
    }

    private static MyFirebaseMessagingService fcm() {
        // The service is only created, not started, and the tests call its callbacks directly.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private static View dashboard(TabAcivity home) {
        // The dashboard ids live in the UserFragment's own view, so lookups go through that view
        // rather than the activity. Without the fragment attached, the test fails with an
        // AssertionError.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof UserFragment) return f.getView();
        throw new AssertionError("no dashboard");
    }

    // ---- jobs ----

    @Test
    public void homeHeaderDashboardTabsAndDrawer() {
        set("flatusers", "1", "photo", ""); // the header loads the resident's photo
        TabAcivity home = Robolectric.buildActivity(TabAcivity.class).setup().get();
        // Waiting for the pay amount ensures the header's server replies have arrived before the
        // other header fields are checked.
        idleUntil(() -> text(home, R.id.pay_txt).equals("Rs.  2500"));
        assertEquals("Asha Sharma", text(home, R.id.profile_name));
        assertEquals("Owner", text(home, R.id.owner_name));
        assertEquals("A-101, Green Park Residency", text(home, R.id.flats));
        // The heading keeps the first 13 characters of the society name shown in full above and
        // appends "...".
        assertEquals("Green Park Re...", text(home, R.id.heading));
        SwitchCompat online = home.findViewById(R.id.switchButton);
        assertTrue(online.isChecked());
        // The switch is clicked while it reports pressed. The wait below then looks for
        // online_status 0 in the server row, the unchecked state.
        online.setPressed(true);
        online.performClick();
        idleUntil(() -> "0".equals(row("flatusers", "1").get("online_status")));

        View dash = dashboard(home);
        idleUntil(() -> text(dash, R.id.apartment_name).equals("Welcome Asha Sharma"));
        assertEquals("1", text(dash, R.id.complaint));
        assertEquals("2", text(dash, R.id.noticiation));
        RecyclerView recent = dash.findViewById(R.id.my_recycler_view), offers = dash.findViewById(R.id.my_recycler_view_offer);
        // Five recent entries and two offers must both be loaded before the slider and the dialog
        // are examined.
        idleUntil(() -> count(recent) == 5 && count(offers) == 2);
        // The slider view's first child is the ViewPager that holds the slides.
        ViewPager slides = (ViewPager) ((android.view.ViewGroup) dash.findViewById(R.id.slider)).getChildAt(0);
        assertEquals(2, slides.getAdapter().getCount());
        AlertDialog ivr = dialog(); // asked once after login: save the gate's number for call approvals
        ivr.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(20);
        // The positive button starts a contact-insert intent that carries the gate's number in the
        // PHONE extra.
        assertEquals("+912071234000", started(home).getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));

        // Each pair maps a dashboard view id to the screen its click must start.
        Object[][] cards = {{R.id.card_service, StaffService.class}, {R.id.card_post, fragment.PostFragment.class}, {R.id.card_feed_complaint, RWA.class},
                {R.id.card_view_complaint, ComplaintActivity.class}, {R.id.card_view_notification, NotificationActivity.class},
                {R.id.ll_shopping, vendor.VendorList.class}, {R.id.ll_my_order, vendor.MyOrderList.class}, {R.id.ll_cab, ExpectedVisitor.class}};
        for (Object[] c : cards) {
            dash.findViewById((Integer) c[0]).performClick();
            // started() drains the queue, so each iteration sees only the start caused by its own
            // click.
            assertEquals(((Class<?>) c[1]).getName(), started(home).getComponent().getClassName());
        }

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // The custom tab view's text starts with a space, so the exact string includes it.
        assertEquals(" Offers", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());

        // Opens the drawer so its rows can be clicked.
        home.findViewById(R.id.navi_button).performClick();
        Object[][] drawer = {{R.id.ll_my_profile, MyProfile.class}, {R.id.ll_maintanace, MaintanceActivity.class}, {R.id.ll_my_qr, MyQR.class},
                {R.id.ll_gatekeeper, Gatekeeper.class}, {R.id.ll_helpline, HelplineActivity.class}, {R.id.ll_notification, NotificationSetting.class},
                {R.id.ll_change_flat, ChooseFlat.class}, {R.id.ll_about, FlatRegisterActivity.class}, {R.id.ll_faqs, FAQAsctivity.class},
                {R.id.ll_help, Help.class}, {R.id.term_condition_txt, WebViewActivity.class}};
        for (Object[] d : drawer) {
            home.findViewById((Integer) d[0]).performClick();
            assertEquals(((Class<?>) d[1]).getName(), started(home).getComponent().getClassName());
        }

        home.onBackPressed();
        // The first back press only shows this toast and leaves the activity running. The second
        // one finishes it.
        assertEquals("Please again to close GatePass", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void decideOnVisitorsAndSendTheExitCode() throws Exception {
        // Gives every media source a 3000 ms duration, so the ringtone that the visitor screen
        // plays can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the ringtone
        // At the gate the guard checks Deepak Verma in for A-101: a pending visit, pushed to the flat.
        post("visitorOTP", "mobile", "9811114000", "empid", "1");
        post("updatevisitor", "id", "4000", "tower", "1", "floors", "", "flats", "1", "meet_purpose", "Guest", "subuser", "0", "total_visitor", "2");
        List<Map<String, String>> push = pushes("tok-resident-1");
        // Only the newest push sent to the resident's token is delivered to the service.
        fcm().onMessageReceived(message(push.get(push.size() - 1)));
        // Passing null reads the application queue, because the service, not an activity, starts
        // this screen.
        FlatUserNotification ask = open(started(null), FlatUserNotification.class);
        String visit = ask.getIntent().getStringExtra("id");
        idleUntil(() -> text(ask, R.id.username).equals("Hi, Asha Sharma"));
        // Opening the screen sets the visit's notified flag to 1 on the server.
        assertEquals("1", row("visits", visit).get("notified"));
        // total_visitor "2" from the guard's post appears as the member count.
        assertEquals("Visitor with (2) members", text(ask, R.id.people));
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_button).getVisibility());
        ask.findViewById(R.id.btn_no).performClick();
        menu("Other");
        // Choosing "Other" requires a typed reason. Confirming it empty only shows a toast, and
        // the visit stays pending for the approval that follows.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // no reason typed
        assertEquals("Enter Reason !", toast());
        ask.findViewById(R.id.btn_yes).performClick();
        // Approval stores the resident's name in approved_by, and the guard's token then receives
        // a GuardNotif push.
        idleUntil(() -> "Confirm".equals(row("visits", visit).get("status")));
        assertEquals("Asha Sharma", row("visits", visit).get("approved_by"));
        idleUntil(() -> started(ask) != null);
        assertTrue(pushes("tok-guard-1").get(0).get("data").contains("GuardNotif"));

        // All Time: deny the older pending visit, then send the exit code to the one let in.
        Bundle all = new Bundle();
        // "type" selects the data set and "types" is the label shown in the header.
        all.putString("type", "Total");
        all.putString("types", "All Time");
        VisitorInfoActivity list = Robolectric.buildActivity(VisitorInfoActivity.class, new Intent().putExtras(all)).setup().get();
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(rows) == 6);
        assertEquals("All Time : 6", text(list, R.id.header_info));
        // Row 1 is the older pending visit, and row 0 is the one just confirmed.
        row(rows, 1, R.id.rl_layout).performClick();
        assertEquals("Pending", text(dialog().getWindow().getDecorView(), R.id.status));
        dialog().findViewById(R.id.reject).performClick();
        menu("Busy");
        // The denial reply clears and reloads the list, so the row count is awaited again before
        // row 0 is used.
        idleUntil(() -> toast().equals("Deepak Verma is denied entry")); // the reply empties the list and loads it again
        // Status and reason are joined into one string, so both are checked in a single assertion.
        assertEquals("Cancel Busy", row("visits", "4000").get("status") + " " + row("visits", "4000").get("reason"));
        idleUntil(() -> count(rows) == 6);
        row(rows, 0, R.id.rl_layout).performClick();
        dialog().findViewById(R.id.exit_code).performClick();
        idleUntil(() -> toast().equals("Exit code sent to Deepak Verma"));
        // The exit code stored on the visit must equal the last OTP sent to the visitor's number.
        assertEquals(row("visits", visit).get("exit_code"), lastOtp("9811114000"));

        // Last 24 Hours holds only today's visit; Last 7 Days is one tap away.
        Bundle day = new Bundle();
        day.putString("type", "Today");
        day.putString("types", "Last 24 Hours");
        DailyVisitorInfo today = Robolectric.buildActivity(DailyVisitorInfo.class, new Intent().putExtras(day)).setup().get();
        idleUntil(() -> text(today, R.id.header_info).equals("Last 24 Hours : 1"));
        today.findViewById(R.id.more).performClick();
        menu("Last 7 Days");
        // Choosing "Last 7 Days" starts another screen with type "Week".
        assertEquals("Week", started(today).getStringExtra("type"));
    }

    @Test
    public void preApproveAGuestACabAndADelivery() {
        TabAcivity home = Robolectric.buildActivity(TabAcivity.class).setup().get();
        dashboard(home).findViewById(R.id.ll_guest).performClick();
        ExpectedVisitor form = open(started(home), ExpectedVisitor.class);
        android.widget.Spinner purposes = form.findViewById(R.id.purpose);
        // Waits for all five purposes to load before submitting, so validation runs with the
        // spinner filled.
        idleUntil(() -> purposes.getAdapter() != null && purposes.getAdapter().getCount() == 5);
        form.findViewById(R.id.send).performClick();
        // An empty name stops the submit with a field error and sends nothing.
        assertEquals("Enter Name", ((EditText) form.findViewById(R.id.name)).getError().toString());
        type(form, R.id.name, "Kiran Shah");
        type(form, R.id.phone, "9833300001");
        form.findViewById(R.id.send).performClick();
        idleUntil(() -> toast().equals("Guest pre-approved"));
        assertEquals(ExpectedInfo.class.getName(), started(form).getComponent().getClassName());
        Map<String, String> guest = last("expected");
        assertEquals("Kiran Shah", guest.get("name"));
        // The guest row gets a QR code image under the server's uploads path, and an SMS
        // mentioning the gate pass goes out.
        assertTrue(guest.get("QrCode").startsWith("https://localhost/uploads/"));
        assertTrue(outbox("sms").get(0).get("text").contains("gate pass"));

        form.findViewById(R.id.ll_cab_expected).performClick();
        // Fills only three of the four cab digit boxes, which the first submit rejects.
        for (int id : new int[] {R.id.et1, R.id.et2, R.id.et3}) type(form, id, "4");
        type(form, R.id.cab_company, "Ola");
        form.findViewById(R.id.send_cab).performClick(); // three digits
        assertEquals("Enter Cab 4 Digits", toast());
        type(form, R.id.et4, "7");
        form.findViewById(R.id.send_cab).performClick();
        idleUntil(() -> toast().equals("Cab pre-approved"));
        // The four boxes are joined in order into the mobile field: "4", "4", "4" and "7" give
        // "4447".
        assertEquals("4447", last("expected").get("mobile"));

        form.findViewById(R.id.ll_delivery_expected).performClick();
        type(form, R.id.delivery_order_comapny, "Flipkart");
        type(form, R.id.delivery_order_no, "FK12");
        form.findViewById(R.id.send_delivery).performClick();
        // A four-character order number is rejected with a field error, and the eight-character
        // one that follows is accepted.
        assertEquals("Enter Correct Order Number", ((EditText) form.findViewById(R.id.delivery_order_no)).getError().toString());
        type(form, R.id.delivery_order_no, "FK123456");
        // Ticking the parcel box makes the stored delivery carry CabGate "1".
        form.findViewById(R.id.check_parcel).performClick();
        form.findViewById(R.id.send_delivery).performClick();
        idleUntil(() -> toast().equals("Delivery pre-approved"));
        assertEquals("1", last("expected").get("CabGate"));

        // The new delivery, first in the list, is edited: another order number.
        ExpectedInfo info = open(started(form), ExpectedInfo.class);
        RecyclerView list = info.findViewById(R.id.my_recycler_view);
        // Six entries are awaited: three that already existed plus the guest, cab and delivery
        // added here.
        idleUntil(() -> count(list) == 6);
        row(list, 0, R.id.ll_edit).performClick();
        ExpectedVisitor edit = open(started(info), ExpectedVisitor.class);
        // The edit screen opens pre-filled with the delivery's order number.
        assertEquals("FK123456", text(edit, R.id.delivery_order_no));
        type(edit, R.id.delivery_order_no, "FK654321");
        edit.findViewById(R.id.send_delivery).performClick();
        idleUntil(() -> toast().equals("Delivery entry updated"));
        // An update changes the existing row's mobile field, which holds the order number for
        // deliveries.
        assertEquals("FK654321", last("expected").get("mobile"));
    }

    @Test
    public void preApproveAGuestForDaysPickedInTheCalendar() {
        TabAcivity home = Robolectric.buildActivity(TabAcivity.class).setup().get();
        dashboard(home).findViewById(R.id.ll_guest).performClick();
        ExpectedVisitor form = open(started(home), ExpectedVisitor.class);
        type(form, R.id.name, "Kiran Shah");
        type(form, R.id.phone, "9833300001");
        ((android.widget.Spinner) form.findViewById(R.id.validity_spinner)).setSelection(3); // Customize
        type(form, R.id.start_edittext, "1/1/2099"); // as the date picker writes a day: no padding, no time
        type(form, R.id.end_edittext, "15/12/2099");
        form.findViewById(R.id.send).performClick();
        idleUntil(() -> toast().equals("Guest pre-approved"));
        // The end day is stored with 11:59 PM appended, so the pass stays valid through that whole
        // day.
        assertEquals("15/12/2099 11:59 PM", last("expected").get("Valid_to"));
    }

    @Test
    public void manageExpectedVisitorsAndTheirPasses() throws Exception {
        ExpectedInfo info = Robolectric.buildActivity(ExpectedInfo.class).setup().get();
        RecyclerView list = info.findViewById(R.id.my_recycler_view);
        // Row 0 is the delivery, row 1 the guest and row 2 the cab, as the comment lists.
        idleUntil(() -> count(list) == 3); // delivery 4001, guest 4000, cab 1
        row(list, 1, R.id.imagePreview).performClick();
        // For the guest row, the cancel action is hidden.
        assertEquals(View.GONE, info.ll_cancel.getVisibility());
        info.ll_visit_info.performClick();
        ExpectedCountInfo visits = open(started(info), ExpectedCountInfo.class);
        RecyclerView times = visits.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(times) == 2);
        assertEquals("Nisha Rao total visit : 2", text(visits, R.id.header));

        info.ll_qr_code.performClick();
        ExpectedVisitorView pass = open(started(info), ExpectedVisitorView.class);
        assertEquals("Dear Nisha Rao ,", text(pass, R.id.visitor_name));
        assertEquals("Valid upto  31/12/2099 11:59 PM", text(pass, R.id.valid));
        // Reads the pass's QR image from its URL and decodes the text it carries.
        String qr = decode(pass.getIntent().getStringExtra("image"));
        assertEquals("EXPECTED:4000", qr);
        // Posting that text to StaffVerify as the guard's device identifies it as an EXPECTED
        // login.
        assertTrue(post("StaffVerify", "id", qr, "empid", "1").contains("\"logintype\":\"EXPECTED\""));

        row(list, 0, R.id.imagePreview).performClick();
        info.ll_cancel.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // opened only peeks at the queue, so started(info) on the next line still gets the
        // reopened list.
        idleUntil(() -> "Cancel".equals(row("expected", "4001").get("status")) && opened(info, ExpectedInfo.class)); // the reply opens it again
        ExpectedInfo again = open(started(info), ExpectedInfo.class);
        RecyclerView list2 = again.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list2) == 3);
        // Row 2 is the cab with id 1. Deleting it removes the server row and shrinks the list to
        // 2.
        row(list2, 2, R.id.imagePreview).performClick();
        again.ll_delete.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> count(list2) == 2);
        assertEquals(null, row("expected", "1"));
    }

    @Test
    public void eachPurposeOpensItsScreenAndTheTokenIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService fcm = fcm();
        // A new token is saved in the "XYZ" preferences under deviceId, and the home screen reads
        // it back into token_id.
        fcm.onNewToken("fcm-token-57");
        assertEquals("fcm-token-57", app.getSharedPreferences("XYZ", 0).getString("deviceId", ""));
        assertEquals("fcm-token-57", Robolectric.buildActivity(TabAcivity.class).setup().get().token_id);

        // A one-element array lets the anonymous receiver change a count that the test reads
        // afterwards.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                broadcasts[0]++;
            }
        }, new IntentFilter("pushNotification"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // purpose, screen, an extra it gets (the data carries id 11, names 22, NID 33), channel
        Object[][] routes = {{"Notification", NotificationActivity.class, "type", "for"}, {"Order", vendor.OrderDetails.class, "id", "33"},
                {"DeliveryNotification", ExpectedInfo.class, "id", "33"}, {"GuardNotif", app.renvofen.visiterbook.PendingVisitActivity.class, "purpose", "GuardNotif"},
                {"GuardSOS", app.renvofen.visiterbook.SOSInfo.class, "type", "for", "CHANNEL_ID_SOS1"}, {"Staff", TabAcivity.class, "NID", "33", "CHANNEL_ID_Visitor"},
                {"AutoApproved", TabAcivity.class, "NID", ""}, {"Expected", TabAcivity.class, "purpose", "Expected"}, {"BlogLikes", PostDetails.class, "id_bl", "11"},
                {"BlogComment", PostDetails.class, "id_bl", "11"}, {"Events", EventPhotoActivity.class, "id", "11"},
                {"Complain", ComplaintInfoActvity.class, "id_noti", "11"}, {"AdminReply", AdminInfoActivity.class, "id_rwa", "22"},
                {"VendorChat", vendor.VendorChatActivity.class, "vid", "33"}, {"RWAReply", RWAInfoActivity.class, "id_rwa", "22"},
                {"GuardReply", GatekeeperInfoActivity.class, "id_rwa", "22"}, {"FlatReply", app.renvofen.visiterbook.GuardRWAInfoActivity.class, "id_rwa", "22"},
                {"SOSReply", TabAcivity.class, "id", "11"}, {"GateSOSReply", ResidentSos.class, "id", "11"}, {"Offer", TabAcivity.class, "id", "11"},
                {"SOS", NotificationActivity.class, "purpose", "SOS"}, {"VisitorNotification", TabAcivity.class, "id", "11", "CHANNEL_ID_Visitor"}};
        // Each route lists the purpose, the expected screen, an extra's key, and that extra's
        // expected value. An optional fifth entry gives the channel, which defaults to CHANNEL_ID.
        for (Object[] r : routes) {
            fcm.onMessageReceived(message(Map.of("data", data((String) r[0]))));
            // In the foreground each message is posted with id 0, replacing the previous one.
            Notification n = shadowOf(nm).getNotification(0);
            Intent target = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(r[0].toString(), ((Class<?>) r[1]).getName(), target.getComponent().getClassName());
            assertEquals(r[0].toString(), r[3], target.getStringExtra((String) r[2]));
            assertEquals(r[0].toString(), r.length > 4 ? r[4] : "CHANNEL_ID", n.getChannelId());
            // PendingIntents match on component and action, not extras. Without the cancel, a
            // later route to the same screen would return the earlier intent with its old extras.
            n.contentIntent.cancel(); // a PendingIntent is reused by screen, whatever its extras
        }
        idleFor(20);
        // Six purposes also send a local "pushNotification" broadcast.
        assertEquals(6, broadcasts[0]); // the chat and reply purposes tell the open chat screen
        // The VisitorNotification route also starts the visitor screen directly from the service.
        assertEquals(FlatUserNotification.class.getName(), started(null).getComponent().getClassName());

        // In the background each message stays in the tray; its tap opens the screen marked "back".
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(new java.util.ArrayList<>());
        fcm.onMessageReceived(message(Map.of("data", data("Notification"))));
        fcm.onMessageReceived(message(Map.of("data", data("Complain"))));
        List<Intent> taps = new java.util.ArrayList<>();
        for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
            // Skips the id-0 notification left over from the foreground loop, so only the two
            // background messages are counted.
            if (n.getId() != 0) taps.add(shadowOf(n.getNotification().contentIntent).getSavedIntent());
        }
        assertEquals(2, taps.size());
        assertEquals("back", taps.get(0).getStringExtra("type"));
        // Background delivery sends no broadcasts, so the count stays at six.
        assertEquals(6, broadcasts[0]);
    }

    @Test
    public void twoVisitorsInTheBackgroundEachOpenTheirOwnVisit() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty process list puts the app in the background, where each message keeps its own
        // notification.
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(new java.util.ArrayList<>());
        MyFirebaseMessagingService fcm = fcm();
        fcm.onMessageReceived(message(Map.of("data", data("VisitorNotification"))));
        idleFor(20);
        // The second message differs only in id (11 becomes 12) and in having an image URL.
        fcm.onMessageReceived(message(Map.of("data", data("VisitorNotification").replace("\"id\":\"11\"", "\"id\":\"12\"") // with a picture
                .replace("\"image\":\"\"", "\"image\":\"https://localhost/uploads/visitor12.png\""))));
        List<String> ids = new java.util.ArrayList<>();
        for (android.service.notification.StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Intent tap = shadowOf(n.getNotification().contentIntent).getSavedIntent();
            assertEquals(FlatUserNotification.class.getName(), tap.getComponent().getClassName());
            ids.add(tap.getStringExtra("id"));
        }
        // Sorting the ids first makes the check independent of the order in which the
        // notifications are listed.
        java.util.Collections.sort(ids);
        assertEquals(List.of("11", "12"), ids);
    }

    private static String data(String purpose) {
        // The purpose is inserted without JSON escaping, so it must not contain quotes or
        // backslashes. The ids follow the route table's key: id 11, names 22, NID 33.
        return "{\"title\":\"Hello\",\"message\":\"A message\",\"is_background\":false,\"image\":\"\",\"timestamp\":\"2024-06-01 10:00:00\","
                + "\"names\":\"22\",\"id\":\"11\",\"purpose\":\"" + purpose + "\",\"Photos\":\"\",\"NID\":\"33\",\"payload\":{}}";
    }

    private static Map<String, String> last(String table) {
        List<Map<String, String>> all = rows(table);
        // Returns the newest row. An empty table throws IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    /** The text of the QR image at a URL. */
    private static String decode(String url) throws Exception {
        java.awt.image.BufferedImage img;
        try (InputStream in = new URL(url).openStream()) {
            // ImageIO.read returns null for formats it cannot read, which would fail on the next
            // line.
            img = javax.imageio.ImageIO.read(in);
        }
        // Copies every pixel as packed ARGB in row order, the layout RGBLuminanceSource expects.
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        com.google.zxing.LuminanceSource src = new com.google.zxing.RGBLuminanceSource(img.getWidth(), img.getHeight(), px);
        // Decoding throws if the image holds no readable QR code, which fails the calling test.
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(src))).getText();
    }
}
