/*
 * Loads banner ads into the shared AdQueue and shows the best one at the top or bottom of an
 * activity's window. loadAd posts a load to the main thread, which is skipped when the queue
 * already holds ads and is full, or when no banner placement is set. A loaded ad goes into the
 * queue and clears the retry count, while a failure asks AdFrequencyController to schedule a
 * reload through reloadAd. showBanner polls the queue on the main thread, wires impression and
 * click reporting, puts the ad in a FrameLayout on the decor view and releases the ad it replaces.
 */
package org.galvalor.stark.game.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.common.android.utils.NetworkUtils;
import org.homeplanet.prefs.GamePrefs;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.R;
import org.galvalor.stark.game.ads.AdFrequencyController;
import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.callback.AdShowCallback;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.game.utils.TimeUtils;
import org.galvalor.stark.openapi.AdRequestConfig;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeAdListener;
import org.galvalor.stark.openapi.NativeAdLoader;
import org.galvalor.stark.openapi.NativeEventListener;
import org.galvalor.stark.openapi.NativeViewBinder;

public class BannerAdManager {
    private AdLoadListener loadListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private NativeAdLoader bannerLoader;
    private GameBannerEventAdListener eventListener;
    /**
     * True after an ad has been added to the queue and not yet shown; showBanner uses it to choose
     * between unhiding the old banner and showing a new one.
     */
    private boolean isAdReady;
    /**
     * Lives inside parentView, the decor view of the activity last shown in; both are replaced
     * when a show happens in another activity.
     */
    private FrameLayout bannerContainer;

    private FrameLayout parentView;
    /**
     * Ad currently bound to bannerContainer; it is released when the next show replaces it.
     */
    private NativeAd shownAd;
    private AdFrequencyController frequencyController = new AdFrequencyController();

    private BannerAdManager() {
    }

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

    public void setEventListener(GameBannerEventAdListener listener) {
        eventListener = listener;
    }

    public void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }

    private boolean isAdLoading() {
        return bannerLoader != null && bannerLoader.isLoading();
    }

    public void loadAd() {
        requestLoad(false);
    }

    private void reloadAd() {
        requestLoad(true);
    }

    /**
     * isRetry is true only for retries started by frequencyController, so only those report
     * retry outcomes. A load already in progress causes the call to be ignored. The actual load
     * runs on the main thread.
     */
    private void requestLoad(final boolean isRetry) {
        // Without an app context the loader can't be built, so the listener gets a failure at
        // once.
        if (AppContextHolder.context == null) {
            if (loadListener != null) {
                loadListener.onAdFail("context null");
            }
            return;
        }

        if (isAdLoading()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                loadAdInternal(isRetry);
            }
        });
    }

    private void loadAdInternal(final boolean isRetry) {
        boolean hasAds = AdQueue.getInstance().hasAds();
        boolean isFull = AdQueue.getInstance().isFull();
        // A full queue with ads counts as success with no request; a queue that is full while
        // empty only happens with a cache size of 0 or less, and then it still loads.
        if (hasAds && isFull) {
            if (loadListener != null) {
                loadListener.onAdLoadSuccess();
            }
            return;
        }

        String standbyPlacementId = AdConfig2.getInstance().getStandbyPlacement();
        String bannerPlacement = AdConfig2.getInstance().getBannerAdPosition();
        // A null, empty or "0" placement means no banner request; these returns notify no
        // listener.
        if (bannerPlacement == null){
            return;
        }
        if (TextUtils.isEmpty(bannerPlacement) || bannerPlacement.equals("0")) {
            return;
        }
        // Also purges invalid ads from the queue
        AdQueue.getInstance().getSampleClassNames();

        // Every load replaces bannerLoader, so isAdLoading only reflects the newest loader.
        bannerLoader = new NativeAdLoader.Builder(AppContextHolder.context, "M-GameV1-LiteBanner-0012", bannerPlacement)
                .setRequestConfig(new AdRequestConfig.Builder()
                        .setPlacement(standbyPlacementId)
                        .build())
                .build();

        bannerLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                // Success is reported even when ad is null, which leaves the queue and isAdReady
                // unchanged.
                if (loadListener != null) {
                    loadListener.onAdLoadSuccess();
                }
                if (ad != null) {
                    isAdReady = true;
                    AdQueue.getInstance().add(ad);
                }
                if (isRetry) {
                    // This is the show counter that frequencyController keeps for "ba". It must be
                    // read before cancelRetry resets it to 0.
                    int retryCount = GamePrefs.getInt(AppContextHolder.context, "game_d_file", "a_g_r_p_b_i_tba", 0);
                    GameAdLogger.reportRetrySuccess("type_banner", "200", retryCount);
                }
                // Runs after every success, not only after retries.
                cancelRetry();

                // The duration is measured from requestStartTime, which is set just after load()
                // starts.
                loadSuccessTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus(
                        "source_stark_sdk",
                        "type_banner",
                        "ad_success",
                        "200",
                        TimeUtils.getDuration(requestStartTime,loadSuccessTime));
            }

            @Override
            public void onAdFail(AdErrorCode errorCode) {
                if (loadListener != null) {
                    loadListener.onAdFail(errorCode.toString());
                }
                // A failed retry is reported with the error message in the code slot and a count
                // of 0; without a message nothing is reported.
                if (isRetry && !TextUtils.isEmpty(errorCode.message)) {
                    GameAdLogger.reportRetrySuccess("type_banner", errorCode.message, 0);
                }
                // A failure schedules a retry. A success calls cancelRetry so the next failure
                // gets a fresh retry count.
                scheduleRetry();

                loadFailTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus(
                        "source_stark_sdk",
                        "type_banner",
                        "ad_failed",
                        errorCode.toString(),
                        TimeUtils.getDuration(requestStartTime,loadFailTime));
            }
        });
        // The result arrives through the listener set above.
        bannerLoader.load();

        GameAdLogger.reportAdStatus("source_stark_sdk", "type_banner", "ad_load");
        requestStartTime = SystemClock.elapsedRealtime();
    }

    private long loadSuccessTime;
    private long loadFailTime;
    private long requestStartTime;

    public boolean hasCachedAds() {
        return AdQueue.getInstance().hasAds();
    }

    public void showBanner(final Activity activity, final String position) {
        // A hidden container with no newer ad loaded is just made visible again and keeps its ad;
        // if a newer ad is ready, the call falls through and replaces it.
        if (bannerContainer != null && bannerContainer.getVisibility() == View.GONE && !isAdReady) {
            bannerContainer.setVisibility(View.VISIBLE);
            return;
        }

        // Checked before posting so an empty queue posts nothing; poll can still return null if
        // every queued ad has become invalid.
        if (!hasCachedAds()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception in this block, including one from a null position at equals, is
                // caught and dropped; changes made before it, such as the swapped shownAd, stay in
                // place.
                try {
                    NativeAd ad = AdQueue.getInstance().poll();
                    if (ad != null) {
                        isAdReady = false;
                        bindAdListener(ad);
                        // The ad it replaces is released.
                        if (shownAd != null) {
                            shownAd.release();
                        }
                        shownAd = ad;
                        // The views belong to one activity: a show in another one leaves the old
                        // window and builds its container in the new one.
                        if (parentView != activity.getWindow().getDecorView()) {
                            if (parentView != null) {
                                parentView.removeView(bannerContainer);
                            }
                            parentView = (FrameLayout) activity.getWindow().getDecorView();
                            // Clearing the container makes the next line build a new one with this
                            // activity as its context.
                            bannerContainer = null;
                        }
                        if (bannerContainer == null) {
                            bannerContainer = new FrameLayout(activity);
                        }

                        // The container is emptied and detached so it can be added again below
                        // with new layout params; addView throws for a view that still has a
                        // parent.
                        bannerContainer.removeAllViews();
                        parentView.removeView(bannerContainer);
                        bannerContainer.setVisibility(View.VISIBLE);
                        bannerContainer.setId(R.id.add_banner_view);

                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        // Any other position leaves gravity unset, so FrameLayout puts the banner
                        // in its default top-start corner.
                        if (position.equals("t")) {
                            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        } else if (position.equals("b")) {
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        }

                        // The binder finds the container by the id set above.
                        NativeViewBinder viewBinder = (new NativeViewBinder.Builder(bannerContainer)
                                .setContainerId(R.id.add_banner_view)).build();
                        ad.registerView(viewBinder);

                        parentView.addView(bannerContainer, layoutParams);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Only hides the container; the shown ad stays bound and is not released, and showBanner can
     * make it visible again.
     */
    public void hideBanner() {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards impressions and clicks to eventListener when one is set, and always reports them to
     * GameAdLogger.
     */
    private void bindAdListener(NativeAd ad) {
        ad.setEventListener(new NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if (eventListener != null) {
                    eventListener.onAdImpressed();
                }
                GameAdLogger.reportAdStatus("source_stark_sdk", "type_banner", "ad_show");
            }

            @Override
            public void onAdClicked() {
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
                GameAdLogger.reportAdStatus("source_stark_sdk", "type_banner", "ad_click");
            }
        });
    }

    /**
     * Holds the single instance created by getInstance; the constructor is private.
     */
    public static BannerAdManager instance;

    public void scheduleRetry() {
        // No retry is scheduled when NetworkUtils reports network type -1, so a failure then ends
        // without a reload.
        if (NetworkUtils.getNetworkType(AppContextHolder.context) == -1) {
            return;
        }
        // The "ba" type ties these retries to the counters that onAdLoaded reads and cancelRetry
        // resets; onRetry reloads with isRetry set to true.
        frequencyController.requestAd(AppContextHolder.context, "ba", new AdShowCallback() {
            @Override
            public void onRetry() {
                reloadAd();
            }
        });
    }

    public void cancelRetry() {
        // Only the show counter is reset; the load counter and its period keep running.
        frequencyController.resetShowCount(AppContextHolder.context, "ba");
    }
}
