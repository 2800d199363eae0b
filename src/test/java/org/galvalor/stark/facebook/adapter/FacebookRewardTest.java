/*
 * Checks the FacebookReward adapter through the shared reward-video test helpers. Each test starts
 * the SDK with one policy naming FacebookReward as the only network, loads a unit, and then
 * inspects what the Recorder heard: a failure code for a unit with no id, or a loaded ad that is
 * then destroyed.
 */
package org.galvalor.stark.facebook.adapter;

import static org.galvalor.stark.openapi.RewardVideoAdTest.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.RewardVideoAdOptions;
import org.galvalor.stark.openapi.RewardVideoAdTest;
import org.galvalor.stark.openapi.RewardVideoAdTest.Recorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookRewardTest {
    /**
     * The f-empty unit has nothing after its tag, while f-ok carries the id fb-1; both tests start
     * with this same policy.
     */
    private static final String POLICY = "{\"f-empty\": \"anr:\", \"f-ok\": \"anr:fb-1\"}";

    @Test
    public void anEmptyPlacementFailsAsNoFill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RewardVideoAdTest.start(app, POLICY, "f-empty", FacebookReward.class.getName());
        Recorder recorder = load(app, "f-empty", new RewardVideoAdOptions.Builder().build());
        // Facebook answers on the main looper: a failure before that would not be its own.
        assertNull(recorder.failed);
        // Only draining the main looper lets the adapter's answer reach the recorder, and after
        // that the failure must be NETWORK_NO_FILL.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdErrorCode.NETWORK_NO_FILL, recorder.failed);
    }

    @Test
    public void destroyReleasesTheLoadedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RewardVideoAdTest.start(app, POLICY, "f-ok", FacebookReward.class.getName());
        Recorder recorder = load(app, "f-ok", new RewardVideoAdOptions.Builder().build());
        // The load completes asynchronously, so the test polls until the recorder holds the loaded
        // ad before it destroys that ad.
        RewardVideoAdTest.await(() -> recorder.loaded != null);
        recorder.loaded.destroy();
        assertFalse(recorder.loaded.isAdLoaded());
    }
}
