package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The gate: visitor check-in by mobile and OTP, walk-in entry with photo, QR check-in and exit, exit codes,
 * vehicles. Tables: "visitors" and "visits" (see seed.json; NewVisitor in ScreenApi), "expected"
 * (passes), "staff" (checkin_status IN|OUT), "staffattendance" {staff_id, visit_date, out_date, gate_id, guard_id,
 * photo}, "residentlogs" {fid, type in|out, guard_id, gate_id, time}, "vehiclelogs" {vehicle_id, vehicle, type
 * entry|exit, guard_id, time}. A scanned QR holds "RESIDENT:<flat user id>", "STAFF:<staff id>" or
 * "EXPECTED:<pass id>". A visit made here notifies the flat with a VisitorNotification push (visit id, visitor
 * name, photo, NID "0").
 */
public final class GuardApi extends Api {
    private GuardApi() {
    }

    // ---- visitor by mobile (MobileVerify, OTPActivity, FlatInfo) ----

    /**
     * {mobile, empid} → an OTP for the visitor (SMS, and in clear as the app checks it); "Old Visitor" with the
     * profile and the last visit of a known mobile, else "New Visitor". The app reads OTP and msg in every reply.
     */
    public static JsonObject visitorOTP(Req r) {
        if (Db.byId("guards", r.p("empid")) == null) return fail("Guard not found", "OTP", "");
        if (!validMobile(r.p("mobile"))) return fail("Invalid mobile number", "OTP", "");
        String otp = Db.otp(r.p("mobile"), "visitor");
        List<JsonObject> sent = Db.where("otps", o -> Db.s(o, "mobile").equals(r.p("mobile")) && Db.s(o, "purpose").equals("visitor"));
        sent.get(sent.size() - 1).addProperty("guard_id", r.p("empid"));
        JsonObject v = Db.first("visitors", "mobile", r.p("mobile"));
        if (v == null) return ok("New Visitor", "OTP", otp);
        JsonObject last = Db.where("visits", "visitor_id", Db.s(v, "id")).stream().max(Comparator.comparing(o -> Db.s(o, "visit_date"))).orElse(null);
        JsonObject flat = Db.byId("flats", Db.s(last, "flat_id"));
        JsonObject o = ok("Old Visitor", "OTP", otp);
        put(o, "id", Db.s(v, "id"), "Flat_Owner_name", flat == null ? "" : ownerName(Db.s(flat, "id")),
                "Tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"), "Floor", Db.s(flat, "floor"), "Flats", Db.s(flat, "flat"),
                "visit_date", Db.s(last, "visit_date"), "purpose", Db.s(last, "purpose"));
        for (String f : new String[] {"name", "email", "company", "address", "mobile", "vehicle", "photo"}) o.addProperty(f, Db.s(v, f));
        return o;
    }

    /** FlatInfo, DirectVisit: {cid} → the society's towers. */
    public static JsonObject AllTower(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : Db.where("towers", "cid", r.p("cid"))) rows.add(pick(t, "id", "tower_name"));
        return rows.isEmpty() ? fail("No tower found") : ok("", "Tower", arr(rows));
    }

    /** FlatInfo, DirectVisit, renrato.ExpectedVisitor: {id = society} → its visit purposes. */
    public static JsonObject AllPurpose(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Db.where("purposes", "cid", r.p("id"))) rows.add(pick(p, "id", "purpose"));
        return rows.isEmpty() ? fail("No purpose found") : ok("", "Purpose", arr(rows));
    }

    /** FlatInfo, DirectVisit: {tower_id} → its flats, labelled "101 (owner name)". */
    public static JsonObject AllFlat(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : Db.where("flats", "tower_id", r.p("tower_id"))) {
            String owner = ownerName(Db.s(f, "id"));
            rows.add(obj("id", Db.s(f, "id"), "flat", Db.s(f, "flat") + (owner.isEmpty() ? "" : " (" + owner + ")")));
        }
        return rows.isEmpty() ? fail("No flat found") : ok("", "Flat", arr(rows));
    }

    /** FlatInfo, DirectVisit: {id = flat or "0"} → the active members of the flat's accounts. */
    public static JsonObject AllFlatSubuser(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject su : members(r.p("id"))) rows.add(pick(su, "id", "name"));
        return rows.isEmpty() ? fail("No member found") : ok("", "Subuser", arr(rows));
    }

    /**
     * FlatInfo: {id = visitor, tower, floors, flats, meet_purpose, subuser ("0" = none), total_visitor} → a Pending
     * visit of that visitor to the flat, at the gate of the guard who asked for the visitor's OTP; the flat is told.
     */
    public static JsonObject updatevisitor(Req r) {
        JsonObject v = Db.byId("visitors", r.p("id"));
        if (v == null) return fail("Visitor not found");
        String err = visitError(r, r.p("meet_purpose"));
        if (err != null) return fail(err);
        List<JsonObject> sent = Db.where("otps", o -> Db.s(o, "mobile").equals(Db.s(v, "mobile")) && Db.s(o, "purpose").equals("visitor"));
        JsonObject g = sent.isEmpty() ? null : Db.byId("guards", Db.s(sent.get(sent.size() - 1), "guard_id"));
        visit(v, r, r.p("meet_purpose"), Db.s(g, "id"), Db.s(g, "gate_id"));
        return ok("Visitor request sent to " + flatLabel(r.p("flats")), "Flat_Owner_name", ownerName(r.p("flats")));
    }

    /**
     * DirectVisit (multipart): {name, company (the address field), vehicle, empid, tower, floors, flats, purpose,
     * subuser, total_visitor, gate; file Photo} → a walk-in visitor (no mobile) and a Pending visit; the flat is told.
     */
    public static JsonObject DirectVisitor(Req r) {
        if (Db.byId("guards", r.p("empid")) == null) return fail("Guard not found");
        if (r.p("name").trim().isEmpty() || r.p("company").trim().isEmpty()) return fail("Enter the visitor's name and address");
        int n = r.p("vehicle").length();
        if (n > 0 && (n < 6 || n > 11)) return fail("Invalid vehicle number");
        String err = visitError(r, r.p("purpose"));
        if (err != null) return fail(err);
        if (!r.files.containsKey("Photo")) return fail("Take the visitor's photo");
        JsonObject v = Db.insert("visitors", obj("name", r.p("name").trim(), "mobile", "", "email", "", "company", "",
                "address", r.p("company").trim(), "vehicle", r.p("vehicle"), "photo", r.save("Photo"), "added_by", r.p("empid")));
        visit(v, r, r.p("purpose"), r.p("empid"), r.p("gate"));
        return ok("Visitor request sent to " + flatLabel(r.p("flats")));
    }

    private static String visitError(Req r, String purpose) {
        JsonObject flat = Db.byId("flats", r.p("flats"));
        if (flat == null || !Db.s(flat, "tower_id").equals(r.p("tower"))) return "Select the tower and the flat";
        if (purpose.trim().isEmpty()) return "Select the purpose";
        if (!r.p("subuser").equals("0") && members(r.p("flats")).stream().noneMatch(su -> Db.s(su, "id").equals(r.p("subuser")))) {
            return "Select a member of this flat";
        }
        return null;
    }

    private static void visit(JsonObject visitor, Req r, String purpose, String guard, String gate) {
        JsonObject v = Db.insert("visits", obj("visitor_id", Db.s(visitor, "id"), "name", "", "mobile", "", "company", "", "vehicle", "",
                "photo", "", "flat_id", r.p("flats"), "subuser_id", r.p("subuser"), "gate_id", gate, "guard_id", guard, "purpose", purpose.trim(),
                "total_visitor", r.p("total_visitor"), "Visitor_Type", "Guest", "cab_name", "", "cab_phone", "", "status", "Pending",
                "visit_date", Db.now(), "out_date", "", "exit_code", "", "approved_by", "", "reason", ""));
        pushToFlat(r.p("flats"), "Visitor at the gate", Db.s(visitor, "name") + " is waiting at the gate", "VisitorNotification",
                Db.s(v, "id"), Db.s(visitor, "name"), Db.s(visitor, "photo"), "0");
    }

    private static List<JsonObject> members(String flatId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject fu : Db.where("flatusers", "flat_id", flatId)) {
            for (JsonObject su : Db.where("subusers", "fid", Db.s(fu, "id"))) if (Db.s(su, "status").equals("Active")) out.add(su);
        }
        return out;
    }

    // ---- QR (MobileVerify, OTPStaff) ----

    /**
     * Entry scan {id = QR text, empid}: a resident is let in (logged) → RESIDENT with name; an expected guest's
     * valid pass → EXPECTED with an OTP sent to the guest's mobile; an approved staff member not yet in → STAFF.
     */
    public static JsonObject StaffVerify(Req r) {
        JsonObject g = Db.byId("guards", r.p("empid"));
        if (g == null) return fail("Guard not found");
        JsonObject row = scanned(r.p("id"), g);
        String kind = r.p("id").split(":")[0];
        if (row == null) return fail("Invalid QR code");
        if (kind.equals("RESIDENT")) {
            Db.insert("residentlogs", obj("fid", Db.s(row, "id"), "type", "in", "guard_id", Db.s(g, "id"), "gate_id", Db.s(g, "gate_id"), "time", Db.now()));
            return ok("Welcome home", "logintype", "RESIDENT", "name", Db.s(row, "name"));
        }
        if (kind.equals("EXPECTED")) {
            String err = passError(row);
            if (err != null) return fail(err);
            return ok("", "logintype", "EXPECTED", "id", Db.s(row, "id"), "OTP", Db.otp(Db.s(row, "mobile"), "expected"), "mobile", Db.s(row, "mobile"));
        }
        if (!Db.s(row, "admin_status").equals("Approved")) return fail(Db.s(row, "name") + " is not approved by the society");
        if (Db.s(row, "checkin_status").equals("IN")) return fail(Db.s(row, "name") + " has already checked in");
        return ok("", "logintype", "STAFF", "id", Db.s(row, "id"));
    }

    /**
     * After the photo (multipart {id, logintype STAFF|EXPECTED, empid, gate; file OTP = photo}): a staff member's
     * check-in (attendance, "Staff" push to the employing flats) or an expected guest's entry (a Confirm visit,
     * "Expected" push to the flat).
     */
    public static JsonObject StaffLogin(Req r) {
        JsonObject g = Db.byId("guards", r.p("empid"));
        if (g == null) return fail("Guard not found");
        if (!r.files.containsKey("OTP")) return fail("Take the photo");
        String gate = Db.s(Db.byId("gates", r.p("gate")), "gate_name");
        if (r.p("logintype").equals("STAFF")) {
            JsonObject st = Db.byId("staff", r.p("id"));
            if (st == null || !Db.s(st, "cid").equals(Db.s(g, "cid"))) return fail("Staff not found");
            if (Db.s(st, "checkin_status").equals("IN")) return fail(Db.s(st, "name") + " has already checked in");
            st.addProperty("checkin_status", "IN");
            String photo = r.save("OTP");
            JsonObject a = Db.insert("staffattendance", obj("staff_id", Db.s(st, "id"), "visit_date", Db.now(), "out_date", "",
                    "gate_id", r.p("gate"), "guard_id", Db.s(g, "id"), "photo", photo));
            for (JsonObject h : Db.where("hires", "staff_id", Db.s(st, "id"))) {
                pushToFlat(Db.s(Db.byId("flatusers", Db.s(h, "fid")), "flat_id"), "Staff arrived", Db.s(st, "name") + " has checked in at " + gate,
                        "Staff", Db.s(a, "id"), Db.s(st, "name"), photo, "");
            }
            return ok(Db.s(st, "name"), "Response_Data", "Checked in at " + gate + " at " + Db.s(a, "visit_date"));
        }
        JsonObject e = r.p("logintype").equals("EXPECTED") ? Db.byId("expected", r.p("id")) : null;
        if (e == null) return fail("Invalid QR code");
        String err = passError(e);
        if (err != null) return fail(err);
        String flat = Db.s(Db.byId("flatusers", Db.s(e, "fid")), "flat_id");
        JsonObject v = Db.insert("visits", obj("visitor_id", "", "expected_id", Db.s(e, "id"), "name", Db.s(e, "name"), "mobile", Db.s(e, "mobile"),
                "company", Db.s(e, "company"), "vehicle", "", "photo", r.save("OTP"), "flat_id", flat, "subuser_id", "0", "gate_id", r.p("gate"),
                "guard_id", Db.s(g, "id"), "purpose", Db.s(e, "purpose"), "total_visitor", "1", "Visitor_Type", "Expected", "cab_name", "",
                "cab_phone", "", "status", "Confirm", "visit_date", Db.now(), "out_date", "", "exit_code", "", "approved_by", Db.s(e, "add_by"), "reason", ""));
        pushToFlat(flat, "Your guest has arrived", Db.s(e, "name") + " has entered at " + gate, "Expected", Db.s(v, "id"), Db.s(e, "name"), Db.s(v, "photo"), "");
        return ok(Db.s(e, "name"), "Response_Data", "Entry allowed to " + flatLabel(flat));
    }

    /** Exit scan {id = QR text, empid}: a resident's exit (logged), a staff member's check-out, an expected guest's exit. */
    public static JsonObject StaffLogout(Req r) {
        JsonObject g = Db.byId("guards", r.p("empid"));
        if (g == null) return fail("Guard not found");
        JsonObject row = scanned(r.p("id"), g);
        String kind = r.p("id").split(":")[0];
        if (row == null) return fail("Invalid QR code");
        String now = Db.now();
        if (kind.equals("RESIDENT")) {
            Db.insert("residentlogs", obj("fid", Db.s(row, "id"), "type", "out", "guard_id", Db.s(g, "id"), "gate_id", Db.s(g, "gate_id"), "time", now));
            return ok(Db.s(row, "name"), "logintype", "RESIDENT", "Response_Data", "Exit recorded at " + now);
        }
        if (kind.equals("STAFF")) {
            if (!Db.s(row, "checkin_status").equals("IN")) return fail(Db.s(row, "name") + " has not checked in");
            row.addProperty("checkin_status", "OUT");
            for (JsonObject a : Db.where("staffattendance", "staff_id", Db.s(row, "id"))) if (Db.s(a, "out_date").isEmpty()) a.addProperty("out_date", now);
            return ok(Db.s(row, "name"), "logintype", "STAFF", "Response_Data", "Checked out at " + now);
        }
        List<JsonObject> in = Db.where("visits", o -> Db.s(o, "expected_id").equals(Db.s(row, "id")) && Db.s(o, "status").equals("Confirm"));
        if (in.isEmpty()) return fail(Db.s(row, "name") + " has not checked in");
        for (JsonObject v : in) put(v, "status", "Visited", "out_date", now);
        return ok(Db.s(row, "name"), "logintype", "EXPECTED", "Response_Data", "Exit recorded at " + now);
    }

    /** The resident, staff member or pass a QR text names, within the guard's society; null if none. */
    private static JsonObject scanned(String qr, JsonObject guard) {
        String[] p = qr.split(":", 2);
        if (p.length < 2) return null;
        JsonObject row = p[0].equals("RESIDENT") ? Db.byId("flatusers", p[1]) : p[0].equals("STAFF") ? Db.byId("staff", p[1])
                : p[0].equals("EXPECTED") ? Db.byId("expected", p[1]) : null;
        JsonObject fu = p[0].equals("EXPECTED") ? Db.byId("flatusers", Db.s(row, "fid")) : row;
        return row != null && Db.s(fu, "cid").equals(Db.s(guard, "cid")) ? row : null;
    }

    private static String passError(JsonObject e) {
        if (Db.s(e, "status").equals("Cancel")) return "This pass has been cancelled";
        if (Db.num(e, "valid_until") < System.currentTimeMillis()) return "This pass has expired";
        return null;
    }

    // ---- exit code (MobileVerify, otheractivity.VisitExit) ----

    /** {exit_code} → the let-in visit holding that code leaves: status Visited with the out time. */
    public static JsonObject VisitExit(Req r) {
        String code = r.p("exit_code").trim();
        JsonObject v = code.isEmpty() ? null : Db.where("visits", o -> Db.s(o, "exit_code").equals(code) && Db.s(o, "status").equals("Confirm"))
                .stream().findFirst().orElse(null);
        if (v == null) return fail("Exit code not matched");
        put(v, "status", "Visited", "out_date", Db.now(), "exit_status", "Exit");
        String name = Db.s(v, "name").isEmpty() ? Db.s(Db.byId("visitors", Db.s(v, "visitor_id")), "name") : Db.s(v, "name");
        return ok("Exit recorded", "Response_Data", name + " left " + flatLabel(Db.s(v, "flat_id")) + " at " + Db.s(v, "out_date"));
    }

    // ---- vehicles (VehicleInfo) ----

    /** {vehicle} → a registered, approved resident vehicle comes in (logged); its owner's details. */
    public static JsonObject EntryFromVehicle(Req r) {
        return vehicleLog(r, "entry");
    }

    /** {vehicle, empid} → the vehicle goes out (logged with the guard). */
    public static JsonObject ExitFromVehicle(Req r) {
        return vehicleLog(r, "exit");
    }

    private static JsonObject vehicleLog(Req r, String type) {
        JsonObject v = Db.where("vehicles", o -> plate(Db.s(o, "vehicle")).equals(plate(r.p("vehicle")))).stream().findFirst().orElse(null);
        if (v == null) return fail("Vehicle not registered");
        if (!Db.s(v, "status").equals("Approved")) return fail("This vehicle is not approved yet");
        JsonObject fu = Db.byId("flatusers", Db.s(v, "fid"));
        JsonObject flat = Db.byId("flats", Db.s(fu, "flat_id"));
        Db.insert("vehiclelogs", obj("vehicle_id", Db.s(v, "id"), "vehicle", Db.s(v, "vehicle"), "type", type, "guard_id", r.p("empid"), "time", Db.now()));
        return ok(type.equals("entry") ? "Entry recorded" : "Exit recorded", "name", Db.s(fu, "name"), "mobile", Db.s(fu, "mobile"),
                "email", Db.s(fu, "email"), "address", Db.s(fu, "address"), "logintype", Db.s(fu, "usertype"), "vehicle_no", Db.s(v, "vehicle"),
                "sticker_no", Db.s(v, "sticker"), "photo", Db.picture(Db.s(fu, "photo")), "tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"),
                "floor", Db.s(flat, "floor"), "flat", Db.s(flat, "flat"));
    }

    /** {data} → the visits whose vehicle number contains the text, newest first (array "Complain"). */
    public static JsonObject SearchVisitor(Req r) {
        String q = plate(r.p("data"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : Db.all("visits")) {
            JsonObject who = Db.byId("visitors", Db.s(v, "visitor_id"));
            String vehicle = Db.s(v, "vehicle").isEmpty() ? Db.s(who, "vehicle") : Db.s(v, "vehicle");
            if (!q.isEmpty() && plate(vehicle).contains(q)) found.add(v);
        }
        if (found.isEmpty()) return fail("Vehicle Not Found");
        found.sort(Comparator.comparing((JsonObject v) -> Db.s(v, "visit_date")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : found) {
            JsonObject who = Db.byId("visitors", Db.s(v, "visitor_id"));
            JsonObject flat = Db.byId("flats", Db.s(v, "flat_id"));
            JsonObject o = obj("Meet_purpose", Db.s(v, "purpose"), "visit_date", Db.s(v, "visit_date"),
                    "Tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"), "Floor", Db.s(flat, "floor"), "Flats", Db.s(flat, "flat"));
            for (String f : new String[] {"name", "mobile", "photo"}) o.addProperty(f, Db.s(v, f).isEmpty() ? Db.s(who, f) : Db.s(v, f));
            rows.add(put(o, "photo", Db.picture(Db.s(o, "photo"))));
        }
        return ok(rows.size() + " visits found", "Complain", arr(rows));
    }

    /** A vehicle number as compared: capitals, no spaces or dashes. */
    private static String plate(String s) {
        return s.toUpperCase().replaceAll("[\\s-]", "");
    }
}
