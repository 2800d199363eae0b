/*
 * Verifies StarkGameAdSDK's init contract: a null application is rejected, a repeated init has no
 * extra effect, and after onDestory the lifecycle tracking set up by init no longer updates the
 * current activity.
 */
package org.galvalor.stark.game.openapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.galvalor.stark.openapi.LifecycleDispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarkGameAdSDKTest {
    @Test
    public void initRunsOnceAndDestroyStopsFollowingTheActivities() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(StarkGameAdSDK.isInitialized());
        // A null application makes init throw NullPointerException.
        assertThrows(NullPointerException.class, () -> StarkGameAdSDK.initADSDK(null));
        StarkGameAdSDK.initADSDK(app);
        // Both calls succeed, and the SDK counts as initialized only after a valid call.
        StarkGameAdSDK.initADSDK(app);
        assertTrue(StarkGameAdSDK.isInitialized());

        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        // Creating an activity makes it the current one through the lifecycle callbacks that init
        // installed.
        assertSame(first, LifecycleDispatcher.getInstance(app).getCurrentActivity());
        // A second init would have left callbacks that destroy does not remove.
        StarkGameAdSDK.onDestory();
        Robolectric.buildActivity(Activity.class).setup();
        // The newer activity does not replace the first, so no callback is still active after
        // onDestory.
        assertSame(first, LifecycleDispatcher.getInstance(app).getCurrentActivity());
    }
}
