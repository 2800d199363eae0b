/*
 * Native-ad specialisation of BaseAdLoader, which calls these overridden hooks. This class
 * supplies the ad type and no strategy or exclusions of its own. loadFrom runs each network
 * attempt as a banner request, and onLoaded wraps the result in a NativeAd for the listener.
 * Instances are created only through the nested Builder.
 */
package org.galvalor.stark.openapi;

import android.content.Context;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.banner.BannerAdCallback;
import org.galvalor.stark.core.banner.BannerRequestParams;
import org.galvalor.stark.core.banner.BaseBannerAd;
import org.galvalor.stark.core.loader.BaseAdLoader;
import org.galvalor.stark.core.nativead.BaseNativeAd;

/**
 * Loads a native ad (a banner is one) for a position from the networks of a unit's strategy.
 */
public class NativeAdLoader extends BaseAdLoader {
    /**
     * Kept from the builder; null when setRequestConfig was never called.
     */
    private final AdRequestConfig requestConfig;
    /**
     * While null, both results are dropped silently, so set it before a load that should be
     * observed.
     */
    private NativeAdListener listener;

    private NativeAdLoader(Context context, String positionId, String unitId, AdRequestConfig requestConfig) {
        super(context, positionId, unitId);
        this.requestConfig = requestConfig;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getAdType() {
        return "native";
    }

    @Override
    protected String getStrategy() {
        // Null here means this loader adds no strategy of its own.
        return null;
    }

    @Override
    protected String getExcludedClassNames() {
        // Null here means this loader excludes no network classes.
        return null;
    }

    @Override
    protected void loadFrom(BaseCustomNetWork network, final Attempt attempt) {
        // Every network is asked with banner request params that the attempt fills in, and the
        // banner callback is relayed to the attempt, so a banner ad is what comes back as a native
        // result.
        network.loadAd(context, attempt.fill(new BannerRequestParams()), new BannerAdCallback() {
            @Override
            public void onAdLoaded(BaseBannerAd ad) {
                attempt.loaded(ad);
            }

            @Override
            public void onAdFailed(AdErrorCode code) {
                attempt.failed(code);
            }
        });
    }

    @Override
    protected void onLoaded(BaseAd ad) {
        // The ad comes from attempt.loaded in loadFrom, so it is a BaseBannerAd; the cast to
        // BaseNativeAd relies on that type.
        BaseNativeAd nativeAd = (BaseNativeAd) ad;
        // Stamps the ad with the loader's placementId before wrapping, so the NativeAd carries the
        // position it was loaded for.
        nativeAd.positionId = placementId;
        if (listener != null) {
            listener.onAdLoaded(new NativeAd(context, nativeAd));
        }
    }

    @Override
    protected void onFailed(AdErrorCode code) {
        if (listener != null) {
            listener.onAdFail(code);
        }
    }

    /**
     * Context, positionId and unitId are fixed at construction; the request config is optional.
     */
    public static class Builder {
        private final Context context;
        private final String positionId;
        private final String unitId;
        private AdRequestConfig requestConfig;

        public Builder(Context context, String positionId, String unitId) {
            this.context = context;
            this.positionId = positionId;
            this.unitId = unitId;
        }

        public Builder setRequestConfig(AdRequestConfig requestConfig) {
            this.requestConfig = requestConfig;
            return this;
        }

        /**
         * Each call makes a new loader with no listener set.
         */
        public NativeAdLoader build() {
            return new NativeAdLoader(context, positionId, unitId, requestConfig);
        }
    }
}
