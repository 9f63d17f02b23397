package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The resident's document locker, notification settings and inbox, events, offers,
 * maintenance bills (TestPaytm.php is VendorApi's) and help. UploadDocument.php is ScreenApi's.
 * Tables: flatusers ("locker_password", "AutoApproved", "visitorNotf", "IVRcall", "NotfSMS"), documents {fid, DocName,
 * Document, AddDate, upload_by}, notifications {fid, tab Primary|Update, subject, message, status Pending|Read, send_date,
 * types Notification|Events|Offer|Order|Complaint|Post, event_id = the target's id (a Notification's own id), photos,
 * sent_status}, events {cid, title, discription, event_date dd/MM/yyyy, Address, Note, event_type, Price, images,
 * btn_status Book Now|Open Event|"", event_url, latitude, longitude}, eventimages {event_id, name, images}, eventbookings
 * {event_id, fid, time}, offers (see HomeApi; validity dd/MM/yyyy), offerclaims {offer_id, fid, time}, merchants {cid,
 * merchantId, merchantKey}, bills {fid, bill_date/last_date yyyy-MM-dd, amount}, billpayments {bill_id, reciept, pay_date,
 * amount, payment_type, status Success|…}, faqs {cid, question, answer}, helprequests {fid, type, message, time}.
 */
public final class InfoApi extends Api {
    private static final int PAGE = 20;
    private static final String HELP_TYPES = "Enter (Account|Payment|Service|Offer) Related Query";

    private InfoApi() {
    }

    // ---- locker (MyLocker, MyLockerPass) ----

    /** MyLocker: {id=FID} → the flat account's documents, newest first. */
    public static JsonObject DocumentList(Req r) {
        List<JsonObject> docs = Db.where("documents", "fid", r.p("id"));
        docs.sort(Comparator.comparing((JsonObject d) -> Db.s(d, "AddDate")).thenComparing(d -> Db.num(d, "id")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : docs) rows.add(pick(d, "id", "DocName", "Document", "AddDate", "upload_by"));
        return put(rows.isEmpty() ? fail("No document found") : ok(""), "DocumentList", arr(rows));
    }

    /** MyLocker: {id = document} → the document goes. */
    public static JsonObject DeleteDocument(Req r) {
        JsonObject d = Db.byId("documents", r.p("id"));
        if (d == null) return fail("Document not found");
        Db.remove("documents", d);
        return ok("Document deleted");
    }

    /** MyLocker: {id=FID} → the locker password is sent by SMS to the resident's mobile. */
    public static JsonObject ForgotLocker(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        if (Db.s(fu, "locker_password").isEmpty()) return fail("No locker password is set");
        StubServer.sms(Db.s(fu, "mobile"), "Your document locker password is " + Db.s(fu, "locker_password"), "");
        return ok("Your locker password has been sent to your mobile number");
    }

    /** MyLockerPass: {id=FID, password (3 or more characters)} → the locker password. */
    public static JsonObject SetLockerPwd(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        if (r.p("password").length() < 3) return fail("Invalid Password");
        fu.addProperty("locker_password", r.p("password"));
        return ok("Locker password set");
    }

    // ---- notifications (NotificationSetting, NotificationActivity, NotificationInfo) ----

    /** NotificationSetting (multipart): {id=FID, AutoApproved, visitorNotf, IVRcall, NotfSMS, each "1"|"0"}. */
    public static JsonObject NotificationSetting(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        String[] keys = {"AutoApproved", "visitorNotf", "IVRcall", "NotfSMS"};
        for (String k : keys) if (!r.p(k).matches("[01]")) return fail("Invalid setting " + k);
        for (String k : keys) fu.addProperty(k, r.p(k));
        return ok("Notification settings saved");
    }

    /** {id=FID, Ntype=Primary|Update, limit} → that tab's notifications, newest first, 20 a page; the unread counts of both tabs always. */
    public static JsonObject NotificationList(Req r) {
        List<JsonObject> all = Db.where("notifications", o -> Db.s(o, "fid").equals(r.p("id")) && Db.s(o, "tab").equals(r.p("Ntype")));
        all.sort(Comparator.comparing((JsonObject n) -> Db.s(n, "send_date")).thenComparing(n -> Db.num(n, "id")).reversed());
        int at = r.p("limit").matches("\\d{1,6}") ? Integer.parseInt(r.p("limit")) : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : all.subList(Math.min(at, all.size()), Math.min(at + PAGE, all.size()))) {
            rows.add(pick(n, "id", "subject", "message", "status", "send_date", "types", "event_id", "photos", "sent_status"));
        }
        return put(all.isEmpty() ? fail("No notification found") : ok(""), "nums", rows.size(), "TotalRecord", String.valueOf(all.size()),
                "PrimaryUnread", unread(r.p("id"), "Primary"), "UpdateUnread", unread(r.p("id"), "Update"), "Notification", arr(rows));
    }

    /** {id = notification} → it is read. */
    public static JsonObject NotificationRead(Req r) {
        JsonObject n = Db.byId("notifications", r.p("id"));
        if (n == null) return fail("Notification not found");
        n.addProperty("status", "Read");
        return ok("");
    }

    private static String unread(String fid, String tab) {
        return String.valueOf(Db.where("notifications", o -> Db.s(o, "fid").equals(fid) && Db.s(o, "tab").equals(tab)
                && Db.s(o, "status").equals("Pending")).size());
    }

    // ---- events (EventFragment, EventPhotoActivity, EventPhotoView) ----

    /** EventFragment: {cid, types=Upcomming|Complete, id=FID} → the society's events from today on (soonest first) or before (latest first). */
    public static JsonObject Events(Req r) {
        boolean upcoming = r.p("types").equals("Upcomming");
        if (!upcoming && !r.p("types").equals("Complete")) return fail("Unknown event type");
        List<JsonObject> l = Db.where("events", o -> Db.s(o, "cid").equals(r.p("cid")) && isPast(o) != upcoming);
        l.sort(Comparator.comparing(InfoApi::day));
        if (!upcoming) Collections.reverse(l);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : l) rows.add(event(e, r.p("id")));
        return put(rows.isEmpty() ? fail("No event found") : ok(""), "Event_Data", arr(rows));
    }

    /** EventPhotoActivity: {id = event, uid=FID} → the event, booked or not by that flat account. */
    public static JsonObject EventsData(Req r) {
        JsonObject e = Db.byId("events", r.p("id"));
        if (e == null) return fail("Event not found");
        return ok("", "Event_Data", event(e, r.p("uid")));
    }

    /** {id = event} → its photos. */
    public static JsonObject EventsImages(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : Db.where("eventimages", "event_id", r.p("id"))) rows.add(pick(i, "id", "name", "images"));
        return put(rows.isEmpty() ? fail("No photo found") : ok(""), "EventImages", arr(rows));
    }

    /** EventPhotoActivity: {id=FID, event_id} → a booking of a bookable event of the resident's society that is still to come. */
    public static JsonObject BookEvents(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        JsonObject e = Db.byId("events", r.p("event_id"));
        if (fu == null || e == null || !Db.s(e, "cid").equals(Db.s(fu, "cid"))) return fail("Event not found");
        if (isPast(e) || !Db.s(e, "btn_status").equals("Book Now")) return fail("This event is not open for booking");
        if (booked(e, r.p("id"))) return fail("You have already booked " + Db.s(e, "title"));
        Db.insert("eventbookings", obj("event_id", Db.s(e, "id"), "fid", r.p("id"), "time", Db.now()));
        return ok("Your booking for " + Db.s(e, "title") + " is confirmed");
    }

    private static JsonObject event(JsonObject e, String fid) {
        JsonObject o = pick(e, "id", "event_date", "title", "discription", "Address", "Note", "event_type", "Price", "event_url",
                "latitude", "longitude");
        return put(o, "images", Db.picture(Db.s(e, "images")), "Image_nums", String.valueOf(Db.where("eventimages", "event_id", Db.s(e, "id")).size()),
                "btn_status", isPast(e) ? "" : Db.s(e, "btn_status"), "book_status", booked(e, fid) ? "Booked" : "");
    }

    private static boolean booked(JsonObject e, String fid) {
        return !Db.where("eventbookings", o -> Db.s(o, "event_id").equals(Db.s(e, "id")) && Db.s(o, "fid").equals(fid)).isEmpty();
    }

    private static boolean isPast(JsonObject e) {
        return day(e) < today();
    }

    private static long day(JsonObject e) {
        return date(Db.s(e, "event_date"));
    }

    // ---- offers (OfferFragment, OfferDetails) ----

    /** OfferFragment: {id=FID} → the society's offers still valid. */
    public static JsonObject OfferDetail(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Db.where("offers", "cid", fu == null ? "-" : Db.s(fu, "cid"))) if (valid(o)) rows.add(offer(o));
        return put(rows.isEmpty() ? fail("No offer found") : ok(""), "Offer", arr(rows));
    }

    /** OfferDetails: {id = offer} → the offer. */
    public static JsonObject OfferData(Req r) {
        JsonObject o = Db.byId("offers", r.p("id"));
        return o == null ? fail("Offer not found") : ok("", "Offer", offer(o));
    }

    /** OfferDetails: {uid=FID, offer_id} → a claim of a valid offer of the resident's society, once per flat account. */
    public static JsonObject ClaimForOffer(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("uid"));
        JsonObject o = Db.byId("offers", r.p("offer_id"));
        if (fu == null || o == null || !Db.s(o, "cid").equals(Db.s(fu, "cid"))) return fail("Offer not found");
        if (!valid(o)) return fail("This offer has expired");
        if (!Db.where("offerclaims", c -> Db.s(c, "offer_id").equals(Db.s(o, "id")) && Db.s(c, "fid").equals(r.p("uid"))).isEmpty()) {
            return fail("You have already claimed this offer");
        }
        Db.insert("offerclaims", obj("offer_id", Db.s(o, "id"), "fid", r.p("uid"), "time", Db.now()));
        return ok("Offer claimed" + (Db.s(o, "Promocode").isEmpty() ? "" : ": use code " + Db.s(o, "Promocode")));
    }

    private static JsonObject offer(JsonObject o) {
        return pick(o, "id", "offer_name", "discription", "validity", "URL", "Applicable", "Promocode", "Banner");
    }

    private static boolean valid(JsonObject o) {
        return date(Db.s(o, "validity")) >= today();
    }

    // ---- maintenance (MaintanceActivity) ----

    /**
     * {id=FID} → the latest bill (bill_date_c, last_date_c, amount_c), the balance of the older bills (Due_amount), the
     * whole balance (Total_Due), the society's Paytm merchant id, and every bill (newest first) with its payments.
     */
    public static JsonObject MantananceList(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        List<JsonObject> bills = Db.where("bills", "fid", r.p("id"));
        bills.sort(Comparator.comparing((JsonObject b) -> Db.s(b, "bill_date")).reversed());
        JsonObject m = Db.first("merchants", "cid", Db.s(fu, "cid"));
        List<JsonObject> rows = new ArrayList<>();
        long older = 0, total = 0;
        for (JsonObject b : bills) {
            long paid = 0;
            List<JsonObject> pays = new ArrayList<>();
            for (JsonObject p : Db.where("billpayments", "bill_id", Db.s(b, "id"))) {
                pays.add(pick(p, "id", "reciept", "pay_date", "amount", "payment_type", "status"));
                if (Db.s(p, "status").equals("Success")) paid += Db.num(p, "amount");
            }
            long balance = Db.num(b, "amount") - paid;
            total += balance;
            if (b != bills.get(0)) older += balance;
            JsonObject row = put(pick(b, "id", "bill_date", "last_date", "amount"), "paid_amt", String.valueOf(paid), "Balance", String.valueOf(balance),
                    "status", balance <= 0 ? "Paid" : paid > 0 ? "Partly Paid" : "Unpaid");
            rows.add(pays.isEmpty() ? row : put(row, "PaymentList", arr(pays)));
        }
        if (bills.isEmpty()) return fail("No bill found");
        JsonObject last = bills.get(0);
        return ok("", "bill_date_c", Db.s(last, "bill_date"), "last_date_c", Db.s(last, "last_date"), "amount_c", Db.s(last, "amount"),
                "Due_amount", String.valueOf(older), "Total_Due", String.valueOf(total), "merchantId", Db.s(m, "merchantId"),
                "MaintananceList", arr(rows));
    }

    // ---- help (FAQAsctivity, Help) ----

    /** FAQAsctivity: {id = society} → its questions and answers. */
    public static JsonObject FAQ(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : Db.where("faqs", "cid", r.p("id"))) rows.add(pick(f, "id", "question", "answer"));
        return rows.isEmpty() ? fail("No FAQ found") : ok("", "FAQ", arr(rows));
    }

    /** Help: {id=FID, type = the category's hint text, message} → a help request to the society office. */
    public static JsonObject HelpForm(Req r) {
        if (Db.byId("flatusers", r.p("id")) == null) return fail("Flat user not found");
        if (!r.p("type").matches(HELP_TYPES)) return fail("Select a category");
        if (r.p("message").trim().isEmpty()) return fail("Enter Message");
        Db.insert("helprequests", obj("fid", r.p("id"), "type", r.p("type"), "message", r.p("message").trim(), "time", Db.now()));
        return ok("Your query has been sent. We will get back to you soon.");
    }

    // ---- dates ----

    /** "dd/MM/yyyy" in epoch ms (Long.MIN_VALUE when it isn't such a date). */
    private static long date(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    private static long today() {
        return date(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
    }
}
