/*
 * Runs the game RewardVideoAd facade through one full cycle on position 1002, served by
 * FacebookReward through the Stark pool. It loads until the ad is ready, shows it, and expects an
 * impression, a reward and a close, in that order.
 */
package org.galvalor.stark.game.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.galvalor.stark.game.GameTests;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {
    @Test
    public void loadsShowsAndRewardsThroughTheStarkPool() throws Exception {
        // Policy key 1002 is the position the reward facade loads, and start waits for its
        // strategy.
        GameTests.start("{\"1002\": \"anr:fb-placement\"}", "1002", GameTests.FACEBOOK);
        GameTests.Events loads = new GameTests.Events();
        GameTests.Events shows = new GameTests.Events();
        RewardVideoAd.setAdLoadStatusListener(loads);
        RewardVideoAd.setAdListener(shows);
        assertFalse(RewardVideoAd.isAdReady());

        RewardVideoAd.loadAd();
        GameTests.await(RewardVideoAd::isAdReady);
        // Only the first load event is checked, and it must be loaded.
        assertEquals("loaded", loads.list.get(0));
        RewardVideoAd.showAd();
        GameTests.await(() -> shows.list.contains("closed"));
        assertEquals(Arrays.asList("impressed", "rewarded", "closed"), shows.list);
    }
}
