package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The resident's SOS alarm, SOS history and emergency contacts, and complaints.
 * RelationType.php (EditSos's relations) is HouseholdApi's.
 * Tables: "sos" (see GuardQueueApi), "sosreplies" {sos_id, message, reply_time, Usertype, replyby}, "soscontacts"
 * {fid, name, mobile, relation (a relations id), situation, add_time}, "complaints" (see seed.json), "complaintimages"
 * {complaint_id, photos}, "complaintreplies" {complaint_id, Reply_Msg, Reply_Date, Reply_By, UserType User|Admin…,
 * read "0"|"1"}.
 */
public final class SafetyApi extends Api {
    private static final int PAGE = 20;
    private static final String KINDS = "Fire|Medical|Accident|Theft|Animal|Stuck in Lift";

    private SafetyApi() {
    }

    // ---- SOS (TabAcivity, SOSActivity, ResidentSos) ----

    /**
     * {id=FID, addr, latitutde, longitude, subuser ("" or a sub-user of the flat), status=kind} → an SOS alert ("Sent"):
     * a GuardSOS push to the society's signed-in gatekeepers and an SMS to the flat's contacts for that kind.
     */
    public static JsonObject SendSOS(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        String kind = r.p("status");
        if (!kind.matches(KINDS)) return fail("Select the SOS category");
        JsonObject su = r.p("subuser").isEmpty() ? null : Db.byId("subusers", r.p("subuser"));
        if (!r.p("subuser").isEmpty() && (su == null || !Db.s(su, "fid").equals(Db.s(fu, "id")))) return fail("Family member not found");
        try {
            Double.parseDouble(r.p("latitutde"));
            Double.parseDouble(r.p("longitude"));
        } catch (NumberFormatException e) {
            return fail("Invalid location");
        }
        JsonObject s = Db.insert("sos", obj("fid", Db.s(fu, "id"), "subuser", r.p("subuser"), "Addr", r.p("addr"), "latitutde", r.p("latitutde"),
                "longitude", r.p("longitude"), "Message", kind, "send_time", Db.now(), "status", "Sent"));
        String who = Db.s(su != null ? su : fu, "name"), flat = flatLabel(Db.s(fu, "flat_id"));
        for (JsonObject g : Db.where("guards", "cid", Db.s(fu, "cid"))) {
            if (!Db.s(g, "login_status").equals("Login")) continue;
            StubServer.push(Db.s(g, "token"), "SOS: " + kind, who + " (" + flat + ") needs help", "GuardSOS", Db.s(s, "id"), who,
                    Db.s(su != null ? su : fu, "photo"), "");
        }
        for (JsonObject c : Db.where("soscontacts", o -> Db.s(o, "fid").equals(Db.s(fu, "id")) && Db.s(o, "situation").equals(kind))) {
            StubServer.sms(Db.s(c, "mobile"), "SOS from " + who + " (" + flat + "): " + kind + (r.p("addr").isEmpty() ? "" : " at " + r.p("addr")), "");
        }
        return ok("SOS sent to the gatekeepers");
    }

    /** {id=FID, limit} → the flat's own SOS alerts, newest first, 20 a page, each with its replies (oldest first). */
    public static JsonObject SendSOSList(Req r) {
        List<JsonObject> all = Db.where("sos", "fid", r.p("id"));
        if (r.p("id").isEmpty()) all.clear();
        all.sort(Comparator.comparing((JsonObject o) -> Db.s(o, "send_time")).thenComparing(o -> Db.num(o, "id")).reversed());
        int at = Math.min(offset(r), all.size());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : all.subList(at, Math.min(at + PAGE, all.size()))) {
            List<JsonObject> replies = new ArrayList<>();
            List<JsonObject> rs = Db.where("sosreplies", "sos_id", Db.s(s, "id"));
            rs.sort(Comparator.comparing(o -> Db.num(o, "id")));
            for (JsonObject x : rs) replies.add(pick(x, "id", "message", "reply_time", "Usertype", "replyby"));
            out.add(obj("id", Db.s(s, "id"), "latitutde", Db.s(s, "latitutde"), "longitude", Db.s(s, "longitude"), "address", Db.s(s, "Addr"),
                    "Message", Db.s(s, "Message"), "send_time", Db.s(s, "send_time"), "status", Db.s(s, "status"), "SOSReply", arr(replies)));
        }
        return put(all.isEmpty() ? fail("No SOS sent yet") : ok(""), "nums", out.size(), "TotalData", String.valueOf(all.size()), "SOSReply", arr(out));
    }

    // ---- emergency contacts (SOSList, EditSos) ----

    /** {id=FID} → the flat's emergency contacts (relation by name), oldest first. */
    public static JsonObject UserSOSList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Db.where("soscontacts", "fid", r.p("id"))) {
            out.add(put(pick(c, "id", "name", "mobile", "situation", "add_time"), "relation", Db.s(Db.byId("relations", Db.s(c, "relation")), "relations")));
        }
        return put(out.isEmpty() ? fail("No SOS contact added yet") : ok(""), "category", arr(out));
    }

    /** {id=FID, name, mobile, relation (id), situation (an SOS kind)} → a new emergency contact. */
    public static JsonObject CreateSOSUser(Req r) {
        if (Db.byId("flatusers", r.p("id")) == null) return fail("Flat user not found");
        String name = r.p("name").trim(), mobile = r.p("mobile").trim();
        if (name.isEmpty()) return fail("Enter the name");
        if (!validMobile(mobile)) return fail("Invalid mobile number");
        if (Db.byId("relations", r.p("relation")) == null) return fail("Select the relation");
        if (!r.p("situation").matches(KINDS)) return fail("Select the situation");
        if (!Db.where("soscontacts", o -> Db.s(o, "fid").equals(r.p("id")) && Db.s(o, "mobile").equals(mobile)
                && Db.s(o, "situation").equals(r.p("situation"))).isEmpty()) return fail(name + " is already a contact for " + r.p("situation"));
        Db.insert("soscontacts", obj("fid", r.p("id"), "name", name, "mobile", mobile, "relation", r.p("relation"), "situation", r.p("situation"),
                "add_time", Db.now()));
        return ok("SOS contact added");
    }

    /** {id=contact} → removes the contact. */
    public static JsonObject RemoveSOSList(Req r) {
        JsonObject c = Db.byId("soscontacts", r.p("id"));
        if (c == null) return fail("SOS contact not found");
        Db.remove("soscontacts", c);
        return ok("SOS contact removed");
    }

    // ---- complaints (ComplaintActivity, ComplaintInfoActvity, FeedComplaintPhotoView) ----

    /** {id=FID, status "Open" (also "Pending") | "close"} → the flat's open (Open, Re-Opened…) or done (Closed, Cancel) complaints, newest first. */
    public static JsonObject ComplainList(Req r) {
        boolean closed = r.p("status").equalsIgnoreCase("close");
        if (!closed && !r.p("status").matches("Open|Pending")) return put(fail("Unknown status"), "Complain", arr(new ArrayList<>()));
        List<JsonObject> all = Db.where("complaints", o -> Db.s(o, "fid").equals(r.p("id")) && Db.s(o, "status").matches("Closed|Cancel") == closed);
        all.sort(Comparator.comparing((JsonObject o) -> Db.s(o, "send_date")).thenComparing(o -> Db.num(o, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) {
            int unread = Db.where("complaintreplies", o -> Db.s(o, "complaint_id").equals(Db.s(c, "id")) && !Db.s(o, "UserType").equals("User")
                    && Db.s(o, "read").equals("0")).size();
            out.add(put(pick(c, "id", "subject", "message", "CMPLID", "status", "send_date", "rating", "feedback", "priority", "assign_to", "expected_time"),
                    "UnreadReply", String.valueOf(unread)));
        }
        return put(out.isEmpty() ? fail(closed ? "No closed complaint" : "No open complaint") : ok(""), "Complain", arr(out));
    }

    /**
     * {id=complaint, limit} → the complaint, its photos and a page of its replies (20 going back from the newest, oldest
     * first inside the page); the replies of the society's side become read.
     */
    public static JsonObject ComplainInfo(Req r) {
        JsonObject c = Db.byId("complaints", r.p("id"));
        if (c == null) return fail("Complaint not found", "nums", 0, "Complain_Image", arr(new ArrayList<>()));
        List<JsonObject> images = new ArrayList<>();
        for (JsonObject i : Db.where("complaintimages", "complaint_id", Db.s(c, "id"))) images.add(pick(i, "id", "photos"));
        List<JsonObject> all = Db.where("complaintreplies", "complaint_id", Db.s(c, "id"));
        all.sort(Comparator.comparing(o -> Db.num(o, "id")));
        int to = Math.max(0, all.size() - offset(r));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : all.subList(Math.max(0, to - PAGE), to)) out.add(pick(x, "id", "Reply_Msg", "Reply_Date", "Reply_By", "UserType"));
        for (JsonObject x : all) if (!Db.s(x, "UserType").equals("User")) x.addProperty("read", "1");
        JsonObject info = pick(c, "CMPLID", "photo", "subject", "message", "priority", "send_date", "status", "assign_to", "rating");
        return ok("", "nums", out.size(), "Complain_Info", info, "Complain_Image", arr(images), "Complain_Reply", arr(out));
    }

    /** {compl_id, message} → the resident's reply on a complaint that is not closed. */
    public static JsonObject ComplainReply(Req r) {
        JsonObject c = Db.byId("complaints", r.p("compl_id"));
        if (c == null) return fail("Complaint not found");
        if (Db.s(c, "status").equals("Closed")) return fail("This complaint is closed");
        String text = r.p("message").trim();
        if (text.isEmpty()) return fail("Enter a message");
        Db.insert("complaintreplies", obj("complaint_id", Db.s(c, "id"), "Reply_Msg", text, "Reply_Date", Db.now(),
                "Reply_By", Db.s(Db.byId("flatusers", Db.s(c, "fid")), "name"), "UserType", "User", "read", "1"));
        return ok("Reply sent");
    }

    /**
     * {id=complaint, status Open|Closed|Cancel|Re-Opened, rating, feedback} → the new status; "Closed" needs a rating above 0
     * and feedback, which it keeps; "Re-Opened" only from Closed or Cancel; other statuses clear rating and feedback.
     */
    public static JsonObject UpdateComplain(Req r) {
        JsonObject c = Db.byId("complaints", r.p("id"));
        if (c == null) return fail("Complaint not found");
        String status = r.p("status");
        if (!status.matches("Open|Closed|Cancel|Re-Opened")) return fail("Select the status");
        if (status.equals("Re-Opened") && !Db.s(c, "status").matches("Closed|Cancel")) return fail("Only a closed complaint can be reopened");
        double rating;
        try {
            rating = r.p("rating").isEmpty() ? 0 : Double.parseDouble(r.p("rating"));
        } catch (NumberFormatException e) {
            return fail("Invalid rating");
        }
        boolean close = status.equals("Closed");
        if (close && (rating <= 0 || rating > 5 || r.p("feedback").trim().isEmpty())) return fail("Give a rating and your feedback to close the complaint");
        put(c, "status", status, "rating", close ? String.valueOf(rating) : "", "feedback", close ? r.p("feedback").trim() : "");
        return ok("Complaint " + Db.s(c, "CMPLID") + " is now " + status);
    }

    private static int offset(Req r) {
        try {
            return Math.max(0, Integer.parseInt(r.p("limit")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
