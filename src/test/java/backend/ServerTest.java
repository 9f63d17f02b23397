package backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that talk to the replacement server: makes sure it runs (the surefire listener
 * normally started it already) and puts its data back to the seed before each test. The server lives
 * outside Robolectric's sandbox, so everything goes through {@link StubServer#bridge} with JDK types.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @Before
    public void startAndResetServer() throws ReflectiveOperationException {
        StubServer.startOutsideSandbox();
        StubServer.bridge("reset");
        // LocalBroadcastManager keeps one instance per process: its receivers would be earlier tests' screens, left resumed
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }

    /**
     * Waits (10 s at most) until no Volley request is under way: Volley's threads outlive the test, and a request
     * still on its way would reach the server after the next test's reset, or answer into the next test.
     */
    @After
    public void awaitVolleyIdle() {
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            quiet = volleyBusy() ? 0 : quiet + 1;
            sleep();
        }
    }

    /** A Volley dispatcher thread that is not waiting for its next request. */
    private static boolean volleyBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (!t.getKey().getClass().getName().startsWith("com.android.volley.")) continue;
            boolean waiting = false;
            for (StackTraceElement f : t.getValue()) waiting |= f.getMethodName().equals("take");
            if (!waiting) return true;
        }
        return false;
    }

    /** Messages the server sent: kind "sms" {to, text, otp}, "push" {to, data}, "mail" {to, subject, text}. */
    @SuppressWarnings("unchecked")
    protected static List<Map<String, String>> outbox(String kind) {
        return (List<Map<String, String>>) StubServer.bridge("outbox", kind);
    }

    /** The last OTP sent by SMS to a mobile, or null. */
    protected static String lastOtp(String mobile) {
        String otp = null;
        for (Map<String, String> m : outbox("sms")) if (m.get("to").equals(mobile) && !m.get("otp").isEmpty()) otp = m.get("otp");
        return otp;
    }

    /** The pushes for a device token, each as the data map a RemoteMessage carries ({"data": json}). */
    protected static List<Map<String, String>> pushes(String token) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : outbox("push")) if (m.get("to").equals(token)) out.add(Map.of("data", m.get("data")));
        return out;
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, String>> rows(String table) {
        return (List<Map<String, String>>) StubServer.bridge("rows", table);
    }

    /** One row by id (values as text), or null. */
    @SuppressWarnings("unchecked")
    protected static Map<String, String> row(String table, String id) {
        return (Map<String, String>) StubServer.bridge("row", table, id);
    }

    protected static void set(String table, String id, String field, String value) {
        StubServer.bridge("set", table, id, field, value);
    }

    /** Adds a row; returns its id. */
    protected static String insert(String table, Map<String, String> fields) {
        return (String) StubServer.bridge("insert", table, fields);
    }

    /** The requests the server received since the reset: "METHOD /path {form}". */
    @SuppressWarnings("unchecked")
    protected static List<String> serverLog() {
        return (List<String>) StubServer.bridge("log");
    }

    /** Idles the main looper until the condition holds (30 s at most: a busy 2-core machine is slow). */
    protected static void idleUntil(BooleanSupplier done) {
        idleUntil(done, 30_000);
    }

    /**
     * Idles the main looper (its clock moving with real time, which Picasso's batching needs) and lets the
     * network threads run, until the condition holds; fails after the timeout.
     */
    protected static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the server's reply; it got " + serverLog().stream().map(l -> l.split(" ")[1]).toList());
            step();
        }
    }

    /** Idles the main looper for a while (e.g. to show that nothing more happens). */
    protected static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) step();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        sleep();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
