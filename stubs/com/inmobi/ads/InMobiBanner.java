// Stand-in for the InMobi ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Map;

/** A banner view: a load fills unless the placement id is not positive; performClick() clicks. */
public class InMobiBanner extends FrameLayout {

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private final long placementId;
    private volatile BannerAdListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** The stand-in has no refresh timer: each load() is one fill. */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    /** The creative is this view itself, laid out by its container. */
    public void setBannerSize(int widthPx, int heightPx) {
    }

    public void load() {
        final BannerAdListener l = listener;
        if (l == null) {
            return;
        }
        if (placementId <= 0) {
            runOnMain(() -> l.onAdLoadFailed(this,
                    new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID)));
        } else {
            // Every positive id fills at once with no request; the real banner fetches an ad from
            // InMobi's servers and can fail with NO_FILL.
            runOnMain(() -> l.onAdLoadSucceeded(this));
        }
    }

    /** A tap opens the advertiser's page: an interaction, then the user leaves the app. */
    @Override
    public boolean performClick() {
        super.performClick();
        final BannerAdListener l = listener;
        if (l != null) {
            runOnMain(() -> {
                l.onAdInteraction(this, Collections.emptyMap());
                l.onUserLeftApplication(this);
            });
        }
        return true;
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
