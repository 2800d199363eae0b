/*
 * Receives impression, click and close events from a shown game interstitial.
 */
package org.galvalor.stark.game.ads.listener;

public interface GameInterstitialAdListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdClosed();
}
