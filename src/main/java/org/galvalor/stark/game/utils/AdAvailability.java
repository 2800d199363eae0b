/*
 * Decides whether ads may be used. On first use it caches the config's min cache count in status:
 * a value of 0 means ads are always available, and any other value requires the network type to be
 * something other than -1.
 */
package org.galvalor.stark.game.utils;

import android.content.Context;

import org.common.android.utils.NetworkUtils;
import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.game.app.AppContextHolder;

public class AdAvailability {

    /**
     * -1 until read from the config; 0 means ads are always available
     */
    public static int status = -1;

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static boolean isEnabled() {
        // The config is read once and then cached for the process; it is read again only while the
        // config itself returns -1.
        if (status == -1) {
            status = AdConfig2.getInstance().getMinCacheCount();
        }

        if (status == 0) {
            return true;
        }

        // Example: status 2 with network type -1 gives false, and status 2 with any other network
        // type gives true.
        return getNetworkType(AppContextHolder.context) != -1;
    }
}
