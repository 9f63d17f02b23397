package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener (pom: property "listener"): starts the replacement server once per test JVM, outside
 * every Robolectric sandbox and before the first test, so the JDK's TLS classes are set up first.
 */
public class StubListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.ensureStarted();
    }
}
