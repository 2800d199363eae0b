/*
 * Decides whether an interstitial may show again. recordShow keeps the time of the last show in
 * memory and also writes it to game preferences. isShowAllowed compares the current wall-clock
 * time against the in-memory value only.
 */
package org.galvalor.stark.game.ads.interstitial;

import org.homeplanet.prefs.GamePrefs;
import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.game.app.AppContextHolder;

public class AdShowInterval {
    private long intervalMillis;
    /**
     * Starts at 0, so before any recordShow the elapsed time is measured from the epoch and the
     * check passes.
     */
    private long lastShowTime;

    public AdShowInterval() {
        this.intervalMillis = AdConfig2.getInstance().getShowIntervalMillis();
    }

    public void recordShow() {
        lastShowTime = System.currentTimeMillis();
        GamePrefs.putLong(AppContextHolder.context, "game_d_file", "a_g_i_i_i_t_r", System.currentTimeMillis());
    }

    public boolean isShowAllowed() {
        if (AppContextHolder.context == null) {
            return false;
        }
        // Example: with an interval of 30000 and a last show at 1000, a time of 31500 gives 30500,
        // which is allowed. A time of exactly 31000 gives 30000, which is not, because the test is
        // strictly greater.
        long now = System.currentTimeMillis();
        // A clock set back also allows a show
        return now > lastShowTime ? now - lastShowTime > intervalMillis : true;
    }
}
