/*
 * Test helpers: poll a condition while draining the main looper, and store a uid as the signed-in
 * account.
 */
package com.galvovex.hatie;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public class TestUtil {
    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten-second cap; idling each round runs callbacks that were
        // posted to the paused main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void signIn(String uid) {
        // commit writes synchronously, so the next read sees the uid; an empty uid is how the
        // tests sign out.
        ReaderApplication.getInstance().getSettings().edit().putString("uid", uid).commit();
    }
}
