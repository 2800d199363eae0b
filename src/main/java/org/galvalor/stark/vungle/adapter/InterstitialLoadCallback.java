/*
 * Relays Vungle load results for one InterstitialAd into the Stark callbacks. A success reports
 * the ad itself, and a failure becomes an AdErrorCode.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

import org.galvalor.stark.core.AdErrorCode;

class InterstitialLoadCallback implements LoadAdCallback {
    final InterstitialAd ad;

    InterstitialLoadCallback(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoad(String placementId) {
        ad.notifyLoadSucceeded(ad);
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        try {
            // A throwable that is not a VungleException fails this cast, and the catch reports
            // UNSPECIFIED. A null throwable ends up there as well, through the
            // NullPointerException from getExceptionCode.
            VungleException exception = (VungleException) throwable;
            AdErrorCode errorCode;
            // Map Vungle exception codes to Stark error codes
            switch (exception.getExceptionCode()) {
                case 0:
                    errorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                    break;
                case 1:
                    errorCode = AdErrorCode.NETWORK_NO_FILL;
                    break;
                case 2:
                    errorCode = AdErrorCode.UNSPECIFIED;
                    break;
                case 8:
                    errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                    break;
                case 9:
                    errorCode = AdErrorCode.AD_SOURCE_NOT_INIT;
                    break;
                // Any code not listed, for example 3, lands here and is reported as UNSPECIFIED,
                // the same result as code 2.
                default:
                    errorCode = AdErrorCode.UNSPECIFIED;
            }
            ad.notifyLoadFailed(errorCode);
        } catch (Exception e) {
            ad.notifyLoadFailed(AdErrorCode.UNSPECIFIED);
        }
    }
}
