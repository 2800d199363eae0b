/*
 * Verifies that InterstitialAd reports every failed load attempt to its load status listener,
 * following the controller's retry schedule, when its position has no strategy.
 */
package org.galvalor.stark.game.openapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.galvalor.stark.game.GameTests;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdRetryTest {
    @Test
    public void aFailedLoadIsRetriedAndReported() throws Exception {
        // The policy has no strategy for the interstitial position 1001.
        GameTests.start("{\"other\": \"inm1:502\"}", "other", GameTests.INMOBI);
        GameTests.Events loads = new GameTests.Events();
        InterstitialAd.setAdLoadStatusListener(loads);

        InterstitialAd.loadAd();
        // Idling runs the first load and its three quick retries, and each one is reported as
        // failed NETWORK_NO_FILL.
        shadowOf(Looper.getMainLooper()).idle();
        // The load and three quick retries fail; the next round waits 180 s.
        assertEquals(Collections.nCopies(4, "failed NETWORK_NO_FILL"), loads.list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        // At 179 s no further attempt has run.
        assertEquals(4, loads.list.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 180 s another round adds four more failures, eight in all.
        assertEquals(8, loads.list.size());
    }
}
