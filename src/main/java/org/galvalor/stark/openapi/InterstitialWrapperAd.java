/*
 * Public handle for an interstitial wrapper ad, built through Builder. The
 * InterstitialWrapperAdLoader does the loading, and attach(this) links it to this handle. A loaded
 * InterstitialWrapperAd2 is handed in through setStaticInterstitialWrapperAd. The ad listener goes
 * to the loader, while the event listener goes to the loaded ad. Queries delegate to the loaded ad
 * and return fixed defaults while there is none.
 */
package org.galvalor.stark.openapi;

import android.content.Context;

import org.galvalor.stark.core.AbstractAd;
import org.galvalor.stark.core.BaseAdListener;
import org.galvalor.stark.core.loader.InterstitialWrapperAdLoader;
import org.galvalor.stark.core.wrapperads.InterstitialWrapperAd2;

public class InterstitialWrapperAd extends AbstractAd {
    private InterstitialWrapperAdLoader loader;
    private InterstitialWrapperAd2 wrapperAd;
    private InterstitialWrapperEventListener eventListener;

    public static class Builder {
        private Context context;
        /**
         * Starts as the options from an empty builder; setConfig replaces it.
         */
        public InterstitialWrapperAdOptions config;

        private String placementId;
        private String unitId;

        public Builder(Context context, String placementId, String unitId) {
            this.context = context;
            this.placementId = placementId;
            this.unitId = unitId;
            config = new InterstitialWrapperAdOptions.Builder().build();
        }

        public Builder setConfig(InterstitialWrapperAdOptions config) {
            this.config = config;
            return this;
        }

        public InterstitialWrapperAd build() {
            // The loader takes the config at build time, so changing the Builder afterwards does
            // not affect an ad already built.
            return new InterstitialWrapperAd(
                    context,
                    new InterstitialWrapperAdLoader(context, placementId, unitId, config)
            );
        }
    }


    private InterstitialWrapperAd(Context context, InterstitialWrapperAdLoader loader) {
        this.loader = loader;
        // Links the loader to this handle before any load can start.
        loader.attach(this);
    }

    public InterstitialWrapperAd2 getBaseStaticaAdsWrapper() {
        return wrapperAd;
    }

    /**
     * An event listener stored earlier is applied to the newly set ad here.
     */
    public void setStaticInterstitialWrapperAd(InterstitialWrapperAd2 wrapperAd) {
        this.wrapperAd = wrapperAd;
        if (eventListener != null) {
            wrapperAd.setEventListener(eventListener);
        }
    }

    public void setAdListener(BaseAdListener adLoadCallback) {
        // Only an InterstitialWrapperAdListener is accepted; any other BaseAdListener throws
        // ClassCastException at the cast.
        setAdListener((InterstitialWrapperAdListener) adLoadCallback);
    }

    public void setEventListener(InterstitialWrapperEventListener adEventListener) {
        // Kept, so an ad set later gets it too.
        eventListener = adEventListener;
        if (wrapperAd != null) {
            wrapperAd.setEventListener(adEventListener);
        }
    }

    public boolean isAdLoaded() {
        if (wrapperAd != null) {
            return wrapperAd.isLoaded();
        }
        return false;
    }

    /**
     * Without an ad this reports true, as isDestroyed, isDisplayed and isExpired also do; only
     * isAdLoaded defaults to false.
     */
    public boolean isAdClicked() {
        if (wrapperAd != null) {
            return wrapperAd.isClicked();
        }
        return true;
    }

    public boolean isDestroyed() {
        if (wrapperAd != null) {
            return wrapperAd.isDestroyed();
        }
        return true;
    }

    public boolean isDisplayed() {
        if (wrapperAd != null) {
            return wrapperAd.isShowing();
        }
        return true;
    }

    public void show() {
        if (wrapperAd != null) {
            wrapperAd.show();
        }
    }

    public String getSourceTag() {
        if (wrapperAd != null) {
            return wrapperAd.getAdTag();
        }
        return "";
    }

    public String getSampleClassName() {
        if (wrapperAd != null) {
            return wrapperAd.getSourceName();
        }
        return "";
    }

    public String getPlacementId() {
        if (wrapperAd != null) {
            return wrapperAd.getAdPlacementId();
        }
        return "";
    }

    public String getUnitId() {
        if (wrapperAd != null) {
            return wrapperAd.getAdUnitId();
        }
        return "";
    }

    public int getWeight() {
        if (wrapperAd != null) {
            return wrapperAd.getWeight();
        }
        // -1 means no ad has been set.
        return -1;
    }

    @Override
    public boolean isExpired() {
        if (wrapperAd != null) {
            return wrapperAd.isExpired();
        }
        return true;
    }

    public void load() {
        loader.load();
    }

    public void setAdListener(InterstitialWrapperAdListener callback) {
        loader.setAdListener(callback);
    }

    public boolean isLoading() {
        return loader.isLoading();
    }

    /**
     * Stops loading first so no new ad arrives, then releases the current one. The wrapperAd field
     * is kept, so later queries still go to the released ad.
     */
    public void destroy() {
        loader.stopLoad();
        if (wrapperAd != null) {
            wrapperAd.release();
        }
    }

    public void stopLoader() {
        // Stops only the loader; an ad already loaded stays usable.
        loader.stopLoad();
    }
}
