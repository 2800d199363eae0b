/*
 * Loads the interstitial wrapper facade, using the options' strategy and cached class names. Each
 * network is offered three request shapes in turn until one does not throw ClassCastException. The
 * loaded ad is placed in an InterstitialWrapperAd2 according to its type and stored in the
 * attached facade before the listener is told. attach must be called before a load can succeed,
 * because onLoaded uses the facade without a null check.
 */
package org.galvalor.stark.core.loader;

import android.content.Context;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.banner.BannerAdCallback;
import org.galvalor.stark.core.banner.BannerRequestParams;
import org.galvalor.stark.core.banner.BaseBannerAd;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadCallback;
import org.galvalor.stark.core.interstitial.InterstitialRequestConfig;
import org.galvalor.stark.core.nativead.BaseNativeAd;
import org.galvalor.stark.core.reward.AdLoadCallback;
import org.galvalor.stark.core.reward.AdRequestConfig;
import org.galvalor.stark.core.wrapperads.InterstitialWrapperAd2;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;
import org.galvalor.stark.openapi.InterstitialWrapperAdOptions;

/**
 * Loads an InterstitialWrapperAd: the loaded ad is wrapped in an InterstitialWrapperAd2 and
 * handed to the facade before the listener hears of it.
 */
public class InterstitialWrapperAdLoader extends BaseAdLoader {
    private final InterstitialWrapperAdOptions options;
    private InterstitialWrapperAd ad;
    private InterstitialWrapperAdListener listener;

    public InterstitialWrapperAdLoader(Context context, String placementId, String unitId,
                                       InterstitialWrapperAdOptions options) {
        super(context, placementId, unitId);
        this.options = options;
    }

    public void attach(InterstitialWrapperAd ad) {
        this.ad = ad;
    }

    public void setAdListener(InterstitialWrapperAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getAdType() {
        // The ad type passed to StarkControl.isStarkEnable in BaseAdLoader.load.
        return "interstitial";
    }

    @Override
    protected String getStrategy() {
        // A non-empty strategy from the options overrides ConfigManager's strategy for unitId.
        return options.getStrategy();
    }

    @Override
    protected String getExcludedClassNames() {
        // The base loader matches these as substrings. When every strategy entry matches, the
        // failure is ALREADY_CACHE_AD_TYPE.
        return options.getCachedClassNames();
    }

    /**
     * An interstitial network's ad becomes the secondary ad, a rewarded network's the tertiary,
     * and a native (banner) network's the primary.
     */
    @Override
    protected void loadFrom(BaseCustomNetWork network, final Attempt attempt) {
        // A network that does not take this shape throws ClassCastException, which moves on to the
        // next shape.
        try {
            network.loadAd(context, attempt.fill(new InterstitialRequestConfig()), new InterstitialLoadCallback() {
                @Override
                public void onAdLoaded(BaseInterstitialAd loaded) {
                    attempt.loaded(loaded);
                }

                @Override
                public void onAdFailed(AdErrorCode code) {
                    attempt.failed(code);
                }
            });
            // Returning once a call succeeds matters: without it the network would also be asked
            // with the rewarded and banner shapes.
            return;
        } catch (ClassCastException e) {
            // Not an interstitial network.
        }
        try {
            network.loadAd(context, attempt.fill(new AdRequestConfig()), new AdLoadCallback() {
                @Override
                public void onAdLoaded(org.galvalor.stark.core.reward.BaseAd loaded) {
                    attempt.loaded(loaded);
                }

                @Override
                public void onAdFailed(AdErrorCode code) {
                    attempt.failed(code);
                }
            });
            return;
        } catch (ClassCastException e) {
            // Not a rewarded network.
        }
        // There is no catch here, so a ClassCastException reaches BaseAdLoader.next, which skips
        // to the next strategy entry.
        network.loadAd(context, attempt.fill(new BannerRequestParams()), new BannerAdCallback() {
            @Override
            public void onAdLoaded(BaseBannerAd loaded) {
                attempt.loaded(loaded);
            }

            @Override
            public void onAdFailed(AdErrorCode code) {
                attempt.failed(code);
            }
        });
    }

    @Override
    protected void onLoaded(BaseAd loaded) {
        InterstitialWrapperAd2 wrapper = new InterstitialWrapperAd2();
        // The native check runs first, so any ad that is a BaseNativeAd becomes the primary ad,
        // whatever else it extends.
        if (loaded instanceof BaseNativeAd) {
            // The native ad is shown in InterstitialAdActivity, which finds it by position id.
            ((BaseNativeAd) loaded).positionId = placementId;
            wrapper.setPrimaryAd((BaseNativeAd) loaded);
        } else if (loaded instanceof BaseInterstitialAd) {
            wrapper.setSecondaryAd((BaseInterstitialAd) loaded);
        } else {
            // Everything else is cast to the rewarded BaseAd; an ad of any other type would throw
            // ClassCastException here.
            wrapper.setTertiaryAd((org.galvalor.stark.core.reward.BaseAd) loaded);
        }
        ad.setStaticInterstitialWrapperAd(wrapper);
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    protected void onFailed(AdErrorCode code) {
        // Without a listener the failure is dropped.
        if (listener != null) {
            listener.onAdFail(code);
        }
    }
}
