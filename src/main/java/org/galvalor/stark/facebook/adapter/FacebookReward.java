package org.galvalor.stark.facebook.adapter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.reward.AdLoadCallback;
import org.galvalor.stark.core.reward.AdRequestConfig;
import org.galvalor.stark.core.reward.BaseAd;
import org.galvalor.stark.facebook.lifecycle.BackButtonDelay;
import org.galvalor.stark.openapi.RewardTerm;

public class FacebookReward extends BaseCustomNetWork {
    private FacebookRewardAd rewardAd;

    @Override
    public void loadAd(Context context, AdConfig2 adConfig, AdCallback callback) {
        // The casts require the caller to pass the reward request types; any other AdConfig2 or
        // AdCallback throws ClassCastException.
        loadRewardAd(context, (AdRequestConfig) adConfig, (AdLoadCallback) callback);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs after the base init so the Facebook SDK starts with the same context the base class
        // received.
        AudienceNetworkAds.initialize(context);
        BackButtonDelay.delayBackButton((Application) context.getApplicationContext());
    }

    @Override
    public void destroy() {
       // Only the most recently loaded ad is held, so only that one is released here.
       if (rewardAd != null) {
           rewardAd.destroy();
       }
    }

    @Override
    public boolean isSupport() {
        // Checks reflectively that the Facebook rewarded video class is on the classpath. Any
        // Throwable, such as a missing class, is treated as "not supported" rather than
        // propagated.
        try {
            if (Class.forName("com.facebook.ads.RewardedVideoAd") != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public void loadRewardAd(Context context, AdRequestConfig adConfig, AdLoadCallback callback) {
        // Each call replaces the held ad with a new one.
        rewardAd = new FacebookRewardAd(context, adConfig, callback);
        rewardAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "anr";
    }

    @Override
    public String getSourceTag() {
        return "an";
    }

    static class FacebookRewardAd extends BaseAd<RewardedVideoAd> {
        private RewardedVideoAd videoAd;
        private boolean impressionLogged;
        /**
         * The handler is bound to the main looper so that show requests posted from any thread run
         * on the main thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public FacebookRewardAd(Context context, AdRequestConfig adConfig, AdLoadCallback callback) {
            super(context, adConfig, callback);
        }

        @Override
        public boolean isAdLoaded() {
            return videoAd != null && videoAd.isAdLoaded();
        }

        @Override
        public boolean isDisplayed() {
            return impressionLogged;
        }

        @Override
        public void show() {
            try {
                // The loaded state is checked again inside the runnable because the ad may have
                // been invalidated or replaced before the post runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoAd != null && videoAd.isAdLoaded()) {
                            videoAd.show();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }

        @Override
        public void destroy() {
            super.destroy();
        }

        @Override
        public void onLoad() {
            // A fresh RewardedVideoAd is created for every load, so the listener below always
            // reports on this instance.
            videoAd = new RewardedVideoAd(context, placementId);
            videoAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    FacebookRewardAd.this.onRewarded(new RewardTerm());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // The flag is set before notifying, so isDisplayed() already returns true
                    // inside the impression callback.
                    impressionLogged = true;
                    notifyAdDisplayed();
                }

                @Override
                public void onRewardedVideoClosed() {
                    notifyAdDismissed();
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    AdErrorCode errorCode;
                    // Known Facebook error codes map to the stack's own error codes. Any code not
                    // listed falls back to UNSPECIFIED.
                    switch (error.getErrorCode()) {
                        case 1000:
                            errorCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                        case 1002:
                            errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                            break;
                        case 2000:
                            errorCode = AdErrorCode.SERVER_ERROR;
                            break;
                        case 2001:
                            errorCode = AdErrorCode.INTERNAL_ERROR;
                            break;
                        case 3001:
                            errorCode = AdErrorCode.MEDIATION_INTERNAL_ERROR;
                            break;
                        case 1001:
                            errorCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                        default:
                            errorCode = AdErrorCode.UNSPECIFIED;
                    }
                    notifyLoadFailed(errorCode);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    notifyLoadSucceeded(videoAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    notifyAdClicked();
                }
            });
            videoAd.loadAd();
        }

        @Override
        public Boolean shouldRetry(AdErrorCode errorCode) {
            // No error is retried for this network.
            return false;
        }

        @Override
        public boolean isExpired() {
            // Before onLoad has created the SDK ad, the base class decides whether the ad
            // is invalid.
            if (videoAd != null) {
                return videoAd.isAdInvalidated();
            }
            return super.isExpired();
        }

        @Override
        public BaseAd<RewardedVideoAd> wrapAd(RewardedVideoAd ad) {
            // The SDK ad is already held in videoAd, so binding only returns this wrapper.
            return this;
        }

        @Override
        public void onDestroy() {
            if (videoAd != null) {
                videoAd.destroy();
            }
        }
    }
}
