package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in, sessions, gates, passwords and enquiries.
 * Sessions: a row's "login_status" is "Login" or "Logout" (guards, flatusers, subusers); LoginCheck reports it.
 */
public final class AuthApi extends Api {
    private AuthApi() {
    }

    // ---- resident (flat user) ----

    /** LoginActivity: {mobile, usertype="Flat"} → sends an OTP (purpose "login") to the mobile. */
    public static JsonObject login(Req r) {
        String mobile = r.p("mobile");
        if (!r.p("usertype").equals("Flat")) return fail("Unknown user type");
        JsonObject sub = null;
        List<JsonObject> flats = accounts(mobile);
        if (flats.isEmpty()) {
            sub = Db.first("subusers", "mobile", mobile);
            if (sub == null) return fail("This mobile number is not registered");
            if (!Db.s(sub, "status").equals("Active")) return fail("Your account is inactive");
            flats.add(Db.byId("flatusers", Db.s(sub, "fid")));
        }
        JsonObject fu = flats.get(0);
        Db.otp(mobile, "login");
        return ok("OTP sent to " + mobile, "id", Db.s(fu, "id"), "cid", Db.s(fu, "cid"), "Logos", logo(Db.s(fu, "cid")),
                "Types", sub == null ? "FlatUser" : "FlatSubUser", "subid", sub == null ? "" : Db.s(sub, "id"),
                "Total_Flat", String.valueOf(flats.size()));
    }

    /**
     * OtpFlatUserActivity: {id, mobile, subid ("" for the main resident), otp} → checks the OTP login.php
     * sent to that mobile; a sub-user's session opens here (a flat account's opens with FlatLoginMobile).
     */
    public static JsonObject FlatOTPVerify(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        JsonObject sub = r.p("subid").isEmpty() ? null : Db.byId("subusers", r.p("subid"));
        boolean owner = sub == null && r.p("subid").isEmpty() && Db.s(fu, "mobile").equals(r.p("mobile"));
        boolean member = sub != null && Db.s(sub, "mobile").equals(r.p("mobile")) && Db.s(sub, "fid").equals(r.p("id"));
        if (fu == null || !(owner || member)) return fail("This mobile number is not registered");
        if (!Db.otpOk(r.p("mobile"), "login", r.p("otp"))) return fail("Invalid or expired OTP");
        if (member) sub.addProperty("login_status", "Login");
        return ok("OTP verified", "subuser_name", member ? Db.s(sub, "name") : "");
    }

    /** ChooseFlat, MultipleFlats: {mobile} → every flat account of that mobile (a sub-user's: its flat). */
    public static JsonObject FlatMobile(Req r) {
        List<JsonObject> flats = accounts(r.p("mobile"));
        JsonObject sub = Db.first("subusers", "mobile", r.p("mobile"));
        if (flats.isEmpty() && sub != null) flats.add(Db.byId("flatusers", Db.s(sub, "fid")));
        if (flats.isEmpty()) return fail("No flat found for this mobile number", "Total_Flat", "0");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject fu : flats) {
            JsonObject flat = Db.byId("flats", Db.s(fu, "flat_id"));
            rows.add(obj("id", Db.s(fu, "id"), "name", Db.s(fu, "name"), "mobile", Db.s(fu, "mobile"),
                    "usertype", Db.s(fu, "usertype"), "Tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"),
                    "Floor", Db.s(flat, "floor"), "Flat", Db.s(flat, "flat"),
                    "socity", Db.s(Db.byId("societies", Db.s(fu, "cid")), "name")));
        }
        return ok("", "Total_Flat", String.valueOf(rows.size()), "Flat_Details", arr(rows));
    }

    /** ChooseFlat, MultipleFlats: {id, token, device} → opens that flat account's session, keeps a non-empty token. */
    public static JsonObject FlatLoginMobile(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        if (fu == null) return fail("Flat user not found");
        fu.addProperty("login_status", "Login");
        if (!r.p("token").isEmpty()) fu.addProperty("token", r.p("token"));
        fu.addProperty("device", r.p("device"));
        return ok("Welcome " + Db.s(fu, "name"), "id", Db.s(fu, "id"), "cid", Db.s(fu, "cid"), "name", Db.s(fu, "name"),
                "email", Db.s(fu, "email"), "mobile", Db.s(fu, "mobile"));
    }

    /** TabAcivity, LoginActivity: {id=FID, subuser=sub-user id or ""} → ends that session, drops its token. */
    public static JsonObject LogoutFlatUser(Req r) {
        JsonObject u = r.p("subuser").isEmpty() ? Db.byId("flatusers", r.p("id")) : Db.byId("subusers", r.p("subuser"));
        if (u == null) return fail("User not found");
        u.addProperty("login_status", "Logout");
        u.addProperty("token", "");
        return ok("You have been logged out");
    }

    /**
     * MobileVerify, BackgroundService: {user_type=Gatekeeper|Resident|Subuser, token, id} → login_status
     * "Login" or "Logout" (ended, or no such user); keeps a non-empty token of a live session.
     */
    public static JsonObject LoginCheck(Req r) {
        String table = r.p("user_type").equals("Gatekeeper") ? "guards" : r.p("user_type").equals("Resident") ? "flatusers"
                : r.p("user_type").equals("Subuser") ? "subusers" : null;
        if (table == null) return fail("Unknown user type");
        JsonObject u = Db.byId(table, r.p("id"));
        String status = u == null ? "Logout" : Db.s(u, "login_status");
        if (status.equals("Login") && !r.p("token").isEmpty()) u.addProperty("token", r.p("token"));
        return ok(status.equals("Login") ? "Session active" : "Session ended", "login_status", status);
    }

    // ---- guard ----

    /** LoginActivity guard section: {email, password} → the guard's profile for the prefs. */
    public static JsonObject GatekeeperLogin(Req r) {
        JsonObject g = Db.where("guards", o -> Db.s(o, "email").equalsIgnoreCase(r.p("email").trim())).stream().findFirst().orElse(null);
        if (g == null || !Db.s(g, "password").equals(r.p("password"))) return fail("Invalid e-mail or password");
        if (!Db.s(g, "status").equals("Active")) return fail("Your account is inactive");
        g.addProperty("login_status", "Login");
        return ok("Login successful", "id", Db.s(g, "id"), "cid", Db.s(g, "cid"), "name", Db.s(g, "name"),
                "email", Db.s(g, "email"), "mobile", Db.s(g, "mobile"), "photo", Db.picture(Db.s(g, "photo")), "Logos", logo(Db.s(g, "cid")));
    }

    /** GateList: {id=society id} → its gates. */
    public static JsonObject GateList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : Db.where("gates", "cid", r.p("id"))) rows.add(pick(g, "id", "gate_name"));
        return rows.isEmpty() ? fail("No gate found") : ok("", "GateList", arr(rows));
    }

    /** GateList: {gate_no, id=guard id} → starts the guard's duty at that gate (a "gatelogs" row). */
    public static JsonObject GatekeeperLog(Req r) {
        JsonObject g = Db.byId("guards", r.p("id"));
        if (g == null) return fail("Guard not found");
        JsonObject gate = Db.byId("gates", r.p("gate_no"));
        if (gate == null || !Db.s(gate, "cid").equals(Db.s(g, "cid"))) return fail("Gate not found");
        endDuty(g);
        Db.insert("gatelogs", obj("guard_id", Db.s(g, "id"), "gate_id", Db.s(gate, "id"), "login_time", Db.now(), "logout_time", ""));
        g.addProperty("gate_id", Db.s(gate, "id"));
        g.addProperty("login_status", "Login");
        return ok("You are on duty at " + Db.s(gate, "gate_name"));
    }

    /** MobileVerify: {id} → ends the duty and the session, drops the token. */
    public static JsonObject GuardLogout(Req r) {
        JsonObject g = Db.byId("guards", r.p("id"));
        if (g == null) return fail("Guard not found");
        endDuty(g);
        g.addProperty("gate_id", "");
        g.addProperty("login_status", "Logout");
        g.addProperty("token", "");
        return ok("You have successfully logged out");
    }

    /** ChangePassword: {id, old_pwd, pwd} → the guard's new password (3 characters or more), given the current one. */
    public static JsonObject reset_pwd(Req r) {
        JsonObject g = Db.byId("guards", r.p("id"));
        if (g == null) return fail("Guard not found");
        if (!Db.s(g, "password").equals(r.p("old_pwd"))) return fail("The current password is wrong");
        if (r.p("pwd").length() < 3) return fail("The password needs at least 3 characters");
        g.addProperty("password", r.p("pwd"));
        return ok("Password changed successfully");
    }

    /** ForgetPassword: {email} → mails the guard's password ("mail" outbox). */
    public static JsonObject forgot_pwd(Req r) {
        JsonObject g = Db.where("guards", o -> Db.s(o, "email").equalsIgnoreCase(r.p("email").trim())).stream().findFirst().orElse(null);
        if (g == null) return fail("This e-mail is not registered");
        StubServer.post("mail", "to", Db.s(g, "email"), "subject", "Your password",
                "text", "Dear " + Db.s(g, "name") + ", your password is " + Db.s(g, "password"));
        return ok("Your password has been sent to " + Db.s(g, "email"));
    }

    // ---- public ----

    /** RegisterActivity, FlatRegisterActivity: {name, mobile, email, address, message} → kept in "enquiries". */
    public static JsonObject enquiry(Req r) {
        if (r.p("name").trim().isEmpty() || r.p("mobile").trim().isEmpty()) return fail("Please give your name and mobile number");
        Db.insert("enquiries", obj("name", r.p("name"), "mobile", r.p("mobile"), "email", r.p("email"),
                "address", r.p("address"), "message", r.p("message"), "time", Db.now()));
        return ok("Thank you, " + r.p("name") + ". We will contact you soon.");
    }

    /** WebViewActivity: the terms page (HTML). */
    public static String terms_and_conditions(Req r) {
        return "<html><body><h1>Terms of Services</h1><p>Use of this app is subject to the society's rules.</p></body></html>";
    }

    // ---- helpers ----

    /** The flat accounts of a resident's mobile, by id. */
    private static List<JsonObject> accounts(String mobile) {
        return mobile.isEmpty() ? new ArrayList<>() : Db.where("flatusers", "mobile", mobile);
    }

    private static String logo(String cid) {
        return Db.s(Db.byId("societies", cid), "logo");
    }

    private static void endDuty(JsonObject guard) {
        for (JsonObject l : Db.where("gatelogs", o -> Db.s(o, "guard_id").equals(Db.s(guard, "id")) && Db.s(o, "logout_time").isEmpty())) {
            l.addProperty("logout_time", Db.now());
        }
    }
}
