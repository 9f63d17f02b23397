package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Endpoints of the screens written for classes missing from the first commit (in the app's
 * json/X.php style; no first-commit code names them).
 */
public final class ScreenApi extends Api {
    private ScreenApi() {
    }

    // ---- members (sub-users) ----

    /** AddMember (multipart): {id=FID, name, mobile, email, dob, gender, address, relation; file photo}. */
    public static JsonObject CreateSubuser(Req r) {
        if (Db.byId("flatusers", r.p("id")) == null) return fail("Flat user not found");
        String err = memberError(r, null);
        if (err != null) return fail(err);
        JsonObject su = Db.insert("subusers", obj("fid", r.p("id"), "token", "", "login_status", "Logout", "status", "Active",
                "CreateDate", Db.now(), "photo", r.save("photo")));
        member(su, r);
        return ok("Member added successfully");
    }

    /** UpdateMember (multipart): {id = sub-user id, the fields of CreateSubuser; optional file photo}. */
    public static JsonObject UpdateSubuser(Req r) {
        JsonObject su = Db.byId("subusers", r.p("id"));
        if (su == null) return fail("Member not found");
        String err = memberError(r, su);
        if (err != null) return fail(err);
        member(su, r);
        if (r.files.containsKey("photo")) su.addProperty("photo", r.save("photo"));
        return ok("Member updated successfully");
    }

    private static String memberError(Req r, JsonObject self) {
        if (r.p("name").trim().isEmpty()) return "Enter the member's name";
        if (!validMobile(r.p("mobile"))) return "Invalid mobile number";
        for (String t : new String[] {"flatusers", "subusers"}) {
            for (JsonObject o : Db.where(t, "mobile", r.p("mobile"))) if (o != self) return "This mobile number is already registered";
        }
        return null;
    }

    private static void member(JsonObject su, Req r) {
        put(su, "name", r.p("name").trim(), "mobile", r.p("mobile"), "email", r.p("email"), "dob", r.p("dob"),
                "gender", r.p("gender"), "address", r.p("address"), "relation", r.p("relation"));
    }

    // ---- vehicles ----

    /** AddVehicle (multipart): {id=FID, name, vehicle, brand, model, colors; file photo} → a "Pending" vehicle. */
    public static JsonObject CreateVehicle(Req r) {
        if (Db.byId("flatusers", r.p("id")) == null) return fail("Flat user not found");
        if (r.p("vehicle").isEmpty() || !validVehicle(r.p("vehicle"))) return fail("Invalid vehicle number");
        JsonObject v = Db.insert("vehicles", obj("fid", r.p("id"), "sticker", "", "status", "Pending", "CreateDate", Db.now(),
                "photo", r.save("photo")));
        put(v, "name", r.p("name"), "vehicle", r.p("vehicle"), "brand", r.p("brand"), "model", r.p("model"), "colors", r.p("colors"));
        return ok("Vehicle added successfully");
    }

    /** EditVehicle (multipart): {id = vehicle id, the fields of CreateVehicle; optional file photo}. */
    public static JsonObject UpdateVehicle(Req r) {
        JsonObject v = Db.byId("vehicles", r.p("id"));
        if (v == null) return fail("Vehicle not found");
        if (r.p("vehicle").isEmpty() || !validVehicle(r.p("vehicle"))) return fail("Invalid vehicle number");
        put(v, "name", r.p("name"), "vehicle", r.p("vehicle"), "brand", r.p("brand"), "model", r.p("model"), "colors", r.p("colors"));
        if (r.files.containsKey("photo")) v.addProperty("photo", r.save("photo"));
        return ok("Vehicle updated successfully");
    }

    // ---- staff ----

    /**
     * CreateStaff (multipart): {id=FID, name, mobile, email, corr_addr, per_addr, category, card_no, days,
     * from_time, to_time, status, WorkExp, dob, about_us; files photo, doc2, doc3} → a staff record of the
     * resident's society (admin_status "Pending"), working for that flat (a "hires" row).
     */
    public static JsonObject CreateStaff(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        if (r.p("name").trim().isEmpty()) return fail("Enter the staff name");
        if (!validMobile(r.p("mobile"))) return fail("Invalid mobile number");
        JsonObject cat = Db.byId("staffcategories", r.p("category"));
        if (cat == null || !Db.s(cat, "cid").equals(Db.s(fu, "cid"))) return fail("Select a category");
        JsonObject st = Db.insert("staff", obj("cid", Db.s(fu, "cid"), "category_id", r.p("category"), "name", r.p("name").trim(),
                "mobile", r.p("mobile"), "email", r.p("email"), "corr_addr", r.p("corr_addr"), "per_addr", r.p("per_addr"),
                "card_no", r.p("card_no"), "Workingdays", r.p("days"), "start_time", r.p("from_time"), "end_time", r.p("to_time"),
                "status", r.p("status"), "WorkExp", r.p("WorkExp"), "birth_date", r.p("dob"), "about_us", r.p("about_us"),
                "photo", r.save("photo"), "document", r.save("doc2"), "document3", r.save("doc3"),
                "admin_status", "Pending", "checkin_status", "OUT", "added_by", r.p("id")));
        Db.insert("hires", obj("fid", r.p("id"), "staff_id", Db.s(st, "id"), "time", Db.now()));
        return ok("Staff added successfully. It will be listed once the society approves it.");
    }

    /** StaffCategory_info_agian: {uid=FID, staff_id} → sends the hiring OTP (purpose "staff_hire") to the staff's mobile. */
    public static JsonObject StaffHiring(Req r) {
        JsonObject st = Db.byId("staff", r.p("staff_id"));
        if (Db.byId("flatusers", r.p("uid")) == null || st == null) return fail("Staff not found");
        if (hire(r.p("uid"), r.p("staff_id")) != null) return fail("You have already hired " + Db.s(st, "name"));
        Db.otp(Db.s(st, "mobile"), "staff_hire");
        return ok("An OTP has been sent to " + Db.s(st, "name"));
    }

    /** Otpmobile: {uid=FID, staff_id, mobile, type, otp} → checks the hiring OTP, then the flat hires the staff. */
    public static JsonObject StaffHiringOTP(Req r) {
        JsonObject st = Db.byId("staff", r.p("staff_id"));
        if (Db.byId("flatusers", r.p("uid")) == null || st == null || !Db.s(st, "mobile").equals(r.p("mobile"))) return fail("Staff not found");
        if (!Db.otpOk(r.p("mobile"), "staff_hire", r.p("otp"))) return fail("Invalid or expired OTP");
        if (hire(r.p("uid"), r.p("staff_id")) == null) Db.insert("hires", obj("fid", r.p("uid"), "staff_id", r.p("staff_id"), "time", Db.now()));
        return ok(Db.s(st, "name") + " is now hired");
    }

    private static JsonObject hire(String fid, String staffId) {
        return Db.where("hires", o -> Db.s(o, "fid").equals(fid) && Db.s(o, "staff_id").equals(staffId)).stream().findFirst().orElse(null);
    }

    // ---- profile, complaints, locker ----

    /** EditProfile (multipart): {id=FID, name, age, gender, vehicle_no, sticker_no; optional file photo}. */
    public static JsonObject EditProfile(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        if (r.p("name").trim().isEmpty()) return fail("Enter your name");
        if (!validVehicle(r.p("vehicle_no"))) return fail("Invalid vehicle number");
        put(fu, "name", r.p("name").trim(), "age", r.p("age"), "gender", r.p("gender"), "vehicle_no", r.p("vehicle_no"), "sticker_no", r.p("sticker_no"));
        if (r.files.containsKey("photo")) fu.addProperty("photo", r.save("photo"));
        return ok("Profile updated successfully");
    }

    /** FeedCompaint (multipart): {id=FID, subject, message, priority; files photo1..photo3} → an "Open" complaint. */
    public static JsonObject CreateComplain(Req r) {
        if (Db.byId("flatusers", r.p("id")) == null) return fail("Flat user not found");
        if (r.p("subject").trim().isEmpty() || r.p("message").trim().isEmpty()) return fail("Enter the subject and the message");
        if (!r.p("priority").matches("Low|Medium|High")) return fail("Select the priority");
        JsonObject c = Db.insert("complaints", obj("fid", r.p("id"), "subject", r.p("subject").trim(), "message", r.p("message").trim(),
                "priority", r.p("priority"), "status", "Open", "send_date", Db.now(), "rating", "", "feedback", "", "assign_to", "",
                "expected_time", ""));
        c.addProperty("CMPLID", String.format("CMP-%04d", Integer.parseInt(Db.s(c, "id"))));
        for (String part : new String[] {"photo1", "photo2", "photo3"}) {
            String url = r.save(part);
            if (!url.isEmpty()) Db.insert("complaintimages", obj("complaint_id", Db.s(c, "id"), "photos", url));
        }
        return ok("Complaint " + Db.s(c, "CMPLID") + " registered");
    }

    /** UploadDocument (multipart): {id=FID, DocName; file Document} → a locker document. */
    public static JsonObject UploadDocument(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        if (r.p("DocName").trim().isEmpty()) return fail("Enter the document name");
        String url = r.save("Document");
        if (url.isEmpty()) return fail("Select a document");
        Db.insert("documents", obj("fid", r.p("id"), "DocName", r.p("DocName").trim(), "Document", url, "AddDate", Db.now(),
                "upload_by", Db.s(fu, "name")));
        return ok("Document uploaded successfully");
    }

    // ---- gate ----

    /** OTPActivity (new visitor, OTP matched): {mobile, name, email, company, address, vehicle, empid} → the visitor's id. */
    public static JsonObject NewVisitor(Req r) {
        if (r.p("name").trim().isEmpty()) return fail("Enter the visitor's name");
        if (!validMobile(r.p("mobile"))) return fail("Invalid mobile number");
        if (!validVehicle(r.p("vehicle"))) return fail("Invalid vehicle number");
        JsonObject v = Db.first("visitors", "mobile", r.p("mobile"));
        if (v == null) v = Db.insert("visitors", obj("mobile", r.p("mobile"), "photo", ""));
        put(v, "name", r.p("name").trim(), "email", r.p("email"), "company", r.p("company"), "address", r.p("address"),
                "vehicle", r.p("vehicle"), "added_by", r.p("empid"));
        return ok("Visitor saved", "id", Db.s(v, "id"));
    }

    /**
     * CabDelivery: {purpose=Cab|Delivery, company, number, cab_name, cab_phone, tower, flats, empid, gate} → a visit
     * (name = company, mobile = number): "Confirm" when the flat holds a valid, uncancelled expected pass of that
     * purpose and company (for a cab, also those digits), else "Pending" with a VisitorNotification to the flat.
     */
    public static JsonObject CabDeliveryEntry(Req r) {
        JsonObject flat = Db.byId("flats", r.p("flats"));
        if (!r.p("purpose").matches("Cab|Delivery")) return fail("Select Cab or Delivery");
        if (flat == null || !Db.s(flat, "tower_id").equals(r.p("tower"))) return fail("Select the tower and the flat");
        if (r.p("company").trim().isEmpty() || r.p("number").trim().isEmpty()) return fail("Enter the company and the number");
        boolean expected = false;
        for (JsonObject fu : Db.where("flatusers", "flat_id", Db.s(flat, "id"))) {
            for (JsonObject e : Db.where("expected", "fid", Db.s(fu, "id"))) {
                expected |= Db.s(e, "purpose").equals(r.p("purpose")) && Db.s(e, "name").equalsIgnoreCase(r.p("company").trim())
                        && !Db.s(e, "status").equals("Cancel") && Db.num(e, "valid_until") > System.currentTimeMillis()
                        && (r.p("purpose").equals("Delivery") || Db.s(e, "mobile").equals(r.p("number")));
            }
        }
        JsonObject v = Db.insert("visits", obj("visitor_id", "", "name", r.p("company").trim(), "mobile", r.p("number"),
                "company", r.p("company").trim(), "vehicle", r.p("number"), "photo", "", "flat_id", Db.s(flat, "id"), "subuser_id", "0",
                "gate_id", r.p("gate"), "guard_id", r.p("empid"), "purpose", r.p("purpose"), "total_visitor", "1",
                "Visitor_Type", r.p("purpose"), "cab_name", r.p("cab_name"), "cab_phone", r.p("cab_phone"),
                "status", expected ? "Confirm" : "Pending", "visit_date", Db.now(), "out_date", "", "exit_code", "",
                "approved_by", expected ? "Expected" : "", "reason", ""));
        if (!expected) {
            pushToFlat(Db.s(flat, "id"), r.p("purpose") + " at the gate", r.p("company").trim() + " " + r.p("purpose").toLowerCase()
                    + " is waiting at the gate", "VisitorNotification", Db.s(v, "id"), r.p("company").trim(), "", "0");
        }
        return ok(expected ? "Expected " + r.p("purpose").toLowerCase() + ": entry allowed" : "Waiting for the resident's approval",
                "Flat_Owner_name", ownerName(Db.s(flat, "id")));
    }

    // ---- community ----

    /** PostClickInfo: {id, type, types} → a member's public card (a sub-user's when types is "Subuser"). */
    public static JsonObject MemberProfile(Req r) {
        boolean sub = r.p("types").equalsIgnoreCase("Subuser");
        JsonObject u = Db.byId(sub ? "subusers" : "flatusers", r.p("id"));
        JsonObject fu = sub ? Db.byId("flatusers", Db.s(u, "fid")) : u;
        if (u == null || fu == null) return fail("Member not found");
        return ok("", "name", Db.s(u, "name"), "photo", Db.s(u, "photo"), "usertype", sub ? "Family Member" : Db.s(fu, "usertype"),
                "Flats", flatLabel(Db.s(fu, "flat_id")), "Apartment", Db.s(Db.byId("societies", Db.s(fu, "cid")), "name"),
                "profession", sub ? "" : Db.s(fu, "profession"));
    }

    /**
     * CreatePost (multipart): {cid, uid=FID, subId, message; files photo1..photo4} → a post, "Pending" when the
     * society moderates posts (moderate_posts "1"), else "Approved"; its photos in "blogimages".
     */
    public static JsonObject CreateBlog(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("uid"));
        JsonObject soc = Db.byId("societies", r.p("cid"));
        if (fu == null || soc == null || !Db.s(fu, "cid").equals(r.p("cid"))) return fail("Flat user not found");
        boolean photos = false;
        for (String part : new String[] {"photo1", "photo2", "photo3", "photo4"}) photos |= r.files.containsKey(part);
        if (r.p("message").trim().isEmpty() && !photos) return fail("Write something or add a photo");
        boolean moderated = Db.s(soc, "moderate_posts").equals("1");
        JsonObject b = Db.insert("blogs", obj("cid", r.p("cid"), "uid", r.p("uid"), "subId", r.p("subId"),
                "types", r.p("subId").isEmpty() ? "Flatuser" : "Subuser", "message", r.p("message").trim(), "post_time", Db.now(),
                "status", moderated ? "Pending" : "Approved"));
        for (String part : new String[] {"photo1", "photo2", "photo3", "photo4"}) {
            String url = r.save(part);
            if (!url.isEmpty()) Db.insert("blogimages", obj("blog_id", Db.s(b, "id"), "Images", url));
        }
        return ok(moderated ? "Your post will be shown once the society approves it" : "Your post has been published");
    }

    // ---- vendors ----

    /**
     * OrderCreate (multipart): {vid, uid=FID, subId, discription, Order_Item = JSON array [{Item, quantity}];
     * files photo1..photo4} → a "Pending" order (items in "orderitems").
     */
    public static JsonObject CreateOrder(Req r) {
        if (Db.byId("vendors", r.p("vid")) == null) return fail("Vendor not found");
        if (Db.byId("flatusers", r.p("uid")) == null) return fail("Flat user not found");
        JsonArray items;
        try {
            items = JsonParser.parseString(r.p("Order_Item")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("Add at least one item");
        }
        int n = 0;
        for (JsonElement e : items) {
            if (Db.s(e.getAsJsonObject(), "Item").trim().isEmpty()) continue;
            if (Db.num(e.getAsJsonObject(), "quantity") < 1) return fail("Enter the quantity of each item");
            n++;
        }
        if (n == 0) return fail("Add at least one item");
        JsonObject o = Db.insert("orders", obj("fid", r.p("uid"), "subId", r.p("subId"), "vendor_id", r.p("vid"),
                "discription", r.p("discription"), "order_date", Db.now(), "status", "Pending", "amount", "", "DiscountValue", "",
                "final_amount", "", "otp", "", "mode_of_payment", "", "PaytmTxnID", "", "Rating", "null", "Review", "",
                "ShowCashback", "0", "Unread", "0"));
        o.addProperty("order_id", String.format("ORD-%05d", Integer.parseInt(Db.s(o, "id"))));
        for (String part : new String[] {"photo1", "photo2", "photo3", "photo4"}) o.addProperty(part, r.save(part));
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            if (!Db.s(it, "Item").trim().isEmpty()) {
                Db.insert("orderitems", obj("order_id", Db.s(o, "id"), "Item", Db.s(it, "Item").trim(), "quantity", Db.s(it, "quantity")));
            }
        }
        return ok("Order " + Db.s(o, "order_id") + " placed");
    }
}
