/*
 * Each public call works across the three sources held in the fields. showAd asks the throttle
 * first and then the sources in turn. loadAd always refreshes the Stark cache, but it reaches the
 * mediation wrappers only when LifecycleDispatcher reports a current activity. Both listener
 * setters hand one listener to all three sources, so the host gets a single stream of callbacks
 * whichever source serves the ad.
 */
package org.galvalor.stark.game.manager;

import android.app.Activity;

import org.galvalor.stark.game.ads.interstitial.AdShowInterval;
import org.galvalor.stark.game.ads.interstitial.InterstitialManager;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.game.mediation.IronSourceInterstitialAd;
import org.galvalor.stark.game.mediation.MoPubInterstitialAd;
import org.galvalor.stark.openapi.LifecycleDispatcher;

/**
 * Interstitials for the facade: the Stark cache first, then MoPub, then IronSource, at most one
 * show per show interval. The mediation ads start on the first load that finds an activity.
 */
public class InterstitialAdManager {
    private static volatile InterstitialAdManager instance;
    private InterstitialManager stark = InterstitialManager.getInstance();
    private MoPubInterstitialAd moPub = new MoPubInterstitialAd();
    private IronSourceInterstitialAd ironSource = new IronSourceInterstitialAd();
    private AdShowInterval showInterval = new AdShowInterval();
    /**
     * Set by the first loadAd that finds an activity and never cleared, so each wrapper's start
     * runs at most once for the life of this manager.
     */
    private boolean mediationStarted;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing tells the caller when the throttle refuses or when no source is ready; both cases
     * return quietly.
     */
    public void showAd() {
        if (!showInterval.isShowAllowed()) {
            return;
        }
        if (stark.hasAvailableAd()) {
            GameAdLogger.reportAdDispatch("ad_show", "source_stark_sdk", "type_interstitial");
            stark.showAd();
        } else if (moPub.isReady()) {
            GameAdLogger.reportAdDispatch("ad_show", "source_moPub_sdk", "type_interstitial");
            moPub.showAd();
        } else if (ironSource.isReady()) {
            GameAdLogger.reportAdDispatch("ad_show", "source_ironsource_sdk", "type_interstitial");
            ironSource.showAd();
        } else {
            return;
        }
        // Only reached after a source has shown, because the no-ad branch returns first, so a call
        // that found nothing does not start a new interval. Example: Stark is empty and MoPub is
        // ready, so MoPub shows, the dispatch is logged as source_moPub_sdk, and the interval
        // starts.
        showInterval.recordShow();
    }

    /**
     * A null callback keeps whatever load listener was set before; a non-null one replaces it on
     * all three sources before any load starts.
     */
    public void loadAd(AdLoadListener callback) {
        if (callback != null) {
            setAdLoadStatusListener(callback);
        }
        // Runs before the activity check, so the Stark cache reloads even when no activity is
        // known.
        stark.reloadAds();
        Activity activity = LifecycleDispatcher.getInstance(AppContextHolder.context).getCurrentActivity();
        // With no activity the mediation SDKs stay unstarted and unloaded; the next loadAd that
        // finds an activity starts them.
        if (activity == null) {
            return;
        }
        if (!mediationStarted) {
            mediationStarted = true;
            moPub.start(activity);
            GameAdLogger.reportMoPubInit();
            ironSource.start(activity);
        }
        // A MoPub load replaces its ready ad; IronSource checks readiness itself.
        if (!moPub.isReady()) {
            moPub.loadAd(activity);
        }
        ironSource.loadAd(activity);
    }

    /**
     * Ignores the show interval, so showAd can still do nothing right after an earlier show even
     * when this returns true.
     */
    public boolean isAdReady() {
        return stark.hasAvailableAd() || moPub.isReady() || ironSource.isReady();
    }

    /**
     * The same listener goes to every source, so its callbacks can come from whichever source
     * serves the ad.
     */
    public void setAdListener(GameInterstitialAdListener listener) {
        stark.setAdListener(listener);
        moPub.setAdListener(listener);
        ironSource.setAdListener(listener);
    }

    public void setAdLoadStatusListener(AdLoadListener listener) {
        stark.setLoadListener(listener);
        moPub.setLoadListener(listener);
        ironSource.setLoadListener(listener);
    }
}
