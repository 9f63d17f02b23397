/*
 * Drives the resident's household screens end to end under Robolectric against the ServerTest
 * backend. Each test starts at the home activity and taps through to a screen. It waits for server
 * replies with idleUntil, then checks both the text on screen and the rows the backend stored.
 * Screens are chained by reading the intent the current activity started (next) and building that
 * class from it, so each test walks one flow in order. The helpers keep no state of their own. The
 * preferences written before each test act as the signed-in session that every screen reads when
 * it starts.
 */
package renrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.google.android.material.tabs.TabLayout;

import backend.ServerTest;

import database.M_Shared_Pref;

import fragment.StaffReviewFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The resident's household from the home screen: staff (their own, adding and editing, the directory, reviews), profile and QR, members, vehicles. */
public class HouseholdJobsTest extends ServerTest {

    /** Asha Sharma (FID 1, flat A-101) signed in, as LoginActivity, OtpFlatUserActivity and FlatLoginMobile store it. */
    @Before
    public void signInResident() {
        // Preferences are written before any activity is built, so every screen a test creates
        // reads this session from its first lifecycle call.
        M_Shared_Pref p = new M_Shared_Pref(RuntimeEnvironment.getApplication());
        // A flat array of pairs: each even index is a key and the next index is its value. The
        // array must have even length, or the loop below reads past its end.
        String[] kv = {"FID", "1", "FCID", "1", "Logos", "https://localhost/uploads/society1.png", "renrato_type", "FlatUser",
                "flat_ID_SUBID", "", "FMobile", "9876543210", "RewardPoints", "yes", "Flat_SubUser_subid", "Not Found", "FSUName", "Not Found",
                "ivr", "", "FName", "Asha Sharma", "FEmail", "asha@mail.example"};
        // Steps two at a time through the pairs. For example, i = 0 stores FID = 1, then i = 2
        // stores FCID = 1, and so on.
        for (int i = 0; i < kv.length; i += 2) p.setPrefranceValue(kv[i], kv[i + 1]);
        // The two login flags are booleans, so they go through the boolean overload rather than
        // the string one. The flat-user flag is set and the other login flag is cleared.
        p.setPrefranceValue("Flat_IsLoggedIn", true);
        p.setPrefranceValue("IsLoggedIn", false);
    }

    /**
     * Runs the home activity through create, start, resume and visible. Each call makes a fresh
     * instance, so a test that needs the same home screen twice must keep the one returned.
     */
    private static TabAcivity home() {
        return Robolectric.buildActivity(TabAcivity.class).setup().get();
    }

    /** Taps a view and starts the screen it opened. */
    private static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        // The click only queues an intent on the activity's shadow. Nothing new is running until
        // next builds it.
        from.findViewById(view).performClick();
        return next(from, screen);
    }

    /** Waits until the activity has opened a screen of that class and starts it (other intents, e.g. settings, are passed over). */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // A one-slot array lets the lambda hand back its result, because locals captured by a
        // lambda must be effectively final.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Drains the shadow's queue of started intents and stops at the first whose component
            // class matches. Intents read past on the way are consumed and cannot be fetched
            // again. Implicit intents have no component and are skipped.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // The matched intent itself is passed to buildActivity, so the new screen sees exactly the
        // extras the app put on it.
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /**
     * Scrolling first makes the RecyclerView bind the row, and the short idle lets layout run. If
     * the row is still not laid out, the holder lookup returns null and this line throws.
     */
    private static View cell(RecyclerView list, int pos, int id) {
        list.scrollToPosition(pos);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) cell(list, pos, id)).getText().toString();
    }

    /**
     * A list with no adapter yet counts as empty, so a wait on the count keeps polling until the
     * server reply has filled it.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a list row and returns the bottom sheet it opened. */
    private static Dialog sheet(RecyclerView list, int pos) {
        // Clicks the row's root layout, which opens a dialog in these lists. The most recent
        // dialog Robolectric recorded is taken to be that sheet.
        cell(list, pos, R.id.rl_layout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the latest confirmation dialog with its positive button. */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * String.valueOf turns a missing error into the text "null". A comparison with the expected
     * message then fails with a readable diff instead of throwing.
     */
    private static String error(Activity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    /** Selects a spinner entry by its text once the list has loaded it. */
    private static void choose(Activity a, int id, String item) {
        // The spinner's entries may only arrive with a server reply, so the wait checks for the
        // wanted text before anything is selected.
        Spinner sp = a.findViewById(id);
        idleUntil(() -> {
            for (int i = 0; i < sp.getCount(); i++) if (sp.getItemAtPosition(i).toString().equals(item)) return true;
            return false;
        });
        // Selects every matching position in turn, so if an entry appears twice, the last one
        // stays selected.
        for (int i = 0; i < sp.getCount(); i++) if (sp.getItemAtPosition(i).toString().equals(item)) sp.setSelection(i);
    }

    /** Taps send and starts the screen the reply opens. */
    private static <T extends Activity> T submit(Activity form, int send, Class<T> screen) {
        // A successful reply makes the form finish itself. Waiting for isFinishing first means the
        // screen it opens has already been queued when next reads the intents.
        form.findViewById(send).performClick();
        idleUntil(form::isFinishing);
        return next(form, screen);
    }

    /**
     * Linear scan over the backend table that returns the first row whose field equals the value,
     * or null. The value goes on the left, so rows without that field simply fail to match.
     */
    private static Map<String, String> find(String table, String field, String value) {
        for (Map<String, String> r : rows(table)) if (value.equals(r.get(field))) return r;
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Reads "null" when no toast has been shown yet, which keeps the equality checks in waits from
     * throwing.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myStaffStatusAttendanceQrAndDelete() {
        // The service card on home lists this flat's own staff in my_recycler_view1, separate from
        // the directory grid.
        StaffService staff = open(home(), R.id.card_service, StaffService.class);
        RecyclerView list = staff.findViewById(R.id.my_recycler_view1);
        // The seeded data gives this flat two staff, and the name checks below depend on their
        // order.
        idleUntil(() -> count(list) == 2);
        assertEquals("Lakshmi Devi", text(list, 0, R.id.tvName));
        assertEquals("Geeta Pawar", text(list, 1, R.id.tvName));

        // Update in the sheet opens a second dialog of status choices. Picking unavailable sends
        // the change and reloads the list, so the wait needs both the toast and the reloaded count
        // before reading row 0.
        sheet(list, 0).findViewById(R.id.menu_bottom_sheet_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.unavailable).performClick();
        idleUntil(() -> toast().equals("Lakshmi Devi is now Unavailable") && count(list) == 2);
        assertEquals("Unavailable", text(list, 0, R.id.status));
        // The new status has to reach the backend's staff row as well as the list cell.
        assertEquals("Unavailable", row("staff", "1").get("status"));

        sheet(list, 0).findViewById(R.id.ll_attendance).performClick();
        AttendanceCountInfo attendance = next(staff, AttendanceCountInfo.class);
        // The header appends the attendance count in parentheses once the reply arrives. The wait
        // watches that suffix so the full-text check below cannot see a half-filled header.
        idleUntil(() -> text(attendance, R.id.header).endsWith("(2)"));
        assertEquals("Lakshmi Devi Attendance : (2)", text(attendance, R.id.header));

        // View opens the pass screen, which receives the staff image path as an extra rather than
        // loading it itself.
        sheet(list, 0).findViewById(R.id.menu_bottom_sheet_view).performClick();
        ExpectedVisitorView pass = next(staff, ExpectedVisitorView.class);
        assertEquals("Category : Maid", text(pass, R.id.purpose));
        assertTrue(pass.getIntent().getStringExtra("image").endsWith("STAFF-1.png"));

        // Geeta, registered by this flat and not yet approved, offers delete and status only.
        Dialog pending = sheet(list, 1);
        assertEquals(View.GONE, pending.findViewById(R.id.menu_bottom_sheet_view).getVisibility());
        pending.findViewById(R.id.menu_bottom_sheet_delete).performClick();
        // Confirming removes both the staff row and the hire that linked it to this flat, as the
        // two null checks show.
        yes();
        idleUntil(() -> count(list) == 1);
        assertEquals(null, row("staff", "7003"));
        assertEquals(null, find("hires", "staff_id", "7003"));
    }

    @Test
    public void addAndEditStaff() throws Exception {
        // Reached through the profile rather than the service card, so the list here belongs to
        // StaffView.
        MyProfile profile = open(home(), R.id.ll_my_profile, MyProfile.class);
        StaffView staff = open(profile, R.id.ll_view_staff, StaffView.class);
        RecyclerView list = staff.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);

        CreateStaff add = open(staff, R.id.submit, CreateStaff.class);
        // The category list comes from the server. Its four entries must be present before
        // validation can be tested, otherwise the empty-category check would be meaningless.
        idleUntil(() -> ((Spinner) add.findViewById(R.id.category_spinner)).getCount() == 4);
        // With no category chosen, sending stops at a toast before any other field is checked.
        add.findViewById(R.id.send).performClick();
        assertEquals("Select Category", toast());
        choose(add, R.id.category_spinner, "Cook");
        type(add, R.id.user, "Kamla Devi");
        // A five-digit number is used so that the phone check, not the empty-field check, is the
        // one that fails.
        type(add, R.id.phone, "98220");
        type(add, R.id.addressper, "Pashan, Pune");
        ((CheckBox) add.findViewById(R.id.Monday)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.Friday)).setChecked(true);
        // The short phone is caught locally and leaves an error on the field, with no request
        // made.
        add.findViewById(R.id.send).performClick();
        assertEquals("Invalid Phone", error(add, R.id.phone));
        type(add, R.id.phone, "9822012345");
        StaffView after = submit(add, R.id.send, StaffView.class);
        Map<String, String> kamla = find("staff", "name", "Kamla Devi");
        // Working days are stored as one number per checked box, each followed by a bar: Monday
        // and Friday give 2|6|.
        assertEquals("2|6|", kamla.get("Workingdays"));
        // A record a resident creates starts pending until it is approved, which is why it has no
        // pass view later.
        assertEquals("Pending", kamla.get("admin_status"));
        RecyclerView list2 = after.findViewById(R.id.my_recycler_view);
        // The returned list shows the new record alongside the earlier two.
        idleUntil(() -> count(list2) == 3);

        // Edit Geeta's record with a new photo.
        sheet(list2, 1).findViewById(R.id.menu_bottom_sheet_edit).performClick();
        EditStaff edit = next(after, EditStaff.class);
        // Waits until the edit screen has preselected the stored category, which shows the
        // record's reply has been bound to the form.
        idleUntil(() -> ((Spinner) edit.findViewById(R.id.category_spinner)).getSelectedItem().equals("Maid"));
        // Clearing the address checks that the edit form enforces the same required field as the
        // create form.
        type(edit, R.id.addressper, "");
        edit.findViewById(R.id.send).performClick();
        assertEquals("Enter Permanent Address", error(edit, R.id.addressper));
        type(edit, R.id.addressper, "Hinjewadi, Pune");
        type(edit, R.id.about, "Cooking and cleaning");
        // The permissions are granted before the photo tap, so the picker dialog opens without a
        // permission request coming in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.camera_img0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // A real 80 by 60 PNG is written to the cache so the upload sends decodable image bytes.
        // Its file URI is what the picker result returns.
        File png = new File(edit.getCacheDir(), "geeta.png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        // Choosing item 1 in the dialog starts an activity for result. Its intent is read back so
        // the result can be delivered against that same request.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        submit(edit, R.id.send, StaffView.class);
        Map<String, String> geeta = row("staff", "7003");
        assertEquals("Hinjewadi, Pune", geeta.get("per_addr"));
        assertEquals("Cooking and cleaning", geeta.get("about_us"));
        // Working days were not touched, so the record's stored value must survive the edit
        // unchanged.
        assertEquals("1|7|", geeta.get("Workingdays"));
        // After the upload, the photo field points into the server's uploads folder.
        assertTrue(geeta.get("photo").contains("/uploads/"));
    }

    @Test
    public void directoryEnquireFavouriteHireAndRemove() {
        StaffService staff = open(home(), R.id.card_service, StaffService.class);
        // The all button switches the screen to the category grid, whose first cell carries a
        // total count.
        staff.findViewById(R.id.all).performClick();
        RecyclerView grid = staff.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(grid) == 3);
        assertEquals("Total Info : 2", text(grid, 0, R.id.total));
        cell(grid, 0, R.id.rl_layout).performClick();
        // Tapping a category opens the list of staff in it.
        StaffCategory maids = next(staff, StaffCategory.class);
        RecyclerView list = maids.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 3);
        assertEquals("Sunita Bai", text(list, 1, R.id.tvName));
        cell(list, 2, R.id.photo).performClick(); // Geeta Pawar has no photo yet
        Dialog photo = ShadowDialog.getLatestDialog();
        // With no photo stored, the enlarged dialog still opens and shows the person's name.
        assertEquals("Geeta Pawar", ((TextView) photo.findViewById(R.id.textView)).getText().toString());
        photo.findViewById(R.id.cross).performClick();
        // Enquiry sends an SMS through the backend, and its text must include this flat's number.
        cell(list, 1, R.id.enquiry).performClick();
        idleUntil(() -> toast().equals("Your enquiry has been sent to Sunita Bai"));
        assertTrue(outbox("sms").get(0).get("text").contains("A-101"));

        cell(list, 1, R.id.ll_layout).performClick();
        StaffCategory_info_agian sunita = next(maids, StaffCategory_info_agian.class);
        idleUntil(() -> text(sunita, R.id.name).equals("Sunita Bai"));
        // The about text lives in a tab fragment whose view can appear after the header, so its
        // presence is awaited separately.
        idleUntil(() -> sunita.findViewById(R.id.about_us) != null);
        assertEquals("Sweeping, mopping and dishes", text(sunita, R.id.about_us));
        // The third tab is the documents tab, and the first document view is shown for this staff
        // member.
        assertEquals("Document", ((TabLayout) sunita.findViewById(R.id.tablayout1)).getTabAt(2).getText());
        assertTrue(sunita.findViewById(R.id.doc1).isShown());
        // The heart adds a favourite row on the server. The wait confirms it landed before the
        // favourites list is opened.
        sunita.findViewById(R.id.heart_icon).performClick();
        idleUntil(() -> find("stafffavourites", "staff_id", "7001") != null);
        // Opened from the first service screen, which is still alive. The favourites list now
        // holds two entries including the new one.
        StaffCategory favourites = open(staff, R.id.fav, StaffCategory.class);
        idleUntil(() -> count(favourites.findViewById(R.id.my_recycler_view)) == 2);

        // Hiring goes through an OTP sent to the staff member's phone, not the resident's.
        sunita.findViewById(R.id.ll_hiring).performClick();
        Otpmobile otp = next(sunita, Otpmobile.class);
        // A two-digit code is rejected on the field before any request is made.
        type(otp, R.id.otp, "12");
        otp.findViewById(R.id.submit).performClick();
        assertEquals("Enter OTP", error(otp, R.id.otp));
        // lastOtp returns the code the backend last sent to that number, so the flow verifies a
        // real round trip.
        type(otp, R.id.otp, lastOtp("9700007001"));
        // A correct code records the hire and sends the resident to their own staff list.
        StaffView mine = submit(otp, R.id.submit, StaffView.class);
        assertEquals("1", find("hires", "staff_id", "7001").get("fid"));
        RecyclerView hired = mine.findViewById(R.id.my_recycler_view);
        // The hired staff member now appears as a third row.
        idleUntil(() -> count(hired) == 3);

        sheet(hired, 2).findViewById(R.id.menu_bottom_sheet_profile).performClick();
        StaffCategory_info_agian again = next(mine, StaffCategory_info_agian.class);
        // The remove action appears only after the profile reply shows this flat employs the staff
        // member, so the test waits for it.
        idleUntil(() -> again.findViewById(R.id.ll_remove).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.ll_remove).performClick();
        yes();
        idleUntil(again::isFinishing);
        // Removing finishes the profile and opens the resident's staff list. The next call
        // consumes that intent.
        next(again, StaffView.class);
        assertEquals(null, find("hires", "staff_id", "7001"));
    }

    @Test
    public void rateAndReviewAnEmployedStaff() {
        StaffService staff = open(home(), R.id.card_service, StaffService.class);
        RecyclerView list = staff.findViewById(R.id.my_recycler_view1);
        idleUntil(() -> count(list) == 2);
        sheet(list, 0).findViewById(R.id.menu_bottom_sheet_profile).performClick();
        StaffCategory_info_agian lakshmi = next(staff, StaffCategory_info_agian.class);
        // The review counts arrive in a fragment inside the profile, so the reviewTab helper waits
        // for that fragment.
        View reviews = reviewTab(lakshmi);
        // The seeded data holds one rating with one review for this staff member.
        assertEquals("1 Ratings , 1 Reviews", ((TextView) reviews.findViewById(R.id.review_rate)).getText().toString());
        reviews.findViewById(R.id.rate).performClick();
        WriteReviewActivity write = next(lakshmi, WriteReviewActivity.class);
        // Sending without any stars is refused with a toast.
        write.findViewById(R.id.send).performClick();
        assertEquals("Please fill the rating", toast());
        ((RatingBar) write.findViewById(R.id.ratingBar)).setRating(5);
        type(write, R.id.review, "Careful with the children's things");
        write.findViewById(R.id.send).performClick();
        // After sending, the review screen opens the profile again rather than just closing, so
        // the refreshed counts are read there.
        StaffCategory_info_agian after = next(write, StaffCategory_info_agian.class);
        View reviews2 = reviewTab(after);
        assertEquals("2 Ratings , 2 Reviews", ((TextView) reviews2.findViewById(R.id.review_rate)).getText().toString());
        // An average of 4.5 over two ratings means they sum to 9, so with the new 5 the earlier
        // rating is 4.
        assertEquals("4.5", ((TextView) reviews2.findViewById(R.id.avg_rat)).getText().toString());
        // The rate button is hidden once this flat has reviewed, so one flat cannot post a second
        // review from here.
        assertEquals(View.INVISIBLE, reviews2.findViewById(R.id.rate).getVisibility());
        // The profile reopened after the review can still remove the staff member.
        after.findViewById(R.id.ll_remove).performClick();
        yes();
        next(after, StaffView.class);
        assertEquals(null, find("hires", "staff_id", "1"));
    }

    /** The Reviews tab's view once its StaffData reply has arrived. */
    private static View reviewTab(StaffCategory_info_agian screen) {
        // Single-slot holder, because the lambda cannot assign to a local.
        View[] tab = new View[1];
        idleUntil(() -> {
            // Re-scans the fragments on every poll. If several review fragments exist, the last
            // one found is kept.
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof StaffReviewFragment) tab[0] = f.getView();
            // The label contains Ratings only after the reply is bound, so a placeholder or empty
            // label keeps the wait going.
            return tab[0] != null && ((TextView) tab[0].findViewById(R.id.review_rate)).getText().toString().contains("Ratings");
        });
        return tab[0];
    }

    @Test
    public void profileQrCardAndEdit() {
        // Kept in a variable because the profile, the QR screen and a second profile are all
        // opened from this one home screen.
        TabAcivity home = home();
        MyProfile profile = open(home, R.id.ll_my_profile, MyProfile.class);
        // The staff total fills in from a separate reply, so waiting on it makes sure the whole
        // profile is loaded.
        idleUntil(() -> text(profile, R.id.view_staff).startsWith("Total Staff"));
        assertEquals("Asha Sharma", text(profile, R.id.user));
        // The flat is shown as block, floor and flat number, built from the resident's stored
        // flat.
        assertEquals("A : 1 , 101", text(profile, R.id.flat));
        assertEquals("Total Staff : 2", text(profile, R.id.view_staff));
        // Every profile field is filled in the seeded data, giving full completeness.
        assertEquals("100%", text(profile, R.id.percentage));

        MyQR qr = open(home, R.id.ll_my_qr, MyQR.class);
        idleUntil(() -> text(qr, R.id.user).equals("Asha Sharma"));
        // The stored QR code path ends with the resident's generated image.
        assertTrue(row("flatusers", "1").get("QrCode").endsWith("RESIDENT-1.png"));

        EditProfile edit = open(profile, R.id.edit_profile, EditProfile.class);
        idleUntil(() -> text(edit, R.id.user).equals("Asha Sharma"));
        // A four-character number fails the vehicle format check before the form is sent.
        type(edit, R.id.vehicle_no, "MH12");
        edit.findViewById(R.id.send).performClick();
        assertEquals("Invalid Vehicle No.", error(edit, R.id.vehicle_no));
        type(edit, R.id.vehicle_no, "MH12XY4321");
        // Clearing the sticker number and setting age lowers profile completeness, which is why
        // the reopened profile shows less than 100.
        type(edit, R.id.sticker_no, "");
        type(edit, R.id.age, "42");
        edit.findViewById(R.id.send).performClick();
        // A successful save finishes the edit screen.
        idleUntil(edit::isFinishing);
        assertEquals("MH12XY4321", row("flatusers", "1").get("vehicle_no"));
        // The first profile instance is stale after the edit, so a new one is opened from home to
        // read the recomputed percentage.
        MyProfile again = open(home, R.id.ll_my_profile, MyProfile.class);
        idleUntil(() -> text(again, R.id.percentage).equals("84%"));
        // Below full completeness, the edit link's label changes to a prompt, including its
        // padding spaces.
        assertEquals("    Complete your profile   ", text(again, R.id.edit_profile));
    }

    @Test
    public void familyMembers() {
        MyProfile profile = open(home(), R.id.ll_my_profile, MyProfile.class);
        // Members are reached from the profile's member count.
        SubUser members = open(profile, R.id.ll_total_sub_user, SubUser.class);
        RecyclerView list = members.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        assertEquals("Daughter", text(list, 1, R.id.relations));

        AddMember add = open(members, R.id.submit, AddMember.class);
        // An empty form fails on the name first, so the name field carries the error.
        add.findViewById(R.id.send).performClick();
        assertEquals("Enter Name", error(add, R.id.user));
        type(add, R.id.user, "Kabir Sharma");
        type(add, R.id.phone, "9876507002");
        choose(add, R.id.gender, "Male");
        choose(add, R.id.spinner_relation, "Son");
        // A successful add returns to a fresh member list.
        SubUser after = submit(add, R.id.send, SubUser.class);
        RecyclerView list2 = after.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list2) == 3);
        // The new member is appended as the last row.
        assertEquals("Son", text(list2, 2, R.id.relations));

        sheet(list2, 1).findViewById(R.id.menu_bottom_sheet_update).performClick();
        UpdateMember update = next(after, UpdateMember.class);
        assertEquals("Meera Sharma", text(update, R.id.user));
        // Choosing the relation by its visible text, which is stored as a code on the server.
        choose(update, R.id.spinner_relation, "Daughter");
        type(update, R.id.email, "meera@mail.example");
        SubUser after2 = submit(update, R.id.send, SubUser.class);
        assertEquals("meera@mail.example", row("subusers", "7001").get("email"));
        // The relation is stored as a number, and the chosen relation is saved as 4 here.
        assertEquals("4", row("subusers", "7001").get("relation"));

        RecyclerView list3 = after2.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list3) == 3);
        // Deletes the member added earlier, which is the last row.
        sheet(list3, 2).findViewById(R.id.menu_bottom_sheet_delete).performClick();
        yes();
        // The list reloads after deletion, and the backend no longer has the member.
        idleUntil(() -> count(list3) == 2);
        assertEquals(null, find("subusers", "name", "Kabir Sharma"));
    }

    @Test
    public void vehicles() {
        MyProfile profile = open(home(), R.id.ll_my_profile, MyProfile.class);
        // Vehicles are reached from the profile's vehicle count.
        TotalVehicle vehicles = open(profile, R.id.ll_total_vehicle, TotalVehicle.class);
        RecyclerView list = vehicles.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        cell(list, 1, R.id.photo).performClick(); // vehicle 7001 was saved without a photo
        Dialog photo = ShadowDialog.getLatestDialog();
        // With no photo stored, the enlarged dialog still opens and shows the brand.
        assertEquals("Honda", ((TextView) photo.findViewById(R.id.textView)).getText().toString());
        photo.findViewById(R.id.cross).performClick();

        AddVehicle add = open(vehicles, R.id.submit, AddVehicle.class);
        type(add, R.id.user, "Asha Sharma");
        // A four-character number fails the vehicle format check.
        type(add, R.id.vehicle, "MH14");
        type(add, R.id.brand, "Maruti");
        add.findViewById(R.id.send).performClick();
        assertEquals("Invalid Vehicle No.", error(add, R.id.vehicle));
        type(add, R.id.vehicle, "MH14GH3456");
        type(add, R.id.model, "Swift");
        type(add, R.id.colors, "Red");
        TotalVehicle after = submit(add, R.id.send, TotalVehicle.class);
        // A vehicle added by a resident starts pending.
        assertEquals("Pending", find("vehicles", "vehicle", "MH14GH3456").get("status"));
        RecyclerView list2 = after.findViewById(R.id.my_recycler_view);
        idleUntil(() -> count(list2) == 3);

        // Tapping a vehicle row opens its edit screen directly, with no sheet in between.
        cell(list2, 1, R.id.ll_layout).performClick();
        EditVehicle edit = next(after, EditVehicle.class);
        // The status label joins the stored status and its timestamp.
        assertEquals("Pending : 2024-05-01 09:00:00", text(edit, R.id.vehicle_status));
        type(edit, R.id.colors, "Black");
        // Only the colour changes. The vehicle number must remain as before.
        submit(edit, R.id.send, TotalVehicle.class);
        assertEquals("Black", row("vehicles", "7001").get("colors"));
        assertEquals("MH12EF9012", row("vehicles", "7001").get("vehicle"));
    }
}
