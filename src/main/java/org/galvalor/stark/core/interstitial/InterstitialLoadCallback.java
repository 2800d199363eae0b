/*
 * Callback an interstitial network uses to report the outcome of one load: the loaded ad, or a
 * failure code.
 */
package org.galvalor.stark.core.interstitial;

import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdErrorCode;

/**
 * How an interstitial network reports one load.
 */
public interface InterstitialLoadCallback extends AdCallback {
    void onAdLoaded(BaseInterstitialAd ad);

    void onAdFailed(AdErrorCode code);
}
