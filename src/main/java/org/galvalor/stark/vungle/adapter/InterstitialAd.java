/*
 * Wraps one Vungle interstitial placement for the Stark interstitial framework. onLoad hands an
 * InterstitialLoadTask to the Bolts background executor, which initializes the SDK if needed and
 * then requests the placement, with results coming back through loadCallback. show posts an
 * InterstitialPlayTask to the main looper, which plays the ad through playCallback. The tasks and
 * callbacks read appKey, adConfig, placementId and context straight from this object, so these
 * fields are package-visible.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialRequestConfig;

class InterstitialAd extends BaseInterstitialAd<InterstitialAd> {

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    AdConfig adConfig = new AdConfig();
    String appKey;

    public InterstitialAd(Context context, InterstitialRequestConfig config, org.galvalor.stark.core.interstitial.InterstitialLoadCallback callback, String appKey) {
        super(context, config, callback);
        this.appKey = appKey;
    }

    final LoadAdCallback loadCallback = new InterstitialLoadCallback(this);

    @Override
    public void onLoad() {
       Task.call(new InterstitialLoadTask(this), Task.BACKGROUND_EXECUTOR);
    }

    final PlayAdCallback playCallback = new InterstitialPlayCallback(this);

    @Override
    public boolean isReady() {
        // Readiness is the SDK's own cache state for placementId, not a flag kept here.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void show() {
        try {
            mainHandler.post(new InterstitialPlayTask(this));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean shouldRetry(AdErrorCode code) {
        // No error code ever asks for a retry.
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public BaseInterstitialAd<InterstitialAd> wrapAd(InterstitialAd ad) {
        return this;
    }
}
