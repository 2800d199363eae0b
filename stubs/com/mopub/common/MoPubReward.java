// Stand-in for the MoPub SDK: a plain local ad service so the adapters run; not the real SDK.
package com.mopub.common;

/** The reward handed to onRewardedVideoCompleted. */
public class MoPubReward {
}
