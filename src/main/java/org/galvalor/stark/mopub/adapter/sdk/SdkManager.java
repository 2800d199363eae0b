/*
 * Process-wide singleton that initializes the MoPub SDK and announces readiness through
 * java.util.Observable. Loaders register with addListener and call initSdk. One second after MoPub
 * reports initialization finished, every observer gets update() on the main thread, and the static
 * sdkReady flag is set for callers that check before waiting.
 */
package org.galvalor.stark.mopub.adapter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

import java.util.Observable;
import java.util.Observer;

public class SdkManager extends Observable {
    /**
     * Set to true on the main thread after initialization and never cleared.
     */
    public static boolean sdkReady;
    private static SdkManager instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        // The instance is created lazily on the first call and reused after that.
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void initSdk(Activity activity, String adUnitId) {
        // A null activity or an empty unit id returns without initializing or notifying, so
        // registered observers keep waiting.
        if (activity == null || TextUtils.isEmpty(adUnitId)) {
            return;
        }

        MoPub.initializeSdk(activity, new SdkConfiguration.Builder(adUnitId)
                        .build(),
                new SdkInitializationListener() {

                    @Override
                    public void onInitializationFinished() {
                        // Observers are told one second after the SDK reports initialization
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sdkReady = true;
                                // Without setChanged, notifyObservers would not call any observer.
                                // Each initSdk call that finishes triggers another round of
                                // notifications.
                                setChanged();
                                notifyObservers();
                            }
                        }, 1000L);
                    }
                });

    }

    public void addListener(Observer observer) {
        addObserver(observer);
    }
}
