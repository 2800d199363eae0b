// Stand-in for the Facebook Audience Network SDK: a plain local ad service so the adapters run; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A rewarded video served locally. A load with a placement id always fills; an empty id gets
 * "no fill" (1001). A show reports the impression, the reward and the close; there is no user, so
 * no click.
 */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private volatile RewardedVideoAdListener listener;
    private volatile boolean loaded;
    private volatile boolean invalidated;

    /**
     * The context is ignored; the real ad uses it to open its full-screen activity.
     */
    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedVideoAdListener l = listener;
            if (TextUtils.isEmpty(placementId)) {
                if (l != null) {
                    l.onError(this, new AdError(1001));
                }
                return;
            }
            synchronized (this) {
                loaded = true;
                invalidated = false;
            }
            if (l != null) {
                l.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    /** Drops the ad and its listener; a later show does nothing. */
    public synchronized void destroy() {
        loaded = false;
        listener = null;
    }

    public void show() {
        synchronized (this) {
            if (!loaded) {
                return;
            }
            loaded = false;
            invalidated = true;
        }
        // No video plays; all three callbacks come in one post, where the real ad waits for the
        // user.
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedVideoAdListener l = listener;
            if (l != null) {
                l.onLoggingImpression(this);
                l.onRewardedVideoCompleted();
                l.onRewardedVideoClosed();
            }
        });
    }
}
