package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The resident's community: the post feed with likes and comments (CreateBlog is in ScreenApi), the resident
 * directory and neighbour chat, the gatekeeper list (the chat itself is GuardQueueApi's AllChatWithUser /
 * ChatWithUser) and the helpline with its admin chat.
 * Tables: blogs {cid, uid, subId ("" = the flat user himself), types, message, post_time, status Approved|Pending|Rejected},
 * blogimages {blog_id, Images}, bloglikes {blog_id, uid, subId, create_date}, blogcomments {blog_id, uid, subId, Comment,
 * create_date}, rwachats {sender, receiver (flat user ids), message, reply_date, read "0"|"1"}, helplines {cid, name,
 * numbers, designation, Photo}, adminchats {admin_id (a helpline), fid, sender Admin|Resident, message, reply_date, read}.
 * A post is seen by its society when Approved, and always by its author (uid and subId).
 */
public final class CommunityApi extends Api {
    private static final int PAGE = 20, POSTS = 10;

    private CommunityApi() {
    }

    // ---- posts (PostFragment, PostDetails, PostComment, LikeInfo, PostPhotoViewPager) ----

    /** {cid, uid, subId, limit, from, to (d-M-yyyy or ""), data} → the posts the user sees, newest first, 10 a page; srno = index. */
    public static JsonObject AllBlogs(Req r) {
        JsonArray none = new JsonArray();
        if (!member(r.p("uid"), r.p("subId")) || !Db.s(Db.byId("flatusers", r.p("uid")), "cid").equals(r.p("cid"))) {
            return fail("Flat user not found", "Total_Record", "0", "nums", 0, "Blog_Details", none);
        }
        LocalDate from, to;
        try {
            from = day(r.p("from"));
            to = day(r.p("to"));
        } catch (RuntimeException e) {
            return fail("Invalid date", "Total_Record", "0", "nums", 0, "Blog_Details", none);
        }
        String q = r.p("data").trim().toLowerCase();
        List<JsonObject> all = Db.where("blogs", b -> Db.s(b, "cid").equals(r.p("cid")) && seen(b, r)
                && (Db.s(b, "message").toLowerCase().contains(q) || Db.s(person(b), "name").toLowerCase().contains(q))
                && (from == null || Db.s(b, "post_time").compareTo(from.toString()) >= 0)
                && (to == null || Db.s(b, "post_time").compareTo(to.plusDays(1).toString()) < 0));
        all.sort(Comparator.comparing((JsonObject b) -> Db.s(b, "post_time")).thenComparing(b -> Db.num(b, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        int at = offset(r);
        for (int i = at; i < Math.min(at + POSTS, all.size()); i++) out.add(put(post(all.get(i), r), "srno", i));
        return put(all.isEmpty() ? fail("No post found") : ok(""), "Total_Record", String.valueOf(all.size()), "nums", out.size(), "Blog_Details", arr(out));
    }

    /** {id, uid, subId} → the post with its comments (oldest first). */
    public static JsonObject BlogsDetails(Req r) {
        JsonObject b = visible(r);
        if (b == null) return fail("This post is not available");
        return ok("", "Blog_Data", put(post(b, r), "Blog_Comment", comments(b)));
    }

    /** {id, uid, subId} → likes the post, or takes the like back ("Your Like has been Removed"); a like tells the author (BlogLikes). */
    public static JsonObject BlogLikes(Req r) {
        JsonObject b = visible(r);
        if (b == null) return fail("This post is not available");
        for (JsonObject l : Db.where("bloglikes", mine(b, r))) {
            Db.remove("bloglikes", l);
            return ok("Your Like has been Removed");
        }
        Db.insert("bloglikes", obj("blog_id", Db.s(b, "id"), "uid", r.p("uid"), "subId", r.p("subId"), "create_date", Db.now()));
        tell(b, r, "BlogLikes", " liked your post");
        return ok("You liked this post");
    }

    /** {id, subId} → who liked the post. */
    public static JsonObject AllBlogLikes(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : Db.where("bloglikes", "blog_id", r.p("id"))) out.add(put(who(l), "id", Db.s(l, "id"), "create_date", Db.s(l, "create_date")));
        return put(out.isEmpty() ? fail("No likes yet") : ok(""), "Blog_Likes_User", arr(out));
    }

    /** {id} → the post's comments, oldest first. */
    public static JsonObject AllBlogComment(Req r) {
        JsonArray c = comments(Db.byId("blogs", r.p("id")));
        return put(c.size() == 0 ? fail("No comments yet") : ok(""), "Blog_Comment_Details", c);
    }

    /** {id, uid, subId, comment} → a comment; the author hears of it (BlogComment). */
    public static JsonObject BlogComment(Req r) {
        JsonObject b = visible(r);
        if (b == null) return fail("This post is not available");
        if (r.p("comment").trim().isEmpty()) return fail("Enter your comment");
        Db.insert("blogcomments", obj("blog_id", Db.s(b, "id"), "uid", r.p("uid"), "subId", r.p("subId"), "Comment", r.p("comment").trim(),
                "create_date", Db.now()));
        tell(b, r, "BlogComment", " commented on your post");
        return ok("Your comment has been posted");
    }

    /** {id = comment id}. */
    public static JsonObject DeleteBlogComment(Req r) {
        JsonObject c = Db.byId("blogcomments", r.p("id"));
        return c != null && Db.remove("blogcomments", c) ? ok("Comment deleted") : fail("Comment not found");
    }

    /** {id = post id} → the post goes, with its photos, likes and comments. */
    public static JsonObject RemoveBlog(Req r) {
        JsonObject b = Db.byId("blogs", r.p("id"));
        if (b == null) return fail("Post not found");
        Db.remove("blogs", b);
        for (String t : new String[] {"blogimages", "bloglikes", "blogcomments"}) for (JsonObject o : Db.where(t, "blog_id", r.p("id"))) Db.remove(t, o);
        return ok("Post deleted");
    }

    /** {id = post id} → its photos. */
    public static JsonObject BlogsData(Req r) {
        JsonObject b = Db.byId("blogs", r.p("id"));
        return put(b == null ? fail("Post not found") : ok(""), "Images_Part", images(b));
    }

    private static JsonObject post(JsonObject b, Req r) {
        boolean liked = !Db.where("bloglikes", mine(b, r)).isEmpty();
        JsonObject o = who(b);
        return put(o, "id", Db.s(b, "id"), "status", Db.s(b, "status"), "message", Db.s(b, "message"), "post_time", Db.s(b, "post_time"),
                "Total_Likes", String.valueOf(Db.where("bloglikes", "blog_id", Db.s(b, "id")).size()),
                "Total_Comment", String.valueOf(Db.where("blogcomments", "blog_id", Db.s(b, "id")).size()),
                "Curr_User_Like", liked ? "1" : "0", "Blog_Remove", author(b, r) ? "1" : "0", "userId", Db.s(o, "uid"), "Images_Part", images(b));
    }

    private static JsonArray images(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : Db.where("blogimages", "blog_id", Db.s(b, "id"))) out.add(pick(i, "id", "Images"));
        return arr(out);
    }

    private static JsonArray comments(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Db.where("blogcomments", "blog_id", Db.s(b, "id"))) {
            out.add(put(who(c), "id", Db.s(c, "id"), "Comment", Db.s(c, "Comment"), "create_date", Db.s(c, "create_date")));
        }
        return arr(out);
    }

    /** The post of r's id when r's user may see it, else null. */
    private static JsonObject visible(Req r) {
        JsonObject b = Db.byId("blogs", r.p("id"));
        return b != null && member(r.p("uid"), r.p("subId")) && Db.s(Db.byId("flatusers", r.p("uid")), "cid").equals(Db.s(b, "cid")) && seen(b, r) ? b : null;
    }

    private static boolean seen(JsonObject b, Req r) {
        return Db.s(b, "status").equals("Approved") || author(b, r);
    }

    private static boolean author(JsonObject b, Req r) {
        return Db.s(b, "uid").equals(r.p("uid")) && Db.s(b, "subId").equals(r.p("subId"));
    }

    private static Predicate<JsonObject> mine(JsonObject b, Req r) {
        return l -> Db.s(l, "blog_id").equals(Db.s(b, "id")) && Db.s(l, "uid").equals(r.p("uid")) && Db.s(l, "subId").equals(r.p("subId"));
    }

    /** A flat user, or one of his sub-users when subId is set. */
    private static boolean member(String uid, String subId) {
        return Db.byId("flatusers", uid) != null && (subId.isEmpty() || Db.s(Db.byId("subusers", subId), "fid").equals(uid));
    }

    /** The person of a row {uid, subId}: the sub-user when subId is set, else the flat user. */
    private static JsonObject person(JsonObject row) {
        return Db.s(row, "subId").isEmpty() ? Db.byId("flatusers", Db.s(row, "uid")) : Db.byId("subusers", Db.s(row, "subId"));
    }

    /** How a row's person shows: name, photo, usertype, Flats, uid (the person's own id), types, OnlineStatus. */
    private static JsonObject who(JsonObject row) {
        boolean sub = !Db.s(row, "subId").isEmpty();
        JsonObject p = person(row), fu = Db.byId("flatusers", Db.s(row, "uid"));
        return obj("name", Db.s(p, "name"), "photo", Db.s(p, "photo"), "usertype", sub ? "Family Member" : Db.s(fu, "usertype"),
                "Flats", flatLabel(Db.s(fu, "flat_id")), "uid", Db.s(p, "id"), "types", sub ? "Subuser" : "Flatuser", "OnlineStatus", online(p));
    }

    /** Pushes a like or comment to the post's author, unless the author did it. */
    private static void tell(JsonObject b, Req r, String purpose, String what) {
        if (author(b, r)) return;
        JsonObject me = person(obj("uid", r.p("uid"), "subId", r.p("subId")));
        StubServer.push(Db.s(person(b), "token"), "Community feed", Db.s(me, "name") + what, purpose, Db.s(b, "id"), Db.s(me, "name"), Db.s(me, "photo"), "");
    }

    // ---- resident directory and neighbour chat (RWA, RWAInfoActivity) ----

    /** {cid, id=FID, Types "Recent"|"", limit, data} → the society's other flat users (Recent: those FID chatted with, latest first). */
    public static JsonObject RWAList(Req r) {
        JsonObject me = Db.byId("flatusers", r.p("id"));
        if (me == null || !Db.s(me, "cid").equals(r.p("cid"))) return page(fail("Flat user not found"), "RenraTo", new ArrayList<>(), 0);
        boolean recent = r.p("Types").equals("Recent");
        String q = r.p("data").trim().toLowerCase();
        List<JsonObject> all = Db.where("flatusers", o -> Db.s(o, "cid").equals(r.p("cid")) && o != me && (!recent || !thread(me, o).isEmpty())
                && (Db.s(o, "name").toLowerCase().contains(q) || flatLabel(Db.s(o, "flat_id")).toLowerCase().contains(q)
                || Db.s(o, "profession").toLowerCase().contains(q)));
        if (recent) all.sort(Comparator.comparing((JsonObject o) -> Db.num(last(thread(me, o)), "id")).reversed());
        else all.sort(Comparator.comparing((JsonObject o) -> flatLabel(Db.s(o, "flat_id"))).thenComparing(o -> Db.num(o, "id")));
        List<JsonObject> out = new ArrayList<>();
        int at = offset(r);
        for (JsonObject o : all.subList(Math.min(at, all.size()), Math.min(at + PAGE, all.size()))) {
            JsonObject flat = Db.byId("flats", Db.s(o, "flat_id"));
            String m = Db.s(o, "mobile"), unread = String.valueOf(Db.where("rwachats", c -> Db.s(c, "sender").equals(Db.s(o, "id"))
                    && Db.s(c, "receiver").equals(Db.s(me, "id")) && Db.s(c, "read").equals("0")).size());
            out.add(put(pick(o, "id", "name", "mobile", "email", "usertype", "address", "photo", "gender", "age", "vehicle_no", "sticker_no",
                    "maintanance", "position", "profession"), "tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"),
                    "floor", Db.s(flat, "floor"), "flat", Db.s(flat, "flat"), "mobile_hide", m.length() == 10 ? m.substring(0, 2) + "XXXXXX" + m.substring(8) : m,
                    "Unread", unread, "OnlineStatus", online(o)));
        }
        return page(all.isEmpty() ? fail(recent ? "No recent chats" : "No resident found") : ok(""), "RenraTo", out, all.size());
    }

    /** {from = the other resident, to = FID, limit} → the other's card and their chat, 20 a page back from the newest; FID has read it. */
    public static JsonObject RWAInfo(Req r) {
        JsonObject o = Db.byId("flatusers", r.p("from")), me = Db.byId("flatusers", r.p("to"));
        if (o == null || me == null || !Db.s(o, "cid").equals(Db.s(me, "cid"))) {
            return put(page(fail("Resident not found"), "RWA_Reply", new ArrayList<>(), 0), "RWA_Info", obj("usertype", "", "photo", "", "name", "",
                    "mobile", "", "email", "", "tower", "", "floor", "", "flat", "", "phoneShow", 0));
        }
        List<JsonObject> all = thread(me, o), out = new ArrayList<>();
        for (JsonObject c : block(all, r)) {
            JsonObject from = Db.s(c, "sender").equals(Db.s(me, "id")) ? me : o;
            out.add(obj("id", Db.s(c, "id"), "Reply_From", Db.s(from, "name"), "flats", flatLabel(Db.s(from, "flat_id")), "message", Db.s(c, "message"),
                    "reply_date", Db.s(c, "reply_date"), "status", from == me ? "To" : "From"));
        }
        for (JsonObject c : all) if (Db.s(c, "sender").equals(Db.s(o, "id"))) c.addProperty("read", "1");
        JsonObject flat = Db.byId("flats", Db.s(o, "flat_id"));
        boolean show = !Db.s(o, "hide_mobile").equals("1");
        return put(page(ok(""), "RWA_Reply", out, all.size()), "RWA_Info", obj("usertype", Db.s(o, "usertype"), "photo", Db.picture(Db.s(o, "photo")),
                "name", Db.s(o, "name"), "mobile", show ? Db.s(o, "mobile") : "", "email", Db.s(o, "email"),
                "tower", Db.s(Db.byId("towers", Db.s(flat, "tower_id")), "tower_name"), "floor", Db.s(flat, "floor"), "flat", Db.s(flat, "flat"),
                "phoneShow", show ? 1 : 0));
    }

    /** {to = FID (the writer), from = the other resident, message} → a message; the other hears of it (RWAReply). */
    public static JsonObject RWAReply(Req r) {
        JsonObject me = Db.byId("flatusers", r.p("to")), o = Db.byId("flatusers", r.p("from"));
        if (me == null || o == null || me == o || !Db.s(o, "cid").equals(Db.s(me, "cid"))) return fail("Resident not found");
        String text = r.p("message").trim();
        if (text.isEmpty()) return fail("Enter a message");
        Db.insert("rwachats", obj("sender", Db.s(me, "id"), "receiver", Db.s(o, "id"), "message", text, "reply_date", Db.now(), "read", "0"));
        StubServer.push(Db.s(o, "token"), "Message from " + Db.s(me, "name"), text, "RWAReply", "", Db.s(me, "id"), Db.s(me, "photo"), "");
        return ok("Message sent");
    }

    private static List<JsonObject> thread(JsonObject a, JsonObject b) {
        String x = Db.s(a, "id"), y = Db.s(b, "id");
        List<JsonObject> l = Db.where("rwachats", c -> Db.s(c, "sender").equals(x) && Db.s(c, "receiver").equals(y)
                || Db.s(c, "sender").equals(y) && Db.s(c, "receiver").equals(x));
        l.sort(Comparator.comparing(c -> Db.num(c, "id")));
        return l;
    }

    private static JsonObject last(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    // ---- gatekeepers (Gatekeeper) ----

    /**
     * {cid} → the society's gatekeepers; login_status "Active" while on duty, gate_no = the gate's name.
     * msg_count is "0": the request names no flat, so no unread count can be made for the reader.
     */
    public static JsonObject GuardList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Db.where("guards", "cid", r.p("cid"))) {
            out.add(put(pick(g, "id", "cid", "name", "mobile", "email", "status"), "login_status", Db.s(g, "login_status").equals("Login") ? "Active" : "Inactive",
                    "gate_no", Db.s(Db.byId("gates", Db.s(g, "gate_id")), "gate_name"), "Photo", Db.s(g, "photo"), "msg_count", "0"));
        }
        return put(out.isEmpty() ? fail("No gatekeeper found") : ok(""), "Flat", arr(out));
    }

    // ---- helpline and admin chat (HelplineActivity, AdminInfoActivity) ----

    /** {id=FID} → the society's helpline contacts; Unread = their messages FID hasn't read. */
    public static JsonObject HelplineList(Req r) {
        JsonObject fu = Db.byId("flatusers", r.p("id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : Db.where("helplines", "cid", fu == null ? "-" : Db.s(fu, "cid"))) {
            long unread = adminThread(h, fu).stream().filter(c -> Db.s(c, "sender").equals("Admin") && Db.s(c, "read").equals("0")).count();
            out.add(put(pick(h, "id", "name", "numbers", "designation"), "Photo", Db.picture(Db.s(h, "Photo")), "Unread", String.valueOf(unread)));
        }
        return put(out.isEmpty() ? fail("No helpline found") : ok(""), "HelplineList", arr(out));
    }

    /** {from = helpline contact, to = FID, limit} → the contact's card and the chat, 20 a page back from the newest; FID has read it. */
    public static JsonObject AdminChatInfo(Req r) {
        JsonObject h = Db.byId("helplines", r.p("from")), fu = Db.byId("flatusers", r.p("to"));
        if (h == null || fu == null || !Db.s(h, "cid").equals(Db.s(fu, "cid"))) {
            return put(page(fail("Contact not found"), "Admin_Chat_Reply", new ArrayList<>(), 0), "Admin_Chat_Info",
                    obj("Photo", "", "name", "", "numbers", "", "designation", ""));
        }
        List<JsonObject> all = adminThread(h, fu), out = new ArrayList<>();
        for (JsonObject c : block(all, r)) {
            out.add(put(pick(c, "id", "message", "reply_date"), "status", Db.s(c, "sender").equals("Resident") ? "To" : "From"));
        }
        for (JsonObject c : all) if (Db.s(c, "sender").equals("Admin")) c.addProperty("read", "1");
        return put(page(ok(""), "Admin_Chat_Reply", out, all.size()), "Admin_Chat_Info",
                put(pick(h, "name", "numbers", "designation"), "Photo", Db.picture(Db.s(h, "Photo"))));
    }

    /** {to = FID, from = helpline contact, message} → the resident's message to the contact (answered from the society's web panel). */
    public static JsonObject ChatWithResident(Req r) {
        JsonObject h = Db.byId("helplines", r.p("from")), fu = Db.byId("flatusers", r.p("to"));
        if (h == null || fu == null || !Db.s(h, "cid").equals(Db.s(fu, "cid"))) return fail("Contact not found");
        if (r.p("message").trim().isEmpty()) return fail("Enter a message");
        Db.insert("adminchats", obj("admin_id", Db.s(h, "id"), "fid", Db.s(fu, "id"), "sender", "Resident", "message", r.p("message").trim(),
                "reply_date", Db.now(), "read", "0"));
        return ok("Message sent");
    }

    private static List<JsonObject> adminThread(JsonObject h, JsonObject fu) {
        List<JsonObject> l = Db.where("adminchats", c -> Db.s(c, "admin_id").equals(Db.s(h, "id")) && Db.s(c, "fid").equals(Db.s(fu, "id")));
        l.sort(Comparator.comparing(c -> Db.num(c, "id")));
        return l;
    }

    // ---- helpers ----

    /** A chat page: the 20 messages before the offset counted back from the newest, oldest first. */
    private static List<JsonObject> block(List<JsonObject> all, Req r) {
        int to = Math.max(0, all.size() - offset(r));
        return all.subList(Math.max(0, to - PAGE), to);
    }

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

    private static LocalDate day(String dMy) {
        return dMy.isEmpty() ? null : LocalDate.parse(dMy, DateTimeFormatter.ofPattern("d-M-yyyy"));
    }

    /** Online unless the user switched to invisible (TabAcivity's switch: online_status "0"). */
    private static int online(JsonObject u) {
        return Db.s(u, "online_status").equals("0") ? 0 : 1;
    }
}
