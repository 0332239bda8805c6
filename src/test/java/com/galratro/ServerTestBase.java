/*
 * Gives each test class one local UnionServer for its whole run, and a helper that pumps the main
 * looper while a test waits for an asynchronous result.
 */
package com.galratro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galratro.stub.UnionServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Starts the union stand-in server on a free port and points the SDK at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static UnionServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets start choose a free port, which is read back through port().
        server = new UnionServer().start(0);
        // Set before any screen is built, so the SDK's requests go to this server.
        System.setProperty("zk.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the looper, then sleeps 20 ms; 250 rounds make about 5 seconds. The
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
