/*
 * Wraps one Vungle rewarded placement for the Stark reward framework. onLoad queues a
 * RewardLoadTask on the static thread pool of VungleRewardAd, and that task initializes the SDK if
 * needed and requests the placement, reporting through loadCallback. show plays directly on the
 * calling thread when Vungle says the placement can play. RewardPlayCallback then turns the
 * playback events, completion included, into framework notifications.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.reward.AdLoadCallback;
import org.galvalor.stark.core.reward.AdRequestConfig;
import org.galvalor.stark.core.reward.BaseAd;

class RewardAd extends BaseAd<RewardAd> {

    String appKey;

    public RewardAd(Context context, AdRequestConfig config, AdLoadCallback callback, String appKey) {
        super(context, config, callback);
        this.appKey = appKey;
    }

    final LoadAdCallback loadCallback = new RewardLoadCallback(this);

    @Override
    public boolean isAdLoaded() {
        // The loaded state comes straight from the SDK cache for placementId.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void show() {
        try {
            if (Vungle.canPlayAd(placementId)) {
                Vungle.playAd(placementId, adConfig, playCallback);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoad() {
        VungleRewardAd.executor.execute(new RewardLoadTask(this));
    }

    private AdConfig adConfig = new AdConfig();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlayAdCallback playCallback = new RewardPlayCallback(this);

    @Override
    public BaseAd<RewardAd> wrapAd(RewardAd ad) {
        return this;
    }

    @Override
    public Boolean shouldRetry(AdErrorCode code) {
        // Every error code answers false here, so a failed load gets no retry.
        return false;
    }
}
