/*
 * Checks the resident-side rules through StubServer form posts: deciding visits, sending exit
 * codes, creating and cancelling expected-visitor passes, and paging the flat's visitor history.
 * Tests read the JSON answers and also the rows and SMS outbox StubServer keeps. That way one
 * action's effect is followed into the next, such as an exit code sent by SMS and then entered at
 * the gate. Records numbered 4000 to 4002 come from the state reset leaves.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Rules of the resident's visitor decisions, passes and visitor lists that the screens rest on unseen. */
public class HomeRulesTest {

    @Before
    public void reset() {
        StubServer.reset();
    }

    private static JsonObject post(String endpoint, String... kv) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        return (JsonObject) StubServer.call(endpoint + ".php", new Req(form));
    }

    /**
     * Joins error and msg as "error: msg" so one assertion checks both. It fails if either key is
     * absent.
     */
    private static String msg(String endpoint, String... kv) throws Exception {
        JsonObject o = post(endpoint, kv);
        return o.get("error").getAsString() + ": " + o.get("msg").getAsString();
    }

    @Test
    public void onlyTheFlatDecidesAPendingVisitAndOnlyAVisitorInsideGetsAnExitCode() throws Exception {
        // For user 3 the visit is reported not found. A sub-user of flat 1 may decide, the
        // approval is stored under the approver's name, and a second decision is refused because
        // the visit is no longer pending.
        assertEquals("false: Visit not found", msg("visitconfirm", "status", "Yes", "id", "4000", "uid", "3", "usertype", "FlatUser"));
        assertEquals("false: The visitor is not inside", msg("SendExitCode", "id", "4000"));
        assertEquals("true: Deepak Verma is allowed in", msg("visitconfirm", "status", "Yes", "id", "4000", "uid", "1", "usertype", "FlatSubUser"));
        assertEquals("Ravi Sharma", StubServer.row("visits", "4000").get("approved_by"));
        assertEquals("false: This visit is no longer pending", msg("visitconfirm", "status", "Busy", "id", "4000", "uid", "1", "usertype", "FlatUser"));
        // Once the visitor is allowed in, an exit code can be sent. The outbox's last SMS goes to
        // the visitor's number, and its otp field carries the code.
        assertEquals("true: Exit code sent to Deepak Verma", msg("SendExitCode", "id", "4000"));
        List<Map<String, String>> sms = StubServer.outbox("sms");
        assertEquals("9811114000", sms.get(sms.size() - 1).get("to"));
        // the guard's exit-code entry takes that code
        assertEquals("true", post("VisitExit", "exit_code", sms.get(sms.size() - 1).get("otp")).get("error").getAsString());
        assertEquals("Visited", StubServer.row("visits", "4000").get("status"));
    }

    @Test
    public void aPassIsCheckedWhenMadeAndHonouredAtTheGateUntilCancelled() throws Exception {
        String[] guest = {"uid", "1", "name", "Kiran", "mobile", "9833300001", "purpose", "Guest"};
        // valid_for holds a start and an end split by "|". An end before the start is refused with
        // its own message, and so is a past range. A start time with single-digit parts, 9:5, is
        // accepted.
        assertEquals("false: End date should be greater than Start date.", msg("CreateExpectedVisitor", with(guest, "valid_for", "5/1/2099|4/1/2099")));
        assertEquals("false: Enter correct date", msg("CreateExpectedVisitor", with(guest, "valid_for", "5/1/2001|6/1/2001")));
        assertEquals("true", post("CreateExpectedVisitor", with(guest, "valid_for", "5/1/2099 9:5|6/1/2099")).get("error").getAsString());
        // A cab's number must be four digits, so "12a4" is refused.
        assertEquals("false: Enter Cab 4 Digits", msg("CreateExpectedVisitor", "uid", "1", "name", "Ola", "mobile", "12a4", "purpose", "Cab",
                "valid_for", "01/01/2099 10:00", "time_am", "10 AM"));
        // a delivery's "now + 1 day" comes as 12-hour text without AM/PM
        Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3_600_000L);
        // The text drops seconds and milliseconds, so even an exact parse lands up to a minute
        // before tomorrow. The check allows 120,000 ms either way.
        post("CreateExpectedVisitor", "uid", "1", "name", "Myntra", "mobile", "OD123456", "purpose", "Delivery", "CabGate", "0",
                "valid_for", new SimpleDateFormat("dd/MM/yyyy hh:mm").format(tomorrow));
        List<Map<String, String>> passes = StubServer.rows("expected");
        long until = Long.parseLong(passes.get(passes.size() - 1).get("valid_until"));
        assertTrue(Math.abs(until - tomorrow.getTime()) < 120_000);

        // The guard verifies pass 4000 by its EXPECTED: prefix. Pass 4001 is cancelled once, and a
        // second cancel is refused with its own message.
        assertEquals("true", post("StaffVerify", "id", "EXPECTED:4000", "empid", "1").get("error").getAsString());
        assertEquals("true: Entry cancelled", msg("CancelExpectedVisitor", "id", "4001"));
        assertEquals("false: This entry is already cancelled", msg("CancelExpectedVisitor", "id", "4001"));
        // A delivery entry at the gate for tower 1, flat 1; the newest visit row is read to see
        // how it was treated.
        post("CabDeliveryEntry", "purpose", "Delivery", "company", "Amazon", "number", "OD9", "cab_name", "Sam", "cab_phone", "9000011112",
                "tower", "1", "flats", "1", "empid", "1", "gate", "1");
        List<Map<String, String>> visits = StubServer.rows("visits");
        assertEquals("Pending", visits.get(visits.size() - 1).get("status")); // the cancelled pass no longer lets it in
        StubServer.set("visits", "4002", "status", "Confirm"); // the guest is inside
        // A pass cannot be deleted while its visitor is inside.
        assertEquals("false: The visitor is inside", msg("DeleteExpectedvisitor", "id", "4000"));
    }

    @Test
    public void visitorListsArePagedByTwentyAndSearched() throws Exception {
        // Adds 20 Visited deliveries for flat 1. The 10-digit mobiles run from 9900000010 to
        // 9900000029, and the times from 10:10 to 10:29.
        for (int i = 0; i < 20; i++) {
            StubServer.insert("visits", Map.of("name", "Courier " + i, "mobile", "99000000" + (10 + i), "flat_id", "1", "purpose", "Delivery",
                    "Visitor_Type", "Delivery", "status", "Visited", "visit_date", "2024-04-01 10:" + (10 + i) + ":00"));
        }
        // Pages hold 20. The total is 25, five of them earlier visits, so offset 20 returns 5.
        JsonObject first = post("Flat_Visitor", "id", "1", "types", "Total", "limit", "0", "data", "");
        assertEquals(20, first.get("nums").getAsInt());
        assertEquals("25", first.get("TotalRecord").getAsString());
        assertEquals(5, post("Flat_Visitor", "id", "1", "types", "Total", "limit", "20", "data", "").get("nums").getAsInt());
        // Lower-case "courier 7" still finds "Courier 7", and "Courier 17" does not contain that
        // text, so the total is 1.
        assertEquals("1", post("Flat_Visitor", "id", "1", "types", "Total", "limit", "0", "data", "courier 7").get("TotalRecord").getAsString());
        // Every inserted date is in 2024, so the Today filter finds none. nums still comes back as
        // 0 rather than absent.
        JsonObject none = post("Flat_Visitor", "id", "1", "types", "Today", "limit", "0", "data", "");
        assertEquals("0", none.get("TotalRecord").getAsString());
        assertEquals(0, none.get("nums").getAsInt());
    }

    /**
     * Returns a new array with a's pairs followed by b's; neither input is changed.
     */
    private static String[] with(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
