/*
 * Static entry points for interstitial ads that forward to the InterstitialAdManager singleton.
 * showAd swallows any Throwable, so a failed show never reaches the game. isAdReady checks
 * AdAvailability first and returns false without asking the manager when that check fails, for
 * example when there is no network and the config does not mark ads as always available.
 */
package org.galvalor.stark.game.openapi;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.manager.InterstitialAdManager;
import org.galvalor.stark.game.utils.AdAvailability;

/**
 * 插屏广告
 */

public class InterstitialAd {

    private static final String TAG = "Stark.Game.InterstitialAd";
    private static final boolean DEBUG = false;

    /**
     * 展示插屏广告
     */
    public static void showAd() {
        try {
            // Any Throwable, including errors, is caught and dropped, so the caller gets no sign
            // that showing failed.
            InterstitialAdManager.getInstance().showAd();
        } catch (Throwable throwable) {
        }
    }

    /**
     * 加载插屏广告
     */
    public static void loadAd() {
        InterstitialAdManager.getInstance().loadAd(null);
    }

    /**
     * 广告是否准备好
     * @return true ad 准备好了，false ad尚未准备好
     */
    public static boolean isAdReady() {

        // Short-circuits before the manager is touched, so a manager that holds a cached ad still
        // reports false while AdAvailability says ads are off.
        if (!AdAvailability.isEnabled()) {
            return false;
        }
        return InterstitialAdManager.getInstance().isAdReady();
    }

    /**
     * 插屏广告监听
     */
    public static void setAdListener(GameInterstitialAdListener listener) {
        InterstitialAdManager.getInstance().setAdListener(listener);
    }
    /**
     * Registers the load status listener on the same singleton.
     */
    public static void setAdLoadStatusListener(AdLoadListener listener) {
        InterstitialAdManager.getInstance().setAdLoadStatusListener(listener);
    }
}
