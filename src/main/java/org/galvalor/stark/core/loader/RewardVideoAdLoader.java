/*
 * Loads a rewarded video for the RewardVideoAd facade, always through ConfigManager's strategy for
 * unitId. Each network is asked with an AdRequestConfig, and the loaded rewarded BaseAd is stored
 * in the attached facade before the listener is told. attach must be called before a load can
 * succeed.
 */
package org.galvalor.stark.core.loader;

import android.content.Context;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.reward.AdLoadCallback;
import org.galvalor.stark.core.reward.AdRequestConfig;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.galvalor.stark.openapi.RewardVideoAdListener;
import org.galvalor.stark.openapi.RewardVideoAdOptions;

/**
 * Loads a rewarded video for a RewardVideoAd, skipping the options' excluded classes.
 */
public class RewardVideoAdLoader extends BaseAdLoader {
    private final RewardVideoAdOptions options;
    private RewardVideoAd rewardVideoAd;
    private RewardVideoAdListener listener;

    public RewardVideoAdLoader(Context context, String placementId, String unitId, RewardVideoAdOptions options) {
        super(context, placementId, unitId);
        this.options = options;
    }

    public void attach(RewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    public void setAdListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getAdType() {
        return "reward";
    }

    @Override
    protected String getStrategy() {
        // Returning null makes BaseAdLoader fall back to ConfigManager's strategy.
        return null;
    }

    @Override
    protected String getExcludedClassNames() {
        return options.getExcludeClasses();
    }

    @Override
    protected void loadFrom(BaseCustomNetWork network, final Attempt attempt) {
        // A network of another format throws ClassCastException out of this call, and BaseAdLoader
        // takes that as a skip.
        network.loadAd(context, attempt.fill(new AdRequestConfig()), new AdLoadCallback() {
            @Override
            public void onAdLoaded(org.galvalor.stark.core.reward.BaseAd ad) {
                attempt.loaded(ad);
            }

            @Override
            public void onAdFailed(AdErrorCode code) {
                attempt.failed(code);
            }
        });
    }

    @Override
    protected void onLoaded(BaseAd ad) {
        // The cast holds because ads reach this loader only through AdLoadCallback.onAdLoaded.
        rewardVideoAd.setBaseStaticRewardAd((org.galvalor.stark.core.reward.BaseAd) ad);
        if (listener != null) {
            listener.onAdLoaded(rewardVideoAd);
        }
    }

    @Override
    protected void onFailed(AdErrorCode code) {
        // Without a listener the failure is dropped.
        if (listener != null) {
            listener.onAdFail(code);
        }
    }
}
