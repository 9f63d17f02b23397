/*
 * Drives the resident's vendor and order screens end to end under Robolectric, with the ServerTest
 * helpers for server tables and logs. Each test seeds or changes rows, starts a screen and waits
 * for it to load. It then acts through the views and asserts on shown text, toasts, started
 * intents and stored rows. Screens are chained by popping the intent the current screen started
 * and building that activity from it, so the shared started-activity queue is drained before a
 * test starts its first screen. View lookups see only visible views, so a row must be on screen to
 * be found or clicked.
 */
package vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.renvofen.visiterbook.R;
import backend.ServerTest;
import database.M_Shared_Pref;
import in.myinnos.androidscratchcard.ScratchCard;
import paytm.MerchantActivity;
import renrato.TabAcivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The resident finds a vendor, orders, tracks, confirms and chats, through the vendor screens. */
public class VendorJobsTest extends ServerTest {

    /** Asha Sharma (FID 1, society 1) signed in as OtpFlatUserActivity and FlatLoginMobile leave her. */
    @Before
    public void signIn() {
        // Runs before each test, so every test starts from the same stored session whatever
        // earlier tests changed.
        M_Shared_Pref p = new M_Shared_Pref(RuntimeEnvironment.getApplication());
        p.setPrefranceValue("Flat_IsLoggedIn", true);
        p.setPrefranceValue("IsLoggedIn", false);
        p.setPrefranceValue("FID", "1");
        p.setPrefranceValue("FCID", "1");
        p.setPrefranceValue("FName", "Asha Sharma");
        p.setPrefranceValue("FEmail", "asha@mail.example");
        p.setPrefranceValue("FMobile", "9876543210");
        p.setPrefranceValue("Flat_SubUser_subid", "Not Found");
        p.setPrefranceValue("FSUName", "Not Found");
    }

    @Test
    public void findAVendorByCategoryAndBySearch() {
        // start() drains leftover started intents first, so next() below sees the intent that this
        // home screen's click starts.
        TabAcivity home = start(TabAcivity.class, null);
        home.findViewById(R.id.ll_shopping).performClick();
        VendorList mall = next(home, VendorList.class);
        // The categories appear only after loading, so the test waits for a label before
        // asserting; asserting at once could see an empty screen.
        idleUntil(() -> texts(mall).contains("Laundry"));
        assertTrue(texts(mall).contains("Grocery"));
        assertEquals("2 Attractive Offer", text(mall, R.id.vendor_offer_count));
        // The slider's first child is taken as the ViewPager; its two adapter pages agree with the
        // "2 Attractive Offer" count above.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) ((ViewGroup) mall.findViewById(R.id.slider)).getChildAt(0)).getAdapter().getCount());

        click(mall, "Laundry");
        VendorSubList subs = next(mall, VendorSubList.class);
        idleUntil(() -> texts(subs).contains("Dry cleaning"));
        // Only subcategories of the chosen category should appear, so a label from elsewhere must
        // be absent.
        assertTrue(texts(subs).contains("Ironing") && !texts(subs).contains("Carpet wash"));
        click(subs, "Ironing");
        VenderResidentList list = next(subs, VenderResidentList.class);
        idleUntil(() -> texts(list).contains("Crisp Press"));
        // Only vendors of the chosen subcategory are listed, so the dry cleaner is absent here,
        // though it shows under the whole category at the end of this test.
        assertTrue(texts(list).contains("1 OFFERS") && !texts(list).contains("Sparkle"));
        ImageView heart = list.findViewById(R.id.heart);
        heart.performClick();
        // The toggle completes after a server round trip, so the test waits on the drawable's
        // resource id instead of checking right after the click.
        idleUntil(() -> heartIs(heart, R.drawable.heart_red));
        // Exactly one favourite row must link vendor 9001 to user 1 after the first click; a
        // second row would mean the click stored a duplicate.
        assertEquals(1, rows("vendorfavourites").stream().filter(f -> f.get("vendor_id").equals("9001") && f.get("uid").equals("1")).count());
        heart.performClick();
        idleUntil(() -> heartIs(heart, R.drawable.heart_black));
        assertEquals(1, rows("vendorfavourites").size());

        mall.findViewById(R.id.search_edittext).performClick();
        SearchVendor search = next(mall, SearchVendor.class);
        type(search, R.id.search_edittext, "press");
        idleUntil(() -> texts(search).contains("Crisp Press"));
        // Clearing the query must show the no-data view rather than keep the old results.
        type(search, R.id.search_edittext, "");
        idleUntil(() -> search.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        type(search, R.id.search_edittext, "laundry");
        // A query matching a category name lists it under a "Category" heading, and clicking it
        // opens the vendor list for the whole category, so vendors of both subcategories appear.
        idleUntil(() -> texts(search).contains("Category"));
        click(search, "Laundry");
        VenderResidentList all = next(search, VenderResidentList.class);
        idleUntil(() -> texts(all).contains("Sparkle Dry Cleaners"));
        assertTrue(texts(all).contains("Crisp Press"));
    }

    @Test
    public void aVendorsProfileWithPhotosServicesOffersAndReviews() {
        // Started directly with the extras a subcategory click would pass, skipping the category
        // screens.
        VenderResidentList list = start(VenderResidentList.class, new Intent().putExtra("category", "9001").putExtra("sub_category", "9001").putExtra("category_name", "Ironing"));
        idleUntil(() -> texts(list).contains("Crisp Press"));
        click(list, "Crisp Press");
        VendorInfo info = next(list, VendorInfo.class);
        idleUntil(() -> texts(info).contains("Starching"));
        String t = texts(info);
        for (String s : new String[] {"Shop 9, Green Park Market", "Steam ironing", "Pick-up and delivery", "Monsoon offer", "Vikram Rao", "Asha Sharma", "2 reviews", " 4.5 "}) {
            assertTrue(s, t.contains(s));
        }
        assertTrue(!t.contains("New year offer"));
        assertEquals(2, count(info, R.id.my_recycler_view));
        assertEquals("50%", text(info, R.id.progress_per));
        assertEquals("50%", text(info, R.id.progress2_per));
        info.findViewById(R.id.read_all).performClick();
        VendorReview reviews = next(info, VendorReview.class);
        // The review screen loads on its own, so the wait is on its comment list reaching both
        // entries.
        idleUntil(() -> count(reviews, R.id.my_recycler_view_comment) == 2);
        assertTrue(texts(reviews).contains("Very crisp") && texts(reviews).contains("Read all (2)"));
    }

    @Test
    public void placeAnOrderWithTwoItemsAndAPhoto() {
        VendorInfo info = start(VendorInfo.class, new Intent().putExtra("id", "9001"));
        // Waits for the vendor's name so that submit acts on loaded data.
        idleUntil(() -> text(info, R.id.company).equals("Crisp Press"));
        info.findViewById(R.id.submit).performClick();
        OrderCreate form = next(info, OrderCreate.class);
        assertEquals("Crisp Press", text(form, R.id.header));
        form.findViewById(R.id.submit).performClick();
        // Submitting with no filled item row stops on the device with a toast and sends no order.
        assertEquals("Add at least one item", ShadowToast.getTextOfLatestToast());

        ViewGroup items = form.findViewById(R.id.ll_items);
        // The form starts with one empty item row at index 0; add_item appends row 1, so the
        // second item() call must come after that click.
        item(items, 0, "Shirts", "8");
        form.findViewById(R.id.add_item).performClick();
        item(items, 1, "Sarees", "2");
        ((EditText) form.findViewById(R.id.note)).setText("Starch the collars");
        // Granting the camera permission first keeps the photo flow from stopping at a permission
        // request.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.add_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        // Drops the same camera intent from the plain started-activity queue, so the wait below
        // fires on the screen that submit starts rather than on the camera.
        shadowOf(form).getNextStartedActivity();
        // Returns a 40x30 bitmap in the "data" extra, shaped like a camera thumbnail result, so
        // the form has a photo to upload.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.submit).performClick();
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("Order ORD-09007 placed", ShadowToast.getTextOfLatestToast());
        // The next screen gets the vendor id as "vid", the extra OrderList is started with later
        // in this class.
        assertEquals("9001", shadowOf(form).getNextStartedActivity().getStringExtra("vid"));
        // Row key 9007 and shown code ORD-09007 follow the "ORD-0" + id pattern that details()
        // also relies on.
        Map<String, String> order = row("orders", "9007");
        assertEquals("Pending", order.get("status"));
        assertEquals("Starch the collars", order.get("discription"));
        assertTrue(order.get("photo1").startsWith("https://localhost/uploads/"));
        assertEquals(2, rows("orderitems").stream().filter(i -> i.get("order_id").equals("9007")).count());

        MyOrderList mine = start(MyOrderList.class, null);
        // The next test's first count shows four orders before any change, so five here means the
        // new one is listed; row 0 holding ORD-09007 shows newest first.
        idleUntil(() -> count(mine, R.id.my_recycler_view) == 5);
        assertEquals("ORD-09007", ((TextView) ((RecyclerView) mine.findViewById(R.id.my_recycler_view)).getChildAt(0).findViewById(R.id.order_id)).getText().toString());
    }

    @Test
    public void myOrdersWithSearchFilterPagingAndDetails() {
        TabAcivity home = start(TabAcivity.class, null);
        home.findViewById(R.id.ll_my_order).performClick();
        MyOrderList mine = next(home, MyOrderList.class);
        idleUntil(() -> count(mine, R.id.my_recycler_view) == 4);
        // The list filters on the query: "suit" leaves only ORD-09003, and clearing it restores
        // all four.
        type(mine, R.id.search_edittext, "suit");
        idleUntil(() -> count(mine, R.id.my_recycler_view) == 1 && texts(mine).contains("ORD-09003"));
        type(mine, R.id.search_edittext, "");
        idleUntil(() -> count(mine, R.id.my_recycler_view) == 4);
        // Choosing Accepted in the filter dialog and pressing its positive button leaves the two
        // accepted orders.
        mine.findViewById(R.id.filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.accepted).performClick();
        ((AlertDialog) filter).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> count(mine, R.id.my_recycler_view) == 2);
        assertTrue(texts(mine).contains("ORD-09002") && texts(mine).contains("ORD-09004"));

        // Twenty more delivered orders for vendor 9001, at 10:10 through 10:29 so each has its own
        // date, push that vendor's list past one page.
        for (int i = 0; i < 20; i++) {
            insert("orders", Map.of("fid", "1", "vendor_id", "9001", "order_id", "ORD-P" + i, "order_date", "2024-04-01 10:" + (10 + i) + ":00",
                    "status", "Delivered", "discription", "", "Rating", "null"));
        }
        OrderList ofVendor = start(OrderList.class, new Intent().putExtra("vid", "9001"));
        RecyclerView rv = ofVendor.findViewById(R.id.my_recycler_view);
        // The first page holds 20. Scrolling to its last row, index 19, loads the next page, and
        // 22 in all means the vendor had two orders before the inserts.
        idleUntil(() -> count(ofVendor, R.id.my_recycler_view) == 20);
        rv.scrollToPosition(19);
        idleUntil(() -> count(ofVendor, R.id.my_recycler_view) == 22);
        // The logged request must carry limit=20 for this vendor, the page size behind the counts
        // above.
        assertTrue(serverLog().stream().anyMatch(l -> l.contains("VendorOrderList") && l.contains("limit=20") && l.contains("vid=9001")));

        // The RecyclerView keeps views only for rows on screen, and find() searches views, so the
        // list returns to the top and idles before ORD-09001 is clicked.
        rv.scrollToPosition(0);
        idleFor(100);
        click(ofVendor, "ORD-09001");
        OrderDetails details = next(ofVendor, OrderDetails.class);
        idleUntil(() -> count(details, R.id.my_recycler_view) == 2);
        assertTrue(texts(details).contains("Shirts") && texts(details).contains("Trousers") && texts(details).contains("Ironing for the week"));
        assertEquals("Pending", text(details, R.id.status));
    }

    @Test
    public void cancelRateAndScratchAnOrder() {
        // Cancelling is a reject click followed by the dialog's positive button; the order row
        // then reads Cancelled.
        OrderDetails accepted = details("9004");
        accepted.findViewById(R.id.reject).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(accepted).peekNextStartedActivity() != null);
        assertEquals("Order ORD-09004 cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancelled", row("orders", "9004").get("status"));

        OrderDetails delivered = details("9003");
        // A delivered order shows the rating card; submitting with no stars set only raises the
        // toast.
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.card_rating).getVisibility());
        delivered.findViewById(R.id.review_submit).performClick();
        assertEquals("Fill rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) delivered.findViewById(R.id.rating)).setRating(4);
        ((EditText) delivered.findViewById(R.id.review)).setText("Spotless suit");
        delivered.findViewById(R.id.review_submit).performClick();
        idleUntil(() -> shadowOf(delivered).peekNextStartedActivity() != null);
        // The 4 stars are stored as the text "4.0".
        assertEquals("4.0", row("orders", "9003").get("Rating"));
        assertEquals("Spotless suit", row("orders", "9003").get("Review"));

        // The cashback card shows for an order paid through Paytm; only the test's code records such a payment.
        set("orders", "9003", "mode_of_payment", "Paytm");
        set("orders", "9003", "PaytmTxnID", "TXN-TEST-1");
        set("orders", "9003", "WalletCahback", "25");
        // Every MediaPlayer the app creates is collected, so the end of the test can check that
        // the scratch sound played.
        List<MediaPlayer> players = new ArrayList<>();
        Uri tone = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.scratch_tone);
        // Registers the sound's data source with a 500 ms length and no preparation delay, so the
        // shadow player can load and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Reopened after the payment fields were set, so the screen reads them and offers the
        // scratch card.
        OrderDetails paid = details("9003");
        assertEquals(2131689472, R.raw.scratch_tone);
        paid.findViewById(R.id.scratch).performClick();
        ScratchCard card = ShadowDialog.getLatestDialog().findViewById(R.id.scratchCard);
        // Laying the card out at 400x400 gives it a size; unlaid, it has none, and every touch
        // point would fall outside it.
        card.layout(0, 0, 400, 400);
        for (int i = 0; i < 64 && card.getVisibility() == View.VISIBLE; i++) { // a finger across the card, row by row
            // Move i lands on the centre of cell (i % 8, i / 8) of an 8x8 grid of 50-pixel cells:
            // i = 0 gives (25, 25), i = 9 gives (75, 75), i = 63 gives (375, 375). The loop stops
            // early once the card hides.
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 25 + i % 8 * 50, 25 + i / 8 * 50, 0));
        }
        assertEquals(View.GONE, card.getVisibility());
        idleUntil(() -> shadowOf(paid).peekNextStartedActivity() != null);
        assertEquals("You won 25 reward points", ShadowToast.getTextOfLatestToast());
        // ShowCashback reads 1 and the user's points read 25, the WalletCahback value set above.
        assertEquals("1", row("orders", "9003").get("ShowCashback"));
        assertEquals("25", row("flatusers", "1").get("reward_point"));
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
    }

    @Test
    public void confirmAnOrderByPaytmStaysUnpaidThenCashOnDelivery() {
        // Order 9004 offers only cash on delivery, so asking to change the mode gives just the
        // toast.
        OrderDetails noPaytm = details("9004");
        noPaytm.findViewById(R.id.change_mode).performClick();
        assertEquals("Only COD Option Available", ShadowToast.getTextOfLatestToast());

        set("flatusers", "1", "reward_point", "100");
        // Points are set to 100 before order 9002 opens; its online total then shows 108, while
        // the cash confirmation below states 120.
        OrderDetails order = details("9002");
        order.findViewById(R.id.change_mode).performClick();
        // The test keeps this dialog reference and uses it again for the cash choice further down.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_paytm).performClick();
        assertEquals("108", text(order, R.id.grand_amount));
        order.findViewById(R.id.ll_placeorder).performClick();
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals("Pay ₹108 with Paytm to confirm your order", ShadowToast.getTextOfLatestToast());
        MerchantActivity paytm = next(order, MerchantActivity.class);
        // The payment screen's logged request carries the same amount, 108.0, and the vendor's
        // merchant id.
        idleUntil(() -> serverLog().stream().anyMatch(l -> l.contains("TestPaytm") && l.contains("amount=108.0") && l.contains("merchantMid=CRISP90010001")));
        assertTrue(serverLog().stream().noneMatch(l -> l.contains("merchantKey"))); // the merchant's key stays on the server
        // getTextOfLatestToast gives null before any toast, and String.valueOf turns that into
        // "null" so contains() cannot throw while waiting.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("STATUS=TXN_FAILURE")); // unpaid: the response is shown
        // A failed payment starts no further screen and leaves the payment screen open.
        assertNull(shadowOf(paytm).getNextStartedActivity());
        assertTrue(!paytm.isFinishing());
        // The unpaid attempt leaves the order Accepted, with empty payment mode and transaction
        // id.
        Map<String, String> unpaid = row("orders", "9002");
        assertEquals("Accepted", unpaid.get("status"));
        assertEquals("", unpaid.get("mode_of_payment"));
        assertEquals("", unpaid.get("PaytmTxnID"));

        order.findViewById(R.id.change_mode).performClick();
        sheet.findViewById(R.id.ll_cod).performClick();
        order.findViewById(R.id.ll_placeorder).performClick();
        // Choosing cash and placing the order reopens the details, which read In Progress once
        // loaded.
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals("Order confirmed: pay ₹120 in cash on delivery", ShadowToast.getTextOfLatestToast());
        OrderDetails confirmed = next(order, OrderDetails.class);
        idleUntil(() -> text(confirmed, R.id.status).equals("In Progress"));
        // The OTP read from the order row must match both the screen's "OTP : " line and the last
        // OTP recorded for the user's mobile number.
        String otp = row("orders", "9002").get("otp");
        assertEquals("OTP : " + otp, text(confirmed, R.id.otp));
        assertEquals(otp, lastOtp("9876543210"));
        assertEquals("COD", row("orders", "9002").get("mode_of_payment"));
    }

    @Test
    public void chatWithTheVendorAboutAnOrder() {
        OrderDetails order = details("9002");
        // One unread message shows on the badge before opening; once the chat has opened, no
        // message in the table is left unread.
        assertEquals("1", text(order, R.id.txt_counts));
        order.findViewById(R.id.ll_chat).performClick();
        VendorChatActivity chat = next(order, VendorChatActivity.class);
        idleUntil(() -> count(chat, R.id.my_recycler_view) == 2);
        assertEquals("Crisp Press", text(chat, R.id.from_name_txt));
        assertTrue(texts(chat).contains("3 bedsheets: 120, back tomorrow"));
        chat.findViewById(R.id.attach).performClick();
        // The attach button sends the typed text; with an empty box it only toasts. After a send,
        // the box is cleared.
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.msg)).setText("Please add starch");
        chat.findViewById(R.id.attach).performClick();
        idleUntil(() -> count(chat, R.id.my_recycler_view) == 3);
        assertTrue(texts(chat).contains("Please add starch"));
        assertEquals("", text(chat, R.id.msg));
        assertEquals(0, rows("orderchats").stream().filter(m -> m.get("read").equals("0")).count());
        // With CALL_PHONE granted, the call button starts an intent whose tel: data holds the
        // vendor's number.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        chat.findViewById(R.id.call).performClick();
        assertEquals("tel:9600009001", shadowOf(chat).getNextStartedActivity().getData().toString());
    }

    // ---- helpers ----

    private OrderDetails details(String id) {
        // Starts a fresh details screen and waits for the order code to load, for example id
        // "9004" shown as "ORD-09004".
        OrderDetails d = start(OrderDetails.class, new Intent().putExtra("id", id));
        idleUntil(() -> text(d, R.id.order_id).equals("ORD-0" + id));
        return d;
    }

    private static <T extends Activity> T start(Class<T> c, Intent extras) {
        // The loop body is empty; each getNextStartedActivity call pops one intent until the queue
        // is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the started-activity queue is the app's: drop what earlier screens started
        }
        // Extras are copied onto a fresh explicit intent for the class; null extras start the
        // screen with none.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) i.putExtras(extras);
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // when it is returned.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Starts the activity the screen started last, checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        // Pops the next queued intent; if nothing was started it is null and the next line fails.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Building from the popped intent hands its extras to the new screen, as a real start
        // would.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void item(ViewGroup items, int row, String name, String qty) {
        ((EditText) items.getChildAt(row).findViewById(R.id.item)).setText(name);
        ((EditText) items.getChildAt(row).findViewById(R.id.quantity)).setText(qty);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int id) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        // A list with no adapter yet counts as 0, so polling waits can call this before data
        // arrives. The count is of adapter items, not of rows laid out.
        return ad == null ? 0 : ad.getItemCount();
    }

    private static boolean heartIs(ImageView v, int drawable) {
        // Compares the resource id Robolectric recorded for the current drawable, so only a
        // drawable set from a resource can match.
        return shadowOf(v.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** The texts of the screen's shown views, one a line. */
    private static String texts(Activity a) {
        // Hidden subtrees are left out, so an assertion that a text is absent also passes when its
        // view is hidden.
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // An invisible or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText and Button extend TextView, so typed text and button labels are included.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** Clicks the shown text's nearest clickable parent (a list row). */
    private static void click(Activity a, String text) {
        // Uses the first visible view whose whole text equals the string; partial matches do not
        // count.
        View v = find(a.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        // Reached when no visible view holds the text.
        if (v == null) throw new AssertionError("no clickable " + text);
        v.performClick();
    }

    /**
     * Searches depth-first in child order and the first match wins, so with duplicate texts the
     * earliest in the layout is used.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
