/*
 * Runnable that fills the adapter's app key from the manifest when it is empty, then starts Vungle
 * with a RewardInitCallback unless Vungle reports itself initialised.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.Vungle;

import org.galvalor.stark.common.AppUtils;

/**
 * Background task started by VungleRewardAd.init that brings the Vungle SDK up at most once.
 */
class RewardInitTask implements Runnable {

    final VungleRewardAd adapter;
    final Context context;

    RewardInitTask(VungleRewardAd adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void run() {
        // An unsupported adapter makes the task a no-op.
        if (adapter.isSupport()) {
            // The key read from the manifest is stored on the adapter, so later loads reuse it.
            if (TextUtils.isEmpty(adapter.appKey)) {
                // A failed lookup is swallowed, so appKey keeps its empty value and that value is
                // still passed to Vungle.init below.
                try {
                    adapter.appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
                } catch (Exception e) {
                }
            }
            // When Vungle is already initialised, a repeated run only fills in the key.
            if (!Vungle.isInitialized()) {
                Vungle.init(adapter.appKey, context, new RewardInitCallback(this));
            }
        }
    }
}
