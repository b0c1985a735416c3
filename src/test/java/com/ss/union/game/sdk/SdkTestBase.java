package com.ss.union.game.sdk;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import platformserver.PlatformServer;

/**
 * Base of every test that reaches the network: starts the platform server stand-in once and
 * points the SDK's URLs at it (system property lg.sdk.host) before any URL constant loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static final String SERVER = PlatformServer.start();

    static {
        System.setProperty("lg.sdk.host", SERVER);
    }

    /** Runs the main looper until the reference is set (callbacks come from okhttp's threads). */
    protected static <T> T await(AtomicReference<T> ref) {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return ref.get();
    }
}
