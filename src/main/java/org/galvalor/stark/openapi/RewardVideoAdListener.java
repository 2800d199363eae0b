/*
 * Load callbacks for rewarded video: the loaded RewardVideoAd on success, an AdErrorCode on
 * failure.
 */
package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAdListener;

/**
 * The outcome of a rewarded-video load.
 */
public interface RewardVideoAdListener extends BaseAdListener {
    void onAdLoaded(RewardVideoAd ad);

    void onAdFail(AdErrorCode errorCode);
}
