/*
 * Host-supplied gate that is consulted for ad loads.
 */
package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdConfig2;

/**
 * Set by the host through StarkControl; asked before every ad load.
 */
public interface AllowLoaderAdListener {
    /**
     * Receives the ad type, placement key and config of the load in question.
     */
    boolean isAllowLoaderAd(String adType, String placementKey, AdConfig2 adConfig);
}
