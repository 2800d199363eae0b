/*
 * Keeps a second pool of interstitials that InterstitialManager shows when its main cache is
 * empty. Ads are requested in batches through InterstitialLoader, and each request is tracked in
 * pendingRequests until its callback removes it. A loaded ad joins the InterstitialQueue. A new
 * batch starts only when no request is pending and the remote auto-load switch is on. When an ad
 * from this queue closes, the main cache is purged and the queue is topped back up to the standby
 * load count.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.RewardTerm;

public class StandbyInterstitialLoader {
    /**
     * Posting to the main looper puts batch starts, refills and shows on one ordered queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialQueue queue = new InterstitialQueue();
    private GameInterstitialAdListener listener;
    /**
     * Holds one entry per outstanding InterstitialLoader. The list is empty once every request in
     * a batch has reported back.
     */
    private List<InterstitialLoader> pendingRequests = new ArrayList<>();

    public void setAdListener(GameInterstitialAdListener adListener) {
        this.listener = adListener;
    }

    public boolean hasAds() {
      return queue.isNotEmpty();
    }

    public void preloadAds() {
        // The first batch is sized by the maximum cache count (default 3), not by the standby load
        // count that refill uses.
        loadAds(AdConfig2.getInstance().getMaxCacheCount());
    }

    public void refill() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                queue.removeUnusable();
                int count = AdConfig2.getInstance().getStandbyLoadCount();
                // Example: with a count of 3 and one usable ad left after the purge, two ads are
                // requested. With three or more, nothing is requested; with none, three are.
                if (queue.isEmpty()) {
                    loadAds(count);
                } else if (queue.size() < count) {
                    loadAds(count - queue.size());
                }
            }
        });
    }

    private void loadAds(final int count) {
        if (!AdConfig2.getInstance().isAutoLoadEnabled()) {
            return;
        }
        if (AppContextHolder.context == null) {
            return;
        }
        // A batch refused here is dropped, not queued, so only a later refill or preload starts
        // loading again.
        if (hasPendingRequests()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again: a batch posted just before this one may have started.
                if (hasPendingRequests()) {
                    return;
                }
                // A count of zero or less makes this loop request nothing.
                for (int i = 0; i < count; i++) {
                    requestOne();
                }
            }
        });
    }

    private boolean hasPendingRequests() {
        return (!pendingRequests.isEmpty());
    }

    public void showAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialWrapperAd ad = queue.poll();
                if (ad != null) {
                    // Matching this fragment purges ads of the same kind from both the main cache
                    // and this queue. When the queue holds no usable ad, showAd does nothing.
                    if (ad.getSampleClassName().contains("AppLovinInterstitial")) {
                        InterstitialCache.getInstance().removeAppLovinAds();
                        queue.removeAppLovinAds();
                    }
                    attachEventListener(ad);
                    ad.show();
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
                    GameAdLogger.reportAdStatus("source_stark_sdk", "type_standby_interstitial", "ad_show");
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    GameAdLogger.reportAdStatus("source_stark_sdk", "type_standby_interstitial", "ad_click");
                }

                @Override
                public void onRewarded(RewardTerm rewardTerm) {

                }

                @Override
                public void onAdClosed() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unusable ads are purged from the main cache before the standby queue
                            // is refilled.
                            InterstitialCache.getInstance().removeUnusable();
                            refill();
                        }
                    });
                    GameAdLogger.reportAdStatus("source_stark_sdk", "type_standby_interstitial", "ad_close");
                }
            });
        }
    }

    private void requestOne() {
        final InterstitialLoader loader = new InterstitialLoader();
        // Reading the class names first also purges unusable queued ads.
        String sampleClassNames = queue.getSampleClassNames();
        loader.setListener(new InterstitialLoader.InterstitialLoadListener() {
            @Override
            public void onLoaded(InterstitialWrapperAd ad) {
                // Either callback removes the loader. A batch ends only when every request has
                // reported back, and until then new batches stay blocked.
                pendingRequests.remove(loader);
                queue.add(ad);
            }

            @Override
            public void onFail(AdErrorCode errorCode) {
                pendingRequests.remove(loader);
            }

        });
        // The loader is registered before load, so even a callback that fires during load finds an
        // entry to remove.
        pendingRequests.add(loader);
        loader.load(sampleClassNames);
    }
}
