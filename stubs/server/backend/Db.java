package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * The server's data: tables of JSON objects (all values text), loaded from seed.json beside this class
 * (or the file named by -Dstub.seed), and put back to it by {@link #reset()}.
 * A seed value "uploads/NAME" becomes the server's URL of a generated plain image.
 * Only the server thread (under the Db.class lock) and the bridge touch it.
 *
 * Tables (see seed.json for the fields; ids are text): societies, towers, flats, flatusers (a resident's account
 * of one flat: FID; "fid" elsewhere points here), subusers, relations, guards, gates, gatelogs (guard duty),
 * purposes, visitors, visits, expected (passes; valid_until in epoch ms), vehicles, staffcategories, staff,
 * hires (flat-staff links), complaints, complaintimages, documents, blogs, blogimages, vendorcategories,
 * vendorsubcategories, vendors, orders, orderitems, enquiries, otps. Sessions: "login_status" Login/Logout
 * and the push "token" on flatusers, subusers and guards.
 */
public final class Db {
    /** Base of the server's own URLs (localhost is in the hosts file and the certificate). */
    static final String BASE = "https://localhost/";
    private static JsonObject seed;
    private static final Map<String, byte[]> SEED_IMAGES = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static JsonObject data;
    private static Random random;
    private static int uploads;
    /** The backend's default picture, served like a seeded image. */
    private static final String DEFAULT_PICTURE = "uploads/default-picture.png";

    private Db() {
    }

    static void reset() {
        if (seed == null) seed = loadSeed();
        data = seed.deepCopy();
        UPLOADS.clear();
        UPLOADS.putAll(SEED_IMAGES);
        random = new Random(7);
        uploads = 0;
    }

    private static JsonObject loadSeed() {
        try (Reader r = seedReader()) {
            JsonObject s = JsonParser.parseReader(r).getAsJsonObject();
            urls(s);
            seedImage(DEFAULT_PICTURE);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub seed", e);
        }
    }

    private static Reader seedReader() throws IOException {
        File f = new File(System.getProperty("stub.seed", "stubs/server/backend/seed.json"));
        if (f.isFile()) return Files.newBufferedReader(f.toPath());
        InputStream in = Db.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("no seed: " + f.getAbsolutePath());
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** Replaces every "uploads/NAME" value by its URL and makes a plain image for it. */
    private static void urls(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isUpload(a.get(i))) a.set(i, new JsonPrimitive(seedImage(a.get(i).getAsString())));
                else urls(a.get(i));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (isUpload(en.getValue())) en.setValue(new JsonPrimitive(seedImage(en.getValue().getAsString())));
                else urls(en.getValue());
            }
        }
    }

    private static boolean isUpload(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsString().startsWith("uploads/");
    }

    private static String seedImage(String path) {
        String name = path.substring("uploads/".length());
        SEED_IMAGES.computeIfAbsent(name, n -> png(new Color(Math.abs(n.hashCode()) % 0xFFFFFF)));
        return BASE + path;
    }

    private static byte[] png(Color c) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A picture field the app loads without a check: the row's URL, or the default picture when it has none. */
    static String picture(String url) {
        return url.isEmpty() ? BASE + DEFAULT_PICTURE : url;
    }

    // ---- uploads ----

    /** Keeps an uploaded file; returns its URL. */
    static String keep(String fileName, byte[] bytes) {
        String name = "u" + (++uploads) + "-" + String.valueOf(fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        UPLOADS.put(name, bytes);
        return BASE + "uploads/" + name;
    }

    static byte[] upload(String name) {
        synchronized (Db.class) {
            return UPLOADS.get(name);
        }
    }

    // ---- tables ----

    /** The rows of a table (live objects; an unknown table is created empty). */
    public static List<JsonObject> all(String table) {
        if (!data.has(table)) data.add(table, new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    public static List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(table)) if (p.test(o)) out.add(o);
        return out;
    }

    /** Rows whose field equals the value (text, exact). */
    public static List<JsonObject> where(String table, String field, String value) {
        return where(table, o -> s(o, field).equals(value));
    }

    public static JsonObject first(String table, String field, String value) {
        List<JsonObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public static JsonObject byId(String table, String id) {
        return first(table, "id", id);
    }

    /** Adds a row; gives it the next free numeric id unless it has one. */
    public static JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            long max = 0;
            for (JsonObject o : all(table)) {
                try {
                    max = Math.max(max, Long.parseLong(s(o, "id")));
                } catch (NumberFormatException ignored) {
                    // non-numeric ids don't count
                }
            }
            row.addProperty("id", String.valueOf(max + 1));
        }
        all(table);
        data.getAsJsonArray(table).add(row);
        return row;
    }

    public static boolean remove(String table, JsonObject row) {
        return data.getAsJsonArray(table).remove(row);
    }

    /** A field as text, "" when absent or null. */
    public static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number, 0 when absent or not a number. */
    public static long num(JsonObject o, String field) {
        try {
            return Long.parseLong(s(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> flat(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : o.keySet()) m.put(k, s(o, k));
        return m;
    }

    /** Now, as the server stores times: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- OTPs ----

    /**
     * Makes a 4-digit OTP for a mobile and a purpose, keeps it (table "otps") and sends it by SMS.
     * A newer OTP for the same mobile and purpose replaces the older one.
     */
    public static String otp(String mobile, String purpose) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        for (JsonObject o : where("otps", o -> s(o, "mobile").equals(mobile) && s(o, "purpose").equals(purpose))) o.addProperty("used", "1");
        insert("otps", Api.obj("mobile", mobile, "purpose", purpose, "otp", code, "time", String.valueOf(System.currentTimeMillis()), "used", "0"));
        StubServer.sms(mobile, code + " is your OTP. It is valid for 10 minutes.", code);
        return code;
    }

    /** True when the code is the latest unused OTP of that mobile and purpose, younger than 10 minutes; it is used up then. */
    public static boolean otpOk(String mobile, String purpose, String code) {
        for (JsonObject o : where("otps", o -> s(o, "mobile").equals(mobile) && s(o, "purpose").equals(purpose) && s(o, "used").equals("0"))) {
            boolean fresh = System.currentTimeMillis() - Long.parseLong(s(o, "time")) < 10 * 60_000;
            if (fresh && s(o, "otp").equals(code)) {
                o.addProperty("used", "1");
                return true;
            }
        }
        return false;
    }
}
