/*
 * Connects IronSource demand-only rewarded video to the Stark reward interface. loadAd casts its
 * arguments, and startLoad builds a new nested adapter and calls its load. The adapter's onLoad
 * runs on a bolts background thread. It clears adShown, initialises the rewarded unit through
 * IronSourceInitState, pushes consent and registers a listener. It then reports success or
 * NETWORK_NO_FILL from current availability without requesting a load. Listener events become
 * display, dismiss, reward, click and failure notifications. Availability events report a load
 * only for the matching instance while adShown is false.
 */
package org.galvalor.stark.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.concurrent.Callable;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.reward.AdLoadCallback;
import org.galvalor.stark.core.reward.AdRequestConfig;
import org.galvalor.stark.core.reward.BaseAd;
import org.galvalor.stark.openapi.ConsentHelper;
import org.galvalor.stark.openapi.LifecycleDispatcher;
import org.galvalor.stark.openapi.RewardTerm;

/**
 * Custom network for IronSource demand-only rewarded video, reporting through the core.reward
 * BaseAd callbacks.
 */
public class IronSourceRewardAd extends BaseCustomNetWork {

    /**
     * Holds only the adapter from the most recent startLoad, so destroy() reaches that one alone.
     */
    private IronSourceRewardedVideo adapter;

    @Override
    public void loadAd(Context context, AdConfig2 adConfig, AdCallback adCallback) {
        // The casts throw ClassCastException if the config or callback is not of the reward types.
        startLoad(context, (AdRequestConfig) adConfig, (AdLoadCallback) adCallback);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void initActivity(Activity activity) {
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
            // Class.forName returns the class or throws; any Throwable, such as
            // NoClassDefFoundError when the SDK is absent, gives false.
            if (Class.forName("com.ironsource.mediationsdk.IronSource") != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void startLoad(Context context, AdRequestConfig adConfig, AdLoadCallback callback) {
        // Each load gets a new adapter with its own adShown and instanceId state.
        adapter = new IronSourceRewardedVideo(context, adConfig, callback);
        adapter.load();
    }

    @Override
    public String getSourceParseTag() {
        // Differs from the interstitial network's "is1", while both share the source tag "is".
        return "isr";
    }

    @Override
    public String getSourceTag() {
        return "is";
    }


    /**
     * Adapter for one rewarded load. Availability and showing are read from the SDK's static calls
     * keyed by instanceId rather than from a held ad object.
     */
    static class IronSourceRewardedVideo extends BaseAd<IronSourceRewardedVideo> {
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Keeps an availability event that arrives after show() from reporting the ad as loaded
         * again. It is reset at the start of each onLoad.
         */
        private boolean adShown;
        /**
         * Holds "0" until onLoad copies unitId in, so isAdLoaded() or show() before then ask about
         * instance "0".
         */
        private String instanceId = "0";

        public IronSourceRewardedVideo(Context context, AdRequestConfig adConfig, AdLoadCallback callback) {
            super(context, adConfig, callback);
        }

        @Override
        public Boolean shouldRetry(AdErrorCode error) {
            // Returns a boxed false for every error, so no retry is requested.
            return false;
        }

        @Override
        public BaseAd<IronSourceRewardedVideo> wrapAd(IronSourceRewardedVideo iAd) {
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            // Asks the SDK on each call, so the answer follows the SDK's current availability for
            // this instance.
            return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
        }

        @Override
        public void show() {
            try {
                // adShown is set only after showISDemandOnlyRewardedVideo returns. If that call
                // throws, adShown stays false and the exception is swallowed.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                    IronSource.showISDemandOnlyRewardedVideo(instanceId);
                    adShown = true;
                }
            } catch (Exception ignored) {
            }
        }

        private void initSdk() {
            // A null activity skips initialisation, and the flag stays false, so the next load
            // tries again.
            Activity activity = LifecycleDispatcher.getInstance(context).getCurrentActivity();
            // Uses a flag separate from the interstitial one, so each ad unit type is initialised
            // once on its own.
            // Checked and set under one lock, so loads running at once initialise only once.
            synchronized (IronSourceInitState.class) {
                if (activity != null && !IronSourceInitState.rewardedSdkInited) {
                    String ironAppKey = null;
                    try {
                        // Any exception while reading the manifest meta-data leaves the key null,
                        // which TextUtils.isEmpty treats as empty.
                        ironAppKey = AppUtils.getMetaDataString(activity.getApplicationContext(), "com.ironsource.sdk.appKey");
                    } catch (Exception ignored) {
                    }

                    if (!TextUtils.isEmpty(ironAppKey)) {
                        // The flag is set before initISDemandOnly runs, so it is already true if
                        // that call throws.
                        IronSourceInitState.rewardedSdkInited = true;
                        IronSource.initISDemandOnly(activity, ironAppKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                    }
                }
            }
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onLoad() {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() {
                    // Reset first so availability events for this load can report a load.
                    adShown = false;

                    initSdk();

                    // Copied before the listener is registered, because the availability handler
                    // compares ids against this field.
                    instanceId = unitId;

                    // Consent is pushed on every load, so changes in ConsentHelper take effect at
                    // the next load.
                    IronSource.setConsent(ConsentHelper.hasConsent());

                    // A new listener bound to this adapter is registered on every load.
                    IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
                        @Override
                        public void onRewardedVideoAdOpened(String s) {
                            // Opened, closed and clicked events do not check the instance id
                            // before notifying.
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onRewardedVideoAdClosed(String s) {
                            notifyAdDismissed();
                        }

                        @Override
                        public void onRewardedVideoAvailabilityChanged(String mInstanceId, boolean available) {
                            // Logs every availability event, including those for other instances
                            // and those with available set to false.
                            Log.i("Stark.IronSource", "onRewardedVideoAvailabilityChanged  ===  InstanceId" + mInstanceId);
                            // For example, with instanceId "a", the event ("a", true) reports a
                            // load only while adShown is false. After show() has succeeded, the
                            // same event is ignored, as is ("b", true).
                            if (available && !adShown && instanceId.equals(mInstanceId)) {
                                notifyLoadSucceeded(IronSourceRewardedVideo.this);
                            }
                        }

                        @Override
                        public void onRewardedVideoAdRewarded(String s, Placement placement) {
                            // Each reward event gives a default RewardTerm; the placement and
                            // instance id are not read.
                            IronSourceRewardedVideo.this.onRewarded(new RewardTerm());
                        }

                        @Override
                        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                            // Maps IronSource error codes to Stark error codes
                            AdErrorCode adErrorCode = AdErrorCode.UNSPECIFIED;
                            // Codes without a case stay UNSPECIFIED. For example, 524 becomes
                            // ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT, while 510, which the
                            // interstitial maps to SERVER_ERROR, has no case here.
                            switch (ironSourceError.getErrorCode()) {
                                case 509:
                                    adErrorCode = AdErrorCode.NETWORK_NO_FILL;
                                    break;
                                case 520:
                                    adErrorCode = AdErrorCode.CONNECTION_ERROR;
                                    break;
                                case 526:
                                    adErrorCode = AdErrorCode.ERROR_CAPPED_PER_SESSION;
                                    break;
                                case 524:
                                    adErrorCode = AdErrorCode.ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT;
                                    break;
                            }
                            notifyLoadFailed(adErrorCode);
                        }

                        @Override
                        public void onRewardedVideoAdClicked(String mInstanceId, Placement placement) {
                            // The click is forwarded whatever mInstanceId and placement hold.
                            notifyAdClicked();
                        }
                    });

                    // No load request is made here. If no video is available yet, NETWORK_NO_FILL
                    // is reported at once, and a later availability event is dropped.
                    if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                        notifyLoadSucceeded(IronSourceRewardedVideo.this);
                    } else {
                        notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
                    }
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }

    }

}
