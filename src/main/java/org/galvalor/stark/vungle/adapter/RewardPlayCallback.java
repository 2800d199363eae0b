/*
 * Turns Vungle playback events for a RewardAd into framework notifications, and grants the reward
 * when the video is watched to the end.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.PlayAdCallback;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.RewardTerm;

class RewardPlayCallback implements PlayAdCallback {

    final RewardAd rewardAd;

    RewardPlayCallback(RewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void onAdStart(String placementId) {
        rewardAd.notifyAdDisplayed();
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean clicked) {
        // At the end of playback the order is click, then reward, then dismissal. A view that was
        // not completed is dismissed without a reward.
        if (clicked) {
            rewardAd.notifyAdClicked();
        }
        if (completed) {
            rewardAd.onRewarded(new RewardTerm());
        }
        rewardAd.notifyAdDismissed();
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        // Playback errors are sent through notifyLoadFailed as UNSPECIFIED, and the throwable is
        // not examined.
        rewardAd.notifyLoadFailed(AdErrorCode.UNSPECIFIED);
    }
}
