/*
 * Receives impression and click events from a shown game banner.
 */
package org.galvalor.stark.game.ads.listener;

public interface GameBannerEventAdListener {
    void onAdImpressed();

    void onAdClicked();
}
