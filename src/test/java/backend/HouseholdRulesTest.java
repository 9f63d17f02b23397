/*
 * Checks the staff directory, rating and deletion rules through StubServer posts for category 1
 * and flat 1's household. Staff 1, 2 and 7003, a favourite, and some approved maids already exist
 * in the state reset leaves; the 25 inserted maids drive the paging counts.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Household rules the staff screens rest on: directory paging and visibility, who may rate, what a delete removes. */
public class HouseholdRulesTest {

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

    /**
     * Reads a field as text; a missing key throws NullPointerException.
     */
    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    @Test
    public void directoryPagesByTwentyAndShowsOthersOnlyApprovedStaff() throws Exception {
        // Adds 25 approved, available maids in category 1, with mobiles from 9710000010 to
        // 9710000034.
        for (int i = 0; i < 25; i++) {
            StubServer.insert("staff", Map.of("cid", "1", "category_id", "1", "name", "Maid " + i, "mobile", "97100000" + (10 + i),
                    "status", "Available", "admin_status", "Approved", "birth_date", ""));
        }
        // Pages hold 20, so offset 20 of the 28 returns 8.
        JsonObject first = post("StaffDetail", "cat_id", "1", "id", "1", "limit", "0", "data", "");
        assertEquals(20, first.get("nums").getAsInt());
        assertEquals("28", s(first, "TotalRecord")); // 27 approved maids and flat 1's own pending one
        assertEquals(8, post("StaffDetail", "cat_id", "1", "id", "1", "limit", "20", "data", "").get("nums").getAsInt());
        // Flat 3 counts only the 27 approved maids, not flat 1's pending record.
        assertEquals("27", s(post("StaffDetail", "cat_id", "1", "id", "3", "limit", "0", "data", ""), "TotalRecord"));
        // A search with no match answers error false with a zero total.
        JsonObject none = post("StaffDetail", "cat_id", "1", "id", "1", "limit", "0", "data", "nobody");
        assertEquals("false", s(none, "error"));
        assertEquals("0", s(none, "TotalRecord"));
        // cat_id "Favourate" lists the flat's favourites instead of a category.
        JsonObject fav = post("StaffDetail", "cat_id", "Favourate", "id", "1", "limit", "0", "data", "");
        assertEquals("Mohan Lal", s(fav.getAsJsonArray("Staff_Data").get(0).getAsJsonObject(), "name"));
    }

    @Test
    public void onlyAnEmployerRatesOnceWithOneToFiveStars() throws Exception {
        // Fields shared by every rating call; concat appends the user and the star count.
        String[] base = {"subId", "", "review", "", "staff_id", "1"};
        // User 3 is refused, and 0.0 stars is refused. User 1's 4.0 is accepted once, and a later
        // 3.0 from the same user is refused.
        assertEquals("false", s(post("StaffRating", concat(base, "uid", "3", "ratings", "5.0")), "error"));
        assertEquals("false", s(post("StaffRating", concat(base, "uid", "1", "ratings", "0.0")), "error"));
        assertEquals("true", s(post("StaffRating", concat(base, "uid", "1", "ratings", "4.0")), "error"));
        assertEquals("false", s(post("StaffRating", concat(base, "uid", "1", "ratings", "3.0")), "error"));
        // With the single 4.0 rating, the average is 4.0, VeryGood holds all 100 percent, and
        // IsRating shows that user 1 has rated.
        JsonObject d = post("StaffData", "uid", "1", "id", "1").getAsJsonObject("Staff_Data");
        assertEquals("4.0", s(d, "Total_Percentage"));
        assertEquals("100", s(d, "VeryGood"));
        assertEquals(1, d.get("IsRating").getAsInt());
    }

    @Test
    public void deleteUnlinksApprovedStaffAndDropsOwnPendingRecord() throws Exception {
        // Deleting approved staff 1 only unlinks it from flat 1. The row stays, but attendance for
        // it is then refused.
        assertEquals("true", s(post("DeleteStaff", "id", "1", "uid", "1"), "error"));
        assertNotNull(StubServer.row("staff", "1"));
        assertEquals("false", s(post("StaffAttendence", "id", "1", "uid", "1"), "error"));
        // The flat's own pending record 7003 is removed outright.
        assertEquals("true", s(post("DeleteStaff", "id", "7003", "uid", "1"), "error"));
        assertNull(StubServer.row("staff", "7003"));
        // Deleting staff 2 is refused for user 1. Afterwards flat 1 has no staff listed under My.
        assertEquals("false", s(post("DeleteStaff", "id", "2", "uid", "1"), "error"));
        assertEquals("false", s(post("FlatWorkStaff", "id", "1", "StaffType", "My"), "error"));
    }

    /**
     * Returns a new array with a's elements followed by b's.
     */
    private static String[] concat(String[] a, String... b) {
        String[] out = new String[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
