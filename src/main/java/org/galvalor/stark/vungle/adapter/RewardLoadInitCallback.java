package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.openapi.ConsentHelper;

/**
 * Finishes a load that waited on SDK init. Consent is set first, then the placement is requested.
 * An init failure fails the load.
 */
class RewardLoadInitCallback implements InitCallback {

    final RewardLoadTask task;

    RewardLoadInitCallback(RewardLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        if (!ConsentHelper.hasConsent()) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }
        Vungle.loadAd(task.rewardAd.placementId, task.rewardAd.loadCallback);
    }

    @Override
    public void onError(Throwable throwable) {
        // The load that waited for init fails, with the load callback's own mapping.
        task.rewardAd.loadCallback.onError(task.rewardAd.placementId, throwable);
    }

    @Override
    public void onAutoCacheAdAvailable(String s) {

    }
}
