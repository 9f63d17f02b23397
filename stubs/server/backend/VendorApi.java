package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Vendors, orders and the order chat.
 * Tables: vendorcategories, vendorsubcategories, vendorbanners, vendors (reward_value = paisa per reward point,
 * redeem_percentage = the share of a bill points may pay), vendorimages, vendorservices, vendoroffers (valid_to
 * yyyy-MM-dd), vendorfavourites, orders, orderitems, orderchats (usertype Resident|Vendor, read 0|1).
 * A vendor's reviews are its customers' order ratings. Orders go Pending → Accepted (the vendor quoted "amount")
 * → In Progress (confirmed, delivery OTP) → Delivered, or Cancelled. Nothing here marks an order paid.
 */
public final class VendorApi extends Api {
    private VendorApi() {
    }

    // ---- finding a vendor ----

    /** VendorList: {society=FCID, fid=FID} → the society's categories and banners; vandor_offer always. */
    public static JsonObject VendorCategory(Req r) {
        int offers = 0;
        for (JsonObject v : Db.where("vendors", "cid", r.p("society"))) offers += validOffers(Db.s(v, "id")).size();
        List<JsonObject> cats = new ArrayList<>(), banners = new ArrayList<>();
        for (JsonObject c : Db.where("vendorcategories", "cid", r.p("society"))) cats.add(pick(c, "id", "category", "Icon"));
        for (JsonObject b : Db.where("vendorbanners", "cid", r.p("society"))) {
            banners.add(obj("banner_id", Db.s(b, "id"), "banner_discription", Db.s(b, "discription"), "banner", Db.s(b, "banner")));
        }
        if (cats.isEmpty()) return fail("No vendor category found", "vandor_offer", "0");
        return ok("", "vandor_offer", String.valueOf(offers), "Category", arr(cats), "Vendor_Banner", arr(banners));
    }

    /** VendorSubList sends the category id as "category", VenderResidentList's filter as "id": both are taken. */
    public static JsonObject VendorSubcategory(Req r) {
        JsonObject cat = Db.byId("vendorcategories", r.has("category") ? r.p("category") : r.p("id"));
        List<JsonObject> subs = new ArrayList<>();
        for (JsonObject s : Db.where("vendorsubcategories", "category_id", Db.s(cat, "id"))) {
            if (Db.s(s, "status").equals("Active")) subs.add(obj("id", Db.s(s, "id"), "category", Db.s(cat, "category"), "subcategory", Db.s(s, "subcategory"), "status", "Active"));
        }
        Object[] keys = {"SubcatImage", Db.s(cat, "banner"), "Subcattext", Db.s(cat, "text"), "Subcategory_List", arr(subs)};
        return cat == null || subs.isEmpty() ? fail("No sub-category found", keys) : ok("", keys);
    }

    /** VenderResidentList: {cid, cat, subcat ("" = the whole category), uid=FID} → the vendors with the flat's flags. */
    public static JsonObject VendorList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : Db.where("vendors", o -> Db.s(o, "cid").equals(r.p("cid")) && Db.s(o, "category_id").equals(r.p("cat"))
                && (r.p("subcat").isEmpty() || Db.s(o, "subcategory_id").equals(r.p("subcat"))))) {
            rows.add(vendorRow(v, r.p("uid")));
        }
        return rows.isEmpty() ? fail("No vendor found", "Vendor_List", arr(rows)) : ok("", "Vendor_List", arr(rows));
    }

    /** VendorSearchC: {cid, data, limit} → categories, sub-categories and vendors whose names hold the text; 20 a page. */
    public static JsonObject VendorSearchC(Req r) {
        String q = r.p("data").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : q.isEmpty() ? List.<JsonObject>of() : Db.where("vendorcategories", "cid", r.p("cid"))) {
            if (has(c, q, "category")) all.add(searchRow(c, null, null));
            for (JsonObject s : Db.where("vendorsubcategories", "category_id", Db.s(c, "id"))) {
                if (Db.s(s, "status").equals("Active") && has(s, q, "subcategory")) all.add(searchRow(c, s, null));
            }
            for (JsonObject v : Db.where("vendors", o -> Db.s(o, "cid").equals(r.p("cid")) && Db.s(o, "category_id").equals(Db.s(c, "id")))) {
                if (has(v, q, "company", "name")) all.add(searchRow(c, Db.byId("vendorsubcategories", Db.s(v, "subcategory_id")), v));
            }
        }
        return page(all, r.p("limit"), "Vendor_List");
    }

    private static JsonObject searchRow(JsonObject c, JsonObject s, JsonObject v) {
        return obj("cat_id", Db.s(c, "id"), "category", Db.s(c, "category"), "subcat_id", Db.s(s, "id"), "subcategory", Db.s(s, "subcategory"),
                "vendor_id", Db.s(v, "id"), "vendor_name", Db.s(v, "company"));
    }

    /** VenderResidentList, VendorInfo: {vid, uid=FID, subId} → toggles the flat's favourite; "true" = it is one now. */
    public static JsonObject SubmitFavourateVendor(Req r) {
        if (Db.byId("vendors", r.p("vid")) == null || Db.byId("flatusers", r.p("uid")) == null) return fail("Vendor not found");
        JsonObject f = favourite(r.p("vid"), r.p("uid"));
        if (f != null) {
            Db.remove("vendorfavourites", f);
            return fail("Removed from your favourites");
        }
        Db.insert("vendorfavourites", obj("vendor_id", r.p("vid"), "uid", r.p("uid"), "subId", r.p("subId"), "time", Db.now()));
        return ok("Added to your favourites");
    }

    // ---- a vendor's profile ----

    /** VendorInfo: {id, uid} reads Vendor_List[0]; PostPhotoViewPager: {id} reads Vendor_Data.Images_Part. */
    public static JsonObject VendorDetails(Req r) {
        JsonObject v = Db.byId("vendors", r.p("id"));
        if (v == null) return fail("Vendor not found");
        JsonObject o = vendorRow(v, r.p("uid"));
        put(o, "about_us_heading", Db.s(v, "about_us_heading"), "discription", Db.s(v, "discription"));
        stars(o, reviews(r.p("id")));
        List<JsonObject> images = new ArrayList<>(), services = new ArrayList<>(), offers = new ArrayList<>(), users = new ArrayList<>();
        for (JsonObject i : Db.where("vendorimages", "vendor_id", r.p("id"))) images.add(pick(i, "id", "Images"));
        for (JsonObject s : Db.where("vendorservices", "vendor_id", r.p("id"))) services.add(pick(s, "id", "Service"));
        for (JsonObject f : validOffers(r.p("id"))) offers.add(pick(f, "id", "offer_name", "discription", "valid_from", "valid_to", "create_date", "photos"));
        List<JsonObject> rev = reviews(r.p("id"));
        for (JsonObject x : rev.subList(0, Math.min(3, rev.size()))) users.add(reviewRow(x));
        put(o, "Images_Part", arr(images), "Services", arr(services), "Vendor_Offer", arr(offers), "Rating_User", arr(users));
        return ok("", "Vendor_List", arr(List.of(o)), "Vendor_Data", o);
    }

    /** VendorReview: {vid, limit} → the summary always, then a page of 20 reviews, newest first. */
    public static JsonObject VendorReview(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : reviews(r.p("vid"))) rows.add(reviewRow(x));
        JsonObject o = page(rows, r.p("limit"), "Vendor_Review");
        stars(o, reviews(r.p("vid")));
        return o;
    }

    // ---- orders ----

    /**
     * MyOrderList (vid ""), OrderList (vid): {id=FID, vid, limit, data, from, to (d/M/yyyy or ""), status ("" = all)}
     * → the flat's orders, newest first, 20 a page.
     */
    public static JsonObject VendorOrderList(Req r) {
        String q = r.p("data").trim().toLowerCase(Locale.ROOT);
        String from = day(r.p("from")), to = day(r.p("to"));
        if (from == null || to == null) return fail("Invalid date", "nums", 0, "TotalRecord", "0");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders(r.p("id"))) {
            JsonObject v = Db.byId("vendors", Db.s(o, "vendor_id"));
            String date = Db.s(o, "order_date").substring(0, 10);
            boolean text = q.isEmpty() || has(o, q, "order_id", "discription") || has(v, q, "company", "name")
                    || Db.where("orderitems", "order_id", Db.s(o, "id")).stream().anyMatch(i -> has(i, q, "Item"));
            if (text && (r.p("vid").isEmpty() || Db.s(o, "vendor_id").equals(r.p("vid"))) && (r.p("status").isEmpty() || Db.s(o, "status").equals(r.p("status")))
                    && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                JsonObject row = pick(o, "id", "order_id", "discription", "order_date", "status");
                put(row, "name", Db.s(v, "company"), "photo", Db.s(v, "photo"), "Order_Image", Db.s(o, "photo1"));
                if (!Db.s(o, "amount").isEmpty()) row.add("Vendor_Reply", arr(List.of(obj("amount", Db.s(o, "amount")))));
                rows.add(row);
            }
        }
        return page(rows, r.p("limit"), "Order_Data");
    }

    /** OrderDetails: {id = order id} → the order with items, photos, delivery OTP, amounts and rewards, the vendor's Paytm id. */
    public static JsonObject VendorOrderData(Req r) {
        JsonObject o = Db.byId("orders", r.p("id"));
        if (o == null) return fail("Order not found");
        JsonObject v = Db.byId("vendors", Db.s(o, "vendor_id"));
        JsonObject row = pick(o, "id", "order_id", "discription", "order_date", "status", "amount", "photo1", "photo2", "photo3", "photo4", "otp",
                "mode_of_payment", "PaytmTxnID", "Rating", "Review", "ShowCashback");
        put(row, "name", Db.s(v, "company"), "photo", Db.s(v, "photo"), "WalletCahback", String.valueOf(Db.num(o, "WalletCahback")),
                "paytm_merchant_id", Db.s(v, "paytm_merchant_id"),
                "per_order_val", Db.s(v, "per_order_val"), "Unread", String.valueOf(unread(o)));
        bill(row, o, v);
        List<JsonObject> items = new ArrayList<>(), images = new ArrayList<>();
        for (JsonObject i : Db.where("orderitems", "order_id", Db.s(o, "id"))) items.add(pick(i, "id", "Item", "quantity"));
        for (int i = 1; i <= 4; i++) if (!Db.s(o, "photo" + i).isEmpty()) images.add(obj("id", String.valueOf(i), "Photo", Db.s(o, "photo" + i)));
        put(row, "Order_Item", arr(items), "Order_Image", arr(images));
        return ok("", "Order_Data", arr(List.of(row)));
    }

    /**
     * OrderDetails "place order": {id, mode COD|Paytm, discount_amt, final_amt, reward_val, used_rewards, TxnID, status}.
     * The app sends status "Success" whatever happened; it is not taken as a payment. COD confirms the accepted order
     * (In Progress, a delivery OTP by SMS); Paytm only notes the attempt (TxnID): the order stays Accepted and unpaid.
     */
    public static JsonObject ConfirmOrder(Req r) {
        JsonObject o = Db.byId("orders", r.p("id"));
        if (o == null) return fail("Order not found");
        JsonObject v = Db.byId("vendors", Db.s(o, "vendor_id"));
        if (!Db.s(o, "status").equals("Accepted") || Db.s(o, "amount").isEmpty()) return fail("This order can't be confirmed now");
        if (r.p("mode").equals("Paytm")) {
            if (Db.s(v, "paytm_merchant_id").isEmpty()) return fail("Only COD Option Available");
            o.addProperty("paytm_attempt", r.p("TxnID"));
            return ok("Pay ₹" + r.p("final_amt") + " with Paytm to confirm your order");
        }
        if (!r.p("mode").equals("COD")) return fail("Select the payment mode");
        JsonObject fu = Db.byId("flatusers", Db.s(o, "fid"));
        put(o, "status", "In Progress", "mode_of_payment", "COD", "otp", Db.otp(Db.s(fu, "mobile"), "order " + Db.s(o, "order_id")));
        return ok("Order confirmed: pay ₹" + Db.s(o, "amount") + " in cash on delivery");
    }

    /** OrderDetails: {id, status="Cancelled"} cancels a Pending or Accepted order; {id, ScratchVal="1"} claims its cashback. */
    public static JsonObject OrderStatusUpdate(Req r) {
        JsonObject o = Db.byId("orders", r.p("id"));
        if (o == null) return fail("Order not found");
        if (r.p("ScratchVal").equals("1")) {
            long points = Db.num(o, "WalletCahback");
            if (points < 1 || Db.s(o, "ShowCashback").equals("1")) return fail("No reward to claim");
            JsonObject fu = Db.byId("flatusers", Db.s(o, "fid"));
            o.addProperty("ShowCashback", "1");
            fu.addProperty("reward_point", String.valueOf(Db.num(fu, "reward_point") + points));
            return ok("You won " + points + " reward points");
        }
        if (!r.p("status").equals("Cancelled")) return fail("Unknown status");
        if (!Db.s(o, "status").matches("Pending|Accepted")) return fail("This order can no longer be cancelled");
        o.addProperty("status", "Cancelled");
        return ok("Order " + Db.s(o, "order_id") + " cancelled");
    }

    /** OrderDetails: {id, rating (1–5, text of a float), review} rates a delivered order once; it becomes the vendor's review. */
    public static JsonObject OrderRating(Req r) {
        JsonObject o = Db.byId("orders", r.p("id"));
        if (o == null || !Db.s(o, "status").equals("Delivered")) return fail("Only a delivered order can be rated");
        if (!Db.s(o, "Rating").equals("null")) return fail("You have already rated this order");
        float rating;
        try {
            rating = Float.parseFloat(r.p("rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) return fail("Fill rating");
        put(o, "Rating", r.p("rating"), "Review", r.p("review").trim(), "rated_at", Db.now());
        return ok("Thank you for your rating");
    }

    /**
     * MerchantActivity (and the maintenance payment): {merchantMid, orderId, custId, mobileNo, email, amount}. The merchant's
     * key never leaves the server: it is looked up by the merchant id (a vendor's, else a society's).
     */
    public static JsonObject TestPaytm(Req r) {
        JsonObject v = Db.first("vendors", "paytm_merchant_id", r.p("merchantMid"));
        String key = v != null ? Db.s(v, "paytm_merchant_key") : Db.s(Db.first("merchants", "merchantId", r.p("merchantMid")), "merchantKey");
        StringBuilder b = new StringBuilder();
        for (String k : new String[] {"merchantMid", "orderId", "custId", "mobileNo", "email", "amount"}) b.append(r.p(k)).append('|');
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest((b + key).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return obj("paytmChecksum", java.util.Base64.getEncoder().encodeToString(h));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- order chat ----

    /** VendorChatActivity: {oid, limit} → the vendor's name and photo always, then a block of 20 going back from the newest. */
    public static JsonObject VendorChatList(Req r) {
        JsonObject o = Db.byId("orders", r.p("oid"));
        JsonObject v = Db.byId("vendors", Db.s(o, "vendor_id"));
        List<JsonObject> msgs = Db.where("orderchats", "order_id", r.p("oid"));
        for (JsonObject m : msgs) m.addProperty("read", "1");
        int total = msgs.size(), end = Math.max(0, total - (int) Math.max(0, num(r.p("limit"))));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : msgs.subList(Math.max(0, end - 20), end)) rows.add(pick(m, "id", "message", "reply_date", "usertype"));
        Object[] keys = {"nums", rows.size(), "photo", Db.s(v, "photo"), "name", Db.s(v, "company"), "mobile", Db.s(v, "mobile"), "TotalRecord", String.valueOf(total), "Order_Chat_Data", arr(rows)};
        return o == null ? fail("Order not found", keys) : ok("", keys);
    }

    /** VendorChatActivity: {oid, message} → the resident's message to the vendor, while the order is open. */
    public static JsonObject VendorOrderChat(Req r) {
        JsonObject o = Db.byId("orders", r.p("oid"));
        if (o == null) return fail("Order not found");
        if (r.p("message").trim().isEmpty()) return fail("Enter Message");
        if (Db.s(o, "status").matches("Delivered|Cancelled")) return fail("This order is closed");
        Db.insert("orderchats", obj("order_id", r.p("oid"), "usertype", "Resident", "message", r.p("message").trim(), "reply_date", Db.now(), "read", "1"));
        return ok("Message sent");
    }

    // ---- helpers ----

    private static JsonObject vendorRow(JsonObject v, String uid) {
        List<JsonObject> rev = reviews(Db.s(v, "id"));
        long orders = orders(uid).stream().filter(o -> Db.s(o, "vendor_id").equals(Db.s(v, "id"))).count();
        JsonObject o = pick(v, "id", "name", "company", "mobile", "email", "address", "photo", "idproof", "shop_pic", "about_us", "amount",
                "remarks", "create_time", "Landmark", "open_close");
        return put(o, "category", Db.s(Db.byId("vendorcategories", Db.s(v, "category_id")), "category"),
                "subcategory", Db.s(Db.byId("vendorsubcategories", Db.s(v, "subcategory_id")), "subcategory"),
                "Total_Offer", String.valueOf(validOffers(Db.s(v, "id")).size()), "favourate", favourite(Db.s(v, "id"), uid) == null ? "" : "Yes",
                "total_rating", String.valueOf(rev.size()), "avg_rating", rev.isEmpty() ? "" : String.valueOf(rev.stream().mapToDouble(VendorApi::rating).average().getAsDouble()),
                "IsOrder", String.valueOf(orders));
    }

    /** Star-1..Star-5: the share (whole %) of reviews with that many stars; total_rating, avg_rating. */
    private static void stars(JsonObject o, List<JsonObject> rev) {
        for (int k = 1; k <= 5; k++) {
            final int star = k;
            long n = rev.stream().filter(x -> Math.max(1, (int) rating(x)) == star).count();
            o.addProperty("Star-" + k, String.valueOf(rev.isEmpty() ? 0 : Math.round(100.0 * n / rev.size())));
        }
        put(o, "total_rating", String.valueOf(rev.size()),
                "avg_rating", rev.isEmpty() ? "" : String.valueOf(rev.stream().mapToDouble(VendorApi::rating).average().getAsDouble()));
    }

    private static double rating(JsonObject order) {
        return Double.parseDouble(Db.s(order, "Rating"));
    }

    /** The vendor's rated orders, newest rating first. */
    private static List<JsonObject> reviews(String vid) {
        List<JsonObject> l = Db.where("orders", o -> Db.s(o, "vendor_id").equals(vid) && !Db.s(o, "Rating").equals("null") && !Db.s(o, "Rating").isEmpty());
        l.sort(Comparator.comparing((JsonObject o) -> Db.s(o, "rated_at")).reversed());
        return l;
    }

    private static JsonObject reviewRow(JsonObject order) {
        JsonObject su = Db.byId("subusers", Db.s(order, "subId"));
        JsonObject who = su != null ? su : Db.byId("flatusers", Db.s(order, "fid"));
        String time;
        try {
            time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Db.s(order, "rated_at")));
        } catch (ParseException e) {
            time = "";
        }
        return obj("id", Db.s(order, "id"), "name", Db.s(who, "name"), "photo", Db.s(who, "photo"), "rating", Db.s(order, "Rating"),
                "review", Db.s(order, "Review"), "add_time", time);
    }

    /** An accepted bill: Paytm may pay up to redeem_percentage of it with the flat's reward points (reward_value paisa each). */
    private static void bill(JsonObject row, JsonObject o, JsonObject v) {
        JsonObject fu = Db.byId("flatusers", Db.s(o, "fid"));
        long amount = Db.num(o, "amount"), value = Db.num(v, "reward_value"), points = Db.num(fu, "reward_point");
        long max = value == 0 ? 0 : amount * Db.num(v, "redeem_percentage") / value;
        long used = Math.min(points, max), discount = used * value / 100;
        boolean billed = !Db.s(o, "amount").isEmpty();
        put(row, "reward_point", String.valueOf(points), "reward_value", String.valueOf(value), "max_reward", String.valueOf(max),
                "redeem_percentage", String.valueOf(Db.num(v, "redeem_percentage")), "used_reward", String.valueOf(used),
                "DiscountValue", billed ? String.valueOf(discount) : "", "final_amount", billed ? String.valueOf(amount - discount) : "");
    }

    private static List<JsonObject> orders(String fid) {
        List<JsonObject> l = Db.where("orders", "fid", fid);
        l.sort(Comparator.comparing((JsonObject o) -> Db.s(o, "order_date")).reversed());
        return l;
    }

    private static long unread(JsonObject order) {
        return Db.where("orderchats", "order_id", Db.s(order, "id")).stream().filter(m -> Db.s(m, "read").equals("0")).count();
    }

    private static List<JsonObject> validOffers(String vid) {
        String today = Db.now().substring(0, 10);
        return Db.where("vendoroffers", f -> Db.s(f, "vendor_id").equals(vid) && Db.s(f, "valid_to").compareTo(today) >= 0);
    }

    private static JsonObject favourite(String vid, String uid) {
        return Db.where("vendorfavourites", f -> Db.s(f, "vendor_id").equals(vid) && Db.s(f, "uid").equals(uid)).stream().findFirst().orElse(null);
    }

    /** True when one of the row's fields holds the (lower-case) text. */
    private static boolean has(JsonObject o, String q, String... fields) {
        for (String f : fields) if (Db.s(o, f).toLowerCase(Locale.ROOT).contains(q)) return true;
        return false;
    }

    /** "d/M/yyyy" → "yyyy-MM-dd"; "" stays ""; null when it isn't a date. */
    private static String day(String d) {
        if (d.isEmpty()) return "";
        try {
            SimpleDateFormat in = new SimpleDateFormat("d/M/yyyy");
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(d));
        } catch (ParseException e) {
            return null;
        }
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A page of 20 rows from the offset: error, nums, TotalRecord always. */
    private static JsonObject page(List<JsonObject> rows, String offset, String key) {
        int from = (int) Math.min(rows.size(), Math.max(0, num(offset)));
        List<JsonObject> p = rows.subList(from, Math.min(rows.size(), from + 20));
        Object[] keys = {"nums", p.size(), "TotalRecord", String.valueOf(rows.size()), key, arr(p)};
        return p.isEmpty() ? fail(rows.isEmpty() ? "No record found" : "No more records", keys) : ok("", keys);
    }
}
