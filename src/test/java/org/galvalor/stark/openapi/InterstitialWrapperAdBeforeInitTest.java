/*
 * Builds an interstitial and loads it while the SDK has never been started. The listener must hear
 * exactly one STARK_SDK_NOT_INIT failure, and the ad must not stay in the loading state.
 */
package org.galvalor.stark.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialWrapperAdBeforeInitTest {
    @Test
    public void aLoadBeforeInitFails() {
        final List<AdErrorCode> codes = new ArrayList<>();
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(RuntimeEnvironment.getApplication(), "p", "1001").build();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override
            public void onAdLoaded(InterstitialWrapperAd loaded) {
            }

            @Override
            public void onAdFail(AdErrorCode code) {
                codes.add(code);
            }
        });
        ad.load();
        // No looper runs between load() and this check, so the failure has to be reported
        // synchronously from load().
        assertEquals(Arrays.asList(AdErrorCode.STARK_SDK_NOT_INIT), codes);
        assertFalse(ad.isLoading());
    }
}
