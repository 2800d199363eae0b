/*
 * Loads one standby interstitial through the wrapper SDK and hands the result to a single
 * listener. load posts loadAd to the main thread. loadAd reads the ad position and strategy from
 * AdConfig2, builds the ad, starts it and keeps it in the field that isLoading checks, so a second
 * load is ignored while that ad is still loading. Success reaches the listener through the
 * main-thread handler. Each outcome is logged with its duration since the load started.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.game.utils.TimeUtils;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdOptions;

public class InterstitialLoader {
    private InterstitialWrapperAd ad;
    private InterstitialLoadListener listener;
    /**
     * These times come from SystemClock.elapsedRealtime, so the logged durations are not affected
     * by wall-clock changes.
     */
    private long loadStartTime;
    private long loadedTime;
    private long failedTime;
    /**
     * Bound to the main looper, so loadAd and the onLoaded delivery run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface InterstitialLoadListener {
        void onLoaded(InterstitialWrapperAd ad);
        void onFail(AdErrorCode err);
    }

    public void setListener(InterstitialLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without an app context or while the stored ad is still loading, and in that
     * case no listener is called.
     */
    public void load(final String cachedClassNames) {
        if (AppContextHolder.context == null) {
            return;
        }
        // Only the ad from the most recent loadAd is checked, because earlier ads are replaced in
        // the field.
        if (isLoading()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadAd(cachedClassNames);
            }
        });
    }

    private void loadAd(String cachedClassNames) {
        String sspId = AdConfig2.getInstance().getStandbyAdPosition();
        String strategy = AdConfig2.getInstance().getStandbyStrategy();
        // An empty value or the literal text "null" in either setting fails at once with
        // NETWORK_INVALID_PARAMETER. In that case nothing is requested and nothing is logged.
        if (TextUtils.isEmpty(sspId) || TextUtils.isEmpty(strategy) ||
                TextUtils.equals("null", sspId) || TextUtils.equals("null", strategy)) {
            if (listener != null) {
                listener.onFail(AdErrorCode.NETWORK_INVALID_PARAMETER);
            }
            return;
        }
        // cachedClassNames goes into the options unchanged, so its format is whatever the caller
        // supplies.
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(AppContextHolder.context, "M-GameV1-LocalPlan-Inter-0011", sspId)
                .setConfig(new InterstitialWrapperAdOptions.Builder()
                        .setStrategy(strategy)
                        .setCachedClassNames(cachedClassNames)
                        .build())
                .build();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override
            public void onAdLoaded(final InterstitialWrapperAd loadedAd) {
                // A null ad in a success callback is sent to this listener's own onAdFail, which
                // also logs a failure with NETWORK_NO_FILL.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadedAd != null) {
                            if (listener != null) {
                                listener.onLoaded(loadedAd);
                            }
                        } else {
                            onAdFail(AdErrorCode.NETWORK_NO_FILL);
                        }
                    }
                });
                // The timestamp and success log are taken on the callback thread, before the
                // posted delivery runs.
                loadedTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus("source_stark_sdk", "type_standby_interstitial", "ad_success", "200", TimeUtils.getDuration(loadStartTime, loadedTime));
            }

            @Override
            public void onAdFail(AdErrorCode errorCode) {
                // Unlike success, failure is passed to the listener directly, without being posted
                // to the main thread.
                if (listener != null) {
                    listener.onFail(errorCode);
                }
                failedTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus("source_stark_sdk", "type_standby_interstitial", "ad_failed", errorCode.toString(), TimeUtils.getDuration(loadStartTime, failedTime));
            }

        });
        // Set before load() so that a callback arriving during the call still measures from the
        // start of the request.
        loadStartTime = SystemClock.elapsedRealtime();
        ad.load();
        // Stored after load() so that isLoading reflects this request's loading state.
        this.ad = ad;
        GameAdLogger.reportAdStatus("source_stark_sdk", "type_standby_interstitial", "ad_load");
    }

    private boolean isLoading() {
        return ad != null && ad.isLoading();
    }
}
