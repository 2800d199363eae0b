/*
 * Load step run on the executor of VungleRewardAd. It requests the placement at once when the SDK
 * is initialized, and otherwise starts init and leaves the request to RewardLoadInitCallback.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.Vungle;

class RewardLoadTask implements Runnable {

    final RewardAd rewardAd;

    RewardLoadTask(RewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void run() {
        if (!Vungle.isInitialized()) {
            Vungle.init(rewardAd.appKey, rewardAd.context, new RewardLoadInitCallback(this));
        } else {
            Vungle.loadAd(rewardAd.placementId, rewardAd.loadCallback);
        }
    }
}
