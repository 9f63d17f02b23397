/*
 * Posts straight to the stub server's vendor endpoints and checks the replies and the order rows
 * for rules no screen reveals. These are sub-category lookup under either key, orders that stay
 * unpaid until a cash-on-delivery confirm, when a cancel is allowed, one rating per order and one
 * cashback claim. Each test starts from the seed through the @Before reset and reads order state
 * back with StubServer.row. The status asserted after one call is what the next call's rule is
 * checked against.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The vendor endpoints' rules the screens can't show: both sub-category keys, unpaid orders, once-only rating and cashback. */
public class VendorRulesTest {

    @Before
    public void reset() {
        StubServer.reset();
    }

    /**
     * Pairs alternating keys and values into the form and posts it to the endpoint with ".php"
     * appended, then returns the reply as a JSON object.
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
     * Reads one field of an order row as its stored text.
     */
    private static String order(String id, String field) {
        return StubServer.row("orders", id).get(field);
    }

    @Test
    public void subCategoriesAnswerBothCallersKeysAndAnUnknownCategoryKeepsEveryKey() throws Exception {
        // The same category id sent under the key category and under the key id yields the same
        // list, here 2 entries. An unknown category 77 still answers with every key: error
        // "false", an empty SubcatImage and an empty list.
        assertEquals(post("VendorSubcategory", "category", "9001").get("Subcategory_List"), post("VendorSubcategory", "id", "9001").get("Subcategory_List"));
        assertEquals(2, post("VendorSubcategory", "id", "9001").getAsJsonArray("Subcategory_List").size());
        JsonObject none = post("VendorSubcategory", "id", "77");
        assertEquals("false", none.get("error").getAsString());
        assertEquals("", none.get("SubcatImage").getAsString());
        assertEquals(0, none.getAsJsonArray("Subcategory_List").size());
    }

    @Test
    public void ordersStayUnpaidOnlyCashOnDeliveryConfirmsAndThenNoCancel() throws Exception {
        // A successful online payment moves order 9002 to Accepted but stores neither a payment
        // mode nor a transaction id. The empty concatenation checks both fields at once.
        String[] paytm = {"id", "9002", "mode", "Paytm", "discount_amt", "0", "final_amt", "120", "reward_val", "50", "used_rewards", "0", "TxnID", "ORD-0900212345", "status", "Success"};
        assertEquals("true", error("ConfirmOrder", paytm));
        assertEquals("Accepted", order("9002", "status"));
        assertEquals("", order("9002", "mode_of_payment") + order("9002", "PaytmTxnID"));
        // Order 9004 is refused for that mode. A cash-on-delivery confirm of 9001 is refused and
        // leaves it Pending, while 9002, after the step above, moves to In Progress.
        assertEquals("false", error("ConfirmOrder", "id", "9004", "mode", "Paytm", "status", "Success"));
        assertEquals("false", error("ConfirmOrder", "id", "9001", "mode", "COD", "status", "Success"));
        assertEquals("Pending", order("9001", "status"));
        assertEquals("true", error("ConfirmOrder", "id", "9002", "mode", "COD", "status", "Success"));
        assertEquals("In Progress", order("9002", "status"));
        // A cancel is refused for 9002 now that it is In Progress, and for 9003, but accepted for
        // 9001, which is still Pending.
        assertEquals("false", error("OrderStatusUpdate", "id", "9002", "status", "Cancelled"));
        assertEquals("false", error("OrderStatusUpdate", "id", "9003", "status", "Cancelled"));
        assertEquals("true", error("OrderStatusUpdate", "id", "9001", "status", "Cancelled"));
    }

    @Test
    public void aDeliveredOrderIsRatedOnceAndItsCashbackClaimedOnce() throws Exception {
        // A rating for 9001 is refused, and so is a 0.0 rating for 9003. A 2.0 rating with a
        // review is accepted, and any later rating of the same order is refused.
        assertEquals("false", error("OrderRating", "id", "9001", "rating", "4.0", "review", ""));
        assertEquals("false", error("OrderRating", "id", "9003", "rating", "0.0", "review", ""));
        assertEquals("true", error("OrderRating", "id", "9003", "rating", "2.0", "review", "Late"));
        assertEquals("false", error("OrderRating", "id", "9003", "rating", "5.0", "review", ""));
        // The vendor's newest review is that text, and Star-2 reads 100 after that single 2.0
        // rating.
        JsonObject reviews = post("VendorReview", "vid", "9002", "limit", "0");
        assertEquals("Late", reviews.getAsJsonArray("Vendor_Review").get(0).getAsJsonObject().get("review").getAsString());
        assertEquals("100", reviews.get("Star-2").getAsString());

        // A cashback claim fails while the order has no cashback set. Once WalletCahback is 10,
        // the first claim raises flat 1's reward_point from 0 to 10 and a second claim is refused.
        assertEquals("false", error("OrderStatusUpdate", "id", "9003", "ScratchVal", "1"));
        StubServer.set("orders", "9003", "WalletCahback", "10");
        assertEquals("true", error("OrderStatusUpdate", "id", "9003", "ScratchVal", "1"));
        assertEquals("false", error("OrderStatusUpdate", "id", "9003", "ScratchVal", "1"));
        assertEquals("10", StubServer.row("flatusers", "1").get("reward_point"));
    }

    @Test
    public void orderListDatesAndTheChatOfAClosedOrder() throws Exception {
        // Dates are day/month/year: 1/6/2024 to 9/6/2024 covers 2 of flat 1's orders, while
        // 31/2/2024 is no real date and is refused. Flat 3 has a TotalRecord of 0 with vendor
        // 9002.
        JsonObject june = post("VendorOrderList", "id", "1", "vid", "", "limit", "0", "data", "", "from", "1/6/2024", "to", "9/6/2024", "status", "");
        assertEquals(2, june.get("nums").getAsInt());
        assertEquals("false", error("VendorOrderList", "id", "1", "vid", "", "limit", "0", "data", "", "from", "31/2/2024", "to", "", "status", ""));
        assertEquals("0", post("VendorOrderList", "id", "3", "vid", "9002", "limit", "0", "data", "", "from", "", "to", "", "status", "").get("TotalRecord").getAsString());
        // A chat message on the closed order 9003 is refused, and so is a blank message on 9002.
        // The orderchats table keeps its 2 seed rows.
        assertEquals("false", error("VendorOrderChat", "oid", "9003", "message", "Thanks"));
        assertEquals("false", error("VendorOrderChat", "oid", "9002", "message", "  "));
        assertEquals(2, StubServer.rows("orderchats").size());
    }
}
