// Stand-in for the MoPub SDK: a plain local ad service so the adapters run; not the real SDK.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Rewarded videos served locally, all static, with one listener for every ad unit. A load with an
 * ad unit id always fills; an empty id gets NO_FILL. A show reports started, the reward, then
 * closed; there is no user, so no click.
 */
public class MoPubRewardedVideos {
    private static final Set<String> loadedAdUnitIds = new HashSet<>();
    private static volatile MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideos.listener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean filled = !TextUtils.isEmpty(adUnitId);
            if (filled) {
                synchronized (MoPubRewardedVideos.class) {
                    loadedAdUnitIds.add(adUnitId);
                }
            }
            MoPubRewardedVideoListener l = listener;
            if (l != null && filled) {
                l.onRewardedVideoLoadSuccess(adUnitId);
            } else if (l != null) {
                l.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static synchronized boolean hasRewardedVideo(String adUnitId) {
        return loadedAdUnitIds.contains(adUnitId);
    }

    public static synchronized void showRewardedVideo(final String adUnitId) {
        final boolean shown = loadedAdUnitIds.remove(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            MoPubRewardedVideoListener l = listener;
            if (l != null && shown) {
                // Started, the reward and closed all come in one post here; in MoPub the reward
                // waits until the video has played through, and closed waits until the user
                // leaves.
                l.onRewardedVideoStarted(adUnitId);
                l.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                l.onRewardedVideoClosed(adUnitId);
            } else if (l != null) {
                l.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }
}
