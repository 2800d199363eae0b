/*
 * Adapts Unity Ads interstitials to the SDK's network interface. initActivity initializes Unity
 * Ads once, committing GDPR consent first and reading the game id from manifest meta-data.
 * loadInterstitial builds a UnityInterstitialAd whose onLoad installs a listener and either
 * reports success at once or waits for Unity's ready callback. show runs on the main thread,
 * reinstalls a listener and stores the ad in UnityAdHolder, so that display, dismiss and click
 * callbacks reach the ad being shown. The game id is static and shared by every instance.
 */
package org.galvalor.stark.unity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadCallback;
import org.galvalor.stark.core.interstitial.InterstitialRequestConfig;
import org.galvalor.stark.openapi.ConsentHelper;
import org.galvalor.stark.openapi.LifecycleDispatcher;

public class UnityInterstitial extends BaseCustomNetWork {
  /**
   * Static, so one game id serves every instance of this class; it is set in initActivity or on
   * the first load and never cleared.
   */
  private static String gameId;
  /**
   * Only the most recent load is kept; destroy releases just that ad.
   */
  private UnityInterstitialAd ad;

  @Override
  public void loadAd(Context context, final AdConfig2 requestData, AdCallback callback) {
    loadInterstitial(context, (InterstitialRequestConfig) requestData, (InterstitialLoadCallback) callback);
  }

  @Override
  public void init(Context context) {
    super.init(context);
  }

  @Override
  public void initActivity(Activity activity) {
    super.initActivity(activity);
    // When Unity Ads is already initialized this block is skipped, so filling gameId is left to
    // loadInterstitial.
    if (!UnityAds.isInitialized()) {
      try {
        // If the meta-data read or any later step throws, the exception is swallowed and Unity Ads
        // is not initialized here; onLoad will try to initialize it instead.
        gameId = String.valueOf(AppUtils.getMetaDataInt(activity, "reward.sdk.unity.gameid"));
        if (activity != null) {

          // Consent is committed before initialize so Unity Ads has it from the start.
          MetaData gdprConsentMeta = new MetaData(activity.getApplication());
          gdprConsentMeta.set("gdpr.consent", ConsentHelper.hasConsent());
          gdprConsentMeta.commit();
          // No listener here; each load installs its own before waiting for readiness.
          UnityAds.initialize(activity, gameId, null);
        }
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void destroy() {
    if (ad != null) {
      ad.destroy();
    }
  }

  @Override
  public boolean isSupport() {
    // Catching Throwable also covers class-loading errors, so a missing Unity SDK yields false
    // instead of crashing.
    try {
      if (Class.forName("com.unity3d.ads.UnityAds") != null) {
        return true;
      }
    } catch (Throwable ignored) {}
    return false;
  }

  public void loadInterstitial(Context context, InterstitialRequestConfig baseAdRequestConfig,
                               InterstitialLoadCallback listener) {
    LifecycleDispatcher.getInstance(context).getCurrentActivity();
    // Covers loads where initActivity never ran, or skipped the read because Unity Ads was already
    // initialized.
    if (TextUtils.isEmpty(gameId)) {
      try {
        gameId = String.valueOf(AppUtils.getMetaDataInt(context, "reward.sdk.unity.gameid"));
      } catch (Exception e) {
      }
    }
    ad = new UnityInterstitialAd(context, baseAdRequestConfig, listener, gameId);
    ad.load();
  }

  @Override
  public String getSourceParseTag() {
    return "un1";
  }

  @Override
  public String getSourceTag() {
    return "un";
  }

  static class UnityInterstitialAd  extends BaseInterstitialAd<UnityInterstitialAd> {
    private Handler handler = new Handler(Looper.getMainLooper());
    private String gameId;
    /**
     * True from the start of onLoad until the first success, so a load succeeds at most once
     * whether readiness is seen at once or in onUnityAdsReady.
     */
    private boolean waitingForReady;

    public UnityInterstitialAd(Context context, InterstitialRequestConfig baseAdRequestConfig,
                               InterstitialLoadCallback listener, String gameId) {
      super(context, baseAdRequestConfig, listener);

      this.gameId = gameId;
    }

    @Override
    public boolean isReady() {
      return UnityAds.isReady(placementId);
    }

    @Override
    public void show() {
      try {
        // Posted to the main looper; if the placement is not ready or no current activity exists,
        // nothing is shown and no callback fires.
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (UnityAds.isReady(placementId)) {
              try {
                Activity activity =
                    LifecycleDispatcher.getInstance(UnityInterstitialAd.this.context).getCurrentActivity();
                if (activity != null) {
                  // Reinstalled because UnityAds keeps a single listener, and a later load of
                  // another ad may have replaced it.
                  UnityAds.setListener(new InterstitialAdsListener());
                  // lets the listener reach the ad that is being shown
                  UnityAdHolder.interstitialAd = UnityInterstitialAd.this;
                  UnityAds.show(activity,placementId);
                }
              } catch (Exception e) {}
            }
          }
        });
      } catch (Exception e){}
    }

    @Override
    public void onLoad() {
      // The activity comes from LifecycleDispatcher, so initActivities or the onActivity
      // forwarders must have run first; otherwise the load fails with CONTEXT_ERROR.
      Activity startActivity = LifecycleDispatcher.getInstance(context).getCurrentActivity();
      if (startActivity == null) {
        notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
        return;
      }
      if (TextUtils.isEmpty(gameId)) {
        notifyLoadFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        return;
      }

      InterstitialAdsListener adsListeners = new InterstitialAdsListener();
      UnityAds.setListener(adsListeners);
      waitingForReady = true;
      // When Unity Ads is initialized, a ready placement reports success now, NO_FILL or
      // NOT_AVAILABLE report no fill, and any other state waits for onUnityAdsReady. When it is
      // not initialized, it is initialized with this listener and the ready callback ends the
      // load.
      if (UnityAds.isInitialized()) {
        if (UnityAds.isReady(getPlacementId())) {
          if (waitingForReady) {
            waitingForReady = false;
            notifyLoadSucceeded(this);
          }
        } else if (UnityAds.getPlacementState(getPlacementId()) == UnityAds.PlacementState.NO_FILL ||
            UnityAds.getPlacementState(getPlacementId()) == UnityAds.PlacementState.NOT_AVAILABLE) {
          notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
        }
      } else {
        UnityAds.initialize(startActivity, gameId, adsListeners);
      }
    }

    @Override
    public void onDestroy() {
      // Clears the one global Unity listener, whichever ad installed it.
      UnityAds.setListener(null);
    }

    @Override
    public BaseInterstitialAd<UnityInterstitialAd> wrapAd(UnityInterstitialAd ad) {
      return this;
    }

    @Override
    public boolean shouldRetry(AdErrorCode code) {
      // No error code triggers a retry.
      return false;
    }

    private class InterstitialAdsListener implements IUnityAdsExtendedListener {
      @Override public void onUnityAdsReady(final String placementId) {
        // Ready events for other placements are ignored.
        if (placementId.equals(UnityInterstitialAd.this.placementId)) {
          if (waitingForReady) { // guarding against multiple ready callbacks
            waitingForReady = false;
            notifyLoadSucceeded(UnityInterstitialAd.this);
          }
        }
      }

      @Override public void onUnityAdsStart(final String placementId) {
        // Display, dismiss and click go to the ad stored by show, which may be a different object
        // from this listener's own ad.
        if (UnityAdHolder.interstitialAd == null) {
          return;
        }
        if (placementId.equals(UnityInterstitialAd.this.placementId)) {
          UnityAdHolder.interstitialAd.notifyAdDisplayed();
        }
      }

      @Override public void onUnityAdsFinish(final String placementId, UnityAds.FinishState state) {
        if (UnityAdHolder.interstitialAd == null) {
          return;
        }
        // COMPLETED and SKIPPED both count as a dismissal; ERROR does not.
        if (placementId.equals(UnityInterstitialAd.this.placementId) && state != UnityAds.FinishState.ERROR) {
          UnityAdHolder.interstitialAd.notifyAdDismissed();
        }
      }

      @Override public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        // Unity error types not listed below keep UNSPECIFIED.
        AdErrorCode code = AdErrorCode.UNSPECIFIED;
        switch (unityAdsError) {
          case NOT_INITIALIZED:
            code = AdErrorCode.AD_SOURCE_NOT_INIT;
            break;
          case INITIALIZE_FAILED:
            code = AdErrorCode.STARK_SDK_NOT_INIT;
            break;
          case INVALID_ARGUMENT:
            code = AdErrorCode.INVALID_ARGUMENT;
            break;
          case VIDEO_PLAYER_ERROR:
            code = AdErrorCode.VIDEO_PLAYER_ERROR;
            break;
          case INIT_SANITY_CHECK_FAIL:
            code = AdErrorCode.INIT_SANITY_CHECK_FAIL;
            break;
          case AD_BLOCKER_DETECTED:
            code = AdErrorCode.AD_BLOCKER_DETECTED;
            break;
          case FILE_IO_ERROR:
            code = AdErrorCode.FILE_IO_ERROR;
            break;
          case DEVICE_ID_ERROR:
            code = AdErrorCode.DEVICE_ID_ERROR;
            break;
          case SHOW_ERROR:
            code = AdErrorCode.SHOW_ERROR;
            break;
          case INTERNAL_ERROR:
            code = AdErrorCode.INTERNAL_ERROR;
            break;
        }
        notifyLoadFailed(code);
      }

      @Override public void onUnityAdsClick(String placementId) {
        if (UnityAdHolder.interstitialAd == null) {
          return;
        }
        if (placementId.equals(UnityInterstitialAd.this.placementId)) {
          UnityAdHolder.interstitialAd.notifyAdClicked();
        }
      }

      /**
       * State changes are ignored; a load relies on onUnityAdsReady and the checks in onLoad.
       */
      @Override
      public void onUnityAdsPlacementStateChanged(
          String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState){

      }
    }
  }
}
