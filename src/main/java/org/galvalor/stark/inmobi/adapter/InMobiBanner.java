/*
 * Connects the InMobi banner SDK to the Stark core network interface. init reads the InMobi
 * account id from the app manifest meta-data once, into a static field shared by all instances,
 * and starts InMobiSdk with GDPR extras. Any failure there is swallowed. Each loadAd call casts
 * the generic config and callback to their banner types and starts a fresh BannerLoader. The
 * loader builds the InMobi banner, turns its listener callbacks into load success or failure on
 * the loader and impression or click notices on the holder, and turns on auto refresh.
 * createBannerView wraps the loaded view in an InMobiBannerHolder, which puts the view into a
 * FrameLayout container, tracks impressions, and asks for a new layout when a refreshed creative
 * arrives.
 */
package org.galvalor.stark.inmobi.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.StarkCore;
import org.galvalor.stark.core.banner.BannerAdCallback;
import org.galvalor.stark.core.banner.BannerRequestParams;
import org.galvalor.stark.core.nativead.NativeViewHolder;
import org.galvalor.stark.core.banner.BaseBannerAd;
import org.galvalor.stark.core.banner.BaseBannerLoader;
import org.galvalor.stark.core.banner.impression.ImpressionListener;
import org.galvalor.stark.core.banner.impression.ImpressionTracker;
import org.galvalor.stark.openapi.ConsentHelper;

public class InMobiBanner extends BaseCustomNetWork {

    /**
     * Static, so once the id is read it is shared by every instance of this adapter for the rest
     * of the process.
     */
    private static String accountId;

    @Override
    public void loadAd(Context context, AdConfig2 config, AdCallback callback) {
        // The casts throw ClassCastException if the core passes a config or callback that is not
        // of the banner type.
        loadBanner(context, (BannerRequestParams) config, (BannerAdCallback) callback);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Any failure while reading the account id or starting InMobi is caught here, so init
        // always returns normally.
        try {
            // Quick check without the lock; loadAccountId checks again while holding the lock.
            if (TextUtils.isEmpty(accountId)) {
                loadAccountId();
            }
            // Initialises with the core's stored context rather than the context passed to init.
            InMobiSdk.init(StarkCore.getContext(), accountId, buildGdprExtras());
        } catch (Throwable e) {
        }
    }

    /**
     * 构建 Gdpr 相关数据信息
     */
    private JSONObject buildGdprExtras() {
        JSONObject json = new JSONObject();
        try {

            // gdpr is always 1 here; whether the user agreed is carried only by
            // gdpr_consent_available.
            json.put("gdpr", 1);
            json.put("gdpr_consent_available",
                    ConsentHelper.hasConsent());

        } catch (Exception ex) {
        }
        return json;
    }

    /**
     * Synchronised on this instance and checked again inside, so two threads on the same instance
     * read the manifest only once.
     */
    private synchronized void loadAccountId() throws PackageManager.NameNotFoundException {
        if (TextUtils.isEmpty(accountId)) {
            // Reads the account id from the app's own manifest meta-data under this key.
            accountId = StarkCore.getContext().getPackageManager().getApplicationInfo(StarkCore.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.inmobi.ads.account.id");
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport() {
        // Class.forName either returns a class or throws, so this is true exactly when the InMobi
        // banner class can be loaded.
        try {
            if (Class.forName("com.inmobi.ads.InMobiBanner") != null) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    public void loadBanner(Context context, BannerRequestParams requestConfig, BannerAdCallback callback) {

        // A new loader is made for every request and no reference to it is kept here.
        BannerLoader loader = new BannerLoader(context, requestConfig, callback);
        loader.startLoad();
    }

    @Override
    public String getSourceParseTag() {
        return "inb";
    }

    @Override
    public String getSourceTag() {
        return "inm";
    }

    /**
     * Loader for one banner request; the base class drives prepareLoad, loadBannerAd and
     * createBannerView around it.
     */
    static class BannerLoader extends BaseBannerLoader<com.inmobi.ads.InMobiBanner> {
        /**
         * Set by createBannerView; the listener checks it for null because display or click events
         * may come before a holder exists.
         */
        private InMobiBannerHolder bannerHolder;
        private Context context;
        private BannerRequestParams requestConfig;

        public BannerLoader(Context context, BannerRequestParams requestConfig, BannerAdCallback callback) {
            super(context, requestConfig, callback);
            this.context = context;
            this.requestConfig = requestConfig;
        }

        @Override
        public void prepareLoad() {
            super.prepareLoad();
        }


        @Override
        public void loadBannerAd() {
            // The placement id must be a decimal number; otherwise Long.valueOf throws
            // NumberFormatException, which is not caught in this method.
            long placementId = Long.valueOf(getPlacementId());
            com.inmobi.ads.InMobiBanner ad = new com.inmobi.ads.InMobiBanner(StarkCore.getContext(), placementId);
            ad.setListener(new com.inmobi.ads.InMobiBanner.BannerAdListener() {
                @Override
                public void onAdLoadSucceeded(com.inmobi.ads.InMobiBanner inMobiBanner) {
                    onLoadSucceeded(inMobiBanner);
                }

                @Override
                public void onAdLoadFailed(com.inmobi.ads.InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    AdErrorCode errorCode;
                    // Several InMobi statuses are folded together: REQUEST_PENDING,
                    // EARLY_REFRESH_REQUEST and REPETITIVE_LOAD all become LOAD_TOO_FREQUENTLY,
                    // MISSING_REQUIRED_DEPENDENCIES becomes INTERNAL_ERROR, and any status not
                    // listed becomes UNSPECIFIED.
                    switch (inMobiAdRequestStatus.getStatusCode()) {
                        case NETWORK_UNREACHABLE:
                            errorCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                        case NO_FILL:
                            errorCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                        case REQUEST_INVALID:
                            errorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                            break;
                        case REQUEST_PENDING:
                            errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                            break;
                        case REQUEST_TIMED_OUT:
                            errorCode = AdErrorCode.NETWORK_TIMEOUT;
                            break;

                        case INTERNAL_ERROR:
                            errorCode = AdErrorCode.INTERNAL_ERROR;
                            break;
                        case SERVER_ERROR:
                            errorCode = AdErrorCode.SERVER_ERROR;
                            break;
                        case AD_ACTIVE:
                            errorCode = AdErrorCode.AD_ACTIVED;
                            break;
                        case EARLY_REFRESH_REQUEST:
                            errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                            break;
                        case AD_NO_LONGER_AVAILABLE:
                            errorCode = AdErrorCode.AD_EXPIRED;
                            break;
                        case MISSING_REQUIRED_DEPENDENCIES:
                            errorCode = AdErrorCode.INTERNAL_ERROR;
                            break;
                        case REPETITIVE_LOAD:
                            errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                            break;
                        case GDPR_COMPLIANCE_ENFORCED:
                            errorCode = AdErrorCode.GDPR_COMPLIANCE_ENFORCED;
                            break;
                        default:
                            errorCode = AdErrorCode.UNSPECIFIED;

                    }

                    onLoadFailed(errorCode);

                }

                @Override
                public void onAdDisplayed(com.inmobi.ads.InMobiBanner inMobiBanner) {

                    // InMobi's displayed event is reported as an impression on the current holder.
                    if (bannerHolder != null) {
                        bannerHolder.notifyImpression();
                    }
                }

                @Override
                public void onAdDismissed(com.inmobi.ads.InMobiBanner inMobiBanner) {
                }

                @Override
                public void onAdInteraction(com.inmobi.ads.InMobiBanner inMobiBanner, Map<Object, Object> object) {

                }

                @Override
                public void onUserLeftApplication(com.inmobi.ads.InMobiBanner inMobiBanner) {
                    // Leaving the app is counted as the click; onAdInteraction reports nothing.
                    if (bannerHolder != null) {
                        bannerHolder.notifyClick();
                    }
                }

                @Override
                public void onAdRewardActionCompleted(com.inmobi.ads.InMobiBanner inMobiBanner, Map<Object, Object> rewards) {
                }
            });
            // With auto refresh on, the same view can be loaded again. The holder's loadedOnce
            // branch handles those later loads.
            ad.setEnableAutoRefresh(true);
            // The 320 by 250 dp size is converted to pixels first; at density 2.0 that is 640 by
            // 500 px.
            ad.setBannerSize(dpToPx(320), dpToPx(250));
            ad.load();
        }

        private int dpToPx(int dp) {
            // Rounds to the nearest pixel: at density 2.625, 320 dp is 840 px and 250 dp is
            // 656.25, which rounds to 656 px.
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }


        @Override
        public BaseBannerAd<com.inmobi.ads.InMobiBanner> createBannerView(com.inmobi.ads.InMobiBanner adView) {
            // Each call replaces the previous holder, so listener events always go to the most
            // recently created one.
            bannerHolder = new InMobiBannerHolder(context, this, adView);
            return bannerHolder;
        }


        @Override
        public boolean shouldRetry(AdErrorCode errorCode) {
            // No InMobi error code leads to a retry.
            return false;
        }

        @Override

        public void clearState() {

        }
    }


    /**
     * Wraps one InMobi banner view for the core: it places the view into the caller's container,
     * tracks when it is seen, and handles reloads caused by auto refresh.
     */
    static class InMobiBannerHolder extends BaseBannerAd<com.inmobi.ads.InMobiBanner> implements ImpressionListener {

        private com.inmobi.ads.InMobiBanner banner;
        /**
         * False until the first onBannerLoaded; resetLoadState clears it so the next load counts
         * as a first load again.
         */
        private boolean loadedOnce;
        /**
         * Created on the first trackImpression that has a context, then reused for every later
         * call.
         */
        private ImpressionTracker impressionTracker;
        private Context context;
        /**
         * The container last used by attachBanner; clearContainer falls back to it.
         */
        private ViewGroup container;

        public InMobiBannerHolder(Context context, BaseBannerLoader<com.inmobi.ads.InMobiBanner> loader, com.inmobi.ads.InMobiBanner adView) {
            super(context, loader, adView);
            this.banner = adView;
            this.context = context;
        }


        @Override
        public int getAdWidth() {
            // Returns 0 for both sizes; the real size is set on the view in loadBannerAd.
            return 0;
        }

        @Override
        public int getAdHeight() {
            return 0;
        }

        @Override
        protected void attachBanner(NativeViewHolder holder, List<? extends View> clickViews) {

            // Only FrameLayout containers are accepted, because of the FrameLayout layout params
            // below; any other container is left as it is and nothing is attached.
            if (holder.getContainer() == null || !(holder.getContainer() instanceof FrameLayout)) {
                return;
            }

            container = holder.getContainer();
            // Clearing first means the container ends up holding only this banner.
            container.removeAllViews();

            if (container.getChildCount() == 0) {
                try {
                    if (banner != null) {
                        // detach the banner from a previous container before re-adding it
                        ViewGroup viewParent = (ViewGroup) banner.getParent();
                        // A view can have only one parent, and addView throws
                        // IllegalStateException if the banner is still attached elsewhere.
                        if (viewParent != null) {
                            viewParent.removeView(banner);
                        }
                        // Wrap-content size, centred in the container.
                        container.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    }
                } catch (Exception e) {
                }
            }
        }


        @Override
        public void trackImpression(NativeViewHolder holder, List<? extends View> clickViews) {


            // Without a context no tracker can be made, so nothing is tracked.
            if (holder.getContext() == null) {
                return;
            }
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(holder.getContext());
            }
            if (holder.getContainer() != null) {
                // The holder itself is the listener, and its onViewAttached reports the
                // impression.
                impressionTracker.track(holder.getContainer(), this);
            }
        }

        @Override
        public boolean shouldReload() {
            // Always false, so the holder never asks the core for a reload.
            return false;
        }


        @Override
        public void clearContainer(View container) {

            // The given view is cleared when it is a ViewGroup; otherwise the container stored by
            // attachBanner is cleared instead.
            if (container != null && container instanceof ViewGroup) {
                ((ViewGroup) container).removeAllViews();
                return;
            }

            if (this.container != null && this.container instanceof ViewGroup) {
                this.container.removeAllViews();
            }


        }

        @Override
        protected void resetLoadState() {
            loadedOnce = false;
        }

        @Override
        public void release() {
        }

        @Override
        public void onBannerLoaded(com.inmobi.ads.InMobiBanner inMobiBanner) {
            // Every load, including an auto refresh, marks the ad as loaded and not yet seen, so
            // the new creative can be counted as a new impression.
            BaseBannerAd.StateUpdater.INSTANCE.forAd(this).setLoaded(true).setImpressed(false).apply();
            // The first load only sets loadedOnce. Later loads, such as auto refreshes, ask the
            // parent to lay out again so the new creative is measured.
            if (loadedOnce) {

                // Example: on the second load, if the banner sits in a container, that container
                // is asked for a new layout.
                if (inMobiBanner != null) {
                    ViewGroup parent = (ViewGroup) inMobiBanner.getParent();

                    if (parent != null) {
                        parent.requestLayout();

                    }
                }
                // loadedOnce is already true on this branch, so there is nothing more to set.
                return;
            }
            loadedOnce = true;

        }

        @Override
        public void onViewAttached(View view) {
            // Impressions can also come from InMobi's onAdDisplayed callback in the loader.
            notifyImpression();
        }

    }
}
