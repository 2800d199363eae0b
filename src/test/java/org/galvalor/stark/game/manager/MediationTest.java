/*
 * Exercises the game layer's fallback to mediation. With no Stark strategy for the interstitial
 * and reward positions, IronSource and MoPub serve the ads, started with the activity held here.
 * The test records load, show and reward events in separate Events objects and waits for both
 * interstitial loads. It checks that consent reached MoPub, shows an interstitial twice, and then
 * plays a reward video.
 */
package org.galvalor.stark.game.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPub;

import java.util.Arrays;
import java.util.Collections;

import org.galvalor.stark.game.GameTests;
import org.galvalor.stark.game.openapi.InterstitialAd;
import org.galvalor.stark.game.openapi.RewardVideoAd;
import org.galvalor.stark.game.openapi.StarkGameAdSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    /** Held here: the SDK keeps the current activity only weakly. */
    private static Activity activity;

    @Test
    public void mediationStartsWithTheCurrentActivityAndServesWhenStarkHasNone() throws Exception {
        // The policy has no strategy for the positions 1001 and 1002.
        Application app = GameTests.start("{\"other\": \"inm1:502\"}", "other", GameTests.INMOBI);
        // Consent is enabled before any load, and after the loads MoPub must report that it may
        // collect personal information.
        StarkGameAdSDK.setStarkConsentEnable(app, true);
        // The activity is built after start and kept in the static field, so it stays the current
        // activity while mediation starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameTests.Events loads = new GameTests.Events();
        GameTests.Events shows = new GameTests.Events();
        GameTests.Events rewards = new GameTests.Events();
        InterstitialAd.setAdLoadStatusListener(loads);
        InterstitialAd.setAdListener(shows);
        RewardVideoAd.setAdListener(rewards);

        InterstitialAd.loadAd();
        RewardVideoAd.loadAd();
        // IronSource loads at once; MoPub once it has been ready for 1 s.
        GameTests.await(() -> Collections.frequency(loads.list, "loaded") == 2);
        assertTrue(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
        assertTrue(StarkGameAdSDK.isStarkConsentEnable());

        InterstitialAd.showAd();
        // Sleeping just over 1 s clears the interval between interstitial shows before the second
        // show.
        Thread.sleep(1100);
        // MoPub's ad is taken, so IronSource serves the next show.
        InterstitialAd.showAd();
        GameTests.await(() -> shows.list.size() == 4);
        assertEquals(Arrays.asList("impressed", "closed", "impressed", "closed"), shows.list);
        // Two impressed and closed pairs mean that both networks served once, which leaves
        // IronSource with no ready interstitial.
        assertFalse(IronSource.isInterstitialReady());

        RewardVideoAd.showAd();
        GameTests.await(() -> rewards.list.contains("closed"));
        // Reward events must arrive in order, with the reward before the close.
        assertEquals(Arrays.asList("impressed", "rewarded", "closed"), rewards.list);
    }
}
