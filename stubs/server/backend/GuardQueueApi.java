package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The guard's visit queue, SOS alerts, resident directory and chat.
 * Tables: "visits" (see seed.json; a visit's own name/mobile/photo… win over its visitor's), "passcodes"
 * {kind "flat" (ref = flat id: the flat's gate passcode) or "directory" (ref = society id)}, "sos" (a resident's
 * alert {fid, subuser, Addr, latitutde, longitude, Message, send_time, status Sent|Read} or a guard's {guard_id,
 * send_time, status}), "chats" (one guard↔flat-user thread per (empid, fid): {empid, fid, usertype
 * Gatekeeper|FlatUser = the sender's side, message, send_time, read "0"|"1"}), shared with the resident's side.
 */
public final class GuardQueueApi extends Api {
    private static final int PAGE = 20;

    private GuardQueueApi() {
    }

    // ---- visit queue (PendingVisitActivity) ----

    /**
     * {id=guard, Type ""|All|Search, start, end (d/M/yyyy or ""), status, limit} → the visits to the flats of the
     * guard's society, newest first, 20 a page: Type "" the pending ones, "All" all, "Search" by status and dates.
     */
    public static JsonObject PendingVisit(Req r) {
        JsonObject g = Db.byId("guards", r.p("id"));
        if (g == null) return page(fail("Guard not found"), "Pending_Visit", new ArrayList<>(), 0);
        LocalDate from, to;
        try {
            from = day(r.p("start"));
            to = day(r.p("end"));
        } catch (RuntimeException e) {
            return page(fail("Invalid date"), "Pending_Visit", new ArrayList<>(), 0);
        }
        String type = r.p("Type"), status = type.equals("Search") ? r.p("status") : type.equals("All") ? "" : "Pending";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : Db.all("visits")) {
            if (!Db.s(Db.byId("flats", Db.s(v, "flat_id")), "cid").equals(Db.s(g, "cid"))) continue;
            if (!status.isEmpty() && !Db.s(v, "status").equalsIgnoreCase(status)) continue;
            String d = Db.s(v, "visit_date");
            if (from != null && d.compareTo(from.toString()) < 0 || to != null && d.compareTo(to.plusDays(1).toString()) >= 0) continue;
            rows.add(v);
        }
        rows.sort(Comparator.comparing((JsonObject v) -> Db.s(v, "visit_date")).thenComparing(v -> Db.num(v, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        int at = offset(r);
        for (JsonObject v : rows.subList(Math.min(at, rows.size()), Math.min(at + PAGE, rows.size()))) out.add(visitRow(v));
        return page(rows.isEmpty() ? fail("No visits found") : ok(""), "Pending_Visit", out, rows.size());
    }

    /** {id=visit} → sends the pending visit's request to the flat again (VisitorNotification). */
    public static JsonObject ResentVisitReq(Req r) {
        JsonObject v = Db.byId("visits", r.p("id"));
        if (v == null || !Db.s(v, "status").equals("Pending")) return fail("This visit is no longer pending");
        JsonObject row = visitRow(v);
        v.addProperty("resent_time", Db.now());
        pushToFlat(Db.s(v, "flat_id"), "Visitor at the gate", Db.s(row, "name") + " is waiting at the gate", "VisitorNotification",
                Db.s(v, "id"), Db.s(row, "name"), Db.s(row, "photo"), "0");
        return ok("Visitor request");
    }

    /** {id=visit, Passcode} → the flat's gate passcode lets a pending visitor in: status Confirm. */
    public static JsonObject VisitconfirmPasscode(Req r) {
        JsonObject v = Db.byId("visits", r.p("id"));
        if (v == null || !Db.s(v, "status").equals("Pending")) return fail("This visit is no longer pending");
        if (!flatPasscode(Db.s(v, "flat_id"), r.p("Passcode"))) return fail("Wrong passcode");
        String name = Db.s(visitRow(v), "name");
        put(v, "status", "Confirm", "approved_by", "Passcode");
        pushToFlat(Db.s(v, "flat_id"), "Visitor let in", name + " was let in with your passcode", "AutoApproved", Db.s(v, "id"), name, "", "");
        return ok("Entry allowed for " + name);
    }

    /** {id=visit, Passcode} → a confirmed visitor leaves: status Visited with the out time. */
    public static JsonObject VisitExitPasscode(Req r) {
        JsonObject v = Db.byId("visits", r.p("id"));
        if (v == null || !Db.s(v, "status").equals("Confirm")) return fail("This visitor has not been let in");
        if (!flatPasscode(Db.s(v, "flat_id"), r.p("Passcode"))) return fail("Wrong passcode");
        put(v, "status", "Visited", "out_date", Db.now());
        return ok("Visitor exited", "Response_Data", Db.s(visitRow(v), "name") + " left " + flatLabel(Db.s(v, "flat_id")) + " at " + Db.s(v, "out_date"));
    }

    private static JsonObject visitRow(JsonObject v) {
        JsonObject who = Db.byId("visitors", Db.s(v, "visitor_id"));
        JsonObject flat = Db.byId("flats", Db.s(v, "flat_id"));
        JsonObject owner = owner(Db.s(flat, "id"));
        String mobile = Db.s(owner, "mobile");
        JsonObject o = obj("id", Db.s(v, "id"), "status", Db.s(v, "status"), "visit_date", Db.s(v, "visit_date"), "out_date", Db.s(v, "out_date"),
                "Meet_purpose", Db.s(v, "purpose"), "Tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"),
                "Floor", Db.s(flat, "floor"), "Flats", Db.s(flat, "flat"), "Flat_Owner_name", Db.s(owner, "name"), "Flat_Owner_mobile", mobile,
                "Flat_Owner_mobile_hide", mobile.length() == 10 ? mobile.substring(0, 2) + "XXXXXX" + mobile.substring(8) : mobile,
                "Visitor_Type", Db.s(v, "Visitor_Type"), "cab_name", Db.s(v, "cab_name"), "cab_phone", Db.s(v, "cab_phone"), "reason", Db.s(v, "reason"));
        for (String f : new String[] {"name", "email", "mobile", "photo", "company", "address", "vehicle"}) {
            o.addProperty(f, Db.s(v, f).isEmpty() ? Db.s(who, f) : Db.s(v, f));
        }
        return o;
    }

    private static LocalDate day(String dMy) {
        return dMy.isEmpty() ? null : LocalDate.parse(dMy, DateTimeFormatter.ofPattern("d/M/yyyy"));
    }

    private static boolean flatPasscode(String flatId, String code) {
        return !Db.where("passcodes", o -> Db.s(o, "kind").equals("flat") && Db.s(o, "ref").equals(flatId) && Db.s(o, "passcode").equals(code)).isEmpty();
    }

    // ---- SOS (SOSInfo, MobileVerify) ----

    /**
     * {id=guard, limit} → the SOS alerts of the guard's society (residents' and guards'), newest first, 20 a page;
     * "status" is the kind of alert. The residents' alerts shown are marked Read.
     */
    public static JsonObject SOS_Detail(Req r) {
        JsonObject g = Db.byId("guards", r.p("id"));
        if (g == null) return page(fail("Guard not found"), "SOS_DATA", new ArrayList<>(), 0);
        String cid = Db.s(g, "cid");
        List<JsonObject> all = Db.where("sos", o -> Db.s(Db.byId("flatusers", Db.s(o, "fid")), "cid").equals(cid)
                || Db.s(Db.byId("guards", Db.s(o, "guard_id")), "cid").equals(cid));
        all.sort(Comparator.comparing((JsonObject o) -> Db.s(o, "send_time")).thenComparing(o -> Db.num(o, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        int at = offset(r);
        for (JsonObject s : all.subList(Math.min(at, all.size()), Math.min(at + PAGE, all.size()))) {
            JsonObject fu = Db.byId("flatusers", Db.s(s, "fid")), su = Db.byId("subusers", Db.s(s, "subuser"));
            JsonObject by = Db.byId("guards", Db.s(s, "guard_id"));
            if (by != null) {
                out.add(obj("id", Db.s(s, "id"), "name", Db.s(by, "name"), "flat", Db.s(Db.byId("gates", Db.s(by, "gate_id")), "gate_name"),
                        "mobile", Db.s(by, "mobile"), "send_time", Db.s(s, "send_time"), "photo", Db.s(by, "photo"), "Addr", "",
                        "latitutde", "", "longitude", "", "status", "Guard SOS", "subuser_name", ""));
                continue;
            }
            out.add(obj("id", Db.s(s, "id"), "name", Db.s(fu, "name"), "flat", flatLabel(Db.s(fu, "flat_id")),
                    "mobile", Db.s(su != null ? su : fu, "mobile"), "send_time", Db.s(s, "send_time"), "photo", Db.s(su != null ? su : fu, "photo"),
                    "Addr", Db.s(s, "Addr"), "latitutde", Db.s(s, "latitutde"), "longitude", Db.s(s, "longitude"), "status", Db.s(s, "Message"),
                    "subuser_name", Db.s(su, "name")));
            s.addProperty("status", "Read");
        }
        return page(all.isEmpty() ? fail("No SOS alert found") : ok(""), "SOS_DATA", out, all.size());
    }

    /** {id=guard} → the guard's own SOS: a "sos" row and a GuardSOS push to the other gatekeepers of the society. */
    public static JsonObject GatekeeperSendSOS(Req r) {
        JsonObject g = Db.byId("guards", r.p("id"));
        if (g == null) return fail("Guard not found");
        JsonObject s = Db.insert("sos", obj("guard_id", Db.s(g, "id"), "send_time", Db.now(), "status", "Sent"));
        String gate = Db.s(Db.byId("gates", Db.s(g, "gate_id")), "gate_name");
        for (JsonObject o : Db.where("guards", "cid", Db.s(g, "cid"))) {
            if (o == g || !Db.s(o, "login_status").equals("Login")) continue;
            StubServer.push(Db.s(o, "token"), "Guard SOS", Db.s(g, "name") + (gate.isEmpty() ? "" : " at " + gate) + " needs help",
                    "GuardSOS", Db.s(s, "id"), Db.s(g, "id"), Db.s(g, "photo"), "");
        }
        return ok("Your SOS alert has been sent to the gatekeepers and the admin");
    }

    // ---- resident directory and chat (GuardRWAInfo, GuardRWAInfoActivity; renrato.GatekeeperInfoActivity) ----

    /** {id=guard, Passcode} → the society's directory passcode. */
    public static JsonObject checkpasscode(Req r) {
        JsonObject g = Db.byId("guards", r.p("id"));
        if (g == null) return fail("Guard not found");
        boolean ok = !Db.where("passcodes", o -> Db.s(o, "kind").equals("directory") && Db.s(o, "ref").equals(Db.s(g, "cid"))
                && Db.s(o, "passcode").equals(r.p("Passcode"))).isEmpty();
        return ok ? ok("Passcode verified") : fail("Wrong passcode");
    }

    /** {empid, cid, data, limit} → the society's flat users, by flat, found by name, mobile or flat; msg_count = unread from them. */
    public static JsonObject FlatUserList(Req r) {
        String q = r.p("data").trim().toLowerCase().replace(" ", "");
        List<JsonObject> all = Db.where("flatusers", o -> Db.s(o, "cid").equals(r.p("cid")) && (Db.s(o, "name").toLowerCase().replace(" ", "").contains(q)
                || Db.s(o, "mobile").contains(q) || flatLabel(Db.s(o, "flat_id")).toLowerCase().contains(q)));
        all.sort(Comparator.comparing((JsonObject o) -> flatLabel(Db.s(o, "flat_id"))).thenComparing(o -> Db.num(o, "id")));
        List<JsonObject> out = new ArrayList<>();
        int at = offset(r);
        for (JsonObject fu : all.subList(Math.min(at, all.size()), Math.min(at + PAGE, all.size()))) {
            JsonObject flat = Db.byId("flats", Db.s(fu, "flat_id"));
            int unread = Db.where("chats", o -> Db.s(o, "empid").equals(r.p("empid")) && Db.s(o, "fid").equals(Db.s(fu, "id"))
                    && Db.s(o, "usertype").equals("FlatUser") && Db.s(o, "read").equals("0")).size();
            JsonObject o = pick(fu, "id", "name", "mobile", "email", "usertype", "address", "photo", "gender", "age", "vehicle_no", "sticker_no",
                    "maintanance", "position");
            out.add(put(o, "tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"), "floor", Db.s(flat, "floor"),
                    "flat", Db.s(flat, "flat"), "msg_count", String.valueOf(unread)));
        }
        return page(all.isEmpty() ? fail("No resident found") : ok(""), "RenraTo", out, all.size());
    }

    /**
     * {empid, fid, usertype=Gatekeeper|FlatUser (the reader's side), limit} → the thread, 20 a page going back from the
     * newest, each page oldest first; names/Flats/Photo describe the other side. The other side's messages become read.
     */
    public static JsonObject AllChatWithUser(Req r) {
        JsonObject g = Db.byId("guards", r.p("empid")), fu = Db.byId("flatusers", r.p("fid"));
        boolean guard = r.p("usertype").equals("Gatekeeper");
        if (g == null || fu == null) return page(fail("Chat not found", "names", "", "Flats", "", "Photo", ""), "Flat", new ArrayList<>(), 0);
        List<JsonObject> all = thread(r.p("empid"), r.p("fid"));
        int to = Math.max(0, all.size() - offset(r));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all.subList(Math.max(0, to - PAGE), to)) {
            out.add(put(pick(c, "id", "message", "send_time", "usertype"), "reply_from", Db.s(Db.s(c, "usertype").equals("Gatekeeper") ? g : fu, "name")));
        }
        for (JsonObject c : all) if (!Db.s(c, "usertype").equals(guard ? "Gatekeeper" : "FlatUser")) c.addProperty("read", "1");
        JsonObject head = ok("", "names", Db.s(guard ? fu : g, "name"), "Photo", Db.s(guard ? fu : g, "photo"),
                "Flats", guard ? flatLabel(Db.s(fu, "flat_id")) : Db.s(Db.byId("gates", Db.s(g, "gate_id")), "gate_name"));
        return page(head, "Flat", out, all.size());
    }

    /** {fid, empid, usertype=Gatekeeper|FlatUser (the sender's side), message} → a message; GuardReply / FlatReply push to the other side. */
    public static JsonObject ChatWithUser(Req r) {
        JsonObject g = Db.byId("guards", r.p("empid")), fu = Db.byId("flatusers", r.p("fid"));
        if (g == null || fu == null || !Db.s(g, "cid").equals(Db.s(fu, "cid"))) return fail("Chat not found");
        if (!r.p("usertype").matches("Gatekeeper|FlatUser")) return fail("Unknown user type");
        String text = r.p("message").trim();
        if (text.isEmpty()) return fail("Enter a message");
        Db.insert("chats", obj("empid", Db.s(g, "id"), "fid", Db.s(fu, "id"), "usertype", r.p("usertype"), "message", text,
                "send_time", Db.now(), "read", "0"));
        if (r.p("usertype").equals("Gatekeeper")) {
            List<String> tokens = new ArrayList<>(List.of(Db.s(fu, "token")));
            for (JsonObject su : Db.where("subusers", "fid", Db.s(fu, "id"))) if (Db.s(su, "status").equals("Active")) tokens.add(Db.s(su, "token"));
            for (String t : tokens) StubServer.push(t, "Message from " + Db.s(g, "name"), text, "GuardReply", "", Db.s(g, "id"), Db.s(g, "photo"), "");
        } else {
            StubServer.push(Db.s(g, "token"), "Message from " + Db.s(fu, "name"), text, "FlatReply", "", Db.s(fu, "id"), Db.s(fu, "photo"), "");
        }
        return ok("Message sent");
    }

    private static List<JsonObject> thread(String empid, String fid) {
        List<JsonObject> l = Db.where("chats", o -> Db.s(o, "empid").equals(empid) && Db.s(o, "fid").equals(fid));
        l.sort(Comparator.comparing(o -> Db.num(o, "id")));
        return l;
    }

    // ---- helpers ----

    /** A page reply: nums (this page's rows), TotalRecord and the rows under key. */
    private static JsonObject page(JsonObject head, String key, List<JsonObject> rows, int total) {
        return put(head, "nums", rows.size(), "TotalRecord", String.valueOf(total), key, arr(rows));
    }

    private static int offset(Req r) {
        try {
            return Math.max(0, Integer.parseInt(r.p("limit")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A flat's owner account (else its first account), null if none. */
    private static JsonObject owner(String flatId) {
        List<JsonObject> l = Db.where("flatusers", "flat_id", flatId);
        for (JsonObject o : l) if (Db.s(o, "usertype").equals("Owner")) return o;
        return l.isEmpty() ? null : l.get(0);
    }
}
