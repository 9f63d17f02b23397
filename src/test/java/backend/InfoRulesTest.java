/*
 * Checks the inbox, event, offer, bill and locker endpoints through StubServer posts. Two earlier
 * notifications, events 8000 to 8002, earlier bills and flat 3's dues come from the state reset
 * leaves, so the totals below include them.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Rules the inbox, events, offers and bills screens rest on: paging and keys read before "error", what may be booked or claimed, balances. */
public class InfoRulesTest {

    @Before
    public void reset() {
        StubServer.reset();
    }

    /**
     * Builds the form from key/value pairs and casts the reply to JsonObject.
     */
    private static JsonObject post(String endpoint, String... kv) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        return (JsonObject) StubServer.call(endpoint + ".php", new Req(form));
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    @Test
    public void inboxPagesByTwentyAndAnEmptyInboxStillCarriesItsCounts() throws Exception {
        // Adds 25 unread Primary notices for flat 1, sent from 10:10 to 10:34.
        for (int i = 0; i < 25; i++) {
            StubServer.insert("notifications", Map.of("fid", "1", "tab", "Primary", "subject", "Notice " + i, "message", "", "status", "Pending",
                    "send_date", "2024-07-01 10:" + (10 + i) + ":00", "types", "Notification", "event_id", "", "photos", "", "sent_status", ""));
        }
        // Pages hold 20, newest first: Notice 24, sent last, is row 0. With 27 notices in all,
        // every one unread, offset 20 returns 7.
        JsonObject first = post("NotificationList", "id", "1", "Ntype", "Primary", "limit", "0");
        assertEquals(20, first.get("nums").getAsInt());
        assertEquals("27 27", s(first, "TotalRecord") + " " + s(first, "PrimaryUnread"));
        assertEquals("Notice 24", s(first.getAsJsonArray("Notification").get(0).getAsJsonObject(), "subject"));
        assertEquals(7, post("NotificationList", "id", "1", "Ntype", "Primary", "limit", "20").get("nums").getAsInt());
        // Sent without a limit. An empty Update inbox still returns nums, TotalRecord and
        // UpdateUnread as 0 alongside error false, so a screen can read them before checking
        // error. EventsImages likewise returns an empty EventImages array with error false.
        JsonObject none = post("NotificationList", "id", "2", "Ntype", "Update");
        assertEquals("false 0 0 0", s(none, "error") + " " + none.get("nums").getAsInt() + " " + s(none, "TotalRecord") + " " + s(none, "UpdateUnread"));
        assertEquals("false", s(post("EventsImages", "id", "8001"), "error"));
        assertEquals(0, post("EventsImages", "id", "8001").getAsJsonArray("EventImages").size());
    }

    @Test
    public void onlyComingBookableEventsAndValidOffersOfOnesOwnSocietyAreTaken() throws Exception {
        // Booking is refused for a past event and for one opened by its link. User 3 books 8000
        // once, and a repeat booking is refused. User 1's view of 8000 shows an empty book_status.
        assertEquals("false", s(post("BookEvents", "id", "1", "event_id", "8002"), "error")); // Holi is over
        assertEquals("false", s(post("BookEvents", "id", "1", "event_id", "8001"), "error")); // opened by its link
        assertEquals("true", s(post("BookEvents", "id", "3", "event_id", "8000"), "error"));
        assertEquals("false", s(post("BookEvents", "id", "3", "event_id", "8000"), "error"));
        assertEquals("", s(post("EventsData", "id", "8000", "uid", "1").getAsJsonObject("Event_Data"), "book_status"));
        // Adds an offer of another society valid until 2099 and an expired offer of society 1.
        // OfferDetail for flat 1 shows 2 offers. Claiming the other society's offer is refused,
        // and the expired one is refused with its own message.
        StubServer.insert("societies", Map.of("id", "8001", "name", "Lake View"));
        StubServer.insert("offers", Map.of("id", "8001", "cid", "8001", "offer_name", "Elsewhere", "validity", "31/12/2099"));
        StubServer.insert("offers", Map.of("id", "8002", "cid", "1", "offer_name", "Old sale", "validity", "31/12/2020"));
        JsonArray shown = post("OfferDetail", "id", "1").getAsJsonArray("Offer");
        assertEquals(2, shown.size());
        assertEquals("false", s(post("ClaimForOffer", "uid", "1", "offer_id", "8001"), "error"));
        assertEquals("This offer has expired", s(post("ClaimForOffer", "uid", "1", "offer_id", "8002"), "msg"));
    }

    @Test
    public void aBillCountsOnlySuccessfulPaymentsAndTheLockerNeedsThreeCharacters() throws Exception {
        // Bill 8001 gets a failed payment of 2500 and a successful one of 1000.
        StubServer.insert("billpayments", Map.of("bill_id", "8001", "reciept", "R-9", "pay_date", "2024-05-03", "amount", "2500",
                "payment_type", "Paytm", "status", "Failed"));
        StubServer.insert("billpayments", Map.of("bill_id", "8001", "reciept", "R-10", "pay_date", "2024-05-04", "amount", "1000",
                "payment_type", "Cash", "status", "Success"));
        StubServer.insert("bills", Map.of("fid", "1", "bill_date", "2024-06-01", "last_date", "2024-06-15", "amount", "2500"));
        // Row 1 counts only the successful 1000, leaving 2500 - 1000 = 1500 and the status Partly
        // Paid. The new 2500 bill is the current one, and Total_Due 4000 equals it plus the 1500
        // balance.
        JsonObject m = post("MantananceList", "id", "1");
        JsonObject may = m.getAsJsonArray("MaintananceList").get(1).getAsJsonObject();
        assertEquals("1000 1500 Partly Paid", s(may, "paid_amt") + " " + s(may, "Balance") + " " + s(may, "status"));
        assertEquals("2024-06-01 1500 4000", s(m, "bill_date_c") + " " + s(m, "Due_amount") + " " + s(m, "Total_Due"));
        // Flat 3's dues come only from rows this test never touches.
        assertEquals("1800", s(post("MantananceList", "id", "3"), "Total_Due"));
        // A two-character locker password is refused, and ForgotLocker for flat 1 then answers
        // false as well.
        assertEquals("false", s(post("SetLockerPwd", "id", "1", "password", "12"), "error"));
        assertEquals("false", s(post("ForgotLocker", "id", "1"), "error"));
    }
}
