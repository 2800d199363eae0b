package org.galvalor.stark.game.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.base.GameBaseRewardAd;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.openapi.ConsentHelper;

public class IronSourceRewardedAd extends GameBaseRewardAd {

    private GameRewardAdListener rewardListener;
    private AdLoadListener loadListener;
    /**
     * Callbacks forward to the app listener on the main looper and are reported to the logger
     * after the post is queued.
     */
    RewardedVideoListener listener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onRewarded();
                    }
                }
            });
            GameAdLogger.reportAdStatus("source_ironsource_sdk", "type_reward", "ad_reward");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onAdClosed();
                    }
                }
            });
            GameAdLogger.reportAdStatus("source_ironsource_sdk", "type_reward", "ad_close");
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onAdClicked();
                    }
                }
            });
            GameAdLogger.reportAdStatus("source_ironsource_sdk", "type_reward", "ad_click");
        }

        @Override
        public void onRewardedVideoAdStarted() {
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAdOpened() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardListener != null) {
                        rewardListener.onAdImpressed();
                    }
                }
            });
            GameAdLogger.reportAdStatus("source_ironsource_sdk", "type_reward", "ad_show");
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void initSdk(Activity activity) {
        if (activity == null) {
            return;
        }

        // Uses the same manifest app key as the interstitial. An empty key skips init, the
        // listener and the init report.
        String appKey = AppUtils.getMetaDataString(activity.getApplicationContext(), "com.ironsource.sdk.appKey");
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setConsent(ConsentHelper.hasConsent());
        // Only the rewarded listener is installed here. The interstitial listener is set by
        // IronSourceInterstitialAd.
        IronSource.setRewardedVideoListener(listener);
        GameAdLogger.reportIronSourceInit();
    }

    @Override
    public void attachContext(Context context) {
    }

    @Override
    public boolean showAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IronSource.showRewardedVideo();
            }
        });
        return true;
    }

    @Override
    public boolean isReady() {
        // Availability is decided entirely by the SDK, because loadAd sends no request.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void setRewardListener(GameRewardAdListener rewardAdListener) {
        this.rewardListener = rewardAdListener;
    }

    @Override
    public void start(Activity activity) {
        initSdk(activity);
    }

    @Override
    public void loadAd(Activity activity) {
    }

    @Override
    public void resume(Activity activity) {
    }

    @Override
    public void pause(Activity activity) {
    }

    @Override
    public void stop(Activity activity) {
    }

    @Override
    public void destroy(Activity activity) {
    }
}
