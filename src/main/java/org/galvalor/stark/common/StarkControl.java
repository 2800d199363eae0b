/*
 * Holds one process-wide listener that can veto ad loading. isStarkEnable asks it, and allows the
 * load when none has been registered.
 */
package org.galvalor.stark.common;

import org.galvalor.stark.openapi.AllowLoaderAdListener;
import org.galvalor.stark.core.AdConfig2;

public class StarkControl {

    private StarkControl() {
    }

    private static AllowLoaderAdListener allowLoaderAdListener;

    public static void setAllowLoaderAdListener(AllowLoaderAdListener listener) {
        // The first non-null listener wins. Later calls are ignored, and passing null before then
        // leaves the slot open.
        if (allowLoaderAdListener == null) {
            allowLoaderAdListener = listener;
        }
    }

    public static AllowLoaderAdListener shouldIAllowLoaderAd() {
        return allowLoaderAdListener;
    }

    public static boolean isStarkEnable(String adType, String placementKey, AdConfig2 adConfig) {
        if (shouldIAllowLoaderAd() != null) {
            return shouldIAllowLoaderAd().isAllowLoaderAd(adType, placementKey, adConfig);
        }
        // With no listener registered, every ad type and placement is allowed.
        return true;
    }


}
