package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement backend: an HttpsServer on 127.0.0.1:443 (hosts and certificate from stubs/gen-net.sh).
 *
 * It runs ONCE per JVM, in the system class loader: Robolectric loads test classes again in every sandbox,
 * so a test never calls this class directly but goes through {@link #startOutsideSandbox()} and reflection
 * (see ServerTest); the bridge methods at the end take and return JDK types only.
 *
 * Endpoints: every {@code public static} method taking a {@link Req} in a class {@code backend.*Api}
 * answers {@code /json/<methodName>.php} (a '-' in the file name is a '_' in the method name).
 * It returns a JsonElement (sent as JSON) or a String (sent as HTML). Adding an endpoint = adding such a
 * method to an Api class (or a new XxxApi class); nothing here changes.
 *
 * Besides the app's json/X.php endpoints the server serves GET /uploads/NAME (photos kept by
 * {@link Req#save}, the seed's generated images and the default picture of {@link Db#picture}).
 *
 * Endpoints no first-commit code names (written for the missing screens, in the same json/X.php style):
 * - AuthApi: GatekeeperLogin {email, password} → {error, msg, id, cid, name, email, mobile, photo, Logos}
 *   (LoginActivity's guard section); FlatOTPVerify {id, mobile, subid, otp} → {error, msg, subuser_name}.
 * - ScreenApi: CreateSubuser, UpdateSubuser, CreateVehicle, UpdateVehicle, CreateStaff,
 *   StaffHiringOTP, EditProfile, CreateComplain, UploadDocument, NewVisitor, CabDeliveryEntry, MemberProfile,
 *   CreateBlog, CreateOrder.
 */
public final class StubServer {
    /** Outboxes by kind: "sms" {to, text, otp}, "push" {to, data}, "mail" {to, subject, text}. */
    static final Map<String, List<Map<String, String>>> OUTBOX = new TreeMap<>();
    /** What the server received: "METHOD /path {form}". */
    static final List<String> LOG = new CopyOnWriteArrayList<>();
    private static final Map<String, Method> ENDPOINTS = new TreeMap<>();
    private static HttpServer server;

    private StubServer() {
    }

    /** Idempotent per JVM, callable from any sandbox: starts the copy of this class in the system class loader. */
    public static void startOutsideSandbox() {
        bridge("ensureStarted");
    }

    /** Calls a public static method of the system class loader's copy of this class (JDK-typed arguments only). */
    public static Object bridge(String name, Object... args) {
        try {
            Class<?> c = Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
            for (Method m : c.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(null, args);
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stub server: " + name, e.getCause() != null ? e.getCause() : e);
        }
    }

    /** Starts the server in the class loader that loaded this copy of the class. */
    public static synchronized void ensureStarted() throws Exception {
        if (server != null) return;
        findEndpoints();
        HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), Integer.getInteger("stub.https.port", 443)), 50);
        SSLContext ctx = sslContext();
        ctx.createSSLEngine(); // initialises the JDK's TLS classes before Robolectric may put Conscrypt first
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        System.err.println("[stub] backend on " + s.getAddress() + ", " + ENDPOINTS.size() + " endpoints");
    }

    private static SSLContext sslContext() throws Exception {
        char[] pw = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/net/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Collects the endpoint methods of every backend.*Api class beside this one (once) and loads the seed. */
    private static synchronized void findEndpoints() throws Exception {
        if (!ENDPOINTS.isEmpty()) return;
        Db.reset();
        File dir = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
        String[] names = dir.list((d, n) -> n.endsWith("Api.class"));
        for (String n : names) {
            Class<?> c = Class.forName("backend." + n.substring(0, n.length() - 6));
            for (Method m : c.getDeclaredMethods()) {
                int mod = m.getModifiers();
                if (Modifier.isPublic(mod) && Modifier.isStatic(mod) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Req.class) {
                    Method old = ENDPOINTS.put(m.getName(), m);
                    if (old != null) throw new IllegalStateException("endpoint " + m.getName() + " defined twice: " + old + ", " + m);
                }
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] img = Db.upload(path.substring("/uploads/".length()));
                send(ex, img == null ? 404 : 200, img == null ? "text/plain" : "image/png", img == null ? "no such file".getBytes() : img);
                return;
            }
            Req req = new Req(ex);
            LOG.add(ex.getRequestMethod() + " " + path + " " + req.form);
            Object reply = call(path.substring(path.lastIndexOf('/') + 1), req);
            if (reply == null) {
                System.err.println("[stub] no endpoint for " + path);
                send(ex, 404, "application/json", Api.fail("no endpoint " + path).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean json = reply instanceof JsonElement;
            send(ex, 200, json ? "application/json; charset=utf-8" : "text/html; charset=utf-8", String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            System.err.println("[stub] " + ex.getRequestURI() + " failed");
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the endpoint of a file name ("login.php") on a request; null when there is none. */
    static Object call(String file, Req req) throws Exception {
        findEndpoints();
        Method m = ENDPOINTS.get(file.replace(".php", "").replace('-', '_'));
        if (m == null) return null;
        synchronized (Db.class) {
            return m.invoke(null, req);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Puts a message into an outbox ("sms", "push", "mail"…); key/value pairs. */
    static void post(String kind, String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        OUTBOX.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(m);
    }

    /** An SMS to a mobile number; otp is "" for other texts. */
    static void sms(String mobile, String text, String otp) {
        post("sms", "to", mobile, "text", text, "otp", otp);
    }

    /**
     * A push as the real backend sends it over FCM: one data key "data" holding the JSON object that
     * notification.MyFirebaseMessagingService reads. Kept under the recipient's stored token; no token, no push.
     */
    static void push(String token, String title, String message, String purpose, String id, String names, String photos, String nid) {
        if (token == null || token.isEmpty()) return;
        JsonObject d = Api.obj("title", title, "message", message, "is_background", false, "image", "",
                "timestamp", Db.now(), "names", names, "id", id, "purpose", purpose, "Photos", photos, "NID", nid,
                "payload", new JsonObject());
        post("push", "to", token, "data", d.toString());
    }

    // ---- bridge for tests (system class loader; JDK types only) ----

    /** Puts the data back to the seed and empties outboxes, uploads and log. */
    public static void reset() {
        synchronized (Db.class) {
            Db.reset();
            OUTBOX.clear();
            LOG.clear();
        }
    }

    public static List<Map<String, String>> outbox(String kind) {
        return new ArrayList<>(OUTBOX.getOrDefault(kind, List.of()));
    }

    public static List<String> log() {
        return new ArrayList<>(LOG);
    }

    /** A table's rows, values as text (nested arrays/objects as JSON text). */
    public static List<Map<String, String>> rows(String table) {
        synchronized (Db.class) {
            List<Map<String, String>> out = new ArrayList<>();
            for (JsonObject o : Db.all(table)) out.add(Db.flat(o));
            return out;
        }
    }

    public static Map<String, String> row(String table, String id) {
        synchronized (Db.class) {
            JsonObject o = Db.byId(table, id);
            return o == null ? null : Db.flat(o);
        }
    }

    public static void set(String table, String id, String field, String value) {
        synchronized (Db.class) {
            Db.byId(table, id).addProperty(field, value);
        }
    }

    /** Adds a row (id given or next free one); returns its id. */
    public static String insert(String table, Map<String, String> fields) {
        synchronized (Db.class) {
            JsonObject o = new JsonObject();
            fields.forEach(o::addProperty);
            return Db.s(Db.insert(table, o), "id");
        }
    }
}
