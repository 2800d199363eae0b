/*
 * Base for a rewarded ad from one network, wrapping the network's own object of type T. load
 * resets the state and calls onLoad, and the adapter then answers with notifyLoadSucceeded or
 * notifyLoadFailed. Those report to the AdLoadCallback given at construction at most once per
 * load, with one optional retry decided by shouldRetry. Display, click, dismiss and reward events
 * go to the InterstitialWrapperEventListener, if one is set.
 */
package org.galvalor.stark.core.reward;

import android.content.Context;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.RewardTerm;

/**
 * A rewarded video from one network. The network's SDK object is T; adapters implement the
 * hooks and report through the notify methods, from any thread. Once a load has reported,
 * later load results (such as a show error) are dropped.
 */
public abstract class BaseAd<T> extends org.galvalor.stark.core.BaseAd implements RewardCallback {
    public Context context;
    private final AdLoadCallback callback;
    private InterstitialWrapperEventListener listener;
    /**
     * Set by the first report; it makes later notify calls no-ops until load clears it.
     */
    private boolean reported;
    /**
     * Limits each load to one retry.
     */
    private boolean retried;
    private boolean displayed;
    private boolean clicked;
    private boolean destroyed;

    public BaseAd(Context context, AdRequestConfig config, AdLoadCallback callback) {
        this.context = context;
        this.callback = callback;
        // The ad takes the request's identity fields at construction. BaseAdLoader copies its
        // attempt identity onto the ad again on delivery.
        copyIdentity(config);
    }

    public void load() {
        reported = false;
        retried = false;
        clearState();
        onLoad();
    }

    public abstract void onLoad();

    /**
     * TRUE to load once more instead of reporting the failure.
     */
    public abstract Boolean shouldRetry(AdErrorCode code);

    public abstract BaseAd<T> wrapAd(T ad);

    public abstract boolean isAdLoaded();

    public abstract void show();

    public abstract void onDestroy();

    public void clearState() {
    }

    public void destroy() {
        // The guard makes onDestroy run only once, however often destroy is called.
        if (!destroyed) {
            destroyed = true;
            onDestroy();
        }
    }

    /**
     * Synchronized together with notifyLoadFailed, so a success and a failure racing from
     * different threads produce one report.
     */
    public synchronized void notifyLoadSucceeded(T ad) {
        if (!reported) {
            reported = true;
            callback.onAdLoaded(wrapAd(ad));
        }
    }

    public synchronized void notifyLoadFailed(AdErrorCode code) {
        if (reported) {
            return;
        }
        // Only Boolean.TRUE retries; null or FALSE reports the failure. For example, a first
        // failure answered TRUE calls onLoad again, and a second failure is reported whatever
        // shouldRetry says.
        if (!retried && Boolean.TRUE.equals(shouldRetry(code))) {
            retried = true;
            // onLoad runs while this object's lock is held.
            onLoad();
            return;
        }
        reported = true;
        callback.onAdFailed(code);
    }

    public void setEventListener(InterstitialWrapperEventListener listener) {
        this.listener = listener;
    }

    public void notifyAdDisplayed() {
        displayed = true;
        if (listener != null) {
            listener.onAdImpressed();
        }
    }

    public void notifyAdClicked() {
        clicked = true;
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void notifyAdDismissed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onRewarded(RewardTerm rewardTerm) {
        if (listener != null) {
            listener.onRewarded(rewardTerm);
        }
    }

    @Override
    public boolean isAvailable() {
        return isAdLoaded();
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isExpired() {
        // An ad counts as expired exactly when it has been destroyed.
        return isDestroyed();
    }

    public boolean isVideo() {
        return true;
    }

    public boolean isCached() {
        return false;
    }
}
