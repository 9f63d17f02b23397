/*
 * Checks server-side rules of the stub server that no screen shows: login OTPs, session state as
 * LoginCheck reports it, guard gate duty, delivery pushes and the reset itself. Each test calls
 * endpoints directly through StubServer.call. It then inspects the reply JSON, the sms, push and
 * mail outboxes, or table rows read through StubServer.row and rows. The @Before reset returns the
 * data and the outboxes to the seed, and the last test checks this, so the tests can rely on fixed
 * ids, passwords and tokens in any order.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Server-side rules a fault would break unseen by the screens: OTPs, sessions, guard duty, pushes. */
public class ServerRulesTest {

    @Before
    public void reset() throws Exception {
        StubServer.reset();
    }

    /**
     * Builds the form from alternating keys and values and posts it to the endpoint with ".php"
     * appended, the same way the other rule tests do.
     */
    private static JsonObject post(String endpoint, String... kv) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        return (JsonObject) StubServer.call(endpoint + ".php", new Req(form));
    }

    /**
     * Scans the whole SMS outbox and keeps the last message sent to this mobile, so after two
     * logins it yields the newer OTP, and it returns null when none was sent. Unlike
     * ServerTest.lastOtp it does not skip messages whose otp is empty.
     */
    private static String lastOtp(String mobile) {
        String otp = null;
        for (Map<String, String> m : StubServer.outbox("sms")) if (m.get("to").equals(mobile)) otp = m.get("otp");
        return otp;
    }

    @Test
    public void loginOtpIsSentOnceUsableAndOnlyTheLatestCounts() throws Exception {
        // An unknown mobile is refused, while a known one reports Total_Flat 2, so that mobile
        // belongs to two flats. Logging in again sends a second OTP that differs from the first.
        assertEquals("false", post("login", "mobile", "9999999999", "usertype", "Flat").get("error").getAsString());
        assertEquals("2", post("login", "mobile", "9876543210", "usertype", "Flat").get("Total_Flat").getAsString());
        String first = lastOtp("9876543210");
        post("login", "mobile", "9876543210", "usertype", "Flat");
        String second = lastOtp("9876543210");
        assertNotEquals(first, second);
        // This is the verify form for flat 1 as its main user, with an empty subid. Only the
        // latest OTP passes and the earlier one fails. The main user gets an empty subuser_name,
        // and reusing the OTP fails, so each OTP works once.
        String[] base = {"id", "1", "mobile", "9876543210", "subid", ""};
        assertEquals("false", post("FlatOTPVerify", concat(base, "otp", first)).get("error").getAsString());
        JsonObject ok = post("FlatOTPVerify", concat(base, "otp", second));
        assertEquals("true", ok.get("error").getAsString());
        assertEquals("", ok.get("subuser_name").getAsString());
        assertEquals("false", post("FlatOTPVerify", concat(base, "otp", second)).get("error").getAsString());
    }

    @Test
    public void subUserSignsInWithOwnMobileAndName() throws Exception {
        // A sub-user's own mobile logs in as type FlatSubUser with subid 1. Verifying with that
        // subid returns the sub-user's name instead of an empty one.
        JsonObject l = post("login", "mobile", "9876500001", "usertype", "Flat");
        assertEquals("FlatSubUser", l.get("Types").getAsString());
        assertEquals("1", l.get("subid").getAsString());
        JsonObject ok = post("FlatOTPVerify", "id", "1", "mobile", "9876500001", "subid", "1", "otp", lastOtp("9876500001"));
        assertEquals("Ravi Sharma", ok.get("subuser_name").getAsString());
    }

    @Test
    public void logoutEndsTheSessionAndAnEmptyTokenKeepsTheStoredOne() throws Exception {
        // With an empty token, LoginCheck still reports Login for the signed-in resident. After
        // logout it reports Logout even when a token is sent, and the stored token is cleared to
        // empty.
        assertEquals("Login", post("LoginCheck", "user_type", "Resident", "token", "", "id", "1").get("login_status").getAsString());
        post("LogoutFlatUser", "id", "1", "subuser", "");
        assertEquals("Logout", post("LoginCheck", "user_type", "Resident", "token", "x", "id", "1").get("login_status").getAsString());
        assertEquals("", StubServer.row("flatusers", "1").get("token"));
        // A fresh mobile login stores token t2. The next LoginCheck, sent with an empty token,
        // leaves t2 in place. An unknown sub-user id 99 reads as Logout.
        post("FlatLoginMobile", "id", "1", "token", "t2", "device", "0");
        assertEquals("Login", post("LoginCheck", "user_type", "Resident", "token", "", "id", "1").get("login_status").getAsString());
        assertEquals("t2", StubServer.row("flatusers", "1").get("token"));
        assertEquals("Logout", post("LoginCheck", "user_type", "Subuser", "token", "", "id", "99").get("login_status").getAsString());
    }

    @Test
    public void guardDutyOpensAtAGateAndClosesAtLogout() throws Exception {
        // A wrong password is refused and the right one returns guard id 1. Starting duty at gate
        // 2 adds a gate log with gate_id 2 and an empty logout_time, which GuardLogout then fills
        // in.
        assertEquals("false", post("GatekeeperLogin", "email", "guard@society.example", "password", "x").get("error").getAsString());
        assertEquals("1", post("GatekeeperLogin", "email", "guard@society.example", "password", "guard123").get("id").getAsString());
        assertEquals("true", post("GatekeeperLog", "gate_no", "2", "id", "1").get("error").getAsString());
        List<Map<String, String>> logs = StubServer.rows("gatelogs");
        assertEquals("2", logs.get(0).get("gate_id"));
        assertEquals("", logs.get(0).get("logout_time"));
        post("GuardLogout", "id", "1");
        assertTrue(!StubServer.rows("gatelogs").get(0).get("logout_time").isEmpty());
        // Both checks run after GuardLogout: the guard's session reads as Logout, and a new duty
        // start at gate 9 is refused.
        assertEquals("Logout", post("LoginCheck", "user_type", "Gatekeeper", "token", "", "id", "1").get("login_status").getAsString());
        assertEquals("false", post("GatekeeperLog", "gate_no", "9", "id", "1").get("error").getAsString());
    }

    @Test
    public void aDeliveryWithoutPassWaitsAndIsPushedToTheFlatAnExpectedCabIsLetIn() throws Exception {
        // A delivery for tower 1, flat 1 with no pass is stored as the last visits row with status
        // Pending. The server pushes it to two tokens, and the flat's own account comes first.
        post("CabDeliveryEntry", "purpose", "Delivery", "company", "Flipkart", "number", "OD1", "cab_name", "Sam", "cab_phone", "9000011112",
                "tower", "1", "flats", "1", "empid", "1", "gate", "1");
        List<Map<String, String>> visits = StubServer.rows("visits");
        Map<String, String> visit = visits.get(visits.size() - 1);
        assertEquals("Pending", visit.get("status"));
        List<Map<String, String>> push = StubServer.outbox("push");
        assertEquals(2, push.size()); // the flat's account and its sub-user
        assertEquals("tok-resident-1", push.get(0).get("to"));
        // The second push's data parses as a JSON object of exactly 11 fields. Its purpose is
        // VisitorNotification and its id is the id of the new visit row.
        JsonObject data = JsonParser.parseString(push.get(1).get("data")).getAsJsonObject();
        assertEquals(11, data.size());
        assertEquals("VisitorNotification", data.get("purpose").getAsString());
        assertEquals(visit.get("id"), data.get("id").getAsString());

        // A cab the flat expects goes straight to Confirm. Index visits.size(), one past the
        // delivery row, points at the cab's row. The push count stays at 2, so the confirmed entry
        // pushes nothing.
        post("CabDeliveryEntry", "purpose", "Cab", "company", "UBER", "number", "4321", "cab_name", "Raju", "cab_phone", "9000011111",
                "tower", "1", "flats", "1", "empid", "1", "gate", "1");
        assertEquals("Confirm", StubServer.rows("visits").get(visits.size()).get("status"));
        assertEquals(2, StubServer.outbox("push").size());
    }

    @Test
    public void resetPutsTheSeedBack() throws Exception {
        // Changing guard 1's password and then asking for a forgotten one mails a text that ends
        // in the new password. The reset must then restore the seed password and empty the mail
        // outbox.
        post("reset_pwd", "id", "1", "old_pwd", "guard123", "pwd", "secret");
        post("forgot_pwd", "email", "guard@society.example");
        assertTrue(StubServer.outbox("mail").get(0).get("text").endsWith("secret"));
        StubServer.reset();
        assertEquals("guard123", StubServer.row("guards", "1").get("password"));
        assertTrue(StubServer.outbox("mail").isEmpty());
    }

    /**
     * Returns a new array holding a and then b, so each verify call can append its own otp pair
     * without touching base.
     */
    private static String[] concat(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
