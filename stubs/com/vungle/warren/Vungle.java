// Stand-in for the Vungle ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Init needs an app key; a load needs init and a placement id and then fills; a play reports
 * start, then end (completed, not clicked).
 */
public class Vungle {

    public enum Consent { OPTED_IN, OPTED_OUT }

    private static final Set<String> loaded = new HashSet<>();
    private static volatile boolean initialized;
    private static volatile Consent consent;
    private static volatile String consentMessageVersion;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appKey, Context context, final InitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            runOnMain(() -> callback.onError(new VungleException(0)));
            return;
        }
        initialized = true;
        // onAutoCacheAdAvailable is never called here; Vungle calls it once its auto-cached
        // placement has an ad.
        runOnMain(callback::onSuccess);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        if (!initialized) {
            runOnMain(() -> callback.onError(placementId, new VungleException(9)));
        } else if (TextUtils.isEmpty(placementId)) {
            runOnMain(() -> callback.onError(placementId, new VungleException(0)));
        } else {
            synchronized (loaded) {
                loaded.add(placementId);
            }
            runOnMain(() -> callback.onAdLoad(placementId));
        }
    }

    public static boolean canPlayAd(String placementId) {
        synchronized (loaded) {
            return loaded.contains(placementId);
        }
    }

    public static void playAd(final String placementId, AdConfig config,
                              final PlayAdCallback callback) {
        boolean wasLoaded;
        synchronized (loaded) {
            wasLoaded = loaded.remove(placementId);
        }
        if (!wasLoaded) {
            runOnMain(() -> callback.onError(placementId, new VungleException(1)));
            return;
        }
        runOnMain(() -> {
            callback.onAdStart(placementId);
            // End follows start at once here; in Vungle it waits for the viewer.
            callback.onAdEnd(placementId, true, false);
        });
    }

    public static void updateConsentStatus(Consent status, String messageVersion) {
        // Consent is stored but never read here, while Vungle applies it to its ad requests.
        consent = status;
        consentMessageVersion = messageVersion;
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
