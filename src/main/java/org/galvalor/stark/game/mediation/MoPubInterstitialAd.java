package org.galvalor.stark.game.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Observable;
import java.util.Observer;

import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.base.GameBaseInterstitialAd;
import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.mopub.adapter.sdk.SdkManager;
import org.galvalor.stark.game.logger.GameAdLogger;
import org.galvalor.stark.game.utils.TimeUtils;
import org.galvalor.stark.openapi.ConsentHelper;

public class MoPubInterstitialAd extends GameBaseInterstitialAd implements Observer {
    private MoPubInterstitial interstitial;
    private AdLoadListener loadListener;
    private GameInterstitialAdListener adListener;
    private String adUnitId;
    private boolean loading;
    private boolean loadRequested;
    private long loadStartTime;
    private long loadSuccessTime;
    private long loadFailTime;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setAdListener(GameInterstitialAdListener listener) {
        this.adListener = listener;
    }

    @Override
    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void attachContext(Context context) {
        // The context is unused. Registering lets update() start a deferred load once MoPub
        // finishes init.
        MoPubInitializer.getInstance().registerObserver(this);
    }

    @Override
    public void initSdk(Activity activity) {
        // adUnitId is set only here, so initSdk must run before requestInterstitial.
        adUnitId = AdConfig2.getInstance().getInterstitialUnitId();
        MoPubInitializer.getInstance().initialize(activity, adUnitId);
    }

    @Override
    public void loadAd(Activity activity) {
        // Set even when the load is skipped, so update() retries the load once init completes.
        loadRequested = true;
        // loading stays true from load() until the loaded or failed callback, which prevents
        // overlapping requests.
        if (loading) {
            return;
        }
        // Before MoPub init finishes, the request is deferred to update().
        if (!SdkManager.sdkReady) {
            return;
        }
        requestInterstitial(activity);
    }


    private void syncConsent() {
        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        boolean canCollectPersonalInformation = personalInformationManager.canCollectPersonalInformation();
        boolean consent = ConsentHelper.hasConsent();
        // Grant or revoke is called only when MoPub's state differs from the app's consent.
        if (canCollectPersonalInformation != consent) {
            if (consent) {
                personalInformationManager.grantConsent();
            } else {
                personalInformationManager.revokeConsent();
            }
        }
    }

    public void requestInterstitial(final Activity activity) {
        if (activity == null) {
            if (loadListener != null) {
                // A null activity fails synchronously on the caller's thread, unlike the SDK
                // callbacks, which are posted.
                loadListener.onAdFail("Activity null");
            }
            return;
        }
        syncConsent();
        // Each request creates a new MoPubInterstitial, which replaces any previous one held in
        // this field; the previous one is destroyed first.
        if (interstitial != null) {
            interstitial.destroy();
        }
        interstitial = new MoPubInterstitial(activity, adUnitId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                loading = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdLoadSuccess();
                        }
                    }
                });

                loadSuccessTime = SystemClock.elapsedRealtime();
                GameAdLogger.reportAdResponseStatus("source_moPub_sdk", "type_interstitial", "ad_success", "200", TimeUtils.getDuration(loadStartTime, loadSuccessTime));

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, final MoPubErrorCode errorCode) {
                loading = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdFail(errorCode.toString());
                        }
                    }
                });
                if (errorCode != null) {
                    loadFailTime = SystemClock.elapsedRealtime();
                    GameAdLogger.reportAdResponseStatus("source_moPub_sdk", "type_interstitial", "ad_failed", errorCode.toString(), TimeUtils.getDuration(loadStartTime, loadFailTime));
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdImpressed();
                        }
                    }
                });
                GameAdLogger.reportAdStatus("source_moPub_sdk", "type_interstitial", "ad_show");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });

                GameAdLogger.reportAdStatus("source_moPub_sdk", "type_interstitial", "ad_click");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                });
                GameAdLogger.reportAdStatus("source_moPub_sdk", "type_interstitial", "ad_close");
                // After a dismissal, the next interstitial is requested straight away unless the
                // activity is gone or finishing.
                reloadIfAlive(activity);
            }
        });
        // The flag is set before load(), so a callback that runs synchronously inside load()
        // clears it.
        loading = true;
        interstitial.load();
        GameAdLogger.reportAdStatus("source_moPub_sdk", "type_interstitial", "ad_load");

        loadStartTime = SystemClock.elapsedRealtime();
    }

    private void reloadIfAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadAd(activity);
    }

    @Override
    public boolean showAd() {
        // True is returned even when nothing is ready to show.
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
        }
        return true;
    }

    @Override
    public boolean isReady() {
        return (interstitial != null && interstitial.isReady());
    }

    @Override
    public void start(Activity activity) {
        super.start(activity);
        attachContext(AppContextHolder.context);
        initSdk(activity);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is the activity given to MoPubInitializer.initialize.
        Activity activity = (Activity) arg;
        if (activity == null) {
            return;
        }
        // A load runs only if loadAd was requested earlier.
        if (loadRequested) {
            loadAd(activity);
        }
    }
}
