/*
 * Static facade for banner ads: each call forwards unchanged to the shared BannerAdManager
 * instance, so callers never hold a manager. Unlike the interstitial and reward facades, no call
 * here is wrapped in a try/catch and isAdReady does not consult AdAvailability.
 */
package org.galvalor.stark.game.openapi;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.manager.BannerAdManager;

/**
 * Banner 广告
 */

public class BannerAd {

    private static final String TAG = "Stark.Game.BannerAd";
    private static final boolean DEBUG = false;
    /**
     * 展示位置ID
     *
     * @param placement
     */
    public static void showAd(String placement) {
        BannerAdManager.getInstance().showAd(placement);
    }

    /**
     * 加载广告
     */
    public static void loadAd() {
        // The manager's loadAd is always given null from this entry point.
        BannerAdManager.getInstance().loadAd(null);
    }

    /**
     * 是否准备好
     * @return true 广告准备好，false 广告未准备
     */
    public static boolean isAdReady() {
        // The answer comes straight from the manager, with no network or config check first.
        return BannerAdManager.getInstance().isAdReady();
    }

    /**
     * Banner 广告监听
     */
    public static void setAdListener(GameBannerEventAdListener listener) {
        BannerAdManager.getInstance().setAdListener(listener);
    }

    /**
     * 广告加载的状态监听
     */
    public static void setAdLoadStatusListener(AdLoadListener listener) {
        BannerAdManager.getInstance().setAdLoadStatusListener(listener);
    }

    /**
     * banner广告的隐藏
     */
    public static void hideBannerAd() {
        // Hiding goes through the same singleton that showAd used, so it acts on whatever banner
        // that manager is currently showing.
        BannerAdManager.getInstance().hideAd();
    }
}
