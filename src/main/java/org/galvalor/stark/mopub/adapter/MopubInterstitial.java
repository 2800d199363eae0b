/*
 * Serves MoPub interstitials through the Stark interstitial interface. startLoad builds a
 * MoPubInterstitialAd, which registers as an SdkManager observer, and calls its load. onLoad
 * either asks SdkManager to initialise the MoPub SDK and leaves the load to update, or loads at
 * once when the SDK is initialised, SdkManager.sdkReady is set and no load is in flight.
 * loadInterstitial aligns consent and replaces any earlier MoPubInterstitial with a new one for
 * the current activity. It forwards that ad's callbacks as Stark notifications, and isReady and
 * show act on the latest instance.
 */
package org.galvalor.stark.mopub.adapter;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Observable;
import java.util.Observer;

import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.interstitial.InterstitialRequestConfig;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadCallback;
import org.galvalor.stark.mopub.adapter.sdk.SdkManager;
import org.galvalor.stark.openapi.ConsentHelper;
import org.galvalor.stark.openapi.LifecycleDispatcher;

public class MopubInterstitial extends BaseCustomNetWork {

    /**
     * Holds only the adapter from the most recent startLoad, so destroy() reaches that one alone.
     */
    private MoPubInterstitialAd adapter;

    @Override
    public void loadAd(Context context, AdConfig2 adConfig, AdCallback adCallback) {
        // The casts throw ClassCastException if the config or callback is not of the interstitial
        // types.
        startLoad(context, (InterstitialRequestConfig) adConfig, (InterstitialLoadCallback) adCallback);
    }

    @Override
    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Any Throwable from loading the class, such as ClassNotFoundException, makes this
            // return false.
            if (Class.forName("com.mopub.mobileads.MoPubInterstitial") != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public void startLoad(Context context, InterstitialRequestConfig adConfig, InterstitialLoadCallback callback) {
        // Each new adapter registers itself with SdkManager in its constructor, and leaves it
        // when destroyed.
        adapter = new MoPubInterstitialAd(context, adConfig, callback);
        adapter.load();
    }

    @Override
    public String getSourceParseTag() {
        // Shares the source tag "mp" with the banner network but has its own parse tag.
        return "mp1";
    }

    @Override
    public String getSourceTag() {
        return "mp";
    }
    
    /**
     * Adapter for interstitial loads that also listens to SdkManager, so it can load after SDK
     * initialisation that it requested.
     */
    static class MoPubInterstitialAd extends BaseInterstitialAd<MoPubInterstitial> implements Observer {
        private MoPubInterstitial interstitial;
        /**
         * True from just before interstitial.load() until the loaded or failed callback clears it.
         */
        private boolean loading;
        /**
         * Set by onLoad and never cleared; update loads only when it is true.
         */
        private boolean shouldReload;

        public MoPubInterstitialAd(Context context, InterstitialRequestConfig adConfig, InterstitialLoadCallback callback) {
            super(context, adConfig, callback);
            SdkManager.getInstance().addListener(this);
        }

        @Override
        public boolean shouldRetry(AdErrorCode error) {
            return false;
        }

        @Override
        public void onLoad() {
            // Set first, so even a CONTEXT_ERROR exit leaves later notifications able to trigger a
            // load.
            shouldReload = true;
            if (!MoPub.isSdkInitialized()) {
                Activity activity = LifecycleDispatcher.getInstance(context).getCurrentActivity();
                if (activity == null) {
                    notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
                    return;
                }
                // No load starts here; loadInterstitial is reached through update once SdkManager
                // notifies.
                SdkManager.getInstance().initSdk(activity, unitId);
            } else {
                if (loading) {
                    // A load in flight makes this call return without reporting a result for it.
                    return;
                }
                if (SdkManager.sdkReady) {
                    loadInterstitial();
                }
            }
        }

        @Override
        public BaseInterstitialAd<MoPubInterstitial> wrapAd(MoPubInterstitial iAd) {
            return this;
        }

        public void loadInterstitial() {
            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
            // Consent changes only on a mismatch. For example, with MoPub able to collect and
            // ConsentHelper false, revokeConsent is called.
            boolean moPubConsent = manager.canCollectPersonalInformation();
            boolean hasConsent = ConsentHelper.hasConsent();

            if (moPubConsent != hasConsent) {
                if (hasConsent) {
                    manager.grantConsent();
                } else {
                    manager.revokeConsent();
                }
            }

            Activity activity = LifecycleDispatcher.getInstance(context).getCurrentActivity();
            // MoPubInterstitial is built with an activity; without one the load fails, and loading
            // is not set.
            if (activity == null) {
                notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
                return;
            }

            // Replaces any earlier interstitial, which is destroyed first.
            if (interstitial != null) {
                interstitial.destroy();
            }
            // The new instance is bound to the current activity and the inherited unitId.
            interstitial = new MoPubInterstitial(activity, unitId);
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    loading = false;
                    // Passes MoPub's own interstitial object to the base class, which wrapAd then
                    // replaces with this adapter.
                    MoPubInterstitialAd.this.notifyLoadSucceeded(interstitial);
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    loading = false;
                    // Four MoPub codes are mapped. For example, SERVER_ERROR becomes SERVER_ERROR,
                    // and any other code stays UNSPECIFIED.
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

                    MoPubInterstitialAd.this.notifyLoadFailed(adErrorCode);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    MoPubInterstitialAd.this.notifyAdDisplayed();
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    MoPubInterstitialAd.this.notifyAdClicked();
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    MoPubInterstitialAd.this.notifyAdDismissed();
                }
            });
            // Set before load() and cleared by the loaded or failed callback, which may come
            // from inside load().
            loading = true;
            interstitial.load();
        }

        @Override
        public void onDestroy() {
            // Unregisters first, so SdkManager notifications no longer trigger loadInterstitial.
            SdkManager.getInstance().deleteObserver(this);
            if (interstitial != null) {
                interstitial.destroy();
            }
        }

        @Override
        public boolean isReady() {
            // False until loadInterstitial has created an interstitial, and again after a failed
            // rebuild leaves the old one in place.
            if (interstitial == null) {
                return false;
            }
            return interstitial.isReady();
        }

        @Override
        public void show() {
            // Show is skipped when the latest interstitial is absent or not ready.
            if (isReady()) {
                interstitial.show();
            }
        }

        @Override
        public void update(Observable observable, Object o) {
            // With no current activity the notification is dropped, and nothing is reported.
            Activity activity = LifecycleDispatcher.getInstance(context).getCurrentActivity();
            if (activity == null) {
                return;
            }

            // loading is not checked here, so a notification starts a new load even while one is
            // in flight.
            if (shouldReload) {
                loadInterstitial();
            }
        }
    }
}
