// Stand-in for the InMobi ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

/** A full-screen ad: a load fills unless the placement id is not positive; a show has no click. */
public class InMobiInterstitial {

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private volatile boolean ready;

    public InMobiInterstitial(Context context, long placementId,
                              InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        if (placementId <= 0) {
            runOnMain(() -> listener.onAdLoadFailed(this,
                    new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID)));
            return;
        }
        ready = true;
        runOnMain(() -> listener.onAdLoadSucceeded(this));
    }

    public boolean isReady() {
        return ready;
    }

    public synchronized void show() {
        if (!ready) {
            return;
        }
        ready = false;
        // No ad is shown: displayed and dismissed come back to back, where the real SDK dismisses
        // only when the user closes it.
        runOnMain(() -> {
            listener.onAdDisplayed(this);
            listener.onAdDismissed(this);
        });
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
