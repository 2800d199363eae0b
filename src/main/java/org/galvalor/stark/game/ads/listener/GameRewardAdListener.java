/*
 * Receives rewarded-ad events; onRewarded carries no reward details, unlike RewardTerm callbacks.
 */
package org.galvalor.stark.game.ads.listener;

public interface GameRewardAdListener {
    void onRewarded();

    void onAdClosed();

    void onAdImpressed();

    void onAdClicked();
}
