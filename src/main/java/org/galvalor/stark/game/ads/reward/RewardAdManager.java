/*
 * Keeps RewardAdPool filled with reward video ads and shows them one at a time. load and reload
 * both go through requestLoad, which posts doLoad to the main thread. doLoad creates one
 * RewardVideoAd, excludes the sample classes already in the pool, and starts it. On success the ad
 * is pooled and loading continues until the pool is full; on failure a retry is requested from the
 * frequency controller. show takes the best ad from the pool. When that ad closes, the pool is
 * pruned and refilling starts again. The listeners and the handler are shared by all of these
 * paths.
 */
package org.galvalor.stark.game.ads.reward;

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
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.callback.AdShowCallback;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.game.utils.TimeUtils;
import org.galvalor.stark.openapi.RewardVideoAdListener;
import org.galvalor.stark.openapi.RewardVideoAdOptions;
import org.galvalor.stark.openapi.RewardTerm;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;

public class RewardAdManager {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    public static RewardAdManager instance;
    private RewardAdManager() {}
    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The last ad this manager started loading; it is used only to block a new load while that ad
     * is still loading.
     */
    private RewardVideoAd rewardAd;
    private GameRewardAdListener rewardListener;
    private AdLoadListener loadListener;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts retries under the key "re". scheduleRetry asks this controller for a retry and
     * cancelRetry resets it.
     */
    private AdFrequencyController frequencyController = new AdFrequencyController();
    private long loadStartTime;
    private long loadedTime;
    private long failedTime;

    public void setRewardListener(GameRewardAdListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    private boolean isAdLoading() {
        return rewardAd != null && rewardAd.isLoading();
    }

    /**
     * load and reload differ only in the isRetry flag, which decides whether the outcome is also
     * logged as a retry.
     */
    public void load() {
        requestLoad(false);
    }

    private void reload() {
        requestLoad(true);
    }

    private void requestLoad(final boolean isRetry) {
        // Without a context the load listener gets "context null" and no load is posted.
        if (AppContextHolder.context == null) {
            if (loadListener != null) {
                loadListener.onAdFail("context null");
            }
            return;
        }
        // This first check runs on the caller's thread and skips posting at all while a load is in
        // progress.
        if (isAdLoading()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again: a load posted just before this one may have started.
                if (isAdLoading()) {
                    return;
                }
                doLoad(isRetry);
            }
        });
    }

    private void doLoad(final boolean isRetry) {
        boolean poolHasAds = RewardAdPool.getInstance().hasAds();
        boolean poolIsFull = RewardAdPool.getInstance().isFull();
        // Both conditions are required. With a cache size of 0, isFull is true (0 >= 0) but hasAds
        // is false, so loading still goes ahead.
        if (poolHasAds && poolIsFull) {
            if (loadListener != null) {
                loadListener.onAdLoadSuccess();
            }
            return;
        }

        String placement = AdConfig2.getInstance().getRewardPlacement();
        String sspId = AdConfig2.getInstance().getRewardAdPosition();
        // A null, empty or "0" ad position ends the load silently, without calling the load
        // listener.
        if (sspId == null) {
            return;
        }
        if (TextUtils.isEmpty(sspId) || sspId.equals("0")) {
            return;
        }
        // Building this list also destroys and removes invalid ads from the pool. The resulting
        // comma list is passed as the classes to exclude.
        String sampleClassNames = RewardAdPool.getInstance().getSampleClassNames();
        RewardVideoAd reward = new RewardVideoAd
                .Builder(AppContextHolder.context, "M-GameV1-DeadResult-Reward-0001", sspId)
                .setConfig(
                        new RewardVideoAdOptions.Builder()
                                .setPlacement(placement)
                                .setExcludeClasses(sampleClassNames)
                                .build()
                )
                .build();
        reward.setAdListener(new RewardVideoAdListener() {
            @Override
            public void onAdLoaded(final RewardVideoAd rewardVideoAd) {
                // The success callback, pooling and cancelRetry run on the main thread.
                // cancelRetry resets the "re" show count.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdLoadSuccess();
                        }
                        if (rewardVideoAd != null) {
                            RewardAdPool.getInstance().addAd(rewardVideoAd);
                        }
                        cancelRetry();
                    }
                });
                // A successful retry is logged together with the integer stored under this
                // preferences key, which defaults to 0.
                if (isRetry) {
                    GameAdLogger.reportRetrySuccess("type_reward", "200", GamePrefs.getInt(AppContextHolder.context, "game_d_file", "a_g_r_p_b_i_tre", 0));
                }
                loadedTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus("source_stark_sdk", "type_reward", "ad_success", "200", TimeUtils.getDuration(loadStartTime, loadedTime));

                // The doLoad posted by this requestLoad is queued after the addAd runnable above,
                // so its pool check already counts the new ad.
                if (!RewardAdPool.getInstance().isFull()) {
                    requestLoad(isRetry);
                }
            }

            @Override
            public void onAdFail(final AdErrorCode errorCode) {
                // Every failure except ALREADY_CACHE_AD_TYPE asks scheduleRetry for a retry.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdFail(errorCode.toString());
                        }
                        // The load listener is told of every failure before any retry is
                        // considered.
                        if (errorCode != AdErrorCode.ALREADY_CACHE_AD_TYPE) {
                            scheduleRetry();
                        }
                    }
                });
                // A failed retry is logged through the same retry report, with the error message
                // and a count of 0. If the message is empty, it is not logged.
                if (isRetry && !TextUtils.isEmpty(errorCode.message)) {
                    GameAdLogger.reportRetrySuccess("type_reward", errorCode.message, 0);
                }
                failedTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus("source_stark_sdk", "type_reward", "ad_failed", errorCode.toString(), TimeUtils.getDuration(loadStartTime, failedTime));
            }

        });
        // The start time is set before load() so that durations cover the whole request.
        loadStartTime = SystemClock.elapsedRealtime();
        reward.load();
        // Stored only after load() has been called, so isAdLoading sees this ad from then on.
        rewardAd = reward;
        GameAdLogger.reportAdStatus("source_stark_sdk", "type_reward", "ad_load");
    }

    /**
     * This counts any pooled entry, including one that has expired since; pollAd later drops such
     * entries.
     */
    public boolean isRewardReady() {
        return RewardAdPool.getInstance().hasAds();
    }

    /**
     * If the pool holds no valid ad when the runnable runs, nothing is shown and no listener is
     * called.
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardVideoAd ad = RewardAdPool.getInstance().pollAd();
                if (ad != null) {
                    // Events are bound before show() so that the impression, reward, click and
                    // close callbacks reach the reward listener.
                    bindAdEvents(ad);
                    ad.show();
                }
            }
        });
    }

    private void bindAdEvents(RewardVideoAd ad) {
        ad.setRewardAdEventListener(new InterstitialWrapperEventListener() {
            @Override
            public void onRewarded(RewardTerm rewardTerm) {
                if (rewardListener != null) {
                    rewardListener.onRewarded();
                }
                GameAdLogger.reportAdStatus("source_stark_sdk", "type_reward", "ad_reward");
            }

            @Override
            public void onAdClosed() {
                if (rewardListener != null) {
                    rewardListener.onAdClosed();
                }
                // Pruning runs before load() so that expired ads are gone before the pool is
                // checked for being full.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RewardAdPool.getInstance().removeInvalidAds();
                        load();
                    }
                });
                GameAdLogger.reportAdStatus("source_stark_sdk", "type_reward", "ad_close");
            }

            @Override
            public void onAdImpressed() {
                if (rewardListener != null) {
                    rewardListener.onAdImpressed();
                }
                GameAdLogger.reportAdStatus("source_stark_sdk", "type_reward", "ad_show");
            }

            @Override
            public void onAdClicked() {
                if (rewardListener != null) {
                    rewardListener.onAdClicked();
                }
                GameAdLogger.reportAdStatus("source_stark_sdk", "type_reward", "ad_click");
            }
        });
    }

    /**
     * Does nothing while the network type is -1. Otherwise the retry load starts only when the
     * frequency controller calls onRetry for key "re".
     */
    public void scheduleRetry() {
        if (NetworkUtils.getNetworkType(AppContextHolder.context) == -1) {
            return;
        }
        frequencyController.requestAd(AppContextHolder.context, "re", new AdShowCallback() {
            @Override
            public void onRetry() {
                reload();
            }
        });
    }

    public void cancelRetry() {
        frequencyController.resetShowCount(AppContextHolder.context, "re");
    }
}
