/*
 * Verifies that the crash handler chains. After initialisation it must be the default
 * uncaught-exception handler, and a crash handed to it must reach whichever handler was the
 * default before, here a lambda that records the throwable.
 */
package com.symetor.common.log;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CcbCrashHandlerTest {

    @Test
    public void crashIsLoggedAndHandedToThePreviousHandler() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] seen = new Throwable[1];
        // Installed before initCrashHandler so that it becomes the previous handler the singleton
        // captures and forwards to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
        try {
            CcbCrashHandler.getInstance().initCrashHandler(RuntimeEnvironment.getApplication());
            assertSame(CcbCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new RuntimeException("boom");
            CcbCrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen[0]);
        } finally {
            // Restores the original default so that later tests in the same JVM see the usual
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
