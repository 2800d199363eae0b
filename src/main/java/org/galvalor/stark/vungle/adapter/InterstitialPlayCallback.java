/*
 * Maps Vungle playback events onto the InterstitialAd's display, click and dismiss notifications.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.PlayAdCallback;

import org.galvalor.stark.core.AdErrorCode;

class InterstitialPlayCallback implements PlayAdCallback {

    final InterstitialAd ad;

    InterstitialPlayCallback(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdStart(String placementId) {
        ad.notifyAdDisplayed();
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean clicked) {
        // A click is reported before the dismissal, and both come from the single end event.
        if (clicked) {
            ad.notifyAdClicked();
        }
        ad.notifyAdDismissed();
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        // A playback error goes out through notifyLoadFailed as UNSPECIFIED, without looking at
        // the Vungle error.
        ad.notifyLoadFailed(AdErrorCode.UNSPECIFIED);
    }
}
