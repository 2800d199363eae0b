/*
 * Two package-visible static slots hold the current Unity interstitial and rewarded ads.
 */
package org.galvalor.stark.unity.adapter;

/**
 * The ad being shown, for Unity's one global listener to report to.
 */
final class UnityAdHolder {
    static UnityInterstitial.UnityInterstitialAd interstitialAd;
    static UnityRewardAd.UnityRewardedAd rewardAd;
}
