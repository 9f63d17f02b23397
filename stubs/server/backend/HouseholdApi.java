package backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * A resident's household: domestic staff, profile and QR card, members and vehicles.
 * Tables: staff, staffcategories, hires {fid, staff_id} (a flat account employs a staff member), stafffavourites
 * {fid, staff_id}, staffenquiries {fid, staff_id, time}, staffratings {staff_id, uid, subId, ratings, review, add_time},
 * staffattendance {staff_id, visit_date, out_date} (gate check-ins), subusers, vehicles.
 * QR codes are real QR images made on first use and kept in the row's "QrCode": a staff member's encodes
 * "STAFF:<id>", a resident's "RESIDENT:<flat user id>" (the text the guard's scanner reads).
 */
public final class HouseholdApi extends Api {
    private HouseholdApi() {
    }

    // ---- staff: lists ----

    /**
     * StaffService ("My Staff", StaffType "All") and StaffView ("My"): {id=FID, StaffType} → the staff hired by
     * that account ("My") or by any account of its flat ("All").
     */
    public static JsonObject FlatWorkStaff(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : hiredBy(fu, r.p("StaffType").equals("All"))) {
            rows.add(put(pick(st, "id", "name", "mobile", "email", "card_no", "status", "photo", "document", "document3", "per_addr",
                            "WorkExp", "checkin_status", "birth_date", "Workingdays", "start_time", "end_time", "about_us", "admin_status"),
                    "category", catName(st), "QrCode", qr(st, "STAFF:"), "Socity_photo", Db.s(society(fu), "logo"),
                    "Apartment", Db.s(society(fu), "name"), "Total_Percentage", avgRating(st), "dob", age(st), "IsHire", 1,
                    "Attendence", String.valueOf(daysThisMonth(st)), "doc_name1", "Photo", "doc_name2", "ID Proof", "doc_name3", "Address Proof"));
        }
        if (rows.isEmpty()) return fail("No staff found");
        return ok("", "Working_Staff_Data", arr(rows));
    }

    /** StaffService "All Staff", EditStaff, CreateStaff: {id=FID} → the society's categories with staff counts. */
    public static JsonObject StaffCategory(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Db.where("staffcategories", "cid", Db.s(fu, "cid"))) {
            int total = 0, available = 0;
            for (JsonObject st : Db.where("staff", "category_id", Db.s(c, "id"))) {
                if (!Db.s(st, "admin_status").equals("Approved")) continue;
                total++;
                if (Db.s(st, "status").equals("Available")) available++;
            }
            rows.add(obj("id", Db.s(c, "id"), "category", Db.s(c, "category"), "Total", String.valueOf(total),
                    "Available", String.valueOf(available), "Unavailable", String.valueOf(total - available), "icons", Db.s(c, "icons")));
        }
        if (rows.isEmpty()) return fail("No category found");
        return ok("", "category", arr(rows));
    }

    /**
     * StaffCategory: {cat_id (or "Favourate"), id=FID, limit (offset), data (search)} → the society's approved staff
     * of the category (and the account's own registrations), or its favourites; 20 a page.
     */
    public static JsonObject StaffDetail(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found", "nums", 0, "TotalRecord", "0");
        boolean fav = r.p("cat_id").equals("Favourate");
        String q = r.p("data").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject st : Db.where("staff", "cid", Db.s(fu, "cid"))) {
            boolean listed = fav ? link("stafffavourites", Db.s(fu, "id"), Db.s(st, "id")) != null
                    : Db.s(st, "category_id").equals(r.p("cat_id")) && (Db.s(st, "admin_status").equals("Approved") || Db.s(st, "added_by").equals(Db.s(fu, "id")));
            boolean match = q.isEmpty() || (Db.s(st, "name") + " " + Db.s(st, "mobile") + " " + Db.s(st, "card_no")).toLowerCase().contains(q);
            if (listed && match) found.add(st);
        }
        int from = r.p("limit").matches("\\d{1,6}") ? Math.min(Integer.parseInt(r.p("limit")), found.size()) : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : found.subList(from, Math.min(from + 20, found.size()))) {
            rows.add(put(pick(st, "id", "name", "mobile", "email", "card_no", "photo", "document", "status", "checkin_status", "per_addr",
                    "WorkExp", "admin_status"), "category", catName(st), "Total_Percentage", avgRating(st), "dob", age(st),
                    "IsHire", link("hires", Db.s(fu, "id"), Db.s(st, "id")) == null ? 0 : 1));
        }
        JsonObject out = rows.isEmpty() ? fail("No staff found") : ok("", "Staff_Data", arr(rows));
        return put(out, "nums", rows.size(), "TotalRecord", String.valueOf(found.size()));
    }

    // ---- staff: one member ----

    /**
     * StaffCategory_info_agian, StaffReviewFragment: {uid=FID, id=staff} → the profile relative to the account (hired?
     * favourite? rated?), the rating breakdown (percent of ratings per star) and the reviews. StaffCategory_info: {id}.
     */
    public static JsonObject StaffData(Req r) {
        JsonObject st = Db.byId("staff", r.p("id"));
        if (st == null) return fail("Staff not found");
        String uid = r.p("uid");
        List<JsonObject> ratings = Db.where("staffratings", "staff_id", Db.s(st, "id"));
        int[] stars = new int[6];
        int reviews = 0;
        boolean rated = false;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ra : ratings) {
            stars[(int) Math.max(1, Math.min(5, Math.round(Double.parseDouble(Db.s(ra, "ratings")))))]++;
            if (!Db.s(ra, "review").isEmpty()) reviews++;
            rated |= Db.s(ra, "uid").equals(uid);
            JsonObject fu = Db.byId("flatusers", Db.s(ra, "uid"));
            JsonObject who = Db.s(ra, "subId").isEmpty() ? fu : Db.byId("subusers", Db.s(ra, "subId"));
            rows.add(0, obj("id", Db.s(ra, "id"), "name", Db.s(who, "name"), "address", flatLabel(Db.s(fu, "flat_id")),
                    "photo", Db.s(who, "photo"), "ratings", Db.s(ra, "ratings"), "review", Db.s(ra, "review"), "add_time", Db.s(ra, "add_time")));
        }
        String[] names = {"", "Terrible", "Poor", "Average", "VeryGood", "Excellent"};
        JsonObject d = put(pick(st, "id", "name", "mobile", "email", "card_no", "photo", "document", "document3", "status", "per_addr",
                        "about_us", "WorkExp", "checkin_status"),
                "doc_name1", "Photo", "doc_name2", "ID Proof", "doc_name3", "Address Proof", "Total_Percentage", avgRating(st),
                "Review", String.valueOf(ratings.size()), "Rating", String.valueOf(reviews), "IsRating", rated ? 1 : 0,
                "category", catName(st), "dob", String.valueOf(age(st)), "IsHire", link("hires", uid, Db.s(st, "id")) == null ? 0 : 1,
                "IsFavourate", link("stafffavourites", uid, Db.s(st, "id")) == null ? 0 : 1);
        for (int s = 1; s <= 5; s++) d.addProperty(names[s], String.valueOf(ratings.isEmpty() ? 0 : stars[s] * 100 / ratings.size()));
        return ok("", "Staff_Data", d, "Staff_Rating", arr(rows));
    }

    /** StaffCategory's enquiry: {id=FID, sid=staff} → the staff member gets an SMS with the resident's name and flat. */
    public static JsonObject Staff_enq(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        JsonObject st = Db.byId("staff", r.p("sid"));
        if (fu == null || st == null) return fail("Staff not found");
        if (link("hires", r.p("id"), r.p("sid")) != null) return fail("You have already hired " + Db.s(st, "name"));
        Db.insert("staffenquiries", obj("fid", r.p("id"), "staff_id", r.p("sid"), "time", Db.now()));
        StubServer.sms(Db.s(st, "mobile"), Db.s(fu, "name") + " (" + flatLabel(Db.s(fu, "flat_id")) + ", " + Db.s(fu, "mobile")
                + ") would like to hire you.", "");
        return ok("Your enquiry has been sent to " + Db.s(st, "name"));
    }

    /** The heart on the staff profile: {uid, staff_id} → toggles the favourite. */
    public static JsonObject StaffFavourate(Req r) {
        JsonObject st = Db.byId("staff", r.p("staff_id"));
        if (Db.byId("flatusers", r.p("uid")) == null || st == null) return fail("Staff not found");
        JsonObject f = link("stafffavourites", r.p("uid"), r.p("staff_id"));
        if (f != null) {
            Db.remove("stafffavourites", f);
            return ok(Db.s(st, "name") + " removed from your favourites");
        }
        Db.insert("stafffavourites", obj("fid", r.p("uid"), "staff_id", r.p("staff_id")));
        return ok(Db.s(st, "name") + " added to your favourites");
    }

    /** StaffCategory_info_agian's remove: {uid, staff_id} → the account no longer employs the staff member. */
    public static JsonObject RemoveHireStaff(Req r) {
        JsonObject h = link("hires", r.p("uid"), r.p("staff_id"));
        if (h == null) return fail("This staff is not hired by you");
        Db.remove("hires", h);
        return ok("Staff removed");
    }

    /** WriteReviewActivity: {uid, subId, ratings ("4.0"), review, staff_id} → one rating per account, by an employer. */
    public static JsonObject StaffRating(Req r) {
        JsonObject st = Db.byId("staff", r.p("staff_id"));
        if (st == null) return fail("Staff not found");
        double stars;
        try {
            stars = Double.parseDouble(r.p("ratings"));
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (stars < 1 || stars > 5) return fail("Please fill the rating");
        if (link("hires", r.p("uid"), r.p("staff_id")) == null) return fail("Only a household that employs " + Db.s(st, "name") + " can rate");
        if (!Db.where("staffratings", o -> Db.s(o, "staff_id").equals(r.p("staff_id")) && Db.s(o, "uid").equals(r.p("uid"))).isEmpty()) {
            return fail("You have already rated " + Db.s(st, "name"));
        }
        Db.insert("staffratings", obj("staff_id", r.p("staff_id"), "uid", r.p("uid"), "subId", r.p("subId"), "ratings", r.p("ratings"),
                "review", r.p("review").trim(), "add_time", Db.now()));
        return ok("Thank you for your review");
    }

    // ---- staff: the household's own records ----

    /** StaffService, StaffView: {status = Available|Unavailable, id = staff}. */
    public static JsonObject UpdateStaff(Req r) {
        JsonObject st = Db.byId("staff", r.p("id"));
        if (st == null) return fail("Staff not found");
        if (!r.p("status").matches("Available|Unavailable")) return fail("Select the status");
        st.addProperty("status", r.p("status"));
        return ok(Db.s(st, "name") + " is now " + r.p("status"));
    }

    /** StaffService, StaffView: {id = staff, uid=FID} → unlinks the staff; a record the account added and the society never approved goes. */
    public static JsonObject DeleteStaff(Req r) {
        JsonObject st = Db.byId("staff", r.p("id"));
        JsonObject h = link("hires", r.p("uid"), r.p("id"));
        if (st == null || h == null) return fail("Staff not found");
        Db.remove("hires", h);
        if (Db.s(st, "added_by").equals(r.p("uid")) && !Db.s(st, "admin_status").equals("Approved")) Db.remove("staff", st);
        return ok("Staff deleted");
    }

    /**
     * EditStaff (multipart): {id = staff, name, mobile, email, corr_addr, per_addr, category, card_no, days, from_time, to_time,
     * status, WorkExp, dob, about_us; files photo, doc2 (→ document), doc3 (→ document3)}; images not sent stay.
     */
    public static JsonObject EditStaff(Req r) {
        JsonObject st = Db.byId("staff", r.p("id"));
        if (st == null) return fail("Staff not found");
        if (r.p("name").trim().isEmpty()) return fail("Enter the staff name");
        if (!validMobile(r.p("mobile"))) return fail("Invalid mobile number");
        JsonObject cat = Db.byId("staffcategories", r.p("category"));
        if (cat == null || !Db.s(cat, "cid").equals(Db.s(st, "cid"))) return fail("Select a category");
        if (!r.p("status").matches("Available|Unavailable")) return fail("Select the status");
        put(st, "category_id", r.p("category"), "name", r.p("name").trim(), "mobile", r.p("mobile"), "email", r.p("email"),
                "corr_addr", r.p("corr_addr"), "per_addr", r.p("per_addr"), "card_no", r.p("card_no"), "Workingdays", r.p("days"),
                "start_time", r.p("from_time"), "end_time", r.p("to_time"), "status", r.p("status"), "WorkExp", r.p("WorkExp"),
                "birth_date", r.p("dob"), "about_us", r.p("about_us"));
        String[][] files = {{"photo", "photo"}, {"doc2", "document"}, {"doc3", "document3"}};
        for (String[] f : files) if (r.files.containsKey(f[0])) st.addProperty(f[1], r.save(f[0]));
        return ok("Staff updated successfully");
    }

    /** AttendanceCountInfo: {id = staff, uid=FID} → the staff member's gate check-ins, newest first ("nums" always). */
    public static JsonObject StaffAttendence(Req r) {
        JsonObject st = Db.byId("staff", r.p("id"));
        if (st == null || link("hires", r.p("uid"), r.p("id")) == null) return fail("Staff not found", "nums", "0");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : Db.where("staffattendance", "staff_id", r.p("id"))) rows.add(0, pick(a, "id", "visit_date", "out_date"));
        if (rows.isEmpty()) return fail("No attendance yet", "nums", "0");
        return ok("", "nums", String.valueOf(rows.size()), "Attendence", arr(rows));
    }

    // ---- profile, members, vehicles ----

    /** MyProfile, MyQR, EditProfile: {id=FID} → the profile, its counts, completeness and the resident's QR card. */
    public static JsonObject FaltProfile(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found", "loginstatus", "Logout");
        JsonObject flat = Db.byId("flats", Db.s(fu, "flat_id"));
        String[] profile = {"name", "age", "gender", "vehicle_no", "sticker_no", "photo"};
        int empty = 0;
        for (String f : profile) if (Db.s(fu, f).isEmpty()) empty++;
        return ok("", "loginstatus", Db.s(fu, "login_status"), "name", Db.s(fu, "name"), "vehicle_no", Db.s(fu, "vehicle_no"),
                "sticker_no", Db.s(fu, "sticker_no"), "age", Db.s(fu, "age"), "reward_point", or(Db.s(fu, "reward_point"), "0"),
                "gender", Db.s(fu, "gender"), "mobile", Db.s(fu, "mobile"), "Apartment", Db.s(society(fu), "name"),
                "Total_Vehicle", String.valueOf(Db.where("vehicles", "fid", Db.s(fu, "id")).size()),
                "Total_Subuser", String.valueOf(Db.where("subusers", "fid", Db.s(fu, "id")).size()),
                "Total_Staff", String.valueOf(hiredBy(fu, false).size()),
                "tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"), "floor", Db.s(flat, "floor"), "flat", Db.s(flat, "flat"),
                "photo", Db.s(fu, "photo"), "Percentage", empty * 100 / profile.length,
                "AutoApproved", or(Db.s(fu, "AutoApproved"), "0"), "visitorNotf", or(Db.s(fu, "visitorNotf"), "1"),
                "IVRcall", or(Db.s(fu, "IVRcall"), "0"), "NotfSMS", or(Db.s(fu, "NotfSMS"), "1"), "QrCode", qr(fu, "RESIDENT:"));
    }

    /** SubUser: {cid=FCID, id=FID} → the account's members, "relations" the relation's name. */
    public static JsonObject SubuserList(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null || !Db.s(fu, "cid").equals(r.p("cid"))) return fail("Flat user not found");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject su : Db.where("subusers", "fid", r.p("id"))) {
            rows.add(put(pick(su, "id", "name", "mobile", "email", "dob", "address", "photo", "gender", "CreateDate", "status"),
                    "relations", or(Db.s(Db.byId("relations", Db.s(su, "relation")), "relations"), "null")));
        }
        if (rows.isEmpty()) return fail("No member added yet");
        return ok("", "Subuser", arr(rows));
    }

    /** AddMember, UpdateMember, EditSos: {id=""} → the relations a member or an SOS contact can have. */
    public static JsonObject RelationType(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Db.all("relations")) rows.add(pick(o, "id", "relations"));
        if (rows.isEmpty()) return fail("No relation found");
        return ok("", "Relation", arr(rows));
    }

    /** SubUser: {id = member} → the member and its session go. */
    public static JsonObject DeleteSubuser(Req r) {
        JsonObject su = Db.byId("subusers", r.p("id"));
        if (su == null) return fail("Member not found");
        Db.remove("subusers", su);
        return ok("Member deleted");
    }

    /** TotalVehicle: {id=FID} → the account's vehicles. */
    public static JsonObject VehicleList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : Db.where("vehicles", "fid", r.p("id"))) {
            rows.add(pick(v, "id", "name", "vehicle", "sticker", "photo", "CreateDate", "model", "brand", "colors", "status"));
        }
        if (rows.isEmpty()) return fail("No vehicle added yet");
        return ok("", "VehicleList", arr(rows));
    }

    // ---- helpers ----

    /** The staff hired by an account, or by every account of its flat. */
    static List<JsonObject> hiredBy(JsonObject fu, boolean wholeFlat) {
        Set<String> accounts = new HashSet<>();
        if (wholeFlat) for (JsonObject o : Db.where("flatusers", "flat_id", Db.s(fu, "flat_id"))) accounts.add(Db.s(o, "id"));
        else accounts.add(Db.s(fu, "id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : Db.where("hires", o -> accounts.contains(Db.s(o, "fid")))) {
            JsonObject st = Db.byId("staff", Db.s(h, "staff_id"));
            if (st != null && !out.contains(st)) out.add(st);
        }
        return out;
    }

    private static JsonObject link(String table, String fid, String staffId) {
        List<JsonObject> l = Db.where(table, o -> Db.s(o, "fid").equals(fid) && Db.s(o, "staff_id").equals(staffId));
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject society(JsonObject fu) {
        return Db.byId("societies", Db.s(fu, "cid"));
    }

    private static String catName(JsonObject st) {
        return Db.s(Db.byId("staffcategories", Db.s(st, "category_id")), "category");
    }

    private static String or(String v, String dflt) {
        return v.isEmpty() ? dflt : v;
    }

    /** The average of a staff member's ratings, "4.5"; "0" without any. */
    private static String avgRating(JsonObject st) {
        double sum = 0;
        List<JsonObject> l = Db.where("staffratings", "staff_id", Db.s(st, "id"));
        for (JsonObject ra : l) sum += Double.parseDouble(Db.s(ra, "ratings"));
        return l.isEmpty() ? "0" : String.format(java.util.Locale.ROOT, "%.1f", sum / l.size());
    }

    /** Age in whole years from birth_date "d-M-yyyy"; 0 when unknown. */
    private static int age(JsonObject st) {
        try {
            Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("d-M-yyyy").parse(Db.s(st, "birth_date")));
            int y = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            return now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? y - 1 : y;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Days of this month on which the staff member checked in at the gate. */
    private static int daysThisMonth(JsonObject st) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        Set<String> days = new HashSet<>();
        for (JsonObject a : Db.where("staffattendance", "staff_id", Db.s(st, "id"))) {
            if (Db.s(a, "visit_date").startsWith(month)) days.add(Db.s(a, "visit_date").substring(0, 10));
        }
        return days.size();
    }

    /** The row's QR image URL, made (encoding prefix + id) and kept in "QrCode" on first use. */
    static String qr(JsonObject row, String prefix) {
        if (!Db.s(row, "QrCode").isEmpty()) return Db.s(row, "QrCode");
        String text = prefix + Db.s(row, "id");
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            row.addProperty("QrCode", Db.keep(text.replace(':', '-') + ".png", out.toByteArray()));
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
        return Db.s(row, "QrCode");
    }
}
