// Stand-in for the MoPub SDK: a plain local ad service so the adapters run; not the real SDK.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * A banner view served locally. A load with an ad unit id always fills; an empty id gets NO_FILL.
 * A click on the view is reported to the listener, posted like every other callback.
 */
public class MoPubView extends FrameLayout {
    private volatile String adUnitId;
    private volatile BannerAdListener listener;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        /**
         * This stub never calls onBannerExpanded or onBannerCollapsed; MoPub calls them when a
         * rich-media ad expands and collapses.
         */
        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean filled = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerAdListener l = listener;
            if (l != null && filled) {
                l.onBannerLoaded(this);
            } else if (l != null) {
                l.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    @Override
    public boolean performClick() {
        super.performClick();
        BannerAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onBannerClicked(this));
        }
        return true;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
