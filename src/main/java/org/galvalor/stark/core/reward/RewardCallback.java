/*
 * The single hook a rewarded ad uses to pass on the reward term that was earned.
 */
package org.galvalor.stark.core.reward;

import org.galvalor.stark.openapi.RewardTerm;

/**
 * How a rewarded ad reports its reward.
 */
public interface RewardCallback {
    void onRewarded(RewardTerm rewardTerm);
}
