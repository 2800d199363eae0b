/*
 * Callback a rewarded-video network uses to report one load; BaseAd calls it at most once per
 * load.
 */
package org.galvalor.stark.core.reward;

import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdErrorCode;

/**
 * How a rewarded-video network reports one load.
 */
public interface AdLoadCallback extends AdCallback {
    void onAdLoaded(BaseAd ad);

    void onAdFailed(AdErrorCode code);
}
