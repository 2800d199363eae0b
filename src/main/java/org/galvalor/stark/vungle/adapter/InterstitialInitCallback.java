/*
 * Init callback used by InterstitialInitTask. On success it pushes the app's consent state to
 * Vungle, which is opted out unless ConsentHelper reports consent. Errors and auto-cache notices
 * are ignored, and no ad request starts here.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.openapi.ConsentHelper;

class InterstitialInitCallback implements InitCallback {
    final InterstitialInitTask initTask;

    InterstitialInitCallback(InterstitialInitTask initTask) {
        this.initTask = initTask;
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
