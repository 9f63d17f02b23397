package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers for the endpoint classes (XxxApi extends Api). The app reads "error":"true" as SUCCESS,
 * anything else as failure with "msg" shown; keys it reads must all be there, values as text, "" for none.
 */
public class Api {
    protected Api() {
    }

    /** Success: {"error":"true","msg":msg, ...more key/value pairs}. */
    public static JsonObject ok(String msg, Object... more) {
        JsonObject o = obj("error", "true", "msg", msg);
        return put(o, more);
    }

    /** Failure: {"error":"false","msg":msg, ...more}. */
    public static JsonObject fail(String msg, Object... more) {
        return put(obj("error", "false", "msg", msg), more);
    }

    /** An object from key/value pairs; values: String, Number, Boolean, JsonElement (null → ""). */
    public static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    public static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    /** A new object with the given fields of a row, as text ("" when absent). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.addProperty(f, Db.s(row, f));
        return o;
    }

    public static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonElement json(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    // ---- shared lookups and rules ----

    /** A flat's label, "A-101" (tower name, flat number). */
    public static String flatLabel(String flatId) {
        JsonObject f = Db.byId("flats", flatId);
        return Db.s(Db.byId("towers", Db.s(f, "tower_id")), "tower_name") + "-" + Db.s(f, "flat");
    }

    /** The name of a flat's owner (its first "Owner" account, else its first account), "" if none. */
    public static String ownerName(String flatId) {
        List<JsonObject> l = Db.where("flatusers", "flat_id", flatId);
        for (JsonObject o : l) if (Db.s(o, "usertype").equals("Owner")) return Db.s(o, "name");
        return l.isEmpty() ? "" : Db.s(l.get(0), "name");
    }

    /** The push tokens of a flat: its accounts' and their active sub-users'. */
    public static List<String> flatTokens(String flatId) {
        List<String> out = new ArrayList<>();
        for (JsonObject fu : Db.where("flatusers", "flat_id", flatId)) {
            out.add(Db.s(fu, "token"));
            for (JsonObject su : Db.where("subusers", "fid", Db.s(fu, "id"))) if (Db.s(su, "status").equals("Active")) out.add(Db.s(su, "token"));
        }
        return out;
    }

    /** Sends a push (MyFirebaseMessagingService's data) to every device of a flat. */
    public static void pushToFlat(String flatId, String title, String message, String purpose, String id, String names, String photos, String nid) {
        for (String t : flatTokens(flatId)) StubServer.push(t, title, message, purpose, id, names, photos, nid);
    }

    /** Methods.isValidMobile's rule: exactly 10 characters. */
    public static boolean validMobile(String m) {
        return m.length() == 10;
    }

    /** Vehicle numbers: "" or 7 to 11 characters (Methods.isValidvehicle). */
    public static boolean validVehicle(String v) {
        return v.isEmpty() || v.length() > 6 && v.length() < 12;
    }
}
