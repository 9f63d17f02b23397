/*
 * Exercises the resident's information screens under Robolectric against the ServerTest backend.
 * Each test opens the home activity only after its header amount shows, which marks the profile
 * reply as read. It then taps through screens chained with next, or finds the home's fragments for
 * the event and offer tabs. Checks cover both the displayed text and what the backend recorded:
 * its rows, its SMS outbox, and its request log, counted per endpoint. Preferences written before
 * each test are the session every screen reads.
 */
package renrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.MapsActivity;
import app.renvofen.visiterbook.R;

import backend.ServerTest;

import com.google.android.material.tabs.TabLayout;

import database.M_Shared_Pref;

import fragment.EventFragment;
import fragment.OfferFragment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the resident's home: document locker, notification settings and inbox, events, offers, bills, help. */
public class InfoJobsTest extends ServerTest {

    /** Asha Sharma (FID 1, flat A-101) signed in, as OtpFlatUserActivity and FlatLoginMobile store it. */
    @Before
    public void signInResident() {
        // Writes the session before any activity exists, so every screen a test builds sees it
        // from creation.
        M_Shared_Pref p = new M_Shared_Pref(RuntimeEnvironment.getApplication());
        // Alternating keys and values. Unlike the household tests, a sub-user flat id is set here.
        String[] kv = {"FID", "1", "FCID", "1", "FName", "Asha Sharma", "FEmail", "asha@mail.example", "FMobile", "9876543210",
                "flat_ID_SUBID", "1", "renrato_type", "FlatUser", "Flat_SubUser_subid", "Not Found", "FSUName", "Not Found", "ivr", ""};
        // Stores each pair: index i is a key and i + 1 its value.
        for (int i = 0; i < kv.length; i += 2) p.setPrefranceValue(kv[i], kv[i + 1]);
        // The two login flags use the boolean overload. The flat-user flag is set and the other
        // one cleared.
        p.setPrefranceValue("Flat_IsLoggedIn", true);
        p.setPrefranceValue("IsLoggedIn", false);
    }

    // ---- helpers ----

    /** The home screen with its header loaded (location granted first: it asks at start). */
    private static TabAcivity home() {
        // Granting both location permissions before build lets the start-up permission check pass
        // without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TabAcivity home = Robolectric.buildActivity(TabAcivity.class).setup().get();
        // The header's amount is filled in from the profile reply. Later steps such as the locker
        // card depend on that reply having been read.
        idleUntil(() -> text(home, R.id.pay_txt).equals("Rs.  2500"));
        return home;
    }

    private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        return next(from, screen);
    }

    /** Waits until the activity has opened a screen of that class and starts it (other intents are passed over). */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // One-slot holder so the polling lambda can return the match.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Takes started intents from the shadow until the wanted class appears. Others are
            // consumed, and any without a component are skipped.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // Built from the app's own intent, so extras such as ids reach the new screen.
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /**
     * Finds an attached fragment of the given type whose view exists. It uses an Object slot, and
     * the final cast checks the type.
     */
    private static <T extends Fragment> T fragment(TabAcivity home, Class<T> type) {
        Object[] f = new Object[1];
        idleUntil(() -> {
            // The view must be non-null, so a fragment that is added but not yet created keeps the
            // wait going. The last match is kept.
            for (Fragment x : home.getSupportFragmentManager().getFragments()) if (type.isInstance(x) && x.getView() != null) f[0] = x;
            return f[0] != null;
        });
        return type.cast(f[0]);
    }

    private static View cell(RecyclerView list, int pos, int id) {
        list.scrollToPosition(pos);
        // Short idle so the scrolled-to row gets bound before its holder is looked up.
        idleFor(50);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) cell(list, pos, id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // A list the screen has hidden reads as zero even if its adapter still holds items, so tab
        // switches can be awaited by count.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void awaitToast(String text) {
        // Polls the latest toast. String.valueOf lets the wait start before any toast has been
        // shown.
        idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static AlertDialog dialog() {
        // A brief idle lets a dialog that was just requested be shown before the latest one is
        // taken.
        idleFor(20);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Counts logged requests to one php endpoint. The tests use it to prove a tap sent nothing.
     */
    private static long requests(String endpoint) {
        return serverLog().stream().filter(l -> l.contains("/" + endpoint + ".php")).count();
    }

    /** A user's tap on a switch (the screens count only pressed changes). */
    private static void tap(SwitchCompat s) {
        // Pressed is set before the click, so the screen's change listener sees a pressed switch
        // when the state flips.
        s.setPressed(true);
        s.performClick();
    }

    // ---- jobs ----

    @Test
    public void setTheLockerPasswordThenUploadDeleteAndRecover() throws Exception {
        TabAcivity home = home();
        home.findViewById(R.id.ll_transaction).performClick(); // no password yet: the sheet offers one
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_bottom_sheet_yes).performClick();
        MyLockerPass pass = next(home, MyLockerPass.class);
        // Mismatched entries are refused with a toast before the password format is checked.
        type(pass, R.id.newpass, "4321");
        type(pass, R.id.confirmpass, "4312");
        pass.findViewById(R.id.buttonsignin).performClick();
        assertEquals(" password not match", ShadowToast.getTextOfLatestToast());
        // Matching but too-short entries fail the format check and mark the field instead.
        type(pass, R.id.newpass, "ab");
        type(pass, R.id.confirmpass, "ab");
        pass.findViewById(R.id.buttonsignin).performClick();
        assertEquals("Invalid Password", String.valueOf(((EditText) pass.findViewById(R.id.newpass)).getError()));
        type(pass, R.id.newpass, "4321");
        type(pass, R.id.confirmpass, "4321");
        pass.findViewById(R.id.buttonsignin).performClick();
        // A saved password finishes the screen and opens the locker.
        idleUntil(pass::isFinishing);
        assertEquals("4321", row("flatusers", "1").get("locker_password"));
        // The password is stored both on the server and in preferences, where the locker prompt
        // reads it.
        assertEquals("4321", new M_Shared_Pref(pass).getPrefranceStringValue("renrato_locker_pass"));

        MyLocker locker = next(pass, MyLocker.class);
        // The locker asks for its password in a dialog before showing anything.
        AlertDialog ask = dialog();
        ((TextView) ask.findViewById(R.id.editext)).setText("1111");
        // A wrong entry keeps the dialog open with a toast.
        ask.findViewById(R.id.text_view).performClick();
        assertEquals("Password is not match", ShadowToast.getTextOfLatestToast());
        ((TextView) ask.findViewById(R.id.editext)).setText("4321");
        ask.findViewById(R.id.text_view).performClick();
        RecyclerView list = locker.findViewById(R.id.my_recycler_view);
        // The correct password loads the two stored documents.
        idleUntil(() -> count(list) == 2);
        assertEquals("Parking allotment", text(list, 0, R.id.tvName));

        UploadDocument up = open(locker, R.id.submit, UploadDocument.class);
        // The name is checked first, so the error lands on the name field.
        up.findViewById(R.id.send).performClick();
        assertEquals("Enter Document Name", String.valueOf(((EditText) up.findViewById(R.id.doc_name)).getError()));
        type(up, R.id.doc_name, "Electricity bill");
        // A named document with no file chosen is refused by toast.
        up.findViewById(R.id.send).performClick();
        assertEquals("Select Document", ShadowToast.getTextOfLatestToast());
        up.findViewById(R.id.camera_img).performClick();
        // Item 1 of the source dialog starts a picker for result, answered on the next line with a
        // real PNG.
        dialog().getListView().performItemClick(null, 1, 1);
        File png = new File(up.getCacheDir(), "bill.png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        // Delivers the picked file to the very request the upload screen started.
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        up.findViewById(R.id.send).performClick();
        awaitToast("Document uploaded successfully");
        assertTrue(up.isFinishing());
        // The locker reloads after the upload, and the new document is listed first.
        idleUntil(() -> count(list) == 3);
        assertEquals("Electricity bill", text(list, 0, R.id.tvName));

        cell(list, 1, R.id.ll_linear).performClick();
        // Opens the row's sheet, chooses delete, then confirms in the alert.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_bottom_sheet_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> count(list) == 2);
        // The deleted row must be the one the backend stores with that id.
        assertNull(row("documents", "8000"));

        MyLocker again = Robolectric.buildActivity(MyLocker.class).setup().get(); // forgotten: the password comes by SMS
        dialog().findViewById(R.id.forget).performClick();
        // Forget sends the saved password by SMS and closes the locker.
        awaitToast("Your locker password has been sent to your mobile number");
        assertTrue(again.isFinishing());
        assertEquals("Your document locker password is 4321", outbox("sms").get(0).get("text"));
    }

    @Test
    public void theLockerCardWaitsForTheProfileReply() {
        TabAcivity.locker_password = null; // a static: an earlier test's home screen may have set it
        ActivityController<TabAcivity> c = Robolectric.buildActivity(TabAcivity.class).create().start().resume(); // not idled yet: no reply read
        c.get().findViewById(R.id.ll_transaction).performClick(); // nothing to offer yet
        // Making it visible lets queued work run, including the profile reply that the card needs.
        c.visible();
        // Waits for the header, the sign that the reply has been read.
        idleUntil(() -> text(c.get(), R.id.pay_txt).equals("Rs.  2500"));
        c.get().findViewById(R.id.ll_transaction).performClick(); // no password yet: the sheet offers one
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.menu_bottom_sheet_yes));
    }

    @Test
    public void notificationPreferencesFromTheProfileAndTheDrawer() {
        TabAcivity home = home();
        MyProfile profile = open(home, R.id.ll_my_profile, MyProfile.class);
        // AutoApproved is filled in from the profile reply. The profile passes its values on to
        // the settings screen, so opening earlier would show empty switches.
        idleUntil(() -> profile.AutoApproved != null);
        NotificationSetting set = open(profile, R.id.card_view_notification, NotificationSetting.class);
        SwitchCompat auto = set.findViewById(R.id.autoapprove_switchButton), sms = set.findViewById(R.id.sms_switchButton);
        // The switches open with the stored values: auto approve off, visitor and SMS
        // notifications on.
        assertFalse(auto.isChecked());
        assertTrue(((SwitchCompat) set.findViewById(R.id.visitor_switchButton)).isChecked());
        assertTrue(sms.isChecked());
        // Turns auto approve on and SMS off, through the pressed taps the screen counts.
        tap(auto);
        tap(sms);
        set.findViewById(R.id.buttonsignin).performClick();
        awaitToast("Notification settings saved");
        assertTrue(set.isFinishing());
        java.util.Map<String, String> asha = row("flatusers", "1");
        // The fields are joined in order: auto approve, visitor, IVR call, SMS. Visitor stays on
        // and IVR stays off, giving 1 1 0 0.
        assertEquals("1 1 0 0", asha.get("AutoApproved") + " " + asha.get("visitorNotf") + " " + asha.get("IVRcall") + " " + asha.get("NotfSMS"));

        // The drawer's entry hands on no values: the screen opens with every switch off.
        NotificationSetting plain = open(home, R.id.ll_notification, NotificationSetting.class);
        assertFalse(((SwitchCompat) plain.findViewById(R.id.autoapprove_switchButton)).isChecked());
    }

    @Test
    public void inboxTabsOpenEachNotificationAndMarkItRead() {
        TabAcivity home = home();
        NotificationActivity inbox = open(home, R.id.card_view_notification, NotificationActivity.class);
        RecyclerView list = inbox.findViewById(R.id.my_recycler_view);
        // The unread counter is awaited together with the list, because both come from the same
        // reply.
        idleUntil(() -> count(list) == 2 && text(inbox, R.id.mess1).equals("2"));
        assertEquals("0", text(inbox, R.id.mess2));
        // Long messages are cut and end in three dots in the list preview.
        assertEquals("Water supply will be off on Sunday from 10 am to 2...", text(list, 0, R.id.message));

        cell(list, 0, R.id.ll_layout).performClick();
        NotificationInfo info = next(inbox, NotificationInfo.class);
        assertEquals("Water supply cut on Sunday", text(info, R.id.title));
        assertEquals("2024-06-02 08:00:00", text(info, R.id.time));
        // Opening a notification marks it read on the server.
        idleUntil(() -> "Read".equals(row("notifications", "8000").get("status")));
        cell(list, 1, R.id.ll_layout).performClick();
        // A notification about an event opens the event screen, with the event id as an extra.
        assertEquals("8000", next(inbox, EventPhotoActivity.class).getIntent().getStringExtra("id"));
        idleUntil(() -> "Read".equals(row("notifications", "8001").get("status")));

        // The update tab lists offer notifications, which open offer details.
        inbox.findViewById(R.id.update).performClick();
        idleUntil(() -> count(list) == 1);
        assertEquals("10% off at Fresh Mart", text(list, 0, R.id.subject));
        cell(list, 0, R.id.ll_layout).performClick();
        assertEquals("4000", next(inbox, OfferDetails.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void eventsUpcomingAndCompleteBookPhotosAndMap() {
        set("events", "8000", "images", ""); // an event without a picture
        TabAcivity home = home();
        EventFragment events = fragment(home, EventFragment.class);
        RecyclerView list = events.getView().findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        assertEquals("Yoga by the Lake", text(list, 0, R.id.subject));
        // The card splits the date into day and month cells and shows the price.
        assertEquals("15 Nov Rs. 250 /-", text(list, 1, R.id.days) + " " + text(list, 1, R.id.months) + " " + text(list, 1, R.id.price));
        // The complete tab shows past events, and these cannot be booked.
        events.getView().findViewById(R.id.complete).performClick();
        idleUntil(() -> count(list) == 1);
        assertEquals("Holi Festival", text(list, 0, R.id.subject));
        assertEquals(View.GONE, cell(list, 0, R.id.btn_book).getVisibility());
        events.getView().findViewById(R.id.upcoming).performClick();
        idleUntil(() -> count(list) == 2);

        // Opens the second upcoming card, whose details and gallery are checked below.
        cell(list, 1, R.id.card_view).performClick();
        EventPhotoActivity event = next(home, EventPhotoActivity.class);
        idleUntil(() -> text(event, R.id.header).equals("Diwali Night"));
        // Price, gallery count and book label, joined for one comparison.
        assertEquals("Rs. 250/- Gallery (2) Book Now", text(event, R.id.price) + " " + text(event, R.id.gallery_nums) + " " + text(event, R.id.submit));
        RecyclerView photos = event.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(photos) == 2);
        // Tapping the second photo opens the viewer already turned to index 1.
        cell(photos, 1, R.id.image).performClick();
        EventPhotoView viewer = next(event, EventPhotoView.class);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
        event.findViewById(R.id.event_map).performClick();
        MapsActivity map = next(event, MapsActivity.class);
        idleFor(100);
        // Under Robolectric the map fragment's view is read as text, and it names the event and
        // its coordinates.
        String shown = ((TextView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
        assertTrue(shown, shown.contains("Diwali Night lat/lng: (18.5204,73.8567)"));

        // Booking confirms with a toast and closes the event screen.
        event.findViewById(R.id.submit).performClick();
        awaitToast("Your booking for Diwali Night is confirmed");
        assertTrue(event.isFinishing());
        // Reopened from the same intent, the screen shows the booking from the server's reply.
        EventPhotoActivity booked = Robolectric.buildActivity(EventPhotoActivity.class, event.getIntent()).setup().get();
        idleUntil(() -> text(booked, R.id.submit).equals("Booked"));
        booked.findViewById(R.id.submit).performClick(); // already booked: nothing is sent
        idleFor(200);
        // Only the first booking reached the server, and the backend holds one booking row.
        assertEquals(1, requests("BookEvents"));
        assertEquals(1, rows("eventbookings").size());
    }

    @Test
    public void offersClaimOnceAndFollowThePromocode() {
        TabAcivity home = home();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        OfferFragment offers = fragment(home, OfferFragment.class);
        RecyclerView list = offers.getView().findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        assertEquals("Free car wash", text(list, 1, R.id.tvName));
        // View offer on the first card opens its details.
        cell(list, 0, R.id.view_offer).performClick();
        OfferDetails offer = next(home, OfferDetails.class);
        idleUntil(() -> text(offer, R.id.offer_name).equals("10% off at Fresh Mart"));
        assertEquals("Applicable on All residents", text(offer, R.id.applicable));
        offer.findViewById(R.id.promocode).performClick();
        // The promocode opens the offer's link as a view intent.
        assertEquals("https://www.freshmart.example", shadowOf(offer).getNextStartedActivity().getDataString());
        offer.findViewById(R.id.submit).performClick();
        // Claiming shows the code in a toast and closes the screen.
        awaitToast("Offer claimed: use code FRESH10");
        assertTrue(offer.isFinishing());

        OfferDetails again = Robolectric.buildActivity(OfferDetails.class, offer.getIntent()).setup().get();
        // The main layout becomes visible only after the reply is bound, so the second claim is
        // tested against loaded data.
        idleUntil(() -> again.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.submit).performClick();
        awaitToast("You have already claimed this offer");
        // A repeat claim is refused, the screen stays open, and the backend still holds one claim.
        assertFalse(again.isFinishing());
        assertEquals(1, rows("offerclaims").size());
    }

    @Test
    public void billsAndAPaytmPaymentThatStaysUnpaid() {
        TabAcivity home = home();
        MaintanceActivity bills = open(home, R.id.ll_maintanace, MaintanceActivity.class);
        RecyclerView list = bills.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        // Bill date, amount, amount due and total due, joined for one check.
        assertEquals("2024-05-01 2500/- 0/- 2500/-", text(bills, R.id.bill_date_c) + " " + text(bills, R.id.amount_c) + " "
                + text(bills, R.id.Due_amount) + " " + text(bills, R.id.Total_Due));
        // Each payment row shows month, day and amount paid.
        assertEquals("May 01 0/-", text(list, 0, R.id.txt_month) + " " + text(list, 0, R.id.txt_day) + " " + text(list, 0, R.id.txt_pay_amt));
        assertEquals("Apr 2500/-", text(list, 1, R.id.txt_month) + " " + text(list, 1, R.id.txt_pay_amt));

        // Pay opens a dialog that asks for the amount.
        bills.findViewById(R.id.submit).performClick();
        AlertDialog pay = dialog();
        ((EditText) pay.findViewById(R.id.edittext_amt)).setText("0");
        pay.findViewById(R.id.pay).performClick(); // nothing to pay: no request
        idleFor(200);
        assertEquals(0, requests("TestPaytm"));
        ((EditText) pay.findViewById(R.id.edittext_amt)).setText("2500");
        pay.findViewById(R.id.pay).performClick();
        // The request must carry the amount and the merchant id read from the app.
        idleUntil(() -> serverLog().stream().anyMatch(l -> l.contains("TestPaytm") && l.contains("amount=2500") && l.contains("merchantMid=GREENP80001234")));
        assertTrue(serverLog().stream().noneMatch(l -> l.contains("merchantKey"))); // the merchant's key stays on the server
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("STATUS=TXN_FAILURE")); // unpaid: the response is shown
        // A failed transaction opens no screen and leaves the bills screen open.
        assertNull(shadowOf(bills).getNextStartedActivity());
        assertFalse(bills.isFinishing());
        assertEquals(2, rows("billpayments").size());
    }

    @Test
    public void searchTheFaqAndSendAHelpQuery() {
        TabAcivity home = home();
        FAQAsctivity faq = open(home, R.id.ll_faqs, FAQAsctivity.class);
        RecyclerView list = faq.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 4);
        // The search matches regardless of case, so the upper-case query finds one entry.
        type(faq, R.id.editText, "LOCKER");
        idleUntil(() -> count(list) == 1);
        // Tapping a question expands its answer in place.
        cell(list, 0, R.id.ll_question).performClick();
        idleFor(50);
        assertEquals(View.VISIBLE, cell(list, 0, R.id.answer).getVisibility());
        assertEquals("Tap Forget on the locker prompt; the password is sent to your mobile.", text(list, 0, R.id.answer));

        Help help = open(home, R.id.ll_help, Help.class);
        // Choosing the payment category changes the message hint, and that hint is later stored as
        // the query type.
        help.findViewById(R.id.ll_payment).performClick();
        assertEquals("Enter Payment Related Query", ((EditText) help.findViewById(R.id.message)).getHint().toString());
        // An empty message is refused with a toast.
        help.findViewById(R.id.submit).performClick();
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        type(help, R.id.message, "My April payment by cheque is not shown");
        help.findViewById(R.id.submit).performClick();
        // A sent query confirms with a toast and closes the help screen.
        awaitToast("Your query has been sent. We will get back to you soon.");
        assertTrue(help.isFinishing());
        assertEquals("Enter Payment Related Query", rows("helprequests").get(0).get("type"));
    }
}
