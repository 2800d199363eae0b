/*
 * Adapts Unity Ads rewarded videos to the SDK's network interface, following the same init, load
 * and show flow as UnityInterstitial. initActivity initializes Unity Ads once with GDPR consent,
 * and loadRewardAd builds a UnityRewardedAd that reports success once its placement is ready. show
 * stores the ad in UnityAdHolder so the listener can route display, click, reward and dismiss to
 * it. Unlike the interstitial, onLoad does not reject an empty game id, and a completed view
 * grants a RewardTerm before the dismissal is reported.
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
import org.galvalor.stark.core.reward.AdLoadCallback;
import org.galvalor.stark.core.reward.AdRequestConfig;
import org.galvalor.stark.core.reward.BaseAd;
import org.galvalor.stark.openapi.ConsentHelper;
import org.galvalor.stark.openapi.LifecycleDispatcher;
import org.galvalor.stark.openapi.RewardTerm;

public class UnityRewardAd extends BaseCustomNetWork {
  /**
   * Static and separate from UnityInterstitial's game id, though both read the same meta-data key.
   */
  private static String gameId;
  /**
   * Only the latest load is kept; destroy releases just that ad.
   */
  private UnityRewardedAd ad;

  @Override
  public void loadAd(Context context, final AdConfig2 requestData, AdCallback callback) {
    loadRewardAd(context, (AdRequestConfig) requestData, (AdLoadCallback) callback);
  }

  @Override
  public void initActivity(Activity activity) {
    super.initActivity(activity);
    initUnityAds(activity);
  }

  /**
   * Runs only while Unity Ads is uninitialized; consent is committed before initialize, and a
   * failing read or call is swallowed, leaving initialization to onLoad.
   */
  private void initUnityAds(Activity activity) {
    if (!UnityAds.isInitialized()) {
      try {
        gameId = String.valueOf(AppUtils.getMetaDataInt(activity, "reward.sdk.unity.gameid"));
        if (activity != null) {

          MetaData gdprConsentMeta = new MetaData(activity.getApplication());
          gdprConsentMeta.set("gdpr.consent", ConsentHelper.hasConsent());
          gdprConsentMeta.commit();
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
    try {
      if (Class.forName("com.unity3d.ads.UnityAds") != null) {
        return true;
      }
    } catch (Throwable ignored) {}
    return false;
  }

  public void loadRewardAd(Context context, AdRequestConfig baseAdRequestConfig, AdLoadCallback listener) {
    // Covers loads where initActivity never ran, or skipped the read because Unity Ads was already
    // initialized.
    if (TextUtils.isEmpty(gameId)) {
      try {
        gameId = String.valueOf(AppUtils.getMetaDataInt(context, "reward.sdk.unity.gameid"));
      } catch (Exception e) {
      }
    }
    ad = new UnityRewardedAd(context, baseAdRequestConfig, listener, gameId);
    ad.load();
  }

  @Override
  public String getSourceParseTag() {
    return "unr";
  }

  @Override
  public String getSourceTag() {
    return "un";
  }

  static class UnityRewardedAd  extends BaseAd<UnityRewardedAd> {
    private Handler handler = new Handler(Looper.getMainLooper());
    private String gameId;
    /**
     * Guards against a second success notification for the same load.
     */
    private boolean waitingForReady;
    /**
     * Filled in onLoad. Before that, isAdLoaded and show query a null placement.
     */
    private String placementId;

    public UnityRewardedAd(Context context, AdRequestConfig baseAdRequestConfig,
                           AdLoadCallback listener, String gameId) {
      super(context, baseAdRequestConfig, listener);

      this.gameId = gameId;
    }

    @Override
    public boolean isAdLoaded() {
      return UnityAds.isReady(placementId);
    }

    @Override
    public void show() {
      try {
        // Posted to the main looper; with no ready placement or no current activity, nothing is
        // shown and no callback fires.
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (UnityAds.isReady(placementId)) {
              try {
                Activity activity =
                    LifecycleDispatcher.getInstance(UnityRewardedAd.this.context).getCurrentActivity();
                if (activity != null) {
                  // Reinstalled because UnityAds holds one listener, which a later load may have
                  // replaced.
                  UnityAds.setListener(new RewardedAdsListener());
                  // lets the listener reach the ad that is being shown
                  UnityAdHolder.rewardAd = UnityRewardedAd.this;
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
      Activity startActivity =
          LifecycleDispatcher.getInstance(context).getCurrentActivity();
      // No current activity in LifecycleDispatcher means initActivities or the onActivity
      // forwarders have not run yet.
      if (startActivity == null) {
        notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
        return;
      }
      // Cached so the ready callback, isAdLoaded and show all compare against the same placement.
      placementId = getPlacementId();

      RewardedAdsListener adsListeners = new RewardedAdsListener();
      UnityAds.setListener(adsListeners);
      waitingForReady = true;
      // Same outcomes as the interstitial: ready reports success now, NO_FILL or NOT_AVAILABLE
      // report no fill, other states wait for onUnityAdsReady, and an uninitialized Unity Ads is
      // initialized with this listener. An empty gameId is not checked here and goes straight to
      // initialize.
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

    /**
     * Boxed Boolean; no error code triggers a retry.
     */
    @Override
    public Boolean shouldRetry(AdErrorCode code) {
      return false;
    }

    @Override
    public void onDestroy() {
      // Clears the single global Unity listener, whichever ad set it.
      UnityAds.setListener(null);
    }

    @Override
    public BaseAd<UnityRewardedAd> wrapAd(UnityRewardedAd ad) {
      return this;
    }

    private class RewardedAdsListener implements IUnityAdsExtendedListener {
      @Override public void onUnityAdsReady(final String placementId) {
        // Ready events for other placements are ignored.
        if (placementId.equals(UnityRewardedAd.this.placementId)) {
          if (waitingForReady) { // guarding against multiple ready callbacks
            waitingForReady = false;
            notifyLoadSucceeded(UnityRewardedAd.this);
          }
        }
      }

      @Override public void onUnityAdsStart(final String placementId) {
        if (UnityAdHolder.rewardAd == null) {
          return;
        }
        // Start, finish and click events are matched on unitId, not placementId.
        if (placementId.equals(UnityRewardedAd.this.unitId)) {
          UnityAdHolder.rewardAd.notifyAdDisplayed();
        }
      }

      @Override public void onUnityAdsFinish(final String placementId, UnityAds.FinishState state) {
        // For this unit, COMPLETED grants the reward and then reports the dismissal, SKIPPED only
        // reports the dismissal, and ERROR does neither. Both go to the ad stored by show.
        if (placementId.equals(UnityRewardedAd.this.unitId)) {
          // A reward is granted only on COMPLETED.
          if (state == UnityAds.FinishState.COMPLETED) {
            if (UnityAdHolder.rewardAd != null) {
              UnityAdHolder.rewardAd.onRewarded(new RewardTerm());
            }
          }
          if (UnityAdHolder.rewardAd == null) {
            return;
          }

          if (state != UnityAds.FinishState.ERROR) {
            UnityAdHolder.rewardAd.notifyAdDismissed();
          }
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
        if (UnityAdHolder.rewardAd == null) {
          return;
        }
        // Clicks for other units are ignored.
        if (placementId.equals(UnityRewardedAd.this.unitId)) {
          UnityAdHolder.rewardAd.notifyAdClicked();
        }
      }

      /**
       * State changes are ignored; loading relies on onUnityAdsReady and the checks in onLoad.
       */
      @Override
      public void onUnityAdsPlacementStateChanged(
          String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState){

      }
    }
  }
}
