/*
 * Network entry point that the Stark core calls for Vungle interstitials. init starts SDK
 * initialization on the Bolts background executor. loadAd casts the generic config and callback to
 * their interstitial types and delegates to loadInterstitial. appKey is shared with
 * InterstitialInitTask, which may fill it from meta-data, and each load checks it again. Only the
 * most recent InterstitialAd is held, so destroy reaches that one alone.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.interstitial.InterstitialLoadCallback;
import org.galvalor.stark.core.interstitial.InterstitialRequestConfig;

/**
 * Stark adapter for Vungle interstitials. Every load builds a fresh InterstitialAd with its own
 * config and callback.
 */
public class VungleInterstitial extends BaseCustomNetWork {

    private InterstitialAd interstitialAd;
    String appKey;

    @Override
    public void loadAd(Context context, AdConfig2 config, AdCallback callback) {
        // A config or callback of any other type throws ClassCastException here.
        this.loadInterstitial(context, (InterstitialRequestConfig) config, (InterstitialLoadCallback) callback);
    }

    @Override
    public void init(Context context) {
        super.init(context);
       Task.call(new InterstitialInitTask(this, context), Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public String getSourceParseTag() {
        return "vun1";
    }

    @Override
    public String getSourceTag() {
        return "vun";
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws when the class is absent rather than returning null, so the
            // catch branch is what yields false.
            if (Class.forName("com.vungle.warren.Vungle") != null) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public void loadInterstitial(Context context, InterstitialRequestConfig config, InterstitialLoadCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            try {
                appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
            } catch (Exception e) {
            }
        }
        // The current key is handed over at construction, so a later change to appKey does not
        // reach this ad.
        interstitialAd = new InterstitialAd(context, config, callback, appKey);
        interstitialAd.load();
    }
}
