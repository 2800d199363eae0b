package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.openapi.ConsentHelper;

/**
 * Finishes a load that had to wait for SDK init; an init failure fails the load.
 */
class InterstitialLoadInitCallback implements InitCallback {
    final InterstitialLoadTask loadTask;

    InterstitialLoadInitCallback(InterstitialLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onSuccess() {
        if (!ConsentHelper.hasConsent()) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }
        // Consent is updated before the placement is requested.
        Vungle.loadAd(loadTask.ad.placementId, loadTask.ad.loadCallback);
    }

    @Override
    public void onError(Throwable throwable) {
        // The load that waited for init fails, with the load callback's own mapping.
        loadTask.ad.loadCallback.onError(loadTask.ad.placementId, throwable);
    }

    @Override
    public void onAutoCacheAdAvailable(String s) {

    }
}
