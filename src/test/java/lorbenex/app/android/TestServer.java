package lorbenex.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The in-process stand-in server every test talks to: one per JVM, started on a free loopback
 * port before the app first reads YxbaoUrl.public_url (the system property lorbenex.server.url).
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    /** The running server, its state reset to the seed data. */
    public static synchronized StubServer fresh() {
        try {
            if (server == null) {
                server = new StubServer(0).start();
                System.setProperty("lorbenex.server.url", server.baseUrl());
            } else {
                server.reset();
            }
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds (answers come back from other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** ButtonClickUtils drops a tap within 500 ms (wall clock) of the last accepted one. */
    public static void pauseBetweenTaps() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

}
