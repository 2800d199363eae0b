/*
 * Contract for a mediation interstitial. start is the only concrete method and does nothing here,
 * so subclasses supply the attach-and-init sequence in their override. After that, loadAd, isReady
 * and showAd drive the ad, and results go to the load and event listeners.
 */
package org.galvalor.stark.game.base;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;

/**
 * A mediation interstitial. start is the entry point; subclasses call super.start, then attach
 * their context and init their SDK.
 */
public abstract class GameBaseInterstitialAd {
    public void start(Activity activity) {
    }

    public abstract void attachContext(Context context);

    public abstract void initSdk(Activity activity);

    public abstract void loadAd(Activity activity);

    public abstract boolean showAd();

    public abstract boolean isReady();

    public abstract void setLoadListener(AdLoadListener listener);

    public abstract void setAdListener(GameInterstitialAdListener listener);
}
