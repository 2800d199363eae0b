/*
 * Installs an activity lifecycle callback so that LifecycleDispatcher holds the most recently
 * created or resumed activity, then asks InterstitialManager to preload its standby ads. The
 * callback object is kept in a field so that destroy can unregister the same instance later.
 * destroy unregisters through AppContextHolder.application, not through the Application that init
 * was given, so both must refer to the same object.
 */
package org.galvalor.stark.game.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.galvalor.stark.game.ads.interstitial.InterstitialManager;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.openapi.LifecycleDispatcher;

/**
 * Starts the game layer: keeps LifecycleDispatcher's current activity, which the banner and the
 * mediation ads need, and preloads the standby interstitials. The host initialises StarkSdk.
 */
public class GameAdManager {
    private static GameAdManager instance;
    private Application.ActivityLifecycleCallbacks callbacks;

    /**
     * Lazily creates the one shared instance; the synchronized modifier makes two threads calling
     * at once get the same object.
     */
    public static synchronized GameAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new GameAdManager();
        }
        return instance;
    }

    /**
     * Reports creation first, then starts activity tracking, then preloads, so the tracker is
     * already registered when the preload begins.
     */
    public void init(Application application) {
        GameAdLogger.reportCreate();
        // Created as well as resumed, so a load in the first activity's onCreate finds it.
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LifecycleDispatcher.getInstance(activity).setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LifecycleDispatcher.getInstance(activity).setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // From here on only created and resumed events change the current activity, so a paused,
        // stopped or destroyed activity stays current until another one is created or resumed.
        application.registerActivityLifecycleCallbacks(callbacks);
        InterstitialManager.getInstance().loadStandbyAds();
    }

    public void destroy() {
        // Clearing the field afterwards drops this manager's reference to the anonymous callback,
        // which also holds a reference back to this manager.
        AppContextHolder.application.unregisterActivityLifecycleCallbacks(callbacks);
        callbacks = null;
    }
}
