/*
 * Serves MoPub banners through the Stark banner-loader interface. startLoad creates a
 * MoPubLiteBannerAd, which registers with the shared SdkManager in its constructor and then starts
 * loading. If the MoPub SDK is not initialised, loadBannerAd asks SdkManager to initialise it and
 * leaves the actual load to update. Otherwise it loads directly when SdkManager.sdkReady is set
 * and no load is in flight. loadBanner creates a new MoPubView, aligns MoPub consent with
 * ConsentHelper and maps banner callbacks to load results. MoPubBannerHolder wraps the loaded view
 * so it can be placed in a FrameLayout container and later destroyed.
 */
package org.galvalor.stark.mopub.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.banner.BaseBannerLoader;
import org.galvalor.stark.core.banner.BannerRequestParams;
import org.galvalor.stark.core.banner.BannerAdCallback;
import org.galvalor.stark.core.nativead.NativeViewHolder;
import org.galvalor.stark.core.banner.BaseBannerAd;
import org.galvalor.stark.mopub.adapter.sdk.SdkManager;
import org.galvalor.stark.openapi.ConsentHelper;
import org.galvalor.stark.openapi.LifecycleDispatcher;

/**
 * Banner network that builds a new adapter for every load.
 */
public class MoPubLiteBanner extends BaseCustomNetWork {
    /**
     * Holds only the loader from the most recent startLoad.
     */
    private MoPubLiteBannerAd adapter;

    @Override
    public void loadAd(Context context, AdConfig2 adConfig, AdCallback adCallback) {
        // The casts throw ClassCastException if the config or callback is not of the banner types.
        startLoad(context, (BannerRequestParams) adConfig, (BannerAdCallback) adCallback);
    }

    @Override
    public void destroy() {
        // clearState removes the loader from SdkManager and destroys the view held by its latest
        // holder.
        if (adapter != null) {
            adapter.clearState();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // A missing MoPubView class raises ClassNotFoundException, which is caught and yields
            // false.
            if (Class.forName("com.mopub.mobileads.MoPubView") != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public void startLoad(Context context, BannerRequestParams adConfig, BannerAdCallback callback) {
        // Each load builds its own adapter with that load's config and callback; destroy()
        // reaches only the most recent one.
        adapter = new MoPubLiteBannerAd(context, adConfig, callback);
        adapter.startLoad();
    }

    @Override
    public String getSourceParseTag() {
        // Shares the source tag "mp" with the MoPub interstitial but has its own parse tag.
        return "mpln";
    }

    @Override
    public String getSourceTag() {
        return "mp";
    }

    /**
     * Loader for one banner request. It also observes SdkManager, so it can load once
     * initialisation that it started has progressed.
     */
    static class MoPubLiteBannerAd extends BaseBannerLoader<MoPubView> implements Observer {
        private MoPubView banner;
        private MoPubBannerHolder bannerHolder;
        /**
         * Becomes true in loadBannerAd and gates update, so observer notifications start a load
         * only after one has been requested.
         */
        private boolean shouldReload;
        /**
         * True from just before banner.loadAd() until the loaded or failed callback runs. It is
         * checked only on the already-initialised path of loadBannerAd.
         */
        private boolean loading;
        /**
         * Kept for building MoPubView instances and for finding the current activity.
         */
        private Context context;

        public MoPubLiteBannerAd(Context context, BannerRequestParams adConfig, BannerAdCallback callback) {
            super(context, adConfig, callback);
            this.context = context;
            // Registration happens in the constructor, and only clearState removes it.
            SdkManager.getInstance().addListener(this);
        }

        @Override
        public void loadBannerAd() {
            // Set before any check, so a later SdkManager notification triggers loadBanner even if
            // this call ends in CONTEXT_ERROR.
            shouldReload = true;
            if (!MoPub.isSdkInitialized()) {
                // The SDK needs an activity to initialise; without one the load fails with
                // CONTEXT_ERROR.
                Activity activity = LifecycleDispatcher.getInstance(context).getCurrentActivity();
                if (activity == null) {
                    onLoadFailed(AdErrorCode.CONTEXT_ERROR);
                    return;
                }
                // No banner is requested here; this path reaches loadBanner later through update.
                SdkManager.getInstance().initSdk(activity, getPlacementId());

            } else {
                // A load already in flight makes this call return with no result reported for it.
                if (loading) {
                    return;
                }
                // When the SDK is initialised but SdkManager.sdkReady is still false, nothing
                // loads and no result is reported here.
                if (SdkManager.sdkReady) {
                    loadBanner();
                }
            }
        }

        public void loadBanner() {
            // Each call makes a new MoPubView bound to the placement id and stores it in the
            // banner field.
            banner = new MoPubView(context);
            banner.setAdUnitId(getPlacementId());

            // Consent is aligned before loadAd() so the request uses the current choice.
            syncConsent();

            banner.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    loading = false;
                    // This parameter shadows the banner field. onLoadSucceeded gets the view
                    // passed to the callback.
                    if (banner != null) {
                        MoPubLiteBannerAd.this.onLoadSucceeded(banner);
                    }
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    loading = false;
                    // Only four MoPub codes are mapped. For example, NO_FILL becomes
                    // NETWORK_NO_FILL, and any other code stays UNSPECIFIED.
                    AdErrorCode adErrorCode = AdErrorCode.UNSPECIFIED;

                    if (MoPubErrorCode.NETWORK_INVALID_STATE.equals(errorCode)) {
                        adErrorCode = AdErrorCode.CONNECTION_ERROR;
                    } else if (MoPubErrorCode.NO_FILL.equals(errorCode)) {
                        adErrorCode = AdErrorCode.NETWORK_NO_FILL;
                    } else if (MoPubErrorCode.INTERNAL_ERROR.equals(errorCode)) {
                        adErrorCode = AdErrorCode.INTERNAL_ERROR;
                    } else if (MoPubErrorCode.SERVER_ERROR.equals(errorCode)) {
                        adErrorCode = AdErrorCode.SERVER_ERROR;
                    }

                    MoPubLiteBannerAd.this.onLoadFailed(adErrorCode);

                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    // Clicks and expansions that arrive before createBannerView has set
                    // bannerHolder are not forwarded.
                    if (bannerHolder != null) {
                        bannerHolder.notifyClick();
                    }
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                    if (bannerHolder != null) {
                        bannerHolder.notifyExpanded();
                    }
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {

                }
            });

            // Set before loadAd(), whose result may come from inside it.
            loading = true;
            banner.loadAd();
        }

        private void syncConsent() {
            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
            // Consent is changed only on a mismatch. For example, if MoPub can collect but
            // ConsentHelper says no, revokeConsent is called; if both are true, nothing happens.
            boolean moPubConsent = manager.canCollectPersonalInformation();
            boolean hasConsent = ConsentHelper.hasConsent();

            if (moPubConsent != hasConsent) {
                if (hasConsent) {
                    manager.grantConsent();
                } else {
                    manager.revokeConsent();
                }
            }
        }

        @Override
        public boolean shouldRetry(AdErrorCode error) {
            return false;
        }

        @Override
        public BaseBannerAd<MoPubView> createBannerView(MoPubView ad) {
            // The holder is kept so click, expand and clearState calls can reach the wrapped view.
            bannerHolder = new MoPubBannerHolder(context, this, ad);
            return bannerHolder;
        }

        @Override
        public void clearState() {
            // Unregisters first, so no later SdkManager notification starts a load on this loader.
            SdkManager.getInstance().deleteObserver(this);
            if (bannerHolder != null) {
                bannerHolder.release();
            }
        }

        @Override
        public void update(Observable observable, Object o) {
            // Reloads only after loadBannerAd has run at least once. shouldReload is never cleared
            // and loading is not checked, so every later notification starts another load.
            if (shouldReload) {
                loadBanner();
            }
        }
    }

    static class MoPubBannerHolder extends BaseBannerAd<MoPubView> {
        private ViewGroup container;
        private MoPubView banner;

        public MoPubBannerHolder(Context context, BaseBannerLoader<MoPubView> loader, MoPubView ad) {
            super(context, loader, ad);
            // Kept so the view can be attached to a container and destroyed on release.
            banner = ad;
        }

        @Override
        protected void attachBanner(NativeViewHolder viewBinder, List<? extends View> clickableViews) {
            try {
                // A missing container, or one that is not a FrameLayout, leaves the banner
                // unattached with no error.
                if (viewBinder.getContainer() == null || !(viewBinder.getContainer() instanceof FrameLayout)) {
                    return;
                }

                container = viewBinder.getContainer();
                // Cleared first so the container holds only this banner. A banner still in an
                // earlier container leaves it, as addView throws on a view with a parent.
                container.removeAllViews();
                if (banner != null) {
                    if (banner.getParent() != null) {
                        ((ViewGroup) banner.getParent()).removeView(banner);
                    }
                    container.addView(banner);
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public void release() {
            if (banner != null) {
                // Destroys the view that was wrapped at creation, which can differ from the
                // loader's current banner field.
                banner.destroy();
            }
        }

        @Override
        public void onBannerLoaded(MoPubView mopubView) {
            // A newly loaded banner is marked as loaded and not yet impressed through the shared
            // StateUpdater.
            BaseBannerAd.StateUpdater.INSTANCE.forAd(this).setLoaded(true).setImpressed(false).apply();
        }
    }
}
