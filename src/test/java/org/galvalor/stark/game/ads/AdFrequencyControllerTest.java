/*
 * Tests AdFrequencyController's retry schedule, using the Robolectric main looper as the clock. A
 * load that always fails requests again on every onRetry, and retries counts those callbacks. The
 * expected pattern is three immediate retries, then another round every 180 s. The rounds are
 * limited by a daily count kept in GamePrefs, which the second test fills and then resets by
 * moving the period's end into the past.
 */
package org.galvalor.stark.game.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.game.callback.AdShowCallback;
import org.homeplanet.prefs.GamePrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdFrequencyControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdFrequencyController controller = new AdFrequencyController();
    private final AtomicInteger retries = new AtomicInteger();

    /** A load that always fails asks again after each retry, as the managers do. */
    private void failedLoad(final String type) {
        controller.requestAd(app, type, new AdShowCallback() {
            @Override
            public void onRetry() {
                retries.incrementAndGet();
                // Requesting again from inside onRetry keeps the load failing forever, and that is
                // what drives the controller through its rounds.
                failedLoad(type);
            }
        });
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void threeQuickRetriesARoundThenARoundEvery180s() {
        failedLoad("in");
        // idleFor(0) runs only what is already due, so the three quick retries happen with no
        // delay.
        idleFor(0);
        assertEquals(3, retries.get());
        // At 179 s the next round is not yet due.
        idleFor(179);
        assertEquals(3, retries.get());
        idleFor(1);
        // At exactly 180 s the next round runs, which takes the count from 3 to 7 (3 + 1 + 3).
        assertEquals(3 + 1 + 3, retries.get());
    }

    @Test
    public void theDailyCapOfRoundsHoldsUntilThe24HoursEnd() throws Exception {
        // The day's 1000 rounds are used up: only the quick retries are left.
        GamePrefs.putInt(app, "game_d_file", "a_g_r_b_tin", 1000);
        // With the count at 1000, each of the two loads gets its three quick retries and nothing
        // more after 180 s, giving 6.
        failedLoad("in");
        idleFor(180);
        Thread.sleep(5);
        failedLoad("in");
        idleFor(180);
        assertEquals(6, retries.get());
        // Once the period has ended the rounds start over.
        GamePrefs.putLong(app, "game_d_file", "g_d_m_r_a_r_t_t_r_t_24_tin", System.currentTimeMillis() - 1);
        // Once the stored period end lies 1 ms in the past, rounds resume, and this load adds the
        // full 3 + 1 + 3 = 7, for 13 in all.
        failedLoad("in");
        idleFor(180);
        assertEquals(6 + 3 + 1 + 3, retries.get());
    }
}
