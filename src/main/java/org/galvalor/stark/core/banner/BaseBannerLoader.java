/*
 * Each startLoad session keeps its state in bannerAd and retried, which the network's result
 * callbacks read. The first success creates and reports a banner. The first failure that
 * shouldRetry accepts triggers one reload. Any failure after a banner exists is absorbed.
 */
package org.galvalor.stark.core.banner;

import android.content.Context;

import org.galvalor.stark.core.AdErrorCode;

/**
 * Loads a banner from one network, whose view is T. Each startLoad is a session: its first
 * success is wrapped by createBannerView and reported; later successes (a network's own refresh)
 * reach that banner's onBannerLoaded, and later failures are dropped.
 */
public abstract class BaseBannerLoader<T> {
    private final BannerRequestParams params;
    private final BannerAdCallback callback;
    private BaseBannerAd<T> bannerAd;
    private boolean retried;

    public BaseBannerLoader(Context context, BannerRequestParams params, BannerAdCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    public void startLoad() {
        // prepareLoad clears the last session, so an old banner does not absorb the new session's
        // results.
        prepareLoad();
        loadBannerAd();
    }

    public void prepareLoad() {
        bannerAd = null;
        retried = false;
    }

    public abstract void loadBannerAd();

    /**
     * The network-side id from the strategy entry.
     */
    public String getPlacementId() {
        return params.placementId;
    }

    protected void onLoadSucceeded(T ad) {
        if (bannerAd != null) {
            bannerAd.onBannerLoaded(ad);
            return;
        }
        // The banner receives its content before the callback hands it to the caller.
        bannerAd = createBannerView(ad);
        bannerAd.onBannerLoaded(ad);
        callback.onAdLoaded(bannerAd);
    }

    protected void onLoadFailed(AdErrorCode code) {
        if (bannerAd != null) {
            // A failure after a success is dropped, and the existing banner stays as it is.
            return;
        }
        // Example: a first failure with shouldRetry true sets retried and loads again; a second
        // failure is reported whatever its code.
        if (!retried && shouldRetry(code)) {
            retried = true;
            loadBannerAd();
            return;
        }
        callback.onAdFailed(code);
    }

    public abstract BaseBannerAd<T> createBannerView(T ad);

    public abstract boolean shouldRetry(AdErrorCode code);

    /**
     * Frees what the adapter holds; the network's destroy calls it.
     */
    public abstract void clearState();
}
