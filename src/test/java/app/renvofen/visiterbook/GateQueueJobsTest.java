/*
 * Robolectric tests that drive the guard's home screen, MobileVerify, against the ServerTest
 * backend. Each screen is reached by clicking a view and then building the activity from the
 * intent that click started. signInGuard first writes the preferences of a signed-in guard. Each
 * test then checks two things: what the UI shows (list counts, toasts, dialogs) and what the
 * server stored (rows, row, pushes). Server replies arrive asynchronously, so the tests poll with
 * idleUntil, and they find rows by name only after a list reaches its expected count.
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
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PendingVisitAdapter;
import adapter.SosAdapter;

import backend.ServerTest;

import database.M_Shared_Pref;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pojo.HistoryPojo;

/** The guard's visit queue, cab/delivery entry, SOS alerts, own SOS, resident directory and chat, from MobileVerify. */
public class GateQueueJobsTest extends ServerTest {

    /** The prefs LoginActivity's guard sign-in and GateList store. */
    @Before
    public void signInGuard() {
        M_Shared_Pref p = new M_Shared_Pref(RuntimeEnvironment.getApplication());
        // Flat key/value pairs that the loop below writes two at a time, so the array must keep an
        // even length or kv[i + 1] runs past its end.
        String[] kv = {"ID", "1", "gid", "1", "CID", "1", "name", "Ramesh Kumar", "email", "guard@society.example", "mobile", "9000000001",
                "guard_photo", "https://localhost/uploads/guard1.png", "Logos", "https://localhost/uploads/society1.png", "pass", "guard123", "gate_id", "1"};
        for (int i = 0; i < kv.length; i += 2) p.setPrefranceValue(kv[i], kv[i + 1]);
        // IsLoggedIn true with Flat_IsLoggedIn false is the combination StartJobsTest shows the
        // launcher treating as a guard session, not a resident one.
        p.setPrefranceValue("IsLoggedIn", true);
        p.setPrefranceValue("Flat_IsLoggedIn", false);
    }

    private static MobileVerify home() {
        // setup() runs the activity through create, start and resume, so its views exist and its
        // first requests are already sent.
        return Robolectric.buildActivity(MobileVerify.class).setup().get();
    }

    /** Taps a view and starts the screen it opened. */
    private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        // The click only records an intent; nothing is built until next reads it.
        from.findViewById(view).performClick();
        return next(from, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each opened screen is taken
        // once. The class-name assertion fails before the wrong activity is built.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static View cell(RecyclerView list, int pos, int id) {
        // Scrolling and then idling lets the RecyclerView lay out and bind that position. Without
        // this, findViewHolderForAdapterPosition can return null and the lookup throws.
        list.scrollToPosition(pos);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) cell(list, pos, id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0, so idleUntil can poll before the first server
        // reply sets the adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with this text does not satisfy
        // the wait once a newer one appears.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types a passcode into the dialog the row's button opened and submits it. */
    private static void passcode(Dialog d, String code) {
        ((EditText) d.findViewById(R.id.passcode)).setText(code);
        // The dialog stays open after a rejected code, which lets tests submit several codes into
        // the same dialog.
        d.findViewById(R.id.buttonsubmit).performClick();
    }

    private static AlertDialog shownWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches on visible text in the window, and only on AlertDialogs still showing, so
            // dismissed dialogs of the same kind are skipped.
            if (d instanceof AlertDialog && d.isShowing() && shadowOf(d.getWindow().getDecorView()).innerText().contains(text)) return (AlertDialog) d;
        }
        // null means no such dialog is up, which lets callers poll with idleUntil(... != null).
        return null;
    }

    /** The rows the visit list holds. */
    private static List<HistoryPojo> visits(RecyclerView list) {
        // The cast holds only while the visit list uses PendingVisitAdapter.
        return ((PendingVisitAdapter) list.getAdapter()).getItems();
    }

    private static int at(RecyclerView list, String name) {
        // Linear scan by visitor name that returns the first match, or -1 when the name is absent,
        // which callers use to check that a visit has left the list.
        for (int i = 0; i < visits(list).size(); i++) if (visits(list).get(i).getName().equals(name)) return i;
        return -1;
    }

    private static int visitsWith(String status) {
        // An empty status counts every visit row, which is what the All tab pages through; any
        // other value counts only rows with that exact status.
        return (int) rows("visits").stream().filter(v -> status.isEmpty() || v.get("status").equals(status)).count();
    }

    @Test
    public void pendingVisitsAreConfirmedByTheFlatsPasscodeAndResent() {
        PendingVisitActivity q = open(home(), R.id.pending_visit, PendingVisitActivity.class);
        RecyclerView list = q.findViewById(R.id.my_recycler_view);
        // The expected count comes from the server's own rows, so the test follows the seeded data
        // rather than a fixed number.
        int pending = visitsWith("Pending");
        idleUntil(() -> count(list) == pending);
        // The newer visit must appear above the older one, which shows the queue is sorted newest
        // first.
        assertTrue(at(list, "Suresh Patel") < at(list, "Swiggy")); // newest first

        cell(list, at(list, "Suresh Patel"), R.id.visit_passcode).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        passcode(d, "12");
        // A code shorter than four digits is refused locally with a toast before any request,
        // which is why this check needs no idling.
        assertEquals("PassCode is 4 digits", ShadowToast.getTextOfLatestToast());
        passcode(d, "5678"); // flat A-102's passcode, not A-101's
        awaitToast("Wrong passcode");
        // The correct flat passcode confirms the visit: the row turns Confirm, the list shrinks by
        // exactly one, and the dialog closes.
        passcode(d, "1234");
        awaitToast("Entry allowed for Suresh Patel");
        idleUntil(() -> count(list) == pending - 1);
        assertEquals(-1, at(list, "Suresh Patel"));
        assertEquals("Confirm", row("visits", "3023").get("status"));
        assertFalse(d.isShowing());

        cell(list, at(list, "Swiggy"), R.id.resend).performClick();
        // Resending a request closes the queue screen, so the test waits for finishing before
        // checking the toast and the push sent to the resident's token.
        idleUntil(q::isFinishing);
        assertEquals("Visitor request resend again ", ShadowToast.getTextOfLatestToast());
        assertTrue(pushes("tok-resident-3").get(0).get("data").contains("\"purpose\":\"VisitorNotification\",\"Photos\":\"\",\"NID\":\"0\""));
    }

    @Test
    public void allVisitsPageOnScrollAndAFilteredVisitorExitsByPasscode() {
        PendingVisitActivity q = open(home(), R.id.pending_visit, PendingVisitActivity.class);
        RecyclerView list = q.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == visitsWith("Pending"));
        q.findViewById(R.id.all).performClick();
        // Switching to All loads the first page of 20 rows.
        idleUntil(() -> count(list) == 20);
        list.scrollToPosition(19);
        // Scrolling to the last loaded row fetches the next page, capped at 40 rows after two
        // pages. For example, 25 visits in all gives 25, while 60 gives 40.
        idleUntil(() -> count(list) == Math.min(40, visitsWith("")));
        // The logged request body shows the All type, the guard id and the page size of 20.
        assertTrue(serverLog().contains("POST /json/PendingVisit.php {Type=All, id=1, limit=20}"));

        q.findViewById(R.id.filter).performClick();
        androidx.appcompat.app.AlertDialog f = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        f.findViewById(R.id.radio_confirmed).performClick();
        ((EditText) f.findViewById(R.id.startdate)).setText("1/6/2024");
        // Confirmed status plus a start date of 1/6/2024 filters the list. The heading changes
        // only once the filtered rows arrive, so the test waits on it.
        f.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView heading = q.findViewById(R.id.pending_txt_visit);
        idleUntil(() -> heading.getText().toString().equals("Confirm Visitor"));
        assertTrue(at(list, "Meena Joshi") >= 0);
        // Visit dates are compared as strings, which orders yyyy-MM-dd dates the same way as the
        // calendar.
        assertTrue(visits(list).stream().allMatch(v -> v.getStatus().equals("Confirm") && v.getVisitdate().compareTo("2024-06-01") > 0));

        cell(list, at(list, "Meena Joshi"), R.id.exit_passcode).performClick();
        // The exit passcode of the visitor's own flat marks the visit Visited, fills out_date, and
        // shows an alert naming the visitor and the flat.
        passcode(ShadowDialog.getLatestDialog(), "5678");
        idleUntil(() -> shownWith("Meena Joshi left A-102") != null);
        assertEquals("Visited", row("visits", "3024").get("status"));
        assertFalse(row("visits", "3024").get("out_date").isEmpty());
    }

    /** Fills CabDelivery (from the home screen) for a flat and submits it; returns the screen. */
    private CabDelivery cabDelivery(boolean cab, String company, String number, String phone, int tower, String flat) {
        CabDelivery c = open(home(), R.id.ll_cab_driver, CabDelivery.class);
        Spinner towers = c.findViewById(R.id.tower_spinner);
        // The tower spinner is ready once it holds one item more than the server's tower rows.
        idleUntil(() -> towers.getAdapter() != null && towers.getAdapter().getCount() == rows("towers").size() + 1);
        c.findViewById(cab ? R.id.cab : R.id.delivery).performClick();
        ((EditText) c.findViewById(R.id.company)).setText(company);
        ((EditText) c.findViewById(R.id.cab_number)).setText(number);
        ((EditText) c.findViewById(R.id.user)).setText("Arjun Singh");
        ((EditText) c.findViewById(R.id.phone)).setText(phone);
        towers.setSelection(tower);
        AutoCompleteTextView flats = c.findViewById(R.id.flat_spinner);
        // The flat list loads only after a tower is chosen, so the test waits for it before typing
        // a flat number.
        idleUntil(() -> flats.getAdapter() != null && flats.getAdapter().getCount() > 0);
        flats.setText(flat);
        // Submits without waiting for a reply; callers do their own waiting, because validation
        // errors appear at once and successes arrive later.
        c.findViewById(R.id.signin).performClick();
        return c;
    }

    @Test
    public void cabAndDeliveryArrivalsAreLoggedForTheFlat() {
        CabDelivery c = cabDelivery(false, "Amazon", "OD778899", "98111", 2, "302");
        // A five-digit phone number sets an error on the field synchronously, and no request is
        // made.
        assertEquals("Invalid Mobile No.", ((EditText) c.findViewById(R.id.phone)).getError().toString());
        ((EditText) c.findViewById(R.id.phone)).setText("9811122233");
        c.findViewById(R.id.signin).performClick();
        idleUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(MobileVerify.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha Sharma", next.getStringExtra("flat_Name"));
        assertEquals("Waiting for the resident's approval", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> visits = rows("visits");
        Map<String, String> v = visits.get(visits.size() - 1);
        // The newest visit row records a delivery, pending for flat 2, with the driver's name
        // stored as cab_name; exactly one push goes to that flat's resident.
        assertEquals("Delivery Pending 2 Arjun Singh", v.get("Visitor_Type") + " " + v.get("status") + " " + v.get("flat_id") + " " + v.get("cab_name"));
        assertEquals(1, pushes("tok-resident-2").size());

        CabDelivery uber = cabDelivery(true, "Uber", "4321", "9811122233", 1, "101"); // the flat's expected cab
        idleUntil(() -> shadowOf(uber).peekNextStartedActivity() != null);
        // A cab the flat said it expects is confirmed on arrival with no push to the resident, as
        // the empty push list for that token shows.
        assertEquals("Expected cab: entry allowed", ShadowToast.getTextOfLatestToast());
        assertEquals("Confirm", rows("visits").get(rows("visits").size() - 1).get("status"));
        assertTrue(pushes("tok-resident-1").isEmpty());
    }

    @Test
    public void residentSosAlertsAreListedCalledAndMapped() {
        SOSInfo s = open(home(), R.id.ll_daily_sos, SOSInfo.class);
        RecyclerView list = s.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == rows("sos").size());
        int i = 0;
        while (!((SosAdapter) list.getAdapter()).getItems().get(i).getId().equals("3001")) i++;
        assertEquals("Asha Sharma", text(list, i, R.id.tvName));
        assertEquals("SOS By : Ravi Sharma", text(list, i, R.id.subuser));
        assertEquals("Medical", text(list, i, R.id.status));
        // Showing the alert in the list has already marked its server row Read.
        assertEquals("Read", row("sos", "3001").get("status"));

        cell(list, i, R.id.img_call).performClick(); // no CALL_PHONE yet: it is asked for, nothing is dialled
        // Without CALL_PHONE the call button only requests the permission. Robolectric records
        // that request as a started activity with the REQUEST_PERMISSIONS action.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(s).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        cell(list, i, R.id.img_call).performClick();
        Intent call = shadowOf(s).getNextStartedActivity();
        // Once the permission is granted, the same button starts ACTION_CALL with the resident's
        // number as a tel: URI.
        assertEquals(Intent.ACTION_CALL + " tel:9876500001", call.getAction() + " " + call.getDataString());

        cell(list, i, R.id.maps_img).performClick();
        MapsActivity map = next(s, MapsActivity.class);
        idleFor(100);
        // In this test setup the map fragment's view is a TextView whose text reports the camera
        // zoom and the marker placed at the alert's coordinates.
        String shown = ((TextView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
        assertTrue(shown, shown.contains("zoom 15") && shown.contains("Asha Sharma lat/lng: (18.5204,73.8567)"));
    }

    @Test
    public void guardSendsAnSosToTheOtherGatekeepers() {
        MobileVerify h = home();
        int before = rows("sos").size();
        h.findViewById(R.id.ll_guard_sos).performClick();
        // Cancelling the confirmation dialog must not create an SOS row; the 200 ms idle gives any
        // stray request time to show up.
        shownWith("Guard SOS").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(200);
        assertEquals(before, rows("sos").size());
        h.findViewById(R.id.ll_guard_sos).performClick();
        shownWith("Guard SOS").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Your SOS alert has been sent to the gatekeepers and the admin");
        // The new row is appended after the earlier ones, so index before is the guard's alert,
        // tagged with the guard id 1 from the preferences.
        assertEquals("1", rows("sos").get(before).get("guard_id"));
        assertTrue(pushes("tok-guard-3001").get(0).get("data").contains("\"purpose\":\"GuardSOS\""));
        // The push reaches the other gatekeeper's token but not the sending guard's own.
        assertTrue(pushes("tok-guard-1").isEmpty());
    }

    @Test
    public void directoryBehindThePasscodeAndChatWithAResident() {
        MobileVerify home = home();
        // Opening the menu with no field focused means no keyboard handling interferes with the
        // drawer.
        home.findViewById(R.id.more).performClick(); // the guard's menu, with no field focused
        DrawerLayout menu = home.findViewById(R.id.drawer_layout);
        idleUntil(() -> {
            // Robolectric does not draw frames, so computeScroll is called by hand to step the
            // drawer's slide until it reports open.
            menu.computeScroll(); // the slide's frames, which drawing would run
            return menu.isDrawerOpen(Gravity.END);
        });
        GuardRWAInfo dir = open(home, R.id.ll_resident_info, GuardRWAInfo.class);
        Dialog d = ShadowDialog.getLatestDialog();
        passcode(d, "445");
        // Three digits are refused locally, the same way as in the visit passcode dialog.
        assertEquals("PassCode is 4 digits", ShadowToast.getTextOfLatestToast());
        passcode(d, "1234");
        awaitToast("Wrong passcode");
        // Only the correct directory passcode loads the residents and closes the dialog.
        passcode(d, "4455");
        RecyclerView list = dir.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == rows("flatusers").size());
        assertFalse(d.isShowing());
        assertEquals("A 1 101", text(list, 0, R.id.flat));
        // The message cell shows the flat's unread message count.
        assertEquals("1", text(list, 0, R.id.message)); // one unread message from A-101

        ((EditText) dir.findViewById(R.id.editText)).setText("102");
        dir.findViewById(R.id.action_search).performClick();
        idleUntil(() -> count(list) == 1);
        assertEquals("Vikram Rao", text(list, 0, R.id.name));
        ((EditText) dir.findViewById(R.id.editText)).setText("asha");
        dir.findViewById(R.id.action_search).performClick();
        // Searching for lowercase "asha" still finds two residents, so the name search is not
        // case-sensitive.
        idleUntil(() -> count(list) == 2);

        cell(list, 0, R.id.rl_layout).performClick();
        GuardRWAInfoActivity chat = next(dir, GuardRWAInfoActivity.class);
        RecyclerView msgs = chat.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(msgs) == 2);
        assertEquals("Asha Sharma A-101", ((TextView) chat.findViewById(R.id.from_name_txt)).getText() + " " + ((TextView) chat.findViewById(R.id.towers)).getText());
        // Opening the chat marks the resident's message read on the server.
        assertEquals("1", row("chats", "3002").get("read"));
        chat.findViewById(R.id.attach).performClick();
        // Sending an empty message is refused with a toast and nothing is posted.
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.msg)).setText(" Please collect it before 8. ");
        chat.findViewById(R.id.attach).performClick();
        idleUntil(() -> count(msgs) == 3);
        // Leading and trailing spaces are trimmed before the message is stored.
        assertEquals("Please collect it before 8.", rows("chats").get(2).get("message"));
        assertTrue(pushes("tok-resident-1").get(0).get("data").contains("\"names\":\"1\",\"id\":\"\",\"purpose\":\"GuardReply\""));

        // A chat without messages shows the ones the guard sends into it
        ((EditText) dir.findViewById(R.id.editText)).setText("102");
        dir.findViewById(R.id.action_search).performClick();
        idleUntil(() -> count(list) == 1);
        cell(list, 0, R.id.rl_layout).performClick();
        GuardRWAInfoActivity empty = next(dir, GuardRWAInfoActivity.class);
        RecyclerView none = empty.findViewById(R.id.my_recycler_view);
        // A chat with no messages shows ll_no_data instead of the list.
        idleUntil(() -> empty.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        for (String m : new String[] {"Your parcel has come.", "It is at the gate."}) {
            int sent = rows("chats").size();
            ((EditText) empty.findViewById(R.id.msg)).setText(m);
            empty.findViewById(R.id.attach).performClick();
            // Before the first send the table holds 3 rows, all in the other flat's chat. After
            // sending, this chat shows 3 - 2 = 1 message, and after the second send 4 - 2 = 2.
            idleUntil(() -> count(none) == sent - 2);
        }
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_no_data).getVisibility());
    }
}
