// Stand-in for the Unity Ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * Every placement is ready once the SDK is initialised with a game id, except while it is
 * showing. A show reports start, then finish (completed); it reports no click.
 */
public class UnityAds {

    public enum PlacementState { READY, NOT_AVAILABLE, NO_FILL, WAITING }

    public enum FinishState { ERROR, COMPLETED }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR,
        INIT_SANITY_CHECK_FAIL, AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static volatile boolean initialized;
    private static volatile IUnityAdsExtendedListener listener;
    private static String showing;

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void initialize(Activity activity, String gameId,
                                               IUnityAdsExtendedListener l) {
        if (l != null) {
            listener = l;
        }
        if (TextUtils.isEmpty(gameId)) {
            error(UnityAdsError.INVALID_ARGUMENT, "empty game id");
            return;
        }
        // This stub never sends onUnityAdsReady or onUnityAdsPlacementStateChanged, and it counts
        // any non-empty placement id as ready; Unity Ads reports configured placements ready once
        // their ads are cached.
        initialized = true;
    }

    public static void setListener(IUnityAdsExtendedListener l) {
        listener = l;
    }

    public static synchronized boolean isReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId) && !placementId.equals(showing);
    }

    public static synchronized PlacementState getPlacementState(String placementId) {
        if (!initialized || TextUtils.isEmpty(placementId)) {
            return PlacementState.NOT_AVAILABLE;
        }
        return placementId.equals(showing) ? PlacementState.WAITING : PlacementState.READY;
    }

    public static synchronized void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            error(UnityAdsError.SHOW_ERROR, "placement not ready: " + placementId);
            return;
        }
        showing = placementId;
        final IUnityAdsExtendedListener l = listener;
        // Finish follows start at once and is always COMPLETED; in Unity Ads it waits for the
        // viewer and may be SKIPPED.
        runOnMain(() -> {
            if (l != null) {
                l.onUnityAdsStart(placementId);
            }
            synchronized (UnityAds.class) {
                showing = null;
            }
            if (l != null) {
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void error(final UnityAdsError error, final String message) {
        final IUnityAdsExtendedListener l = listener;
        if (l != null) {
            runOnMain(() -> l.onUnityAdsError(error, message));
        }
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
