/*
 * Drives the resident's community screens end to end under Robolectric against the stub server.
 * From the home TabAcivity the dashboard opens the post feed, the post form, member cards, the
 * directory with neighbour chat, the gatekeeper list and the helpline with admin chat. The @Before
 * step writes the preferences a signed-in flat user holds, so every screen sends flat id 1. Each
 * test taps a view, catches the activity that tap started and builds it from the same intent. It
 * then waits with idleUntil for the server's reply to fill a list before it asserts on cells,
 * server rows or the push outbox.
 */
package renrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.R;

import backend.ServerTest;

import database.M_Shared_Pref;

import fragment.PostFragment;
import fragment.UserFragment;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The community from the resident's home: feed, new post, member cards, neighbour chat, guards, helpline. */
public class CommunityJobsTest extends ServerTest {
    /**
     * The Robolectric application whose preferences and granted permissions every screen in the
     * test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Asha Sharma (FID 1, A-101) signed in, as LoginActivity and OtpFlatUserActivity store it. */
    @Before
    public void signInResident() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // TabAcivity's location tracker asks for it
        // The literal Not Found in the sub-user keys means no sub-user is signed in. The
        // member-card test overwrites these keys to sign in as one.
        prefs("FID", "1", "FCID", "1", "FName", "Asha Sharma", "FEmail", "asha@mail.example", "FMobile", "9876543210", "renrato_type", "FlatUser",
                "flat_ID_SUBID", "1", "Flat_SubUser_subid", "Not Found", "FSUName", "Not Found");
        // The flat flag is set and the general flag cleared, as a flat-user sign-in leaves them,
        // so the screens treat this as a flat session.
        new M_Shared_Pref(app).setPrefranceValue("Flat_IsLoggedIn", true);
        new M_Shared_Pref(app).setPrefranceValue("IsLoggedIn", false);
    }

    /**
     * Writes alternating key/value strings to the app's preferences, and a later write of the same
     * key overwrites the earlier one.
     */
    private void prefs(String... kv) {
        for (int i = 0; i < kv.length; i += 2) new M_Shared_Pref(app).setPrefranceValue(kv[i], kv[i + 1]);
    }

    // ---- helpers ----

    private static TabAcivity home() {
        // setup() takes the activity through create, start and resume, so its fragments, the
        // dashboard among them, exist when it returns.
        return Robolectric.buildActivity(TabAcivity.class).setup().get();
    }

    /**
     * Searches the home's fragments for the UserFragment and looks the id up in its view. The test
     * fails if no such fragment was added.
     */
    private static View dashboard(TabAcivity home, int id) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof UserFragment) return f.getView().findViewById(id);
        throw new AssertionError("no dashboard");
    }

    /** Taps a view and starts the screen it opened from the given activity. */
    private static <T extends Activity> T open(Activity from, View tap, Class<T> screen) {
        tap.performClick();
        return next(from, screen);
    }

    /**
     * Idles until from has started some activity, checks that it is the expected class and builds
     * that class from the same intent so its extras arrive. Peeking leaves the intent queued until
     * getNextStartedActivity takes it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so idleUntil can poll it before the server's
        // reply arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View cell(RecyclerView list, int pos, int id) {
        // Scrolling and idling 50 ms first lets RecyclerView bind a holder for the position.
        // Without it an off-screen row has no holder and this call throws.
        list.scrollToPosition(pos);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) cell(list, pos, id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        // Waits until the newest toast has exactly this text, so an older matching toast followed
        // by a different one keeps it waiting.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sends a chat screen's message box (msg, attach): first empty, then with the text. */
    private static void send(Activity chat, String message) {
        // The first tap, with the box still empty, must raise the Enter Message toast, which
        // proves the empty check before the real send.
        chat.findViewById(R.id.attach).performClick();
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        ((TextView) chat.findViewById(R.id.msg)).setText(message);
        shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.msg)); // the screen hides the keyboard of the focused view
        chat.findViewById(R.id.attach).performClick();
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pickDate(Dialog filter, int field, int year, int month, int day) {
        // Opens the date picker behind a filter field, sets the date and confirms it. The month is
        // zero-based as in DatePickerDialog, so 4 is May.
        filter.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String lastPurpose(String token) {
        List<Map<String, String>> p = pushes(token);
        // Takes the purpose field out of the newest push to a token with a regex over its JSON
        // text. It returns "" when that token got no push, and the whole text when no purpose
        // field matches.
        return p.isEmpty() ? "" : p.get(p.size() - 1).get("data").replaceAll(".*\"purpose\":\"([^\"]*)\".*", "$1");
    }

    // ---- jobs ----

    @Test
    public void feedPagesSearchesFiltersLikesCommentsAndDeletes() {
        // Ten extra approved posts by user 3, dated 11 to 20 January, join the seed so that the
        // first page of 10 fills. Scrolling then loads the rest, and 13 in all means the seed
        // holds 3.
        for (int i = 1; i <= 10; i++) {
            insert("blogs", Map.of("cid", "1", "uid", "3", "subId", "", "types", "Flatuser", "message", "Notice " + i,
                    "post_time", "2024-01-" + (10 + i) + " 10:00:00", "status", "Approved"));
        }
        TabAcivity home = home();
        PostFragment feed = open(home, dashboard(home, R.id.card_post), PostFragment.class);
        RecyclerView posts = list(feed, R.id.my_recycler_view);
        idleUntil(() -> count(posts) >= 10);
        assertEquals("Ravi Sharma", text(posts, 0, R.id.name)); // newest: the sub-user's post
        // Reaching row 9 requests the next page, which the server log shows as an AllBlogs call
        // with limit=10.
        posts.scrollToPosition(9);
        idleUntil(() -> count(posts) == 13); // the second page of 10
        assertTrue(serverLog().stream().anyMatch(l -> l.contains("AllBlogs") && l.contains("limit=10")));

        // Delete is the first item of the menu on the resident's own post. Confirming it drops the
        // list to 12 rows and removes row 6001 on the server.
        cell(posts, 2, R.id.more).performClick(); // Asha's own post
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem delete = menu.getMenu().getItem(0);
        assertEquals("Delete", delete.getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(delete);
        yes();
        idleUntil(() -> count(posts) == 12);
        assertNull(row("blogs", "6001"));

        ((EditText) feed.findViewById(R.id.editText)).setText("cricket");
        idleUntil(() -> count(posts) == 1 && text(posts, 0, R.id.name).equals("Ravi Sharma"));
        feed.findViewById(R.id.filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        pickDate(filter, R.id.startdate, 2024, 4, 1);
        pickDate(filter, R.id.enddate, 2024, 4, 5);
        ((AlertDialog) filter).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> feed.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE); // no cricket post in 1-5 May
        ((EditText) feed.findViewById(R.id.editText)).setText("garden");
        idleUntil(() -> count(posts) == 1);
        assertEquals("Vikram Rao", text(posts, 0, R.id.name));

        // Every following step acts on the single garden post at row 0. A like raises its count
        // from 1 to 2 and pushes BlogLikes to user 3's token, and the likes screen then lists 2
        // people.
        cell(posts, 0, R.id.like_image).performClick();
        idleUntil(() -> text(posts, 0, R.id.like).equals("2"));
        assertEquals("BlogLikes", lastPurpose("tok-resident-3"));
        LikeInfo likes = open(feed, cell(posts, 0, R.id.like), LikeInfo.class);
        RecyclerView likers = list(likes, R.id.my_recycler_view);
        idleUntil(() -> count(likers) == 2);
        assertEquals("Asha Sharma", text(likers, 1, R.id.name));

        // The post's nested photo list opens a pager of 2 photos. With storage granted, download
        // ends in a share chooser, and the poll drains the started activities until that chooser
        // comes up.
        RecyclerView photos = (RecyclerView) cell(posts, 0, R.id.recycler_view_list);
        PostPhotoViewPager viewer = open(feed, cell(photos, 0, R.id.ll_img), PostPhotoViewPager.class);
        idleUntil(() -> ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.download).performClick(); // saved, then offered to share
        idleUntil(() -> {
            Intent started = shadowOf(viewer).getNextStartedActivity();
            return started != null && Intent.ACTION_CHOOSER.equals(started.getAction());
        });

        // The comment thread starts with 3 rows. Posting one shows the toast, adds a fourth row
        // and pushes BlogComment to the author. Only the resident's own comments show a delete
        // control, and deleting one removes comment 6002 on the server.
        PostDetails post = open(feed, cell(posts, 0, R.id.ll_main), PostDetails.class);
        RecyclerView comments = list(post, R.id.my_recycler_view1);
        idleUntil(() -> count(comments) == 3);
        send(post, "Count me in");
        awaitToast("Your comment has been posted");
        idleUntil(() -> count(comments) == 4);
        assertEquals("BlogComment", lastPurpose("tok-resident-3"));
        assertEquals(View.GONE, cell(comments, 0, R.id.delete).getVisibility()); // Vikram's
        cell(comments, 1, R.id.delete).performClick(); // Asha's "I will be there."
        yes();
        idleUntil(() -> count(comments) == 3 && row("blogcomments", "6002") == null);
    }

    @Test
    public void createPostShowsInTheFeed() {
        TabAcivity home = home();
        PostFragment feed = open(home, dashboard(home, R.id.card_post), PostFragment.class);
        CreatePost form = open(feed, feed.findViewById(R.id.submit), CreatePost.class);
        // An empty submit sets an error on the message box instead of posting.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Write something or add a photo", String.valueOf(((EditText) form.findViewById(R.id.message)).getError()));
        ((EditText) form.findViewById(R.id.message)).setText("Yoga on the terrace at 7 tomorrow #fitness");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.add_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // Take Photo
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        // Taking the camera intent off the plain started-activity queue as well means next() below
        // finds the feed instead.
        shadowOf(form).getNextStartedActivity(); // the camera
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // Submitting returns to the feed. 4 posts means the seed's 3 plus this one at the top,
        // showing the one photo attached.
        form.findViewById(R.id.submit).performClick();
        PostFragment again = next(form, PostFragment.class);
        assertEquals("Your post has been published", ShadowToast.getTextOfLatestToast());
        RecyclerView posts = list(again, R.id.my_recycler_view);
        idleUntil(() -> count(posts) == 4);
        assertEquals("Yoga on the terrace at 7 tomorrow #fitness", text(posts, 0, R.id.message));
        assertEquals(1, count((RecyclerView) cell(posts, 0, R.id.recycler_view_list)));
        assertEquals(View.VISIBLE, cell(posts, 0, R.id.more).getVisibility()); // the author may delete it
    }

    @Test
    public void memberCardsFromAPostACommentAndTheDirectory() {
        prefs("Flat_SubUser_subid", "1", "FSUName", "Ravi Sharma", "renrato_type", "FlatSubUser"); // Ravi, Asha's son, signed in
        TabAcivity home = home();
        PostFragment feed = open(home, dashboard(home, R.id.card_post), PostFragment.class);
        RecyclerView posts = list(feed, R.id.my_recycler_view);
        // Row 1's header opens its author's card. The type, flat and profession are joined so that
        // all three are checked at once.
        idleUntil(() -> count(posts) == 3);
        PostClickInfo author = open(feed, cell(posts, 1, R.id.ll_header), PostClickInfo.class);
        idleUntil(() -> text(author, R.id.name).equals("Vikram Rao"));
        assertEquals("Tenant A-102, Green Park Residency Teacher",
                text(author, R.id.usertype) + " " + text(author, R.id.flats) + " " + text(author, R.id.profession));

        // Row 2 of the comment screen opens the card of a family member of A-101, with no
        // profession shown.
        PostComment comments = open(feed, cell(posts, 1, R.id.comment), PostComment.class);
        RecyclerView rows = list(comments, R.id.my_recycler_view);
        idleUntil(() -> count(rows) == 3);
        PostClickInfo meera = open(comments, cell(rows, 2, R.id.rl_layout), PostClickInfo.class);
        idleUntil(() -> text(meera, R.id.name).equals("Meera Sharma"));
        assertEquals("Family Member A-101, Green Park Residency", text(meera, R.id.usertype) + " " + text(meera, R.id.flats));

        // As a sub-user the directory lists one entry, and tapping it opens a member card.
        RWA directory = open(home, dashboard(home, R.id.card_feed_complaint), RWA.class);
        RecyclerView people = list(directory, R.id.my_recycler_view);
        idleUntil(() -> count(people) == 1);
        PostClickInfo neighbour = open(directory, cell(people, 0, R.id.rl_layout), PostClickInfo.class); // a sub-user gets the card, not the chat
        idleUntil(() -> text(neighbour, R.id.name).equals("Vikram Rao"));
    }

    @Test
    public void directoryAndNeighbourChat() {
        set("flatusers", "3", "photo", ""); // a neighbour without a photo
        TabAcivity home = home();
        RWA directory = open(home, dashboard(home, R.id.card_feed_complaint), RWA.class);
        RecyclerView people = list(directory, R.id.my_recycler_view);
        // The directory first shows recent chats, one conversation with 1 in its message field.
        // The all button lists 2 members, and searching teach leaves the neighbour whose card
        // showed the Teacher profession.
        idleUntil(() -> count(people) == 1); // recent chats
        assertEquals("Vikram Rao 1", text(people, 0, R.id.name) + " " + text(people, 0, R.id.message));
        directory.findViewById(R.id.all).performClick();
        idleUntil(() -> count(people) == 2);
        assertEquals("Asha Sharma", text(people, 1, R.id.name)); // her other flat, B-302
        ((EditText) directory.findViewById(R.id.editText)).setText("teach");
        idleUntil(() -> count(people) == 1 && text(people, 0, R.id.name).equals("Vikram Rao"));

        // Opening the chat loads 2 messages and marks message 6002 as read on the server. The sent
        // text lands on the own side at index 2, and RWAReply is pushed to the neighbour's token.
        RWAInfoActivity chat = open(directory, cell(people, 0, R.id.rl_layout), RWAInfoActivity.class);
        RecyclerView msgs = list(chat, R.id.my_recycler_view);
        idleUntil(() -> count(msgs) == 2);
        assertEquals("Vikram Rao A, 102", text(chat, R.id.from_name_txt) + " " + text(chat, R.id.towers));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.call).getVisibility());
        assertEquals("1", row("rwachats", "6002").get("read"));
        send(chat, "Thanks, Vikram!");
        idleUntil(() -> count(msgs) == 3);
        assertEquals("Thanks, Vikram!", text(msgs, 2, R.id.message1)); // own side
        assertEquals("RWAReply", lastPurpose("tok-resident-3"));
    }

    @Test
    public void chatWithAGatekeeper() {
        TabAcivity home = home();
        // The gatekeeper list shows 2 guards with their status and gate. The row is tapped before
        // its message icon opens the chat.
        Gatekeeper guards = open(home, home.findViewById(R.id.ll_gatekeeper), Gatekeeper.class);
        RecyclerView list = list(guards, R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        assertEquals("Ramesh Kumar Active", text(list, 0, R.id.name) + " " + text(list, 0, R.id.status));
        assertEquals("Back Gate", text(list, 1, R.id.gate));
        cell(list, 0, R.id.rl_layout).performClick();
        GatekeeperInfoActivity chat = open(guards, cell(list, 0, R.id.mgs_img), GatekeeperInfoActivity.class);
        RecyclerView msgs = list(chat, R.id.my_recycler_view);
        idleUntil(() -> count(msgs) == 2);
        assertEquals("GateKeeper : Ramesh Kumar", text(chat, R.id.from_name_txt));
        send(chat, "Please keep my parcel till 8.");
        idleUntil(() -> count(msgs) == 3);
        // The chats table gains a third row holding the guard's empid, flat id 1, the FlatUser
        // type and the text. The guard's token gets a FlatReply push.
        Map<String, String> sent = rows("chats").get(2);
        assertEquals("1 1 FlatUser Please keep my parcel till 8.", sent.get("empid") + " " + sent.get("fid") + " " + sent.get("usertype") + " " + sent.get("message"));
        assertEquals("FlatReply", lastPurpose("tok-guard-1"));
    }

    @Test
    public void helplineAndAdminChat() {
        TabAcivity home = home();
        HelplineActivity helpline = open(home, home.findViewById(R.id.ll_helpline), HelplineActivity.class);
        RecyclerView list = list(helpline, R.id.my_recycler_view);
        idleUntil(() -> count(list) == 2);
        // The first helpline row shows a name cut short with an ellipsis, the designation and 1 in
        // its message field.
        assertEquals("Suresh Menon... Secretary 1", text(list, 0, R.id.name) + " " + text(list, 0, R.id.designation) + " " + text(list, 0, R.id.message));
        // The chat receives the contact's mobile as an extra and loads 2 messages. A sent message
        // is stored with sender Resident, and message 6002 is marked as read.
        AdminInfoActivity chat = open(helpline, cell(list, 0, R.id.chat), AdminInfoActivity.class);
        assertEquals("9811106001", chat.getIntent().getStringExtra("mobile"));
        RecyclerView msgs = list(chat, R.id.my_recycler_view);
        idleUntil(() -> count(msgs) == 2);
        assertEquals("Suresh Menon", text(chat, R.id.from_name_txt));
        send(chat, "Is the gym open on Sunday?");
        idleUntil(() -> count(msgs) == 3);
        assertEquals("Resident", rows("adminchats").get(2).get("sender"));
        assertEquals("1", row("adminchats", "6002").get("read"));
        // With CALL_PHONE granted, the call button starts an activity whose data is the tel: URI
        // of that mobile.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        chat.findViewById(R.id.call).performClick();
        assertEquals("tel:9811106001", shadowOf(chat).getNextStartedActivity().getData().toString());
        cell(list, 1, R.id.photo).performClick(); // she has no photo: the server answers its default picture
        // A second chat opened from the same list shows the second contact's name once its data
        // has loaded.
        AdminInfoActivity second = open(helpline, cell(list, 1, R.id.chat), AdminInfoActivity.class);
        idleUntil(() -> text(second, R.id.from_name_txt).equals("Anita Desai"));
    }
}
