/*
 * Checks InterstitialCache's ordering and pruning with real wrapper ads, each built with its own
 * strategy in its options. Three ads are loaded, one is destroyed and all three are added. The
 * test then checks which class names the cache reports, and that poll returns the heavier ad first
 * and never returns the destroyed one.
 */
package org.galvalor.stark.game.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.galvalor.stark.game.GameTests;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialCacheTest {
    /** An ad loaded with this strategy; its weight falls with the position of the network. */
    private static InterstitialWrapperAd load(Application app, String strategy) throws Exception {
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(app, "p", "u")
                .setConfig(new InterstitialWrapperAdOptions.Builder().setStrategy(strategy).build()).build();
        ad.load();
        GameTests.await(ad::isAdLoaded);
        return ad;
    }

    @Test
    public void pollGivesTheHeaviestUsableAdAndDropsTheRest() throws Exception {
        // Policy unit u only gives start a strategy to wait on; each ad below passes its own
        // strategy through setStrategy.
        Application app = GameTests.start("{\"u\": \"inm1:502\"}", "u", GameTests.INMOBI, GameTests.VUNGLE);
        InterstitialWrapperAd light = load(app, "inm1:601");
        InterstitialWrapperAd heavy = load(app, "vun1:v-2,none:0");
        InterstitialWrapperAd destroyed = load(app, "inm1:603,none:0,none:0");
        destroyed.destroy();
        InterstitialCache cache = InterstitialCache.getInstance();
        cache.add(light);
        cache.add(destroyed);
        cache.add(heavy);

        // Only some networks are named for exclusion; the destroyed ad is dropped.
        assertEquals(GameTests.INMOBI + ",", cache.getSampleClassNames());
        cache.add(destroyed);
        assertSame(heavy, cache.poll());
        assertSame(light, cache.poll());
        // After heavy and light, the destroyed ad, added twice, is never returned.
        assertNull(cache.poll());
    }
}
