package org.galvalor.stark.game.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.base.GameBaseInterstitialAd;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.game.utils.TimeUtils;
import org.galvalor.stark.openapi.ConsentHelper;

public class IronSourceInterstitialAd extends GameBaseInterstitialAd {

    private AdLoadListener loadListener;
    private GameInterstitialAdListener adListener;
    private long loadStartTime;
    private long loadSuccessTime;
    private long loadFailTime;

    /**
     * Every SDK callback forwards to the app listeners through the main-looper handler, so those
     * listeners always run on the main thread.
     */
    InterstitialListener ironSourceListener = new InterstitialListener() {
        /**
         * Invoked when the Interstitial Ad Unit has opened.
         */
        @Override
        public void onInterstitialAdOpened() {
            // The status is reported on the SDK's calling thread, before the listener call is
            // posted.
            GameAdLogger.reportAdStatus("source_ironsource_sdk", "type_interstitial", "ad_show");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdImpressed();
                    }
                }
            });
        }

        /**
         * Invoked when the Interstitial is Closed
         */
        @Override
        public void onInterstitialAdClosed() {
            GameAdLogger.reportAdStatus("source_ironsource_sdk", "type_interstitial", "ad_close");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }
            });
        }

        /**
         * invoked when the Interstitial is shown
         */
        @Override
        public void onInterstitialAdShowSucceeded() {
        }

        /**
         * invoked when the Interstitial Ad Unit failed to show.
         *
         * @param error - An object which represents the reason of showInterstitial failure.
         */
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
        }

        /**
         * Invoked when the Interstitial is Ready to shown after load function is called
         */
        @Override
        public void onInterstitialAdReady() {
            // elapsedRealtime is monotonic, so wall-clock changes cannot skew the load duration.
            loadSuccessTime = SystemClock.elapsedRealtime();
            GameAdLogger.reportAdResponseStatus("source_ironsource_sdk", "type_interstitial", "ad_success", "200", TimeUtils.getDuration(loadStartTime, loadSuccessTime));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onAdLoadSuccess();
                    }
                }
            });
        }

        /**
         * invoked when there is no Interstitial Ad available after calling load function.
         *
         * @param error - An object which represents the reason of loadInterstitial failure.
         */
        @Override
        public void onInterstitialAdLoadFailed(final IronSourceError error) {
            // The failure is only reported to the logger when a message exists, but the load
            // listener is notified either way and may receive null.
            if (error.getErrorMessage() != null) {
                loadFailTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus("source_ironsource_sdk", "type_interstitial", "ad_failed", error.getErrorMessage(), TimeUtils.getDuration(loadStartTime, loadFailTime));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onAdFail(error.getErrorMessage());
                    }
                }
            });
        }

        /**
         * Invoked when end user clicked on the interstitial ad
         */
        @Override
        public void onInterstitialAdClicked() {
            GameAdLogger.reportAdStatus("source_ironsource_sdk", "type_interstitial", "ad_click");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }
            });
        }
    };
    /**
     * This is declared after ironSourceListener but only read when a callback fires, which is
     * after construction.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void initSdk(Activity activity) {
        if (activity == null) {
            return;
        }

        // The app key comes from the manifest meta-data. When it is missing or empty, the SDK is
        // not initialized and no listener is set.
        String appKey = AppUtils.getMetaDataString(activity.getApplicationContext(), "com.ironsource.sdk.appKey");
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        // Both ad units are initialized here and in IronSourceRewardedAd. Each class installs only
        // its own listener.
        IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        // Consent is passed to the SDK once per init, so later consent changes apply on the next
        // initSdk.
        IronSource.setConsent(ConsentHelper.hasConsent());
        IronSource.setInterstitialListener(ironSourceListener);
    }

    @Override
    public void loadAd(Activity activity) {
        // No new request is sent while an interstitial is already ready, which keeps the ready ad
        // intact.
        if (!isReady()) {
            GameAdLogger.reportAdStatus("source_ironsource_sdk", "type_interstitial", "ad_load");
            IronSource.loadInterstitial();
            // The load duration reported by the callbacks is measured from this timestamp.
            loadStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void attachContext(Context context) {
    }

    @Override
    public boolean showAd() {
        // The ad is shown on the main thread. True is returned even if no interstitial is ready
        // when the post runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IronSource.showInterstitial();
            }
        });
        return true;
    }

    @Override
    public boolean isReady() {
        return IronSource.isInterstitialReady();
    }

    @Override
    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void setAdListener(GameInterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void start(Activity activity) {
        super.start(activity);
        attachContext(AppContextHolder.context);
        // initSdk runs last, after the base start and attachContext.
        initSdk(activity);
    }
}
