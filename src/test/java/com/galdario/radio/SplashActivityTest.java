/*
 * Checks the splash screen in a single test: the version label it shows, that both ad tags log a
 * request for an interstitial, and that it opens MainActivity with show_ad set only after at least
 * five seconds of wall-clock time, finishing itself afterwards. It runs on RadioTestBase, so the
 * singletons are cleared and the API is reachable before the activity is built.
 */
package com.galdario.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galdario.radio.activities.MainActivity;
import com.galdario.radio.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SplashActivityTest extends RadioTestBase {

    @Test
    public void showsTheVersionAsksForBothInterstitialsAndOpensMainAfterFiveSeconds() throws Exception {
        // The time is taken before the activity is built. This lets the check further down measure
        // wall-clock time since the splash was created, not the looper's clock.
        long begin = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(str(R.string.version) + ": 3.5.1", text(splash.getWindow().getDecorView(), R.id.version));
        // The ad requests are checked only through ShadowLog lines under these two tags that
        // mention "interstitial".
        assertTrue(ShadowLog.getLogsForTag("AdMob").stream().anyMatch(log -> log.msg.contains("interstitial")));
        assertTrue(ShadowLog.getLogsForTag("Ogury").stream().anyMatch(log -> log.msg.contains("interstitial")));

        // This is a one-slot array so the lambda can store the intent it finds. A lambda can
        // capture only effectively final locals.
        Intent[] next = new Intent[1];
        // Each waitFor round sleeps 30 ms of real time, so its 250 rounds give about 7.5 s. That
        // is enough for a five-second wait.
        assertTrue(waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertTrue(System.currentTimeMillis() - begin >= 5000);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("show_ad", false));
        assertTrue(splash.isFinishing());
    }
}
