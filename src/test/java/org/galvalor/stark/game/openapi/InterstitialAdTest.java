/*
 * Covers the game InterstitialAd facade on a policy whose position 1001 lists two entries. A load
 * fills InterstitialCache, readiness needs both a cached ad and an active network, and shows are
 * limited to one per interval. Events listeners capture the load status and the show callbacks in
 * order.
 */
package org.galvalor.stark.game.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.galvalor.stark.game.GameTests;
import org.galvalor.stark.game.ads.interstitial.InterstitialCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    @Test
    public void loadFillsTheCacheAndShowsOncePerInterval() throws Exception {
        Application app = GameTests.start("{\"1001\": \"inm1:502,vun1:vungle-1\"}", "1001",
                GameTests.INMOBI, GameTests.VUNGLE);
        GameTests.Events loads = new GameTests.Events();
        GameTests.Events shows = new GameTests.Events();
        InterstitialAd.setAdLoadStatusListener(loads);
        InterstitialAd.setAdListener(shows);
        assertFalse(InterstitialAd.isAdReady());

        InterstitialAd.loadAd();
        // The test waits for a full cache so that an ad is still left after the first show.
        GameTests.await(() -> InterstitialCache.getInstance().isFull());
        assertEquals("loaded", loads.list.get(0));
        assertTrue(InterstitialAd.isAdReady());
        // Without a network ads count as off.
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo active = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // A null active network makes isAdReady false even though the cache holds ads.
        network.setActiveNetworkInfo(null);
        assertFalse(InterstitialAd.isAdReady());
        // The original network info is put back so that the later shows see a connection again.
        network.setActiveNetworkInfo(active);

        InterstitialAd.showAd();
        // Inside the show interval (1 s here) a show is refused, though an ad is left.
        InterstitialAd.showAd();
        GameTests.await(() -> shows.list.contains("closed"));
        // One more second of looper time after the close shows that the refused show was not
        // deferred.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("impressed", "closed"), shows.list);
        // The interval is only cleared by real time, so looper time alone would not allow the next
        // show.
        Thread.sleep(1100);
        InterstitialAd.showAd();
        GameTests.await(() -> shows.list.size() == 4);
        assertEquals(Arrays.asList("impressed", "closed", "impressed", "closed"), shows.list);
    }
}
