/*
 * Reports whether the standby interval, read once at construction, has passed since the last
 * markRefreshed; isDue starts out true because lastRefreshTime begins at 0, and the persisted copy
 * is not read back here.
 */
package org.galvalor.stark.game.ads.banner;

import org.homeplanet.prefs.GamePrefs;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.ads.config.AdConfig2;

public class AdRefreshTimer {

    private long lastRefreshTime;
    private long refreshInterval;

    public AdRefreshTimer() {
        refreshInterval = AdConfig2.getInstance().getStandbyIntervalMillis();
    }

    public void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
        GamePrefs.putLong(AppContextHolder.context, "game_d_file", "a_g_b_l_i_t_r", System.currentTimeMillis());
    }

    public boolean isDue() {
        if (AppContextHolder.context == null){
            return false;
        }

        long currentTime = System.currentTimeMillis();

        // A clock at or before the last refresh also counts as due.
        return currentTime <= lastRefreshTime || currentTime - lastRefreshTime > refreshInterval;
    }
}
