/*
 * Contract for a mediation rewarded ad with every method abstract. start, attachContext and
 * initSdk prepare it, while loadAd, isReady and showAd drive it. Load results go to the
 * AdLoadListener and playback events to the GameRewardAdListener. resume, pause, stop and destroy
 * take the activity so the ad can follow its lifecycle.
 */
package org.galvalor.stark.game.base;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;

/**
 * A mediation rewarded ad, started with the current activity.
 */
public abstract class GameBaseRewardAd {
    public abstract void start(Activity activity);

    public abstract void attachContext(Context context);

    public abstract void initSdk(Activity activity);

    public abstract void loadAd(Activity activity);

    public abstract boolean showAd();

    public abstract boolean isReady();

    public abstract void setLoadListener(AdLoadListener listener);

    public abstract void setRewardListener(GameRewardAdListener listener);

    public abstract void resume(Activity activity);

    public abstract void pause(Activity activity);

    public abstract void stop(Activity activity);

    public abstract void destroy(Activity activity);
}
