/*
 * Robolectric tests of a rewarded-video load. They check that classes named in the exclusion
 * options are skipped, and that a result arriving after destroy is dropped. RewardVideoAdTest
 * helpers start the SDK with a two-entry policy for unit l-ex and both adapter classes.
 */
package org.galvalor.stark.core.loader;

import static org.galvalor.stark.openapi.RewardVideoAdTest.await;
import static org.galvalor.stark.openapi.RewardVideoAdTest.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.galvalor.stark.openapi.RewardVideoAdOptions;
import org.galvalor.stark.openapi.RewardVideoAdTest;
import org.galvalor.stark.openapi.RewardVideoAdTest.Recorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdLoaderTest {
    private static final String FACEBOOK = "org.galvalor.stark.facebook.adapter.FacebookReward";
    private static final String VUNGLE = "org.galvalor.stark.vungle.adapter.VungleRewardAd";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The policy gives unit l-ex a two-entry strategy, and both adapter classes are
        // registered, so each exclusion case removes one or both entries.
        RewardVideoAdTest.start(app, "{\"l-ex\": \"vr:vungle-x,anr:fb-x\"}", "l-ex", FACEBOOK, VUNGLE);
    }

    /**
     * The placement is fixed; only the exclusion list varies between cases.
     */
    private static RewardVideoAdOptions excluding(String classNames) {
        return new RewardVideoAdOptions.Builder().setPlacement("scene").setExcludeClasses(classNames).build();
    }

    @Test
    public void excludedClassesAreSkipped() throws Exception {
        // With Vungle excluded, the load can only reach Facebook, so the recorded identity names
        // the Facebook class and its fb-x id.
        final Recorder some = load(app, "l-ex", excluding(VUNGLE + ","));
        await(() -> some.loaded != null || some.failed != null);
        assertEquals("true an " + FACEBOOK + " fb-x fb-x 1", some.identity);

        // With both classes excluded nothing is left to try, and the failure is already recorded
        // by the time load returns, so no await is needed.
        Recorder all = load(app, "l-ex", excluding(VUNGLE + "," + FACEBOOK + ","));
        assertEquals(AdErrorCode.ALREADY_CACHE_AD_TYPE, all.failed);
    }

    @Test
    public void aResultAfterDestroyIsDropped() {
        Recorder recorder = new Recorder();
        RewardVideoAd ad = new RewardVideoAd.Builder(app, "M-Reward-Test", "l-ex")
                .setConfig(excluding(VUNGLE)).build();
        ad.setAdListener(recorder);
        // destroy runs straight after load, before the main looper has run, so any queued result
        // must be dropped.
        ad.load();
        ad.destroy();
        // Drains the main looper so that any posted callback would have run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(recorder.identity);
        assertNull(recorder.failed);
        // destroy also clears the loading state.
        assertEquals(false, ad.isLoading());
    }
}
