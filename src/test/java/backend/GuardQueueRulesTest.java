/*
 * Exercises the guard's passcode and chat endpoints through StubServer and asserts each answer's
 * error flag or fields. Visit 3023, passcode 1234 and the chat's earlier messages come from the
 * state reset leaves, so the counts below include them.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Rules of the guard's queue and chat that the screens rest on unseen: passcodes per flat and visit state, chat pages. */
public class GuardQueueRulesTest {

    @Before
    public void reset() {
        StubServer.reset();
    }

    /**
     * Builds the form from key/value pairs, with the last duplicate winning, and casts the reply
     * to JsonObject.
     */
    private static JsonObject post(String endpoint, String... kv) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        return (JsonObject) StubServer.call(endpoint + ".php", new Req(form));
    }

    /**
     * Returns only the "error" field as text; in these tests "true" means accepted and "false"
     * means refused.
     */
    private static String error(String endpoint, String... kv) throws Exception {
        return post(endpoint, kv).get("error").getAsString();
    }

    @Test
    public void aVisitPasscodeIsTheVisitsFlatsAndFollowsTheVisitsState() throws Exception {
        // The passcode follows the visit's state. Exit before entry is refused. Entry accepts only
        // this visit's own code, and only once. No resend is possible after entry. Only then does
        // exit succeed and mark the visit Visited.
        assertEquals("false", error("VisitExitPasscode", "id", "3023", "Passcode", "1234")); // not let in yet
        assertEquals("false", error("VisitconfirmPasscode", "id", "3023", "Passcode", "5678")); // another flat's
        assertEquals("true", error("VisitconfirmPasscode", "id", "3023", "Passcode", "1234"));
        assertEquals("false", error("VisitconfirmPasscode", "id", "3023", "Passcode", "1234"));
        assertEquals("false", error("ResentVisitReq", "id", "3023"));
        assertEquals("true", error("VisitExitPasscode", "id", "3023", "Passcode", "1234"));
        assertEquals("Visited", StubServer.row("visits", "3023").get("status"));
        // The same code does not pass the directory check.
        assertEquals("false", error("checkpasscode", "id", "1", "Passcode", "1234")); // a flat's passcode doesn't open the directory
    }

    @Test
    public void chatPagesGoBackFromTheNewestAndBothSidesReadOneThread() throws Exception {
        // Sends 23 messages between flat 1 and guard 1: even i with usertype Gatekeeper (11 of
        // them), odd i with FlatUser (12).
        for (int i = 1; i <= 23; i++) {
            assertEquals("true", error("ChatWithUser", "fid", "1", "empid", "1", "usertype", i % 2 == 0 ? "Gatekeeper" : "FlatUser", "message", "m" + i));
        }
        assertEquals("13", post("FlatUserList", "empid", "1", "cid", "1", "data", "101", "limit", "0")
                .getAsJsonArray("RenraTo").get(0).getAsJsonObject().get("msg_count").getAsString());
        // Offset 0 gives the newest 20, oldest first, m4 to m23. The offset-20 page holds 5 rows:
        // two earlier messages, then m1 to m3. That makes 25 in the thread.
        JsonArray newest = post("AllChatWithUser", "empid", "1", "fid", "1", "usertype", "Gatekeeper", "limit", "0").getAsJsonArray("Flat");
        assertEquals("m4 m23", text(newest, 0) + " " + text(newest, 19));
        JsonObject older = post("AllChatWithUser", "empid", "1", "fid", "1", "usertype", "FlatUser", "limit", "20");
        // Besides its rows, the page carries the other party's name in "names".
        assertEquals("5 Ramesh Kumar", older.get("nums").getAsString() + " " + older.get("names").getAsString());
        assertEquals("Your parcel is at the gate. m3", text(older.getAsJsonArray("Flat"), 0) + " " + text(older.getAsJsonArray("Flat"), 4));
        // After the read with usertype FlatUser, the guard's list shows 0 for the flat, so both
        // usertypes read a single thread.
        assertEquals("0", post("FlatUserList", "empid", "1", "cid", "1", "data", "101", "limit", "0")
                .getAsJsonArray("RenraTo").get(0).getAsJsonObject().get("msg_count").getAsString());
        // A message of only spaces is refused.
        assertEquals("false", error("ChatWithUser", "fid", "1", "empid", "1", "usertype", "Gatekeeper", "message", "  "));
    }

    /**
     * The message text of row i, read the same way for either page.
     */
    private static String text(JsonArray rows, int i) {
        return rows.get(i).getAsJsonObject().get("message").getAsString();
    }
}
