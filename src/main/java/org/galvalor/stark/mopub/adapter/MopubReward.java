/*
 * Adapts MoPub rewarded video to the library's custom-network interface. loadAd casts the generic
 * config and callback and creates a RewardVideoLoader, which holds the load state. The loader
 * first gets the MoPub SDK initialized through the shared SdkManager. When SdkManager notifies its
 * observers, the loader's update() requests the ad. MoPub listener events are mapped onto the
 * loader's notify calls, and the lifecycle listener forwards activity resume, pause and destroy to
 * MoPub.
 */
package org.galvalor.stark.mopub.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.galvalor.stark.common.BaseLifecycleListener;
import org.galvalor.stark.common.LifecycleListener;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.reward.BaseAd;
import org.galvalor.stark.core.reward.AdLoadCallback;
import org.galvalor.stark.core.reward.AdRequestConfig;
import org.galvalor.stark.mopub.adapter.sdk.SdkManager;
import org.galvalor.stark.openapi.RewardTerm;
import org.galvalor.stark.openapi.ConsentHelper;
import org.galvalor.stark.openapi.LifecycleDispatcher;

public class MopubReward extends BaseCustomNetWork {
    private RewardVideoLoader rewardAd;

    /**
     * Forwards the activity lifecycle to MoPub; getLifecycleListener hands it out for the host to
     * register.
     */
    LifecycleListener lifecycleListener = new BaseLifecycleListener() {

        @Override
        public void onResume(@NonNull Activity activity) {
            MoPub.onResume(activity);
        }

        @Override
        public void onPause(@NonNull Activity activity) {
            MoPub.onPause(activity);
        }

        @Override
        public void onDestroy(@NonNull Activity activity) {
            MoPub.onDestroy(activity);
        }
    };

    @Override
    public void loadAd(Context context, AdConfig2 config, AdCallback callback) {
        // The casts assume the framework passes the reward-specific config and callback types; any
        // other type throws ClassCastException here.
        loadRewardVideo(context, (AdRequestConfig) config, (AdLoadCallback) callback);
    }

    @Override
    public void destroy() {
        // Null until the first loadRewardVideo call, so destroy before any load does nothing.
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // Class.forName throws when the class is absent rather than returning null, so the catch
        // is what yields false. Catching Throwable also covers linkage errors raised while loading
        // the class.
        try {
            if (Class.forName("com.mopub.mobileads.MoPubRewardedVideos") != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    @Override
    public LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public void loadRewardVideo(Context context, AdRequestConfig config, AdLoadCallback callback) {
        // Each call replaces the held loader. The new loader registers itself as an SdkManager
        // observer in its constructor, and leaves it when destroyed.
        rewardAd = new RewardVideoLoader(context, config, callback);
        rewardAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "mpr";
    }

    @Override
    public String getSourceTag() {
        return "mp";
    }

    /**
     * One loader serves one load request. It observes SdkManager so that a load started before the
     * SDK is ready can continue in update().
     */
    static class RewardVideoLoader extends BaseAd<RewardVideoLoader> implements Observer {
        /**
         * True from the loadRewardedVideo call until the success or failure callback. While true,
         * onLoad does not request again.
         */
        private boolean loadPending;
        /**
         * Set once onLoad runs. update() requests an ad only when this is set.
         */
        private boolean wantsLoad;

        public RewardVideoLoader(Context context, AdRequestConfig adRequestConfig,
                                 AdLoadCallback callback) {
            super(context, adRequestConfig, callback);
            SdkManager.getInstance().addListener(this);
        }

        /**
         * Takes one of three paths. If the SDK is not initialized, it starts initialization and
         * waits for update(). If the SDK is initialized, no load is pending and sdkReady is set,
         * it requests the ad now. If the SDK is initialized but sdkReady is still false during
         * SdkManager's one-second delay, nothing is requested here, and update() does it.
         */
        @Override
        public void onLoad() {
            // Set before any branch so that a later SdkManager notification still triggers the
            // request.
            wantsLoad = true;
            if (!MoPub.isSdkInitialized()) {
                // The ad is requested from update() once the SDK reports it is ready
                Activity activity = LifecycleDispatcher.getInstance(context)
                        .getCurrentActivity();
                // MoPub is initialized with an Activity, so without a current one the load fails
                // at once.
                if (activity == null) {
                    notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
                    return;
                }
                // The placement id is used as the MoPub ad unit id for initialization. If it is
                // empty, initSdk returns without notifying, so this load never completes.
                SdkManager.getInstance().initSdk(activity, placementId);
            } else if (loadPending == false) {
                // Reached only when no earlier request is still waiting for its MoPub callback.
                if (SdkManager.sdkReady) {
                    requestAd();
                }
            }
        }

        /**
         * Brings MoPub's consent in line with ConsentHelper before a network request, and calls
         * grant or revoke only when the two differ. For example, if MoPub can collect (true) but
         * hasConsent() is false, revokeConsent() runs; if both are true, nothing is called.
         */
        private void syncConsent() {
            final PersonalInfoManager manager = MoPub
                    .getPersonalInformationManager();
            boolean current = manager.canCollectPersonalInformation();
            boolean target = ConsentHelper.hasConsent();
            if (current != target) {
                if (target) {
                    manager.grantConsent();
                } else {
                    manager.revokeConsent();
                }
            }
        }

        /**
         * Builds a fresh MoPub listener on each call and installs it through the static setter
         * before loading, so MoPub events for this request reach this loader's notify methods.
         */
        public void requestAd() {
            MoPubRewardedVideoListener videoListener = new MoPubRewardedVideoListener() {

                @Override
                public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                    loadPending = false;
                    RewardVideoLoader.this.notifyLoadSucceeded(RewardVideoLoader.this);
                }

                @Override
                public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                    loadPending = false;
                    AdErrorCode adErrorCode;
                    // Maps MoPub codes onto library codes; for example NO_FILL becomes
                    // NETWORK_NO_FILL. Any code not listed here becomes UNSPECIFIED.
                    if (MoPubErrorCode.NETWORK_INVALID_STATE.equals(errorCode)) {
                        adErrorCode = AdErrorCode.CONNECTION_ERROR;
                    } else if (MoPubErrorCode.NO_FILL.equals(errorCode)) {
                        adErrorCode = AdErrorCode.NETWORK_NO_FILL;
                    } else if (MoPubErrorCode.INTERNAL_ERROR.equals(errorCode)) {
                        adErrorCode = AdErrorCode.INTERNAL_ERROR;
                    } else if (MoPubErrorCode.SERVER_ERROR.equals(errorCode)) {
                        adErrorCode = AdErrorCode.SERVER_ERROR;
                    }  else {
                        adErrorCode = AdErrorCode.UNSPECIFIED;
                    }
                    RewardVideoLoader.this.notifyLoadFailed(adErrorCode);
                }

                @Override
                public void onRewardedVideoStarted(@NonNull String adUnitId) {
                    RewardVideoLoader.this.notifyAdDisplayed();
                }

                @Override
                public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

                }

                @Override
                public void onRewardedVideoClicked(@NonNull String adUnitId) {
                    RewardVideoLoader.this.notifyAdClicked();
                }

                @Override
                public void onRewardedVideoClosed(@NonNull String adUnitId) {
                    RewardVideoLoader.this.notifyAdDismissed();
                }

                @Override
                public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds,
                                                     @NonNull MoPubReward reward) {
                    // MoPub's reward amount and label are not passed on; a default RewardTerm is
                    // reported instead.
                    RewardVideoLoader.this.onRewarded(new RewardTerm());
                }
            };

            // If MoPub already has a cached video, success is reported at once without a network
            // request, and loadPending stays false. This check uses placementId while the load
            // below uses getUnitId().
            if (MoPubRewardedVideos.hasRewardedVideo(placementId)) {
                MoPubRewardedVideos.setRewardedVideoListener(videoListener);
                notifyLoadSucceeded(this);
            } else {
                // Consent is synced first so that the request carries the current consent state.
                syncConsent();
                MoPubRewardedVideos.setRewardedVideoListener(videoListener);
                MoPubRewardedVideos.loadRewardedVideo(getUnitId());
                // Cleared again by both the success and failure callbacks, which lets onLoad
                // request once more afterwards.
                loadPending = true;
            }
        }

        @Override
        public Boolean shouldRetry(AdErrorCode errorCode) {
            // Failures are never retried for this network.
            return false;
        }

        @Override
        public BaseAd<RewardVideoLoader> wrapAd(RewardVideoLoader baseAd) {
            // The loader is its own ad object, so no wrapper is created.
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            // Asks MoPub directly, so the result reflects MoPub's cache for the unit id, not any
            // field of this loader.
            return MoPubRewardedVideos.hasRewardedVideo(getUnitId());
        }

        @Override
        public void onDestroy() {
            // Stops SdkManager notifications from reaching a destroyed loader.
            SdkManager.getInstance().deleteObserver(this);
        }

        @Override
        public void show() {
            // Without a cached video, show does nothing and raises no callback.
            if (isAdLoaded()) {
                MoPubRewardedVideos.showRewardedVideo(getUnitId());
            }
        }

        @Override
        public void update(Observable o, Object arg) {
            Activity activity = LifecycleDispatcher.getInstance(context)
                    .getCurrentActivity();
            if (activity == null) {
                return;
            }

            if (wantsLoad) {
                requestAd();
            }
        }
    }
}
