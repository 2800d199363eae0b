/*
 * Verifies that once the Facebook network has been started, an AudienceNetworkActivity holds a
 * Back press back at first and replays it after a delay. The test counts the presses that reach a
 * later interceptor. It idles the main looper once to show that none passed yet, then sleeps in
 * real time and advances the looper so that the held press comes through.
 */
package org.galvalor.stark.facebook.lifecycle;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.facebook.adapter.FacebookReward;
import org.galvalor.stark.openapi.RewardVideoAdTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackButtonDelayTest {

    @Test
    public void theBackButtonIsHeldBackThenReplayed() throws Exception {
        // The delay runs on the wall clock from the activity's creation, and the first activity of
        // a run takes seconds to build: one is built before.
        Robolectric.buildActivity(Activity.class).setup();
        // The Facebook network holds the Back button back from its init on.
        RewardVideoAdTest.start(RuntimeEnvironment.getApplication(), "{\"f\": \"anr:p\"}", "f",
                FacebookReward.class.getName());
        AudienceNetworkActivity activity = Robolectric.buildActivity(AudienceNetworkActivity.class).setup().get();
        // Added after the delay's own interceptor: it counts the presses that get past it.
        final AtomicInteger passed = new AtomicInteger();
        // The lambda returns true for every press it sees, because the incremented count is always
        // at least 1.
        activity.addBackButtonInterceptor(() -> passed.incrementAndGet() > 0);

        activity.onBackPressed();
        // Idling runs everything already due; the press must still be held, so the counter stays
        // at 0.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, passed.get());
        // The delay is under 4 s.
        Thread.sleep(4000);
        // Both the real sleep and the 4 s of looper time are needed: the delay is measured on the
        // wall clock, while the replay only runs when the main looper is advanced.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, passed.get());
    }
}
