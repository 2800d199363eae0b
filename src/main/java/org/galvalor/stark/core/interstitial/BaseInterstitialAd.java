/*
 * Base for a network interstitial. load resets the per-load flags and adapter state, then calls
 * onLoad. The adapter answers through notifyLoadSucceeded, which passes wrapAd's result to the
 * load callback, or notifyLoadFailed, which retries once when shouldRetry agrees. After loading,
 * notifyAdDisplayed, notifyAdClicked and notifyAdDismissed update the flags and forward to the
 * event listener, which destroy drops.
 */
package org.galvalor.stark.core.interstitial;

import android.content.Context;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;

/**
 * An interstitial from one network. The network's SDK object is T; adapters implement the hooks
 * and report through the notify methods, from any thread.
 */
public abstract class BaseInterstitialAd<T> extends BaseAd {
    public Context context;
    private final InterstitialLoadCallback callback;
    private InterstitialWrapperEventListener listener;
    private boolean shown;
    private boolean clicked;
    private boolean destroyed;
    private boolean retried;

    public BaseInterstitialAd(Context context, InterstitialRequestConfig config, InterstitialLoadCallback callback) {
        this.context = context;
        this.callback = callback;
        // The identity is copied at construction, so the ad carries its source's ids and weight
        // before any load.
        copyIdentity(config);
    }

    /**
     * Starts a load. An instance may be loaded again after it was shown or destroyed.
     */
    public void load() {
        // Every flag is reset, so after a destroy a new load turns isDestroyed back to false.
        shown = false;
        clicked = false;
        destroyed = false;
        retried = false;
        // Adapter state from the previous load is dropped before the new request starts.
        clearState();
        onLoad();
    }

    public abstract void onLoad();

    /**
     * True to load once more instead of reporting the failure.
     */
    public abstract boolean shouldRetry(AdErrorCode code);

    public abstract BaseInterstitialAd<T> wrapAd(T ad);

    public abstract boolean isReady();

    public abstract void show();

    public abstract void onDestroy();

    public void clearState() {
    }

    public void destroy() {
        destroyed = true;
        onDestroy();
        // The listener is cleared after onDestroy, so the adapter's own teardown can still report
        // through it, and later notifications are ignored.
        listener = null;
    }

    public void notifyLoadSucceeded(T ad) {
        // The callback receives whatever wrapAd returns for the network's object.
        callback.onAdLoaded(wrapAd(ad));
    }

    public void notifyLoadFailed(AdErrorCode code) {
        // Example: a first failure with shouldRetry true sets retried and calls onLoad again; the
        // next failure reaches the callback. Only load resets retried.
        if (!retried && shouldRetry(code)) {
            retried = true;
            onLoad();
            return;
        }
        callback.onAdFailed(code);
    }

    public void setEventListener(InterstitialWrapperEventListener listener) {
        this.listener = listener;
    }

    public void notifyAdDisplayed() {
        // The flag is set even when no listener is attached.
        shown = true;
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
        // Dismissal does not clear shown, so isShowing stays true until the next load.
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * isLoaded and isAvailable both rely on the adapter's isReady.
     */
    public boolean isLoaded() {
        return isReady();
    }

    @Override
    public boolean isAvailable() {
        return isReady();
    }

    /**
     * Whether it has been shown since its last load.
     */
    public boolean isShowing() {
        return shown;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Expiry, video and cache status are false unless an adapter overrides them.
     */
    public boolean isExpired() {
        return false;
    }

    public boolean isVideo() {
        return false;
    }

    public boolean isCached() {
        return false;
    }

    public String getSourceName() {
        // Returns an empty string rather than null when no class name was copied in.
        return sampleClassName == null ? "" : sampleClassName;
    }
}
