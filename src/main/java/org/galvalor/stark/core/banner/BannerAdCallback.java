/*
 * Reports a banner load: BaseBannerLoader calls onAdLoaded once per session and onAdFailed only
 * while no banner has loaded.
 */
package org.galvalor.stark.core.banner;

import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdErrorCode;

/**
 * How a banner network reports one load.
 */
public interface BannerAdCallback extends AdCallback {
    void onAdLoaded(BaseBannerAd ad);

    void onAdFailed(AdErrorCode code);
}
