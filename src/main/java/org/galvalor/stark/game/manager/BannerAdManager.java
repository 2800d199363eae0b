/*
 * A singleton facade over the game-layer banner manager of the same name in game.ads.banner. It
 * adds two rules: showing needs a current activity from LifecycleDispatcher, and loadAd starts a
 * load only when AdRefreshTimer says one is due. Listeners pass straight through to the inner
 * manager.
 */
package org.galvalor.stark.game.manager;

import android.app.Activity;

import org.galvalor.stark.game.ads.banner.AdRefreshTimer;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.openapi.LifecycleDispatcher;

/**
 * Banners for the facade: shown on the current activity; loads at most once per refresh interval.
 */
public class BannerAdManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile BannerAdManager instance;
    private org.galvalor.stark.game.ads.banner.BannerAdManager banner = org.galvalor.stark.game.ads.banner.BannerAdManager.getInstance();
    private AdRefreshTimer refreshTimer = new AdRefreshTimer();

    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * placement is the position, "t" (top) or "b" (bottom); without a current activity nothing
     * is shown.
     */
    public void showAd(String placement) {
        // LifecycleDispatcher receives AppContextHolder.context, which stays null until
        // initialization sets it.
        Activity activity = LifecycleDispatcher.getInstance(AppContextHolder.context).getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The dispatch is logged only when an activity exists, right before the banner is shown.
        GameAdLogger.reportAdDispatch("ad_show", "source_stark_sdk", "type_banner");
        banner.showBanner(activity, placement);
    }

    public void loadAd(AdLoadListener callback) {
        // A null callback keeps whatever load listener was set before.
        if (callback != null) {
            setAdLoadStatusListener(callback);
        }
        // When no refresh is due, the call returns without loading, and the listener hears nothing
        // from this call.
        if (!refreshTimer.isDue()) {
            return;
        }
        banner.loadAd();
        // The timer is marked when the load starts, not on its result, so even a failed load holds
        // off the next one until the interval passes.
        refreshTimer.markRefreshed();
    }

    public boolean isAdReady() {
        return banner.hasCachedAds();
    }

    public void setAdListener(GameBannerEventAdListener listener) {
        banner.setEventListener(listener);
    }

    public void setAdLoadStatusListener(AdLoadListener listener) {
        banner.setLoadListener(listener);
    }

    public void hideAd() {
        banner.hideBanner();
    }
}
