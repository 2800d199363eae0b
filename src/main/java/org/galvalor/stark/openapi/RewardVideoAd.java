/*
 * Public handle for a rewarded video ad, built through Builder. The RewardVideoAdLoader does the
 * loading, and attach(this) links it to this handle. A loaded BaseAd is handed in through
 * setBaseStaticRewardAd. The ad listener goes to the loader, while the event listener goes to the
 * loaded ad. Queries delegate to the loaded ad and return fixed defaults while there is none.
 */
package org.galvalor.stark.openapi;

import android.content.Context;

import org.galvalor.stark.core.AbstractAd;
import org.galvalor.stark.core.BaseAdListener;
import org.galvalor.stark.core.loader.RewardVideoAdLoader;
import org.galvalor.stark.core.reward.BaseAd;

public class RewardVideoAd extends AbstractAd {
    private RewardVideoAdLoader loader;
    private BaseAd baseAd;
    private InterstitialWrapperEventListener eventListener;

    public static class Builder {
        private Context context;
        public RewardVideoAdOptions config;

        private String placementId;
        private String unitId;

        public Builder(Context context, String placementId, String unitId) {
            this.context = context;
            this.placementId = placementId;
            this.unitId = unitId;

            // Starts as the options from an empty builder; setConfig replaces it.
            config = new RewardVideoAdOptions.Builder().build();
        }

        public Builder setConfig(RewardVideoAdOptions config) {
            this.config = config;
            return this;
        }

        public RewardVideoAd build() {
            // The loader takes the config at build time, so changing the Builder afterwards does
            // not affect an ad already built.
            return new RewardVideoAd(context, new RewardVideoAdLoader(context, placementId, unitId, config));
        }
    }

    private RewardVideoAd(Context context, RewardVideoAdLoader loader) {
        this.loader = loader;
        // Links the loader to this handle before any load can start.
        loader.attach(this);
    }

    public void setAdListener(BaseAdListener callback) {
        // Only a RewardVideoAdListener is accepted; any other BaseAdListener throws
        // ClassCastException at the cast.
        setAdListener((RewardVideoAdListener) callback);
    }

    public void setRewardAdEventListener(InterstitialWrapperEventListener eventListener) {
        // Kept, so an ad set later gets it too.
        this.eventListener = eventListener;
        if (baseAd != null) {
            baseAd.setEventListener(eventListener);
        }
    }

    public void load() {
        loader.load();
    }

    public void setAdListener(RewardVideoAdListener callback) {
        loader.setAdListener(callback);
    }

    public boolean isLoading() {
        return loader.isLoading();
    }

    public void destroy() {
        // Stops loading first so no new ad arrives, then destroys the current one. The baseAd
        // field is kept, so later queries still go to the destroyed ad.
        loader.stopLoad();
        if (baseAd != null) {
            baseAd.destroy();
        }
    }

    public void stopLoader() {
        // Stops only the loader; an ad already loaded stays usable.
        loader.stopLoad();
    }

    public boolean isAdLoaded() {
        if (baseAd != null) {
            return baseAd.isAdLoaded();
        }
        return false;
    }

    public boolean isAdClicked() {
        if (baseAd != null) {
            return baseAd.isClicked();
        }
        // Without an ad this reports false, while isDestryed and isDisplayed report true.
        return false;
    }

    public boolean isDestryed() {
        if (baseAd != null) {
            return baseAd.isDestroyed();
        }
        return true;
    }

    public boolean isDisplayed() {
        if (baseAd != null) {
            return baseAd.isDisplayed();
        }
        return true;
    }

    public void show() {
        if (baseAd != null) {
            baseAd.show();
        }
    }

    public String getSourceTag() {
        if (baseAd != null) {
            // Reads the field directly, so the value is whatever the loaded ad holds.
            return baseAd.sourceTag;
        }
        return "";
    }

    public String getSampleClassName() {
        if (baseAd != null) {
            return baseAd.sampleClassName;
        }
        return "";
    }

    public int getWeight() {
        if (baseAd != null) {
            return baseAd.weight;
        }
        // -1 means no ad has been set.
        return -1;
    }

    public String getPlacementId() {
        if (baseAd != null) {
            return baseAd.placementId;
        }
        return "";
    }

    public String getUnitId() {
        if (baseAd != null) {
            return baseAd.getUnitId();
        }
        return "";
    }

    public void setBaseStaticRewardAd(BaseAd baseAd) {
        // An event listener stored earlier is applied to the newly set ad here.
        this.baseAd = baseAd;
        if (eventListener != null) {
            baseAd.setEventListener(eventListener);
        }
    }

    @Override
    public boolean isExpired() {
        if (baseAd != null) {
            return baseAd.isExpired();
        }

        // With no ad set, the handle counts as expired.
        return true;
    }
}
