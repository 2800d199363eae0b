/*
 * Load callbacks for InterstitialWrapperAd: on success the loaded wrapper is passed back, on
 * failure an AdErrorCode.
 */
package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAdListener;

/**
 * The outcome of one InterstitialWrapperAd load.
 */
public interface InterstitialWrapperAdListener extends BaseAdListener {
    void onAdLoaded(InterstitialWrapperAd ad);

    void onAdFail(AdErrorCode code);
}
