/*
 * Paces retries for one ad type in two stages, using counters kept in the "game_d_file"
 * preferences. requestAd first tries the show stage, which allows getRetryCount retries, each
 * after getRetryDelayMillis. Once those are spent, isWithinShowLimit resets the show counter to 0
 * and the call falls through to the load stage, which waits getExpireMillis and is capped by
 * getMaxReloadCount per period. Each stage keeps at most one retry pending on the main looper, and
 * that run bumps its counter before calling onRetry.
 */
package org.galvalor.stark.game.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.homeplanet.prefs.GamePrefs;
import org.galvalor.stark.game.callback.AdShowCallback;
import org.galvalor.stark.game.utils.TimeUtils;
import org.galvalor.stark.game.ads.config.AdConfig2;

public class AdFrequencyController {

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set while a delayed run of the matching stage is pending, so repeat requests in that window
     * post nothing; each run clears its own flag first.
     */
    public boolean loadScheduled;
    public boolean showScheduled;

    public void requestAd(final Context context, String adType, final AdShowCallback callback) {
        if (callback == null) {
            return;
        }

        if (!AdConfig2.getInstance().isAdTypeEnabled(adType)) {
            return;
        }

        if (isWithinShowLimit(context, adType)) {
            long delay = AdConfig2.getInstance().getRetryDelayMillis(adType);
            if (showScheduled) {
                return;
            }

            showScheduled = true;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScheduled = false;
                    String showKey = "a_g_r_p_b_i_t" + adType;
                    int retryCount = GamePrefs.getInt(context, "game_d_file", showKey, 0) + 1;
                    GamePrefs.putInt(context, "game_d_file", showKey, retryCount);
                    callback.onRetry();
                }
            }, delay);
        } else if (isWithinLoadLimit(context, adType)) {
            long delay = AdConfig2.getInstance().getExpireMillis(adType);

            if (loadScheduled) {
                return;
            }
            loadScheduled = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadScheduled = false;
                    String loadKey = "a_g_r_b_t" + adType;
                    // The load counter defaults to 1, as in isWithinLoadLimit, so the first
                    // load-stage run stores 2.
                    int retryCount = GamePrefs.getInt(context, "game_d_file", loadKey, 1) + 1;
                    GamePrefs.putInt(context, "game_d_file", loadKey, retryCount);
                    callback.onRetry();
                }
            }, delay);
        }
    }

    /**
     * With 2 allowed, stored counts 0 and 1 pass; at 2 the check fails and also resets the counter
     * to 0, so the next request starts the show stage over.
     */
    public boolean isWithinShowLimit(Context context,String adType) {
        int allowedRetries = AdConfig2.getInstance().getRetryCount(adType);
        String showKey = "a_g_r_p_b_i_t" + adType;
        int currentRetryCount = GamePrefs.getInt(context, "game_d_file", showKey, 0) + 1;

        if (currentRetryCount > allowedRetries) {
            GamePrefs.putInt(context, "game_d_file",  showKey, 0);
            return false;
        }
        return true;
    }

    public boolean isWithinLoadLimit(Context context,String adType) {
        // A reload cap of 0 turns the load stage off.
        int maxReloadCount = AdConfig2.getInstance().getMaxReloadCount(adType);
        if (maxReloadCount == 0) {
           return false;
        }
        String loadKey = "a_g_r_b_t" + adType;
        int currentReloadCount = GamePrefs.getInt(context, "game_d_file", loadKey, 1);
        String resetTimeKey = "g_d_m_r_a_r_t_t_r_t_24_t" + adType;
        long resetTime = GamePrefs.getLong(context, "game_d_file", resetTimeKey, 0L);

        // A missing reset time starts the first period here.
        if (resetTime == 0L) {
            resetTime = TimeUtils.oneDayFromNow();
            GamePrefs.putLong(context, "game_d_file", resetTimeKey, resetTime);
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime > resetTime) {
            // Reset time has passed: start a new period with a fresh counter
            GamePrefs.putLong(context, "game_d_file", resetTimeKey, TimeUtils.oneDayFromNow());
            GamePrefs.putInt(context, "game_d_file", loadKey, 1);
            return true;

        } else {
            // With a cap of 3 the counter goes 1, 2 and then stops at 3, so a period allows cap
            // minus one load retries.
            return currentReloadCount < maxReloadCount;
        }
    }

    public void resetShowCount(Context context, String adType) {
        String showKey = "a_g_r_p_b_i_t" + adType;
        GamePrefs.putInt(context, "game_d_file", showKey, 0);
    }
}
