/*
 * Static entry points for reward video ads, forwarding to the RewardVideoAdManager singleton.
 * showAd catches and drops any Throwable from the manager. isAdReady returns false without asking
 * the manager whenever AdAvailability says ads are disabled, so readiness needs both a usable
 * network state and a loaded ad.
 */
package org.galvalor.stark.game.openapi;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.manager.RewardVideoAdManager;
import org.galvalor.stark.game.utils.AdAvailability;

/**
 * 激励广告
 */

public class RewardVideoAd {

    private static final String TAG = "Stark.Game.RewardVideoAd";
    private static final boolean DEBUG = false;

    /**
     * 展示激励广告
     */
    public static void showAd() {
        try {
            // A Throwable thrown while showing is caught and ignored; the game sees no result from
            // this call.
            RewardVideoAdManager.getInstance().showAd();
        } catch (Throwable throwable) {
        }
    }

    /**
     * 加载激励广告
     */
    public static void loadAd() {
        RewardVideoAdManager.getInstance().loadAd(null);
    }

    /**
     * 激励广告是否准备好
     * @return true 广告准备好了，false 广告尚未准备
     */
    public static boolean isAdReady() {

        // With status above zero and no network (type -1), this returns false even if the manager
        // has a video cached.
        if (!AdAvailability.isEnabled()) {
            return false;
        }
        return RewardVideoAdManager.getInstance().isAdReady();
    }

    public static void setAdListener(GameRewardAdListener listener) {
        RewardVideoAdManager.getInstance().setAdListener(listener);
    }

    public static void setAdLoadStatusListener(AdLoadListener listener) {
        RewardVideoAdManager.getInstance().setAdLoadStatusListener(listener);
    }
}
