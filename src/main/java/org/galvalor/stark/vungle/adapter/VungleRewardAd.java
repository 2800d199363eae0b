/*
 * Network entry point for Vungle rewarded ads. init runs RewardInitTask on a static thread pool
 * shared by every instance, and RewardAd.onLoad reuses the same pool for its load tasks. loadAd
 * casts to the reward-specific config and callback types and hands off to loadRewardAd.
 * loadRewardAd resolves the app key from the manifest while it is still empty and replaces the
 * held RewardAd.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.reward.AdLoadCallback;
import org.galvalor.stark.core.reward.AdRequestConfig;

/**
 * Stark adapter for Vungle rewarded video. Every load builds a fresh RewardAd.
 */
public class VungleRewardAd extends BaseCustomNetWork {

    private RewardAd rewardAd;
    String appKey;
    /**
     * Static, so one pool of five threads serves all instances. Tasks beyond five wait in the
     * pool's unbounded queue.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(5);

    @Override
    public void loadAd(Context context, AdConfig2 config, AdCallback callback) {
        this.loadRewardAd(context, (AdRequestConfig) config, (AdLoadCallback) callback);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        executor.execute(new RewardInitTask(this, context));
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public String getSourceParseTag() {
        return "vr";
    }

    @Override
    public String getSourceTag() {
        return "vun";
    }

    @Override
    public boolean isSupport() {

        try {
            // A missing class makes forName throw, and the catch falls through to false.
            if (Class.forName("com.vungle.warren.Vungle") != null) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public void loadRewardAd(Context context, AdRequestConfig config, AdLoadCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            try {
                // The key is read only while appKey is empty, so the first non-empty value sticks
                // for later loads. A failed read leaves appKey as it was.
                appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
            } catch (Exception e) {
            }
        }
        rewardAd = new RewardAd(context, config, callback, appKey);
        rewardAd.load();
    }
}
