/*
 * Drives the stub server's SOS, emergency-contact and complaint endpoints directly, with no
 * screen. Each test posts form fields through the local helpers, then reads the reply's JSON and,
 * where needed, the server's SMS outbox. The @Before reset puts the seed data back before every
 * test, so counts such as the 25 SOS rows start from the same state each time. In these replies an
 * error value of "true" goes with an accepted call and "false" with a refusal, as the later checks
 * on the outbox and on row counts show.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Rules of the SOS alarm, contacts and complaints that the screens rest on unseen: who is told, pages, status changes. */
public class SafetyRulesTest {

    @Before
    public void reset() {
        // Without this, SOS rows and complaint replies added by an earlier test would shift the
        // page counts asserted below.
        StubServer.reset();
    }

    /**
     * Pairs the varargs as key, value, key, value into a form map, and an odd count throws on kv[i
     * + 1]. A repeated key keeps its last value. The ".php" suffix is added to the endpoint name
     * and the reply is cast to a JSON object.
     */
    private static JsonObject post(String endpoint, String... kv) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        return (JsonObject) StubServer.call(endpoint + ".php", new Req(form));
    }

    private static String error(String endpoint, String... kv) throws Exception {
        return post(endpoint, kv).get("error").getAsString();
    }

    /**
     * Every SOS comes from flat id 1 with an empty address and zero coordinates, so only the
     * sub-user and the kind change between calls.
     */
    private static String sos(String subuser, String kind) throws Exception {
        return error("SendSOS", "id", "1", "addr", "", "latitutde", "0.0", "longitude", "0.0", "subuser", subuser, "status", kind);
    }

    @Test
    public void anSosTellsTheContactsForItsKindAndTheHistoryPagesBy20() throws Exception {
        // A Flood alarm with no sub-user and a Fire alarm from sub-user 9 are both refused. Fire
        // from sub-user 1 is accepted and sends exactly one SMS, to 9811150001, so only that Fire
        // contact is told.
        assertEquals("false", sos("", "Flood"));
        assertEquals("false", sos("9", "Fire")); // not a member of the flat
        assertEquals("true", sos("1", "Fire"));
        assertEquals(1, StubServer.outbox("sms").size());
        assertEquals("9811150001", StubServer.outbox("sms").get(0).get("to"));
        // The 22 accepted Theft alarms plus the one Fire alarm make 23 new rows, so a TotalData of
        // 25 means the seed already held 2. The first page (limit 0) returns 20 rows and the
        // second page (limit 20) returns the remaining 25 - 20 = 5.
        for (int i = 0; i < 22; i++) assertEquals("true", sos("", "Theft"));
        JsonObject first = post("SendSOSList", "id", "1", "limit", "0");
        assertEquals("20 25", first.get("nums").getAsString() + " " + first.get("TotalData").getAsString());
        JsonObject rest = post("SendSOSList", "id", "1", "limit", "20");
        JsonArray rows = rest.getAsJsonArray("SOSReply");
        // Each history row carries its own nested SOSReply array, and here the row at index 4
        // holds 2 of them.
        assertEquals("5 Fire 2", rest.get("nums").getAsString() + " " + rows.get(4).getAsJsonObject().get("Message").getAsString() + " "
                + rows.get(4).getAsJsonObject().getAsJsonArray("SOSReply").size());
    }

    @Test
    public void contactsNeedAValidMobileAndRelationOnceASituation() throws Exception {
        // A five-digit mobile is refused, and so is an empty relation. The same mobile is refused
        // as a Fire contact, since it is already the Fire contact the SOS test reached, but
        // accepted for Theft, so one number can be a contact once per situation.
        assertEquals("false", error("CreateSOSUser", "id", "1", "name", "Kiran", "mobile", "12345", "relation", "5", "situation", "Fire"));
        assertEquals("false", error("CreateSOSUser", "id", "1", "name", "Kiran", "mobile", "9811150003", "relation", "", "situation", "Fire"));
        assertEquals("false", error("CreateSOSUser", "id", "1", "name", "Suresh", "mobile", "9811150001", "relation", "1", "situation", "Fire"));
        assertEquals("true", error("CreateSOSUser", "id", "1", "name", "Suresh", "mobile", "9811150001", "relation", "1", "situation", "Theft"));
        // Removing an unknown contact id is refused. A flat with no contacts gets "false" rather
        // than an empty list.
        assertEquals("false", error("RemoveSOSList", "id", "9999"));
        assertEquals("false", error("UserSOSList", "id", "3")); // none yet: the empty view
    }

    @Test
    public void complaintStatusRulesUnreadRepliesAndThreadPages() throws Exception {
        // Closing a complaint needs a rating above 0.0 and a feedback that is not blank, and a
        // single space counts as blank. Re-opening with an empty feedback is refused too.
        assertEquals("false", error("UpdateComplain", "id", "1", "status", "Closed", "rating", "0.0", "feedback", "Done"));
        assertEquals("false", error("UpdateComplain", "id", "1", "status", "Closed", "rating", "3.0", "feedback", " "));
        assertEquals("false", error("UpdateComplain", "id", "1", "status", "Re-Opened", "rating", "0.0", "feedback", ""));
        assertEquals("false", error("ComplainReply", "compl_id", "5001", "message", "Still broken")); // closed
        // The second Open complaint of flat 1 starts with one unread reply. The last line of this
        // test expects 0 after its thread has been read through ComplainInfo.
        assertEquals("1", post("ComplainList", "id", "1", "status", "Open").getAsJsonArray("Complain").get(1).getAsJsonObject().get("UnreadReply").getAsString());
        // The 25 replies r1 to r25 go to complaint 1. The newest page (limit 0) holds 20 rows in
        // ascending order, r6 to r25. The next page holds 7: the 2 replies the seed already had
        // plus r1 to r5, so r5 sits last at index 6.
        for (int i = 1; i <= 25; i++) assertEquals("true", error("ComplainReply", "compl_id", "1", "message", "r" + i));
        JsonObject newest = post("ComplainInfo", "id", "1", "limit", "0");
        JsonArray page = newest.getAsJsonArray("Complain_Reply");
        assertEquals("20 r6 r25", newest.get("nums").getAsString() + " " + msg(page, 0) + " " + msg(page, 19));
        JsonObject older = post("ComplainInfo", "id", "1", "limit", "20");
        assertEquals("7 r5", older.get("nums").getAsString() + " " + msg(older.getAsJsonArray("Complain_Reply"), 6));
        assertEquals("0", post("ComplainList", "id", "1", "status", "Open").getAsJsonArray("Complain").get(1).getAsJsonObject().get("UnreadReply").getAsString());
    }

    /**
     * Reads the Reply_Msg text of one row of a complaint thread page.
     */
    private static String msg(JsonArray rows, int i) {
        return rows.get(i).getAsJsonObject().get("Reply_Msg").getAsString();
    }
}
