/*
 * Main-thread step of InterstitialAd.show. It plays the placement with the ad's config and play
 * callback only when Vungle reports it playable, and otherwise does nothing.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.Vungle;

class InterstitialPlayTask implements Runnable {

    final InterstitialAd ad;

    InterstitialPlayTask(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (Vungle.canPlayAd(ad.placementId)) {
            Vungle.playAd(ad.placementId, ad.adConfig, ad.playCallback);
        }
    }
}
