/*
 * Drives the main interstitial flow: it loads ads into InterstitialCache one request at a time,
 * shows the best cached ad, and falls back to a StandbyInterstitialLoader when the cache is empty.
 * load posts doLoad to the main looper. doLoad skips when the cache is both non-empty and full, or
 * when no unit id is configured. Otherwise it builds a wrapper ad whose success callback adds the
 * ad to the cache and chains another load until the cache is full. Its failure callback schedules
 * a retry through AdFrequencyController, and a success resets that retry count. Closing a shown ad
 * triggers reloadAds, which refills both the cache and the standby queue.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.common.android.utils.NetworkUtils;
import org.homeplanet.prefs.GamePrefs;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.ads.AdFrequencyController;
import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.ads.reward.RewardAdPool;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.callback.AdShowCallback;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.game.utils.TimeUtils;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;
import org.galvalor.stark.openapi.InterstitialWrapperAdOptions;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.RewardTerm;

public class InterstitialManager {
    public static InterstitialManager instance;
    private StandbyInterstitialLoader standbyLoader;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recent main request; isLoading reads its state to decide whether a new
     * request may start.
     */
    private InterstitialWrapperAd loadingAd;
    private AdLoadListener loadListener;
    private GameInterstitialAdListener listener;
    /**
     * loadedTime, loadStartTime and failedTime hold elapsedRealtime readings. The callbacks use
     * them to report how long each load took.
     */
    private long loadedTime;
    private long loadStartTime;
    private long failedTime;

    private InterstitialManager() {
        standbyLoader = new StandbyInterstitialLoader();
    }

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    public void setAdListener(GameInterstitialAdListener listener) {
        // The same listener is handed to the standby loader, so the game receives callbacks from
        // whichever pool shows the ad.
        this.listener = listener;
        standbyLoader.setAdListener(listener);
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void loadStandbyAds() {
        standbyLoader.preloadAds();
    }

    /**
     * The main cache is topped up and the standby queue is refilled in the same call.
     */
    public void reloadAds() {
        load(false);
        standbyLoader.refill();
    }

    private AdFrequencyController retryScheduler = new AdFrequencyController();

    private void retryLoad() {
        // Passing true makes a later success report as a retry success and keeps the flag on the
        // chained loads.
        load(true);
    }

    private void load(final boolean isRetry) {
        // With no context, the load listener gets "context null" at once and nothing is posted.
        if (AppContextHolder.context == null) {
            if (loadListener != null) {
                loadListener.onAdFail("context null");
            }
            return;
        }
        // Only one main request runs at a time; loadingAd holds the latest request.
        if (isLoading()) {
            return;
        }
        // Posting keeps doLoad and the posted callback work on the main looper's single thread, in
        // order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again: a load posted just before this one may have started.
                if (isLoading()) {
                    return;
                }
                doLoad(isRetry);
            }
        });
    }

    private void doLoad(final boolean isRetry) {
        boolean notEmpty = InterstitialCache.getInstance().isNotEmpty();
        boolean cacheFull = InterstitialCache.getInstance().isFull();
        // Both conditions are needed. An empty cache always loads, even at capacity 0, and a full
        // cache reports success without making a request.
        if (notEmpty && cacheFull) {
            if (loadListener != null) {
                loadListener.onAdLoadSuccess();
            }
            return;
        }
        String unitId = AdConfig2.getInstance().getInterstitialAdPosition();
        // A missing or "0" unit id ends the load silently, with no listener call.
        if (unitId == null) {
            return;
        }
        if (TextUtils.isEmpty(unitId) || unitId.equals("0")) {
            return;
        }
        String placementId = AdConfig2.getInstance().getInterstitialPlacement();
        // Reading the class names also purges unusable cached ads, before the options are built.
        String sampleClassNames = InterstitialCache.getInstance().getSampleClassNames();
        InterstitialWrapperAdOptions config = new InterstitialWrapperAdOptions.Builder().setPlacementId(placementId).setCachedClassNames(sampleClassNames).build();
        InterstitialWrapperAd interAd = new InterstitialWrapperAd.Builder(AppContextHolder.context, "M-GameV1-GameFail-Inter-0004", unitId).setConfig(config).build();
        interAd.setAdListener(new InterstitialWrapperAdListener() {

            @Override
            public void onAdLoaded(final InterstitialWrapperAd interstitialWrapperAd) {
                // Runs in order on the main looper: notify the load listener, cache the ad, purge
                // the reward pool, then reset the retry count.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdLoadSuccess();
                        }
                        if (interstitialWrapperAd != null) {
                            InterstitialCache.getInstance().add(interstitialWrapperAd);
                        }
                        RewardAdPool.getInstance().removeInvalidAds();
                        cancelRetry();
                    }
                });
                if (isRetry) {
                    // The retry success report carries a counter read from GamePrefs, which
                    // defaults to 0.
                    GameAdLogger.reportRetrySuccess("type_interstitial", "200", GamePrefs.getInt(AppContextHolder.context, "game_d_file", "a_g_r_p_b_i_tin", 0));
                }
                loadedTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus("source_stark_sdk", "type_interstitial", "ad_success", "200", TimeUtils.getDuration(loadStartTime,loadedTime));
                // This check runs before the posted add, so the cache may not yet include this ad.
                // load still returns early while loadingAd reports that it is loading.
                if (!InterstitialCache.getInstance().isFull()) {
                    load(isRetry);
                }
            }

            @Override
            public void onAdFail(final AdErrorCode errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdFail(errorCode.toString());
                        }
                        // Every error except ALREADY_CACHE_AD_TYPE schedules a retry.
                        if (errorCode != AdErrorCode.ALREADY_CACHE_AD_TYPE) {
                            scheduleRetry();
                        }
                    }
                });
                failedTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus("source_stark_sdk", "type_interstitial", "ad_failed", errorCode.toString(), TimeUtils.getDuration(loadStartTime,failedTime));
            }

        });
        // The start time is set before load, so the durations the callbacks report are measured
        // from the request.
        loadStartTime = SystemClock.elapsedRealtime();
        interAd.load();
        loadingAd = interAd;
        GameAdLogger.reportAdStatus("source_stark_sdk", "type_interstitial", "ad_load");
    }

    private boolean isLoading() {
        return (loadingAd != null && loadingAd.isLoading());
    }

    /**
     * Counts entries without checking whether they are usable. It can return true while showAd
     * finds nothing, because poll destroys unusable ads.
     */
    public boolean hasAvailableAd() {
        boolean cacheNotEmpty = InterstitialCache.getInstance().isNotEmpty();
        boolean standbyNotEmpty = standbyLoader.hasAds();
        return (cacheNotEmpty || standbyNotEmpty);
    }

    public void showAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The main cache is tried first, and the standby queue is used only when poll
                // finds no usable ad.
                InterstitialWrapperAd ad = InterstitialCache.getInstance().poll();
                if (ad != null) {
                    if (ad.getSampleClassName().contains("AppLovinInterstitial")) {
                        InterstitialCache.getInstance().removeAppLovinAds();
                    }
                    attachEventListener(ad);
                    ad.show();
                } else {
                    standbyLoader.showAd();
                }
            }
        });
    }

    private void attachEventListener(InterstitialWrapperAd ad) {
        if (ad != null) {
            ad.setEventListener(new InterstitialWrapperEventListener() {
                @Override
                public void onAdImpressed() {
                    if (listener != null) {
                        listener.onAdImpressed();
                    }
                    GameAdLogger.reportAdStatus("source_stark_sdk", "type_interstitial", "ad_show");
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    GameAdLogger.reportAdStatus("source_stark_sdk", "type_interstitial", "ad_click");
                }

                @Override
                public void onRewarded(RewardTerm rewardTerm) {

                }

                @Override
                public void onAdClosed() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                    // reloadAds already calls standbyLoader.refill, so a second refill is posted
                    // here. The pending check in StandbyInterstitialLoader.loadAds stops a second
                    // batch while the first still has requests out.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reloadAds();
                            standbyLoader.refill();
                        }
                    });
                    GameAdLogger.reportAdStatus("source_stark_sdk", "type_interstitial", "ad_close");
                }
            });
        }
    }

    private void scheduleRetry() {
        // When getNetworkType returns -1, no retry is scheduled. The load chain then waits for the
        // next reloadAds.
        if (NetworkUtils.getNetworkType(AppContextHolder.context) == -1) {
            return;
        }
        // The key "in" is the same one cancelRetry resets, so a success clears the count that
        // these failures build up.
        retryScheduler.requestAd(AppContextHolder.context, "in", new AdShowCallback() {
            @Override
            public void onRetry() {
                retryLoad();
            }
        });
    }

    private void cancelRetry() {
        retryScheduler.resetShowCount(AppContextHolder.context, "in");
    }
}
