/*
 * Rewarded-video facade over two sources. showAd has no throttle and picks the Stark pool or else
 * IronSource. loadAd always asks the pool to load and reaches IronSource only when
 * LifecycleDispatcher reports a current activity. Both listener setters pass the same listener to
 * both sources.
 */
package org.galvalor.stark.game.manager;

import android.app.Activity;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.ads.reward.RewardAdManager;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.game.mediation.IronSourceRewardedAd;
import org.galvalor.stark.openapi.LifecycleDispatcher;

/**
 * Rewarded videos for the facade: the Stark pool first, then IronSource, which starts on the
 * first load that finds an activity.
 */
public class RewardVideoAdManager {
    private static volatile RewardVideoAdManager instance;
    private RewardAdManager stark = RewardAdManager.getInstance();
    private IronSourceRewardedAd ironSource = new IronSourceRewardedAd();
    /**
     * Set once, on the first loadAd with an activity, and never reset, so IronSource start runs
     * only once.
     */
    private boolean mediationStarted;

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoAdManager.class) {
                if (instance == null) {
                    instance = new RewardVideoAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing, and reports nothing, when neither source is ready; unlike the interstitial
     * facade there is no show interval here.
     */
    public void showAd() {
        if (stark.isRewardReady()) {
            GameAdLogger.reportAdDispatch("ad_show", "source_stark_sdk", "type_reward");
            stark.show();
        } else if (ironSource.isReady()) {
            GameAdLogger.reportAdDispatch("ad_show", "source_ironsource_sdk", "type_reward");
            ironSource.showAd();
        }
    }

    /**
     * A null callback keeps the earlier load listener; a non-null one is installed on both sources
     * before the pool load starts.
     */
    public void loadAd(AdLoadListener callback) {
        if (callback != null) {
            setAdLoadStatusListener(callback);
        }
        stark.load();
        Activity activity = LifecycleDispatcher.getInstance(AppContextHolder.context).getCurrentActivity();
        // Without an activity IronSource is neither started nor loaded; the next call that finds
        // an activity does both.
        if (activity == null) {
            return;
        }
        if (!mediationStarted) {
            mediationStarted = true;
            ironSource.start(activity);
        }
        // Requested on every call that has an activity, including the call that has just started
        // the SDK.
        ironSource.loadAd(activity);
    }

    /**
     * Uses the same two checks as showAd, so true means showAd will show something.
     */
    public boolean isAdReady() {
        return stark.isRewardReady() || ironSource.isReady();
    }

    public void setAdListener(GameRewardAdListener listener) {
        stark.setRewardListener(listener);
        ironSource.setRewardListener(listener);
    }

    public void setAdLoadStatusListener(AdLoadListener listener) {
        stark.setLoadListener(listener);
        ironSource.setLoadListener(listener);
    }
}
