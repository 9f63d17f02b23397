package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The resident's home, visitor decisions, expected visitors and their passes, and the push
 * receipt. Tables: flatusers/subusers ("online_status" "1"/"0", "locker_password", "reward_point"), bills and
 * billpayments (the dues; see InfoApi), notifications (unread: status Pending), complaints (open: status Open),
 * banners {cid, Banner}, offers {cid, offer_name, discription, validity dd/MM/yyyy, URL, Applicable, Promocode, Banner}, ivr {cid, IVR_Call, IVR_Name}, visits (status Pending → Confirm (let in) → Visited, or Cancel with reason;
 * "exit_code" sent by SendExitCode, "expected_id" = the pass a visit came in on, "notified" "1" once the push arrived),
 * expected (passes: fid, uid, Types, add_by, name, mobile, purpose Guest|Cab|Delivery, Valid_to (shown),
 * valid_until (epoch ms), time_am, CabGate, QrCode (a Guest pass's QR image, encoding "EXPECTED:<id>"), status ""|Cancel,
 * cancel_date; No_of_Visit/in_time/out_time come from its visits).
 */
public final class HomeApi extends Api {
    private static final int PAGE = 20;
    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    private static final Random CODES = new Random();

    private HomeApi() {
    }

    // ---- home (TabAcivity, UserFragment) ----

    /** TabAcivity: {id=FID} → the header: dues, photo, user type, flat, society, name, online status, locker password. */
    public static JsonObject maintanance(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        long due = 0;
        for (JsonObject b : Db.where("bills", "fid", Db.s(fu, "id"))) {
            due += Db.num(b, "amount");
            for (JsonObject p : Db.where("billpayments", "bill_id", Db.s(b, "id"))) if (Db.s(p, "status").equals("Success")) due -= Db.num(p, "amount");
        }
        return ok("", "maintanance", String.valueOf(due), "photo", Db.picture(Db.s(fu, "photo")), "user_type", Db.s(fu, "usertype"),
                "flat", flatLabel(Db.s(fu, "flat_id")), "Apartment", society(fu, "name"), "name", Db.s(fu, "name"),
                "online_status", online(fu), "locker_password", Db.s(fu, "locker_password"));
    }

    /** TabAcivity's switch: {usertype=Resident|Subuser, status "1"|"0", id} → that user's online status. */
    public static JsonObject InvisibleUpdate(Req r) {
        if (!r.p("usertype").matches("Resident|Subuser")) return fail("Unknown user type");
        JsonObject u = Db.byId(r.p("usertype").equals("Subuser") ? "subusers" : "flatusers", r.p("id"));
        if (u == null) return fail("User not found");
        if (!r.p("status").matches("[01]")) return fail("Unknown status");
        u.addProperty("online_status", r.p("status"));
        return ok(r.p("status").equals("1") ? "You are visible to your neighbours" : "You are invisible to your neighbours");
    }

    /** UserFragment: {id=FID, subuser} → logo, rewards, IVR, counters, banners, the 5 latest visits, the society's offers. */
    public static JsonObject dashboard(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        JsonObject su = r.p("subuser").isEmpty() ? null : Db.byId("subusers", r.p("subuser"));
        if (fu == null) return fail("Flat user not found", "Socity_Logo", "", "RewardPoints", "0");
        String cid = Db.s(fu, "cid");
        JsonObject ivr = Db.first("ivr", "cid", cid);
        List<JsonObject> visits = visitsOf(fu, "Total", "");
        List<JsonObject> recent = new ArrayList<>(), banners = new ArrayList<>(), offers = new ArrayList<>();
        for (JsonObject v : visits.subList(0, Math.min(5, visits.size()))) recent.add(visitRow(v));
        for (JsonObject b : Db.where("banners", "cid", cid)) banners.add(obj("Banner_id", Db.s(b, "id"), "Banner", Db.s(b, "Banner")));
        for (JsonObject o : Db.where("offers", "cid", cid)) {
            if (expired(Db.s(o, "validity"))) continue;
            offers.add(pick(o, "id", "offer_name", "discription", "validity", "URL", "Applicable", "Promocode", "Banner"));
        }
        int notes = Db.where("notifications", o -> Db.s(o, "fid").equals(Db.s(fu, "id")) && Db.s(o, "status").equals("Pending")).size();
        int open = Db.where("complaints", o -> Db.s(o, "fid").equals(Db.s(fu, "id")) && Db.s(o, "status").equals("Open")).size();
        return ok("", "Socity_Logo", society(fu, "logo"), "RewardPoints", or(Db.s(fu, "reward_point"), "0"),
                "IVR_Call", Db.s(ivr, "IVR_Call"), "IVR_Name", Db.s(ivr, "IVR_Name"),
                "Today", String.valueOf(visitsOf(fu, "Today", "").size()), "Weekly", String.valueOf(visitsOf(fu, "Week", "").size()),
                "Total", String.valueOf(visits.size()), "Notification", String.valueOf(notes), "Complaint", String.valueOf(open),
                "Apartment", society(fu, "name"), "name", Db.s(su != null ? su : fu, "name"),
                "Banner_Data", arr(banners), "Visitor_Data", arr(recent), "Offer_details", arr(offers));
    }

    // ---- visitors (FlatUserNotification, DailyVisitorInfo, VisitorInfoActivity, UserFragment) ----

    /** {id=FID, types=Today|Week|Total (none: Total), limit, data} → the flat's visits, newest first, 20 a page. */
    public static JsonObject Flat_Visitor(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        List<JsonObject> all = fu == null ? new ArrayList<>() : visitsOf(fu, r.p("types"), r.p("data").trim().toLowerCase());
        int at = offset(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : all.subList(Math.min(at, all.size()), Math.min(at + PAGE, all.size()))) rows.add(visitRow(v));
        return put(all.isEmpty() ? fail("No visitor found") : ok(""), "TotalRecord", String.valueOf(all.size()), "nums", rows.size(),
                "Visitor", arr(rows));
    }

    /** FlatUserNotification: {id=visit} → the visit, its visitor and the flat it is for. */
    public static JsonObject VisitorInfo(Req r) {
        JsonObject v = Db.byId("visits", r.p("id"));
        if (v == null) return fail("Visit not found");
        JsonObject row = visitRow(v), flat = Db.byId("flats", Db.s(v, "flat_id"));
        String status = Db.s(v, "status");
        return put(ok(Db.s(row, "name") + (status.equals("Pending") ? " is waiting at the gate" : " : " + status)),
                "company", Db.s(row, "company"), "mobile", Db.s(row, "mobile"), "email", Db.s(row, "email"), "address", Db.s(row, "address"),
                "visit_date", Db.s(v, "visit_date"), "in_time", status.equals("Pending") ? "" : Db.s(v, "visit_date"),
                "out_time", Db.s(v, "out_date"), "vehicle", Db.s(row, "vehicle"), "status", status, "photo", Db.s(row, "photo"),
                "total_visitor", Db.s(v, "total_visitor"), "name", Db.s(row, "name"), "Flat_Owner_name", ownerName(Db.s(flat, "id")),
                "Tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"), "Flats", Db.s(flat, "flat"), "purpose", Db.s(v, "purpose"));
    }

    /**
     * {status "Yes" or a reason, id=visit, uid, usertype=FlatUser|FlatSubUser} → a pending visit of the user's flat is let in
     * (Confirm, approved_by the user) or refused (Cancel, reason); the gatekeepers on duty get a GuardNotif push.
     */
    public static JsonObject visitconfirm(Req r) {
        JsonObject v = Db.byId("visits", r.p("id"));
        JsonObject u = r.p("usertype").equals("FlatSubUser") ? Db.byId("subusers", r.p("uid")) : Db.byId("flatusers", r.p("uid"));
        JsonObject fu = r.p("usertype").equals("FlatSubUser") ? Db.byId("flatusers", Db.s(u, "fid")) : u;
        if (v == null || fu == null || !Db.s(fu, "flat_id").equals(Db.s(v, "flat_id"))) return fail("Visit not found");
        if (!Db.s(v, "status").equals("Pending")) return fail("This visit is no longer pending");
        String reason = r.p("status").trim(), name = Db.s(visitRow(v), "name");
        if (reason.isEmpty()) return fail("Enter Reason !");
        boolean yes = reason.equals("Yes");
        put(v, "status", yes ? "Confirm" : "Cancel", "approved_by", yes ? Db.s(u, "name") : "", "reason", yes ? "" : reason);
        for (JsonObject g : Db.where("guards", o -> Db.s(o, "cid").equals(Db.s(fu, "cid")) && Db.s(o, "login_status").equals("Login"))) {
            StubServer.push(Db.s(g, "token"), yes ? "Visitor approved" : "Visitor denied", name + (yes ? " may come in to " : " may not come in to ")
                    + flatLabel(Db.s(v, "flat_id")) + (yes ? "" : ": " + reason), "GuardNotif", Db.s(v, "id"), Db.s(u, "name"), "", "");
        }
        return ok(yes ? name + " is allowed in" : name + " is denied entry");
    }

    /** {id=visit} → a visitor who is in (Confirm) gets a new exit code by SMS; the guard's VisitExit takes it. */
    public static JsonObject SendExitCode(Req r) {
        JsonObject v = Db.byId("visits", r.p("id"));
        if (v == null) return fail("Visit not found");
        if (!Db.s(v, "status").equals("Confirm")) return fail("The visitor is not inside");
        JsonObject row = visitRow(v);
        if (!validMobile(Db.s(row, "mobile"))) return fail("The visitor has no mobile number");
        String code = String.valueOf(100000 + CODES.nextInt(900000));
        v.addProperty("exit_code", code);
        StubServer.sms(Db.s(row, "mobile"), "Your exit code for " + flatLabel(Db.s(v, "flat_id")) + " is " + code, code);
        return ok("Exit code sent to " + Db.s(row, "name"));
    }

    /** MyFirebaseMessagingService, on a VisitorNotification with NID "0": {id=visit} → the push reached the resident. */
    public static JsonObject CheckNotStatus(Req r) {
        JsonObject v = Db.byId("visits", r.p("id"));
        if (v == null) return fail("Visit not found");
        v.addProperty("notified", "1");
        return ok("Notification delivered");
    }

    // ---- expected visitors (ExpectedVisitor, ExpectedInfo, ExpectedCountInfo) ----

    /**
     * {uid=FID, name, mobile, purpose, valid_for, time_am, CabGate} → a pass. Guest: mobile of 10, valid_for 1|7|30 days or
     * "d/M/yyyy[ H:m]|d/M/yyyy[ H:m]"; Cab: mobile = the cab number's last 4 digits, valid_for the slot "dd/MM/yyyy HH:mm"
     * (valid for its hour); Delivery: mobile = the order number (6 or more), valid_for "dd/MM/yyyy hh:mm" = now + 1 day.
     */
    public static JsonObject CreateExpectedVisitor(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("uid"));
        if (fu == null) return fail("Flat user not found");
        JsonObject e = obj("fid", Db.s(fu, "id"), "uid", Db.s(fu, "id"), "Types", "Flatuser", "add_by", Db.s(fu, "name"), "QrCode", "",
                "status", "", "cancel_date", "", "create_date", Db.now());
        String err = pass(e, r);
        if (err != null) return fail(err);
        Db.insert("expected", e);
        if (Db.s(e, "purpose").equals("Guest")) {
            HouseholdApi.qr(e, "EXPECTED:");
            StubServer.sms(Db.s(e, "mobile"), Db.s(fu, "name") + " invited you to " + society(fu, "name") + ". Your gate pass is valid upto "
                    + Db.s(e, "Valid_to"), "");
        }
        return ok(Db.s(e, "purpose") + " pre-approved");
    }

    /** ExpectedVisitor (edit): {id = pass, the Cab or Delivery fields of CreateExpectedVisitor} → the pass changed. */
    public static JsonObject UpdateExpectedVisitor(Req r) {
        JsonObject e = Db.byId("expected", r.p("id"));
        if (e == null || !Db.s(e, "fid").equals(r.p("uid"))) return fail("Entry not found");
        if (Db.s(e, "status").equals("Cancel")) return fail("This entry is cancelled");
        if (!Db.s(e, "purpose").equals(r.p("purpose"))) return fail("Unknown purpose");
        JsonObject copy = e.deepCopy();
        String err = pass(copy, r);
        if (err != null) return fail(err);
        for (String k : copy.keySet()) e.add(k, copy.get(k));
        return ok(Db.s(e, "purpose") + " entry updated");
    }

    /** ExpectedInfo: {uid=FID, limit} → the flat account's passes, newest first, 20 a page. */
    public static JsonObject AllExpectedVisitor(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("uid"));
        List<JsonObject> all = Db.where("expected", "fid", r.p("uid"));
        all.sort(Comparator.comparing((JsonObject o) -> Db.num(o, "id")).reversed());
        int at = offset(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : all.subList(Math.min(at, all.size()), Math.min(at + PAGE, all.size()))) {
            if (Db.s(e, "purpose").equals("Guest")) HouseholdApi.qr(e, "EXPECTED:");
            List<JsonObject> in = passVisits(e);
            JsonObject last = in.isEmpty() ? null : in.get(in.size() - 1);
            JsonObject o = pick(e, "id", "name", "mobile", "Valid_to", "QrCode", "purpose", "Types", "uid", "add_by", "company", "CabGate",
                    "status", "cancel_date", "time_am");
            rows.add(put(o, "Socity_photo", society(fu, "logo"), "Apartment", society(fu, "name"), "No_of_Visit", String.valueOf(in.size()),
                    "in_time", Db.s(last, "visit_date"), "out_time", Db.s(last, "out_date")));
        }
        return put(all.isEmpty() ? fail("No expected visitor") : ok(""), "nums", rows.size(), "TotalRecord", String.valueOf(all.size()),
                "Expected_Visitor", arr(rows));
    }

    /** ExpectedInfo: {id} → the pass goes, unless its visitor is inside. */
    public static JsonObject DeleteExpectedvisitor(Req r) {
        JsonObject e = Db.byId("expected", r.p("id"));
        if (e == null) return fail("Entry not found");
        for (JsonObject v : passVisits(e)) if (Db.s(v, "status").equals("Confirm")) return fail("The visitor is inside");
        Db.remove("expected", e);
        return ok("Entry deleted");
    }

    /** ExpectedInfo: {id} → the pass is cancelled (status Cancel, cancel_date now). */
    public static JsonObject CancelExpectedVisitor(Req r) {
        JsonObject e = Db.byId("expected", r.p("id"));
        if (e == null) return fail("Entry not found");
        if (Db.s(e, "status").equals("Cancel")) return fail("This entry is already cancelled");
        put(e, "status", "Cancel", "cancel_date", Db.now());
        return ok("Entry cancelled");
    }

    /** ExpectedCountInfo: {id = pass} → the visits made with it (in and out times). */
    public static JsonObject ExpectedVisitorVisit(Req r) {
        JsonObject e = Db.byId("expected", r.p("id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : e == null ? new ArrayList<JsonObject>() : passVisits(e)) rows.add(pick(v, "id", "visit_date", "out_date"));
        return rows.isEmpty() ? fail("No visit yet") : ok("", "ExpectedVisitor", arr(rows));
    }

    // ---- helpers ----

    /** Checks a pass's fields from the request and puts them into e; the error text, or null. */
    private static String pass(JsonObject e, Req r) {
        String purpose = r.p("purpose"), name = r.p("name").trim(), mobile = r.p("mobile").trim(), valid = r.p("valid_for").trim();
        if (name.isEmpty()) return purpose.equals("Guest") ? "Enter Name" : purpose.equals("Cab") ? "Enter Cab Company" : "Enter Delivery Company";
        long until;
        String shown;
        try {
            if (purpose.equals("Guest")) {
                if (!validMobile(mobile)) return "Invalid Mobile Number";
                if (valid.matches("1|7|30")) {
                    until = System.currentTimeMillis() + Long.parseLong(valid) * DAY;
                } else {
                    String[] se = valid.split("\\|");
                    if (se.length != 2 || time(se[1]) < time(se[0])) return "End date should be greater than Start date.";
                    until = time(se[1]) + (se[1].trim().contains(" ") ? 0 : DAY - 1);
                }
                shown = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(until));
            } else if (purpose.equals("Cab")) {
                if (!mobile.matches("\\d{4}")) return "Enter Cab 4 Digits";
                long t = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(valid).getTime();
                until = t + HOUR;
                shown = span(t, until);
                e.addProperty("time_am", r.p("time_am"));
            } else if (purpose.equals("Delivery")) {
                if (mobile.length() < 6) return "Enter Correct Order Number";
                long t = new SimpleDateFormat("dd/MM/yyyy hh:mm").parse(valid).getTime(), aim = System.currentTimeMillis() + DAY;
                until = Math.abs(t + 12 * HOUR - aim) < Math.abs(t - aim) ? t + 12 * HOUR : t; // the 12-hour text has no AM/PM
                shown = span(System.currentTimeMillis(), until);
                e.addProperty("CabGate", r.p("CabGate").equals("1") ? "1" : "0");
            } else {
                return "Unknown purpose";
            }
        } catch (ParseException | NumberFormatException ex) {
            return "Enter correct date";
        }
        if (until < System.currentTimeMillis()) return "Enter correct date";
        put(e, "name", name, "mobile", mobile, "purpose", purpose, "company", purpose.equals("Guest") ? "" : name, "Valid_to", shown,
                "valid_until", String.valueOf(until));
        if (!e.has("CabGate")) e.addProperty("CabGate", "0");
        if (!e.has("time_am")) e.addProperty("time_am", "");
        return null;
    }

    /** A Cab or Delivery pass's validity as ExpectedAdapter reads it: "dd/MM/yyyy HH:mm to dd/MM/yyyy HH:mm". */
    private static String span(long from, long to) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return f.format(new Date(from)) + " to " + f.format(new Date(to));
    }

    /** "d/M/yyyy" or "d/M/yyyy H:m" in epoch ms. */
    private static long time(String s) throws ParseException {
        s = s.trim();
        return new SimpleDateFormat(s.contains(" ") ? "d/M/yyyy H:m" : "d/M/yyyy").parse(s).getTime();
    }

    /** The visits made with a pass, oldest first. */
    private static List<JsonObject> passVisits(JsonObject e) {
        List<JsonObject> l = Db.where("visits", "expected_id", Db.s(e, "id"));
        l.sort(Comparator.comparing(o -> Db.s(o, "visit_date")));
        return l;
    }

    /** The visits to a flat account's flat in a period (Today = 24 hours, Week = 7 days, else all) matching the text, newest first. */
    private static List<JsonObject> visitsOf(JsonObject fu, String period, String text) {
        long back = period.equals("Today") ? DAY : period.equals("Week") ? 7 * DAY : -1;
        String from = back < 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - back));
        List<JsonObject> l = Db.where("visits", v -> {
            if (!Db.s(v, "flat_id").equals(Db.s(fu, "flat_id")) || Db.s(v, "visit_date").compareTo(from) < 0) return false;
            JsonObject row = visitRow(v);
            for (String f : new String[] {"name", "mobile", "company", "Meet_purpose"}) if (Db.s(row, f).toLowerCase().contains(text)) return true;
            return false;
        });
        l.sort(Comparator.comparing((JsonObject v) -> Db.s(v, "visit_date")).thenComparing(v -> Db.num(v, "id")).reversed());
        return l;
    }

    /** A visit as the resident's lists read it; the visit's own name, mobile… win over its visitor's. */
    private static JsonObject visitRow(JsonObject v) {
        JsonObject who = Db.byId("visitors", Db.s(v, "visitor_id"));
        JsonObject st = Db.byId("staff", Db.s(v, "staff_id"));
        JsonObject o = obj("id", Db.s(v, "id"), "visit_date", Db.s(v, "visit_date"), "out_date", Db.s(v, "out_date"), "status", Db.s(v, "status"),
                "exit_status", Db.s(v, "exit_status"), "Meet_purpose", Db.s(v, "purpose"),
                "Visitor_Type", Db.s(v, "Visitor_Type"), "staff_card", Db.s(st, "card_no"),
                "staff_category", Db.s(Db.byId("staffcategories", Db.s(st, "category_id")), "category"),
                "total_visitor", Db.s(v, "total_visitor"), "approved_by", Db.s(v, "approved_by"));
        for (String f : new String[] {"name", "email", "mobile", "photo", "company", "address", "vehicle"}) {
            o.addProperty(f, Db.s(v, f).isEmpty() ? Db.s(st != null ? st : who, f) : Db.s(v, f));
        }
        return o;
    }

    /** True when a "dd/MM/yyyy" day is before today. */
    private static boolean expired(String dMy) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy").parse(dMy).getTime() + DAY <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    private static String online(JsonObject u) {
        return Db.s(u, "online_status").isEmpty() ? "1" : Db.s(u, "online_status");
    }

    private static String society(JsonObject fu, String field) {
        return Db.s(Db.byId("societies", Db.s(fu, "cid")), field);
    }

    private static String or(String v, String dflt) {
        return v.isEmpty() ? dflt : v;
    }

    private static int offset(Req r) {
        try {
            return Math.max(0, Integer.parseInt(r.p("limit")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
