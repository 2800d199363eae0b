/*
 * Adapts the io.display.sdk library to the BaseCustomNetWork interface for interstitial ads.
 * initActivity reads an app key from manifest meta-data, passes a consent value chosen through
 * ConsentHelper, and then calls the library with the activity and that key. loadAd casts the
 * generic config and callback and builds a DisplayInterstitialAd, which looks up a placement by
 * id, receives a loader in a callback, and reports success once the loader's callback delivers an
 * ad object. show posts to the main thread and gives that stored object a listener whose callbacks
 * become displayed, clicked and dismissed notifications.
 */
package org.galvalor.stark.display.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.display.sdk.b.b_2;
import io.display.sdk.h;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.AdCallback;
import org.galvalor.stark.core.interstitial.InterstitialLoadCallback;
import org.galvalor.stark.core.interstitial.InterstitialRequestConfig;
import org.galvalor.stark.openapi.ConsentHelper;

@SuppressLint("LongLogTag")
public class DisplayInterstitial extends BaseCustomNetWork {

    /**
     * Static, so the key read in initActivity is shared by every instance; it holds the decimal
     * text of the manifest integer.
     */
    private static String appKey;
    /**
     * Holds only the latest request; each startLoad replaces it, and destroy reaches only that
     * one.
     */
    private DisplayInterstitialAd adImpl;

    @Override
    public void loadAd(Context context, AdConfig2 adConfig, AdCallback adCallback) {
        // The casts require interstitial types; any other config or callback throws
        // ClassCastException here, before anything loads.
        startLoad(context, (InterstitialRequestConfig) adConfig,  (InterstitialLoadCallback)adCallback);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void initActivity(Activity activity) {
        super.initActivity(activity);
        try {
            appKey = String.valueOf(AppUtils.getMetaDataInt(activity, "com.display.io.appkey"));
            // Both callbacks of the listener registered here have empty bodies, so neither outcome
            // is acted on in this method.
            io.display.sdk.d_2.c().a(new io.display.sdk.d.d_2() {
                @Override
                public void a() {
                }

                @Override
                public void a(String s) {
                }
            });
            b_2 consent;
            // The consent constant depends only on ConsentHelper.hasConsent and is passed with the
            // label "GDPR" and the current time in milliseconds.
            if (ConsentHelper.hasConsent()) {
                consent = b_2.CONSENT_PERSONALIZED_ADS;
            } else {
                consent = b_2.CONSENT_NON_PERSONALIZED_ADS;
            }
            new io.display.sdk.b.a_2(activity.getApplicationContext())
                    .a(consent, "GDPR", System.currentTimeMillis());

            // Runs after the consent call; an Exception at any step ends the sequence without
            // reaching the caller.
            io.display.sdk.d_2.c().a(activity, appKey);
        } catch (Exception e) {

        }
    }

    @Override
    public void destroy() {
        if (adImpl != null) {
            adImpl.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Support depends only on whether the class can be loaded; Throwable is caught, so a
            // NoClassDefFoundError also yields false.
            if (Class.forName("io.display.sdk.d_2") != null) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public void startLoad(Context context, InterstitialRequestConfig config,
                          InterstitialLoadCallback callback) {
        // Each load builds a new DisplayInterstitialAd and keeps it in adImpl for destroy.
        adImpl = new DisplayInterstitialAd(context, config, callback);
        adImpl.load();
    }

    @Override
    public String getSourceParseTag() {
        return "dp1";
    }

    @Override
    public String getSourceTag() {
        return "dp";
    }

    /**
     * Uses its own type as the type parameter, and wrapAd returns this, so the object that loads
     * is the one passed to notifyLoadSucceeded.
     */
    static class DisplayInterstitialAd extends org.galvalor.stark.core.interstitial.BaseInterstitialAd<DisplayInterstitialAd> {

        /**
         * show posts through this handler, so the library calls run on the main thread whatever
         * thread show is called from.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private io.display.sdk.b_2 interstitial;
        private io.display.sdk.a_2 loader;
        private io.display.sdk.a.a_2 loadedAd;
        /**
         * Used to read the manifest meta-data in onLoad and passed to b when the ad is shown.
         */
        private Context context;

        public DisplayInterstitialAd(Context context, InterstitialRequestConfig config,  InterstitialLoadCallback callback) {
            super(context,config,callback);
            this.context = context;
        }

        @Override
        public void onLoad() {
            try {
                // When d_2.c().d() is true fetchAd runs at once; otherwise fetchAd runs only from
                // the success callback registered below.
                if (io.display.sdk.d_2.c().d()) {
                    fetchAd();
                } else {
                    // SDK not initialized yet: initialize it with the app key from the manifest
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    // Reads the same manifest key as initActivity, but through this context's
                    // package info instead of the static appKey.
                    String dp_appKey = String.valueOf(appInfo.metaData.getInt("com.display.io.appkey"));
                    if (!TextUtils.isEmpty(dp_appKey)) {
                        // The listener is registered before the call that takes the key; its
                        // a(String) fails the load with AD_SOURCE_NOT_INIT and its a() goes on to
                        // fetchAd.
                        io.display.sdk.d_2.c().a(new io.display.sdk.d.d_2() {
                            @Override
                            public void a(String s) {
                                notifyLoadFailed(AdErrorCode.AD_SOURCE_NOT_INIT);
                            }

                            @Override
                            public void a() {
                                fetchAd();
                            }
                        });
                        io.display.sdk.d_2.c().a(context, dp_appKey);
                    }
                }
            } catch (Exception e) {
                // No manifest meta-data, or the package lookup failed: the SDK can't be started.
                notifyLoadFailed(AdErrorCode.AD_SOURCE_NOT_INIT);
            }
        }

        @Override
        public void onDestroy() {
            io.display.sdk.d_2.c().m();
        }

        @Override
        public boolean shouldRetry(AdErrorCode errorCode) {
            // Every error code answers false, so no error is marked retryable for this network.
            return false;
        }

        @Override
        public org.galvalor.stark.core.interstitial.BaseInterstitialAd<DisplayInterstitialAd> wrapAd(DisplayInterstitialAd ad) {
            return this;
        }




        @Override
        public boolean isReady() {
            // Before a load succeeds loadedAd is null and this is false; afterwards the answer is
            // whatever loadedAd.D_() returns.
            if (loadedAd != null) {
                return loadedAd.D_();
            }
            return false;
        }

        @Override
        public void show() {
            try {
                // The post returns at once, so show does not wait for the ad; display is reported
                // later through adListener.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadedAd != null) {
                            // loadedAd is checked again inside the posted task, and adListener is
                            // attached before b(context) is called.
                            if (loadedAd.D_()) {
                                loadedAd.a(adListener);
                                loadedAd.b(context);
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

        /**
         * Maps callbacks onto base-class notifications: a to displayed, c to clicked and d to
         * dismissed, while b and e do nothing.
         */
        io.display.sdk.d.a_2 adListener = new io.display.sdk.d.a_2() {
            @Override
            public void a(io.display.sdk.a.a_2 ad) {
                notifyAdDisplayed();
            }

            @Override
            public void b(io.display.sdk.a.a_2 ad) {

            }

            @Override
            public void c(io.display.sdk.a.a_2 ad) {
                notifyAdClicked();
            }

            @Override
            public void d(io.display.sdk.a.a_2 ad) {
                notifyAdDismissed();
            }


            @Override
            public void e(io.display.sdk.a.a_2 ad) {

            }
        };

        public void fetchAd() {
            h placement;
            try {
                // A b_2 exception from the lookup by placement id ends the load with
                // NETWORK_INVALID_PARAMETER before any ad object is made.
                placement = io.display.sdk.d_2.c().a(getPlacementId());
            } catch (io.display.sdk.c.b_2 e) {
                Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
                notifyLoadFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
                return;
            }

            // When placement.b() is true, c() is tried first and a() is used if it throws;
            // otherwise a() is used directly, so interstitial is set on each path that does not
            // throw.
            if (placement.b()) {
                try {
                    interstitial = placement.c();
                } catch (io.display.sdk.c.b_2 e) {
                    interstitial = placement.a();
                }
            } else {
                interstitial = placement.a();
            }

            // Attached before the final interstitial.a() call; its a(loader) stores and starts the
            // loader, while its a() fails the load with NETWORK_NO_FILL.
            interstitial.a(new io.display.sdk.d.c_2() {
                               @Override
                               public void a(io.display.sdk.a_2 usedLoader) {
                                   loader = usedLoader;
                                   // The loader's listener is set before loader.a(); it either
                                   // reports success with the received object or fails with
                                   // NETWORK_NO_FILL.
                                   loader.a(new io.display.sdk.d.b_2() {
                                       @Override
                                       public void a(io.display.sdk.a.a_2 backfillAd) {
                                           // Stored before notifyLoadSucceeded so isReady and show
                                           // already see it when listeners react.
                                           loadedAd = backfillAd;
                                           DisplayInterstitialAd.this.notifyLoadSucceeded(DisplayInterstitialAd.this);
                                       }

                                       @Override
                                       public void a() {
                                           DisplayInterstitialAd.this.notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
                                       }
                                   });
                                   // A b_2 thrown by loader.a() fails the load with INTERNAL_ERROR
                                   // instead of leaving it pending.
                                   try {
                                       loader.a();
                                   } catch (io.display.sdk.c.b_2 e) {
                                       Log.e(getClass().getSimpleName(), "Loading Exception: " + e.getLocalizedMessage());
                                       DisplayInterstitialAd.this.notifyLoadFailed(AdErrorCode.INTERNAL_ERROR);
                                   }
                               }

                               @Override
                               public void a() {
                                   DisplayInterstitialAd.this.notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
                               }
                           }
            );
            interstitial.a();
        }
    }
}
