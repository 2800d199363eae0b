/*
 * Hides the host app's manifest meta-data and starts the SDK through RewardVideoAdTest.start with
 * a four-unit policy. It then checks the code each load reports while no key is present. After the
 * meta-data is restored, it expects the display network to start and load. Interstitial loads go
 * through the local load helper and rewarded loads through RewardVideoAdTest.load, and both wait
 * with RewardVideoAdTest.await.
 */
package org.galvalor.stark.openapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.RewardVideoAdTest.Recorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Loads through networks that no activity has started: each load starts its network's SDK, or
 * fails when it can't. The host's manifest gives no meta-data at first, so there is no app key.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadBeforeNetworkInitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An interstitial load's outcome: "loaded", the failure's code, or null when it never ends. */
    private Object load(String unitId) throws Exception {
        // A copy-on-write list, because await polls it while callbacks add to it.
        final List<Object> results = new CopyOnWriteArrayList<>();
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(app, "p", unitId).build();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override
            public void onAdLoaded(InterstitialWrapperAd loaded) {
                results.add("loaded");
            }

            @Override
            public void onAdFail(AdErrorCode code) {
                results.add(code);
            }
        });
        ad.load();
        RewardVideoAdTest.await(() -> !results.isEmpty());
        // Only the first callback counts; null means none arrived within await's limit of about 30
        // s.
        return results.isEmpty() ? null : results.get(0);
    }

    @Test
    public void aLoadStartsItsNetworkOrFails() throws Exception {
        // Robolectric's mutable package info for this app, so changes to metaData here are seen by
        // later reads through the package manager.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        Bundle metaData = info.metaData;
        // The original bundle is kept so it can be restored later; with null meta-data no network
        // finds a key.
        info.metaData = null;
        RewardVideoAdTest.start(app, "{\"d\": \"dp1:2101\", \"d-empty\": \"dp1:\", \"v-r\": \"vr:v-1\","
                + " \"v-i\": \"vun1:v-2\"}", "d", "org.galvalor.stark.display.adapter.DisplayInterstitial",
                "org.galvalor.stark.vungle.adapter.VungleRewardAd", "org.galvalor.stark.vungle.adapter.VungleInterstitial");

        // The display network cannot start without its key, so the load fails with
        // AD_SOURCE_NOT_INIT.
        assertEquals(AdErrorCode.AD_SOURCE_NOT_INIT, load("d"));
        // Vungle's init refuses the missing key, and the loads that waited for it fail.
        assertEquals(AdErrorCode.NETWORK_INVALID_PARAMETER, load("v-i"));
        // The rewarded load of v-r goes to the same network through its own facade, so its failure
        // is read from reward.failed.
        Recorder reward = RewardVideoAdTest.load(app, "v-r", new RewardVideoAdOptions.Builder().build());
        RewardVideoAdTest.await(() -> reward.failed != null);
        assertEquals(AdErrorCode.NETWORK_INVALID_PARAMETER, reward.failed);

        // With its key, io.display starts and the load goes on to fetch the ad.
        info.metaData = metaData;
        // A new load of "d" now succeeds, which shows the earlier failure left nothing that blocks
        // a retry.
        assertEquals("loaded", load("d"));
        // The started SDK refuses an empty placement id.
        assertEquals(AdErrorCode.NETWORK_INVALID_PARAMETER, load("d-empty"));
    }
}
