// Stand-in for the IronSource SDK: a plain local ad service so the adapters run; not the real SDK.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * The SDK entry point, all static. An ad unit serves only once it has been started with an app key:
 * mediation units through init, demand-only units through initISDemandOnly. Interstitial loads then
 * fill (a demand-only one needs a non-empty instance id); otherwise they get "no fill" (509).
 * Rewarded videos are available as soon as their unit is started, and again after each close. A
 * show reports opened, then the reward for a rewarded video, then closed; there is no user, so no
 * click.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static final Set<AD_UNIT> mediationUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<AD_UNIT> demandOnlyUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<String> readyInstances = new HashSet<>();
    private static final Set<String> showingInstances = new HashSet<>();
    private static boolean interstitialReady;
    private static boolean rewardedShowing;
    private static volatile boolean consent;
    private static volatile InterstitialListener interstitialListener;
    private static volatile RewardedVideoListener rewardedVideoListener;
    private static volatile ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;

    /**
     * The activity is ignored and no server is contacted; the real init fetches its configuration
     * from IronSource's servers before any unit can serve.
     */
    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        boolean wasAvailable = isRewardedVideoAvailable();
        Collections.addAll(mediationUnits, adUnits);
        if (!wasAvailable && isRewardedVideoAvailable()) {
            post(() -> {
                RewardedVideoListener l = rewardedVideoListener;
                if (l != null) {
                    l.onRewardedVideoAvailabilityChanged(true);
                }
            });
        }
    }

    public static synchronized void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (!TextUtils.isEmpty(appKey)) {
            Collections.addAll(demandOnlyUnits, adUnits);
        }
    }

    /**
     * The value is stored and never read here, so it has no effect on fills, unlike the real SDK,
     * which forwards consent to its mediated networks.
     */
    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            boolean filled;
            synchronized (IronSource.class) {
                // Every load fills once the unit is started; the real SDK requests an ad and can
                // report no fill even after a successful init.
                filled = mediationUnits.contains(AD_UNIT.INTERSTITIAL);
                interstitialReady |= filled;
            }
            InterstitialListener l = interstitialListener;
            if (l != null && filled) {
                l.onInterstitialAdReady();
            } else if (l != null) {
                l.onInterstitialAdLoadFailed(noFill());
            }
        });
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static synchronized void showInterstitial() {
        final boolean shown = interstitialReady;
        interstitialReady = false;
        // No ad activity opens; the callbacks follow at once in one post, where the real SDK
        // reports closed only when the user leaves the ad.
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (l != null && shown) {
                l.onInterstitialAdOpened();
                l.onInterstitialAdShowSucceeded();
                l.onInterstitialAdClosed();
            } else if (l != null) {
                l.onInterstitialAdShowFailed(noFill());
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        // Availability here depends only on the unit being started, not on ads fetched from the
        // network as in the real SDK.
        return mediationUnits.contains(AD_UNIT.REWARDED_VIDEO) && !rewardedShowing;
    }

    public static synchronized void showRewardedVideo() {
        final boolean shown = isRewardedVideoAvailable();
        rewardedShowing |= shown;
        post(() -> {
            RewardedVideoListener l = rewardedVideoListener;
            if (l != null && shown) {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(new Placement());
            } else if (l != null) {
                l.onRewardedVideoAdShowFailed(noFill());
            }
            if (shown) {
                synchronized (IronSource.class) {
                    rewardedShowing = false;
                }
                if (l != null) {
                    l.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        post(() -> {
            boolean filled;
            synchronized (IronSource.class) {
                filled = demandOnlyUnits.contains(AD_UNIT.INTERSTITIAL) && !TextUtils.isEmpty(instanceId);
                if (filled) {
                    readyInstances.add(instanceId);
                }
            }
            ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
            if (l != null && filled) {
                l.onInterstitialAdReady(instanceId);
            } else if (l != null) {
                l.onInterstitialAdLoadFailed(instanceId, noFill());
            }
        });
    }

    public static synchronized boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInstances.contains(instanceId);
    }

    public static synchronized void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean shown = readyInstances.remove(instanceId);
        post(() -> {
            ISDemandOnlyInterstitialListener l = demandOnlyInterstitialListener;
            if (l != null && shown) {
                l.onInterstitialAdOpened(instanceId);
                l.onInterstitialAdShowSucceeded(instanceId);
                l.onInterstitialAdClosed(instanceId);
            } else if (l != null) {
                l.onInterstitialAdShowFailed(instanceId, noFill());
            }
        });
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static synchronized boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return demandOnlyUnits.contains(AD_UNIT.REWARDED_VIDEO) && !TextUtils.isEmpty(instanceId)
                && !showingInstances.contains(instanceId);
    }

    public static synchronized void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean shown = isISDemandOnlyRewardedVideoAvailable(instanceId) && showingInstances.add(instanceId);
        post(() -> {
            ISDemandOnlyRewardedVideoListener l = demandOnlyRewardedVideoListener;
            if (l != null && shown) {
                l.onRewardedVideoAdOpened(instanceId);
                l.onRewardedVideoAdRewarded(instanceId, new Placement());
            } else if (l != null) {
                l.onRewardedVideoAdShowFailed(instanceId, noFill());
            }
            if (shown) {
                synchronized (IronSource.class) {
                    showingInstances.remove(instanceId);
                }
                if (l != null) {
                    l.onRewardedVideoAdClosed(instanceId);
                }
            }
        });
    }

    private static IronSourceError noFill() {
        return new IronSourceError(509, "No ads to show");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
