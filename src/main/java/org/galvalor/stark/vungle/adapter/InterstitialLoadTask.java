/*
 * Runs on a background thread to request the ad's placement, starting SDK init first when needed.
 * In that case InterstitialLoadInitCallback issues the request once init succeeds, or fails the
 * load if init fails.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.Vungle;

import java.util.concurrent.Callable;

class InterstitialLoadTask implements Callable {
    final InterstitialAd ad;

    InterstitialLoadTask(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public Object call() throws Exception {
        return initAndLoad();
    }

    public Void initAndLoad() {
        if (!Vungle.isInitialized()) {
            Vungle.init(ad.appKey, ad.context, new InterstitialLoadInitCallback(this));
        } else {
            Vungle.loadAd(ad.placementId, ad.loadCallback);
        }
        return null;
    }
}
