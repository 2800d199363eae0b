/*
 * Background job that initializes the Vungle SDK for VungleInterstitial. It fills an empty appKey
 * from the manifest meta-data key com.vungle.app.key. It does nothing when the SDK class is absent
 * or already initialized, and it returns null in every case.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.Vungle;

import java.util.concurrent.Callable;

import org.galvalor.stark.common.AppUtils;

class InterstitialInitTask implements Callable {

    final VungleInterstitial adapter;
    final Context context;

    InterstitialInitTask(VungleInterstitial adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public Object call() throws Exception {
        return initVungle();
    }

    public Void initVungle() {
        if (adapter.isSupport()) {

            if (TextUtils.isEmpty(adapter.appKey)) {
                try {
                    // The key is written back to the adapter, so loadInterstitial sees it as
                    // non-empty and skips its own meta-data read.
                    adapter.appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
                } catch (Exception e) {
                }
            }
            if (!Vungle.isInitialized()) {
                Vungle.init(adapter.appKey, context, new InterstitialInitCallback(this));
            }
        }
        return null;
    }
}
