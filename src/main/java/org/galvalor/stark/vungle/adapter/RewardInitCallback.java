/*
 * Init callback built with a RewardInitTask. Once the SDK is up it sets Vungle's consent status,
 * which is opted in only when ConsentHelper reports consent. Init errors and auto-cache notices
 * are dropped, and no ad is requested here.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.openapi.ConsentHelper;

class RewardInitCallback implements InitCallback {

    final RewardInitTask task;

    RewardInitCallback(RewardInitTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        if (!ConsentHelper.hasConsent()) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }
    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onAutoCacheAdAvailable(String s) {

    }
}
