package org.galvalor.stark.game.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

import java.util.Observable;
import java.util.Observer;

import org.galvalor.stark.mopub.adapter.sdk.SdkManager;

public class MoPubInitializer extends Observable {


    private static MoPubInitializer instance;

    private Handler handler = new Handler(Looper.getMainLooper());

    private MoPubInitializer() {
    }

    /**
     * Lazily created singleton with a class-level lock around the first creation.
     */
    public static MoPubInitializer getInstance() {
        if (instance == null) {
            synchronized (MoPubInitializer.class) {
                if (instance == null) {
                    instance = new MoPubInitializer();
                }
            }
        }
        return instance;
    }

    public void initialize(final Activity activity, String adUnitId) {
        // Returns early once MoPub reports itself initialized, so later calls neither reinitialize
        // nor notify observers again.
        if (MoPub.isSdkInitialized()) {
            return;
        }
        // A null activity or empty ad unit id skips init, so observers are never notified and
        // SdkManager.sdkReady stays false.
        if (activity == null || TextUtils.isEmpty(adUnitId)) {
            return;
        }
        SdkConfiguration configuration = new SdkConfiguration.Builder(adUnitId).build();
        MoPub.initializeSdk(activity, configuration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // Observers are notified on the main thread one second after MoPub reports
                // completion.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.sdkReady = true;
                        // Observable drops notifyObservers unless setChanged was called first.
                        setChanged();
                        // The activity passed to init is handed to each observer as the update
                        // argument.
                        notifyObservers(activity);
                    }
                }, 1000);
            }
        });
    }

    public void registerObserver(Observer observer) {
        // The singleton holds observers strongly for as long as it lives.
        addObserver(observer);
    }
}
