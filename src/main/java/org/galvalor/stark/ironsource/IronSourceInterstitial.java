/*
 * Connects the IronSource demand-only interstitial SDK to the Stark custom-network interface.
 * loadAd casts the generic config and callback, and startLoad builds a fresh nested adapter and
 * calls its load. The adapter's onLoad moves to a bolts background thread. There it initialises
 * the interstitial unit through the shared IronSourceInitState flag, pushes consent and registers
 * a listener. It then either reports an ad that is already ready or asks the SDK to load one.
 * Listener events become the base class's notify calls, with error codes translated by
 * handleError.
 */
package org.galvalor.stark.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import bolts.Task;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.concurrent.Callable;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.interstitial.InterstitialRequestConfig;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadCallback;
import org.galvalor.stark.openapi.ConsentHelper;
import org.galvalor.stark.openapi.LifecycleDispatcher;

public class IronSourceInterstitial extends BaseCustomNetWork {

    /**
     * Holds only the adapter from the most recent startLoad, so destroy() reaches that one alone.
     */
    private IronSourceDemandOnlyInterstitial adapter;

    @Override
    public void loadAd(Context context, AdConfig2 adConfig, AdCallback adCallback) {
        // The casts throw ClassCastException if a config or callback of another type is passed in.
        startLoad(context, (InterstitialRequestConfig) adConfig, (InterstitialLoadCallback) adCallback);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns the class or throws, so the result depends only on
            // whether the IronSource SDK class can be loaded. Any Throwable, including
            // NoClassDefFoundError, yields false.
            if (Class.forName("com.ironsource.mediationsdk.IronSource") != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void initActivity(Activity activity) {
    }

    public void startLoad(Context context, InterstitialRequestConfig adConfig, InterstitialLoadCallback callback) {
        adapter = new IronSourceDemandOnlyInterstitial(context, adConfig, callback);
        adapter.load();
    }

    @Override
    public String getSourceParseTag() {
        // The rewarded network uses "isr" here, while both IronSource networks share the source
        // tag "is".
        return "is1";
    }

    @Override
    public String getSourceTag() {
        return "is";
    }

    /**
     * Adapter for a single load. Readiness and showing are delegated to the SDK's static calls
     * keyed by instanceId, so no ad object of its own is kept.
     */
    static class IronSourceDemandOnlyInterstitial extends BaseInterstitialAd<IronSourceDemandOnlyInterstitial> {
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Holds "0" only until onLoad copies unitId in. isReady() or show() before then query
         * instance "0".
         */
        private String instanceId = "0";

        public IronSourceDemandOnlyInterstitial(Context context, InterstitialRequestConfig adConfig, InterstitialLoadCallback callback) {
            super(context, adConfig, callback);
        }

        @Override
        public boolean shouldRetry(AdErrorCode error) {
            // Returns false for every error code, so no retry is requested.
            return false;
        }

        @Override
        public BaseInterstitialAd<IronSourceDemandOnlyInterstitial> wrapAd(IronSourceDemandOnlyInterstitial iAd) {
            // The adapter itself stands as the loaded ad, so iAd is ignored and this is returned.
            return this;
        }

        @Override
        public boolean isReady() {
            // Asks the SDK each time rather than caching a loaded flag, so the answer reflects the
            // SDK's current state for this instance.
            return IronSource.isISDemandOnlyInterstitialReady(instanceId);
        }

        @Override
        public void show() {
            // When the SDK reports the instance as not ready, nothing is shown and no callback is
            // fired.
            if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
            }
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void clearState() {

        }

        private void initSdk() {
            Activity activity = LifecycleDispatcher.getInstance(context).getCurrentActivity();

            // The flag is shared through IronSourceInitState and is set only once a non-empty app
            // key is found. With no activity or no key it stays false, and the next load tries
            // again.
            // Checked and set under one lock, so loads running at once initialise only once.
            synchronized (IronSourceInitState.class) {
                if (activity != null && !IronSourceInitState.interstitialSdkInited) {
                    String ironAppKey = null;
                    try {
                        // Reads the app key from manifest meta-data. Any exception leaves it null,
                        // and TextUtils.isEmpty treats null the same as an empty key.
                        ironAppKey = AppUtils.getMetaDataString(activity.getApplicationContext(), "com.ironsource.sdk.appKey");
                    } catch (Exception ignored) {
                    }
                    if (!TextUtils.isEmpty(ironAppKey)) {
                        // The flag is set before initISDemandOnly runs, so it is already true if
                        // that call throws.
                        IronSourceInitState.interstitialSdkInited = true;
                        IronSource.initISDemandOnly(activity, ironAppKey, IronSource.AD_UNIT.INTERSTITIAL);
                    }
                }
            }
        }

        @Override
        public void onLoad() {
            // Runs on the bolts background executor, so the immediate notifyLoadSucceeded below runs off
            // the main thread. mainHandler is not used.
            Task.call(new Callable<Void>() {
                @Override
                public Void call() {
                    // Runs before the listener and load calls, so when an activity and key exist
                    // they act on an initialised SDK.
                    initSdk();

                    // Assigned before the listener is registered, because the listener compares
                    // incoming ids against this field.
                    instanceId = unitId;

                    // Consent is pushed again on every load, so a change in ConsentHelper takes
                    // effect at the next load.
                    IronSource.setConsent(ConsentHelper.hasConsent());

                    // A new listener bound to this adapter is registered on each load.
                    IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
                        @Override
                        public void onInterstitialAdReady(String mInstanceId) {
                            // Ready and load-failed events for other instance ids are ignored.
                            // Show failures are not filtered and reach notifyLoadFailed whatever
                            // the instance.
                            if (instanceId.equals(mInstanceId)) {
                                notifyLoadSucceeded(IronSourceDemandOnlyInterstitial.this);
                            }
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(String mInstanceId, IronSourceError ironSourceError) {
                            if (instanceId.equals(mInstanceId)) {
                                handleError(ironSourceError);
                            }
                        }

                        @Override
                        public void onInterstitialAdOpened(String s) {
                            // The opened, closed and clicked events ignore the instance id and go
                            // straight to the base notify calls.
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onInterstitialAdClosed(String s) {
                            notifyAdDismissed();
                        }

                        @Override
                        public void onInterstitialAdShowFailed(String mInstanceId, IronSourceError ironSourceError) {
                            handleError(ironSourceError);
                        }

                        @Override
                        public void onInterstitialAdClicked(String s) {
                            notifyAdClicked();
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded(String s) {

                        }
                    });

                    // An instance that is already ready is reported at once and not reloaded.
                    // Otherwise the result arrives later through onInterstitialAdReady or
                    // onInterstitialAdLoadFailed.
                    if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
                        notifyLoadSucceeded(IronSourceDemandOnlyInterstitial.this);
                    } else {
                        IronSource.loadISDemandOnlyInterstitial(instanceId);
                    }
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }


        // Maps IronSource error codes to Stark error codes
        private void handleError(IronSourceError error) {
            // Any code not named in the switch stays UNSPECIFIED. For example, 526 becomes
            // ERROR_CAPPED_PER_SESSION, while 500 falls through and stays UNSPECIFIED.
            AdErrorCode adErrorCode = AdErrorCode.UNSPECIFIED;

            switch (error.getErrorCode()) {
                case 509:
                    adErrorCode = AdErrorCode.NETWORK_NO_FILL;
                    break;
                case 510:
                    adErrorCode = AdErrorCode.SERVER_ERROR;
                    break;
                case 520:
                    adErrorCode = AdErrorCode.CONNECTION_ERROR;
                    break;
                case 526:
                    adErrorCode = AdErrorCode.ERROR_CAPPED_PER_SESSION;
                    break;
            }

            // Whether the code was mapped or not, the result is reported through notifyLoadFailed.
            notifyLoadFailed(adErrorCode);
        }
    }
}
