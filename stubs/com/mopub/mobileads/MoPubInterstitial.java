// Stand-in for the MoPub SDK: a plain local ad service so the adapters run; not the real SDK.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * An interstitial served locally. A load with an ad unit id always fills; an empty id gets
 * NO_FILL. A show reports shown, then dismissed; there is no user, so no click.
 */
public class MoPubInterstitial {
    private final String adUnitId;
    private volatile InterstitialAdListener listener;
    private volatile boolean ready;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean filled = !TextUtils.isEmpty(adUnitId);
            ready = filled;
            InterstitialAdListener l = listener;
            if (l != null && filled) {
                l.onInterstitialLoaded(this);
            } else if (l != null) {
                l.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public synchronized void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener l = listener;
            if (l != null) {
                // Dismissed follows shown at once in this stub; in MoPub it comes only when the
                // user closes the ad, and clicks can come in between.
                l.onInterstitialShown(this);
                l.onInterstitialDismissed(this);
            }
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
