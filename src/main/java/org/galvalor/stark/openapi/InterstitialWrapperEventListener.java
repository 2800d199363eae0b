/*
 * Show-time callbacks for full-screen wrapper ads, adding reward and close to impression and
 * click.
 */
package org.galvalor.stark.openapi;

/**
 * What a shown full-screen ad reports; a rewarded ad also reports its reward.
 */
public interface InterstitialWrapperEventListener extends NativeEventListener {
    void onRewarded(RewardTerm rewardTerm);

    void onAdClosed();
}
