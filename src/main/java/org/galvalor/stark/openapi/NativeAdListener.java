/*
 * Load callbacks for native ads: the wrapped NativeAd on success, an AdErrorCode on failure.
 */
package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAdListener;

/**
 * The outcome of a native ad load.
 */
public interface NativeAdListener extends BaseAdListener {
    void onAdLoaded(NativeAd ad);

    void onAdFail(AdErrorCode errorCode);
}
