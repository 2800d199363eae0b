/*
 * Checks RewardAdPool's poll order using reward ads from three policy units served by
 * FacebookReward. One ad is shown until it no longer reports being loaded. After all three are
 * added, the pool must return the heavy ad, then the light one, and nothing for the shown ad.
 */
package org.galvalor.stark.game.ads.reward;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.galvalor.stark.game.GameTests;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardAdPoolTest {
    private static RewardVideoAd load(Application app, String unitId) throws Exception {
        RewardVideoAd ad = new RewardVideoAd.Builder(app, "p", unitId).build();
        ad.load();
        GameTests.await(ad::isAdLoaded);
        return ad;
    }

    @Test
    public void pollGivesTheHeaviestValidAdAndDropsTheRest() throws Exception {
        Application app = GameTests.start("{\"light\": \"anr:fb-1\", \"heavy\": \"anr:fb-2,none:0\","
                + " \"used\": \"anr:fb-3,none:0,none:0\"}", "used", GameTests.FACEBOOK);
        RewardVideoAd light = load(app, "light");
        RewardVideoAd heavy = load(app, "heavy");
        RewardVideoAd used = load(app, "used");
        used.show();
        // Waiting until isAdLoaded turns false makes sure the shown ad is already spent before it
        // is added to the pool.
        GameTests.await(() -> !used.isAdLoaded());
        RewardAdPool pool = RewardAdPool.getInstance();
        pool.addAd(light);
        pool.addAd(used);
        pool.addAd(heavy);

        // Heavy and light hold one none:0 entry and no none:0 entry respectively, and they come
        // out in that order.
        assertSame(heavy, pool.pollAd());
        assertSame(light, pool.pollAd());
        assertNull(pool.pollAd());
    }
}
