package org.galvalor.stark.unity.adapter;

/**
 * The ad being shown, for Unity's single global listener to report to.
 */
class UnityAdHolder {
  static UnityInterstitial.UnityInterstitialAd interstitialAd;
}
