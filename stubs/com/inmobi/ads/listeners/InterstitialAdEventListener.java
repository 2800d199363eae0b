// Stand-in for the InMobi ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/** Every event has an empty default; the adapter overrides the ones it forwards. */
public abstract class InterstitialAdEventListener {

    /**
     * The real listener has more events, among them onAdWillDisplay and onUserLeftApplication.
     */
    public void onAdLoadSucceeded(InMobiInterstitial ad) {
    }

    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
    }

    public void onAdDisplayed(InMobiInterstitial ad) {
    }

    public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
    }

    public void onAdDismissed(InMobiInterstitial ad) {
    }
}
