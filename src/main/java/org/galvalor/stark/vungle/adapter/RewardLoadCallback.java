/*
 * Relays the outcome of a Vungle load for one RewardAd. A success hands the ad to
 * notifyLoadSucceeded, and an error is translated into a Stark AdErrorCode before
 * notifyLoadFailed.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

import org.galvalor.stark.core.AdErrorCode;

class RewardLoadCallback implements LoadAdCallback {

    final RewardAd rewardAd;

    RewardLoadCallback(RewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void onAdLoad(String placementId) {
        rewardAd.notifyLoadSucceeded(rewardAd);
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        try {
            // When the throwable is some other type, the cast throws. When it is null,
            // getExceptionCode throws. In both cases the catch below reports UNSPECIFIED.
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
                // Codes outside 0, 1, 2, 8 and 9 arrive here. For example, code 5 becomes
                // UNSPECIFIED, just as code 2 does explicitly.
                default:
                    errorCode = AdErrorCode.UNSPECIFIED;
            }
            rewardAd.notifyLoadFailed(errorCode);
        } catch (Exception e) {
            rewardAd.notifyLoadFailed(AdErrorCode.UNSPECIFIED);
        }
    }
}
