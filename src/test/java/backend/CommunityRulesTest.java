/*
 * Drives the community endpoints through StubServer in-process, one form post at a time, and
 * checks the JSON each one answers. Each test starts from reset. Both tests lean on users, a
 * society, posts and messages they never insert, so the asserted totals include those rows. The
 * helpers only turn varargs into a form and read fields as strings; every rule checked sits behind
 * StubServer.call.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Rules of the community the screens rest on unseen: who sees a post, pages of 10 with srno, the like toggle's text, chat pages. */
public class CommunityRulesTest {

    @Before
    public void reset() {
        StubServer.reset();
    }

    /**
     * Takes alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException at
     * kv[i + 1], and a repeated key keeps its last value. ".php" is appended to the endpoint name,
     * and the reply is cast to JsonObject, so a reply that is not a JSON object fails with
     * ClassCastException.
     */
    private static JsonObject post(String endpoint, String... kv) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        return (JsonObject) StubServer.call(endpoint + ".php", new Req(form));
    }

    /**
     * Gson's get returns null for an absent key, so a missing field fails here with
     * NullPointerException instead of comparing as null.
     */
    private static String get(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /**
     * Reads society 1's feed as the given user, optionally as a sub-user, from offset limit, with
     * the date range and search text left empty.
     */
    private static JsonObject feed(String uid, String subId, String limit) throws Exception {
        return post("AllBlogs", "cid", "1", "uid", uid, "subId", subId, "limit", limit, "from", "", "to", "", "data", "");
    }

    @Test
    public void aPendingPostIsTheAuthorsAloneAndPagesHoldTen() throws Exception {
        StubServer.set("societies", "1", "moderate_posts", "1");
        assertEquals("Your post will be shown once the society approves it", get(post("CreateBlog", "cid", "1", "uid", "3", "subId", "", "message", "Any plumber?"), "msg"));
        // With moderation on, another reader's total stays 3, while the author's first row is the
        // new post: Pending, removable, and numbered srno 0.
        assertEquals("3", get(feed("1", "", "0"), "Total_Record"));
        JsonObject own = feed("3", "", "0").getAsJsonArray("Blog_Details").get(0).getAsJsonObject();
        assertEquals("Pending 1 0", get(own, "status") + " " + get(own, "Blog_Remove") + " " + get(own, "srno"));
        assertEquals("false", get(post("BlogLikes", "id", get(own, "id"), "uid", "1", "subId", ""), "error")); // Asha can't see it
        assertEquals("false", get(feed("3", "1", "0"), "error")); // Ravi is not one of Vikram's members

        // Nine approved posts raise the total to 12. Their dates run from 2023-01-01 to
        // 2023-01-09, and a single digit is enough because i + 1 never passes 9.
        for (int i = 0; i < 9; i++) StubServer.insert("blogs", Map.of("cid", "1", "uid", "3", "subId", "", "message", "n" + i, "post_time", "2023-01-0" + (i + 1), "status", "Approved"));
        // Offset 10 gives the second page, so nums is 12 - 10 = 2. srno continues from the offset,
        // so this page's first row is numbered 10.
        JsonObject second = feed("1", "", "10");
        JsonArray rows = second.getAsJsonArray("Blog_Details");
        assertEquals("12 2 10 n0", get(second, "Total_Record") + " " + get(second, "nums") + " " + get(rows.get(0).getAsJsonObject(), "srno") + " " + get(rows.get(1).getAsJsonObject(), "message"));

        // Posting the same form twice toggles the like: the first call likes and the second
        // removes it. Afterwards BlogsDetails reports Total_Likes 1.
        String[] like = {"id", "1", "uid", "1", "subId", ""};
        assertEquals("You liked this post", get(post("BlogLikes", like), "msg"));
        assertEquals("Your Like has been Removed", get(post("BlogLikes", like), "msg"));
        assertEquals("1", get(post("BlogsDetails", like).getAsJsonObject("Blog_Data"), "Total_Likes"));
        // A comment made only of whitespace is refused.
        assertEquals("false", get(post("BlogComment", "id", "1", "uid", "1", "subId", "", "comment", "  "), "error"));
    }

    @Test
    public void chatsPageBackFromTheNewestAndReadingClearsTheUnreadCount() throws Exception {
        // Of the 21 replies, the 7 with i divisible by 3 go from user 3 to user 1, and the other
        // 14 go from 1 to 3. The recent list then shows 15 unread.
        for (int i = 1; i <= 21; i++) assertEquals("true", get(post("RWAReply", "to", i % 3 == 0 ? "1" : "3", "from", i % 3 == 0 ? "3" : "1", "message", "m" + i), "error"));
        assertEquals("15", get(post("RWAList", "cid", "1", "id", "1", "Types", "Recent", "limit", "0", "data", "").getAsJsonArray("RenraTo").get(0).getAsJsonObject(), "Unread"));
        // Offset 0 is the newest page of 20, oldest first: of 23 messages it holds m2 to m21. m2,
        // sent by user 1, is tagged From, and m21, sent by user 3, is tagged To. Offset 20 then
        // leaves 23 - 20 = 3.
        JsonObject newest = post("RWAInfo", "from", "3", "to", "1", "limit", "0");
        JsonArray msgs = newest.getAsJsonArray("RWA_Reply");
        assertEquals("20 23 m2 From m21 To", get(newest, "nums") + " " + get(newest, "TotalRecord") + " " + get(msgs.get(0).getAsJsonObject(), "message")
                + " " + get(msgs.get(0).getAsJsonObject(), "status") + " " + get(msgs.get(19).getAsJsonObject(), "message") + " " + get(msgs.get(19).getAsJsonObject(), "status"));
        assertEquals("3", get(post("RWAInfo", "from", "3", "to", "1", "limit", "20"), "nums"));
        // Reading the thread clears its unread count, seen here through a name search of the list.
        assertEquals("0", get(post("RWAList", "cid", "1", "id", "1", "Types", "", "limit", "0", "data", "Vikram").getAsJsonArray("RenraTo").get(0).getAsJsonObject(), "Unread"));
        assertEquals("false", get(post("RWAReply", "to", "1", "from", "3", "message", " "), "error"));

        // On the helpline side, an empty message is refused. Reading the thread with AdminChatInfo
        // brings the helpline list's unread count to 0.
        assertEquals("false", get(post("ChatWithResident", "to", "1", "from", "6001", "message", ""), "error"));
        post("AdminChatInfo", "from", "6001", "to", "1", "limit", "0");
        assertEquals("0", get(post("HelplineList", "id", "1").getAsJsonArray("HelplineList").get(0).getAsJsonObject(), "Unread"));
        assertEquals("false", get(post("MemberProfile", "id", "99", "type", "Post", "types", "Subuser"), "error")); // the card closes
    }
}
