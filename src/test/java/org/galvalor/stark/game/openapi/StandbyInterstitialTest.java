/*
 * Checks that interstitials still work when the policy has no strategy for position 1001. A
 * standby strategy from meta-data loads a Unity ad outside InterstitialCache, and showAd uses that
 * ad while the cache is empty.
 */
package org.galvalor.stark.game.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.galvalor.stark.game.GameTests;
import org.galvalor.stark.game.ads.interstitial.InterstitialCache;
import org.galvalor.stark.openapi.StarkSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StandbyInterstitialTest {
    @Test
    public void standbyAdsLoadFromTheStandbyStrategyAndShowWhenTheCacheIsEmpty() throws Exception {
        // No policy strategy for 1001; the meta-data's standby strategy is "un1:standby-unity".
        GameTests.start("{\"other\": \"inm1:502\"}", "other", GameTests.UNITY);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The activity is registered with the Unity adapter before setup drives its lifecycle.
        StarkSdk.initActivities(controller.get(), new String[]{GameTests.UNITY});
        controller.setup();
        GameTests.Events shows = new GameTests.Events();
        InterstitialAd.setAdListener(shows);

        // No load is called here; readiness comes from the standby load alone.
        GameTests.await(InterstitialAd::isAdReady);
        // The cache stays empty, so the show below can only use the standby ad.
        assertTrue(InterstitialCache.getInstance().isEmpty());
        InterstitialAd.showAd();
        GameTests.await(() -> shows.list.contains("closed"));
        assertEquals(Arrays.asList("impressed", "closed"), shows.list);
    }
}
