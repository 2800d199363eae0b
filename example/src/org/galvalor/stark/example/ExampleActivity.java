/*
 * Runs the SDK's ad formats one after another on a single screen. onCreate makes a FrameLayout the
 * whole content view, hands the activity to the SDK, and starts an interstitial. When that
 * interstitial closes or fails, the rewarded video starts, and when the video closes or fails, the
 * banner starts. When the banner loads, the native interstitial starts. A banner load failure ends
 * the chain, because only a banner that loads starts the next step. The lifecycle overrides
 * forward each activity transition to StarkSdk, so networks that listen through
 * LifecycleDispatcher follow this screen's state.
 */
package org.galvalor.stark.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.AdRequestConfig;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeAdListener;
import org.galvalor.stark.openapi.NativeAdLoader;
import org.galvalor.stark.openapi.NativeViewBinder;
import org.galvalor.stark.openapi.RewardTerm;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.galvalor.stark.openapi.RewardVideoAdListener;
import org.galvalor.stark.openapi.StarkSdk;

/**
 * The host's screen: it shows an interstitial, then a rewarded video, then a banner, then a
 * native interstitial, each once the one before is done, and prints every callback.
 */
public class ExampleActivity extends Activity {
    /**
     * The root view of the screen; the banner is bound into it by registerView, and ExampleRunner
     * reaches it as the first child of the content frame.
     */
    private FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerContainer = new FrameLayout(this);
        setContentView(bannerContainer);
        // The networks are given this activity first, and onActivityCreate then reports the create
        // event for it.
        StarkSdk.initActivities(this, ExampleApplication.NETWORKS);
        StarkSdk.onActivityCreate(this);
        // First link of the chain: placement "example-interstitial" with unit "2001", then the
        // rewarded video.
        showInterstitial("interstitial", "2001", new Runnable() {
            @Override
            public void run() {
                showRewardedVideo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StarkSdk.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // Pause and destroy reach the SDK before the superclass handles them, the reverse of
        // onResume, so networks react while the activity is still in its earlier state.
        StarkSdk.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        StarkSdk.onActivityDestroy(this);
        super.onDestroy();
    }

    /**
     * The "example: " prefix keeps these lines apart from the runner's own "runner: " lines in the
     * shared output.
     */
    private static void print(String line) {
        System.out.println("example: " + line);
    }

    /** Prints a shown ad's events and runs next when it closes. */
    private static InterstitialWrapperEventListener printer(final String name, final Runnable next) {
        // One listener type serves the interstitials, the rewarded video and the banner. next runs
        // only on close, so an ad that is shown but never closed leaves the chain waiting.
        return new InterstitialWrapperEventListener() {
            @Override
            public void onAdImpressed() {
                print(name + " impressed");
            }

            @Override
            public void onAdClicked() {
                print(name + " clicked");
            }

            @Override
            public void onRewarded(RewardTerm rewardTerm) {
                print(name + " rewarded");
            }

            @Override
            public void onAdClosed() {
                print(name + " closed");
                // Closing is the only event that advances the chain; impressions and clicks are
                // just printed.
                next.run();
            }
        };
    }

    private void showInterstitial(final String name, String unitId, final Runnable next) {
        // The placement is built from the name, so "interstitial" gives "example-interstitial" and
        // "native interstitial" gives "example-native interstitial".
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(this, "example-" + name, unitId).build();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override
            public void onAdLoaded(InterstitialWrapperAd loaded) {
                print(name + " loaded from " + loaded.getSampleClassName() + " (" + loaded.getPlacementId() + ")");
                // The event listener is set before show() so events raised by showing are already
                // printed.
                loaded.setEventListener(printer(name, next));
                loaded.show();
            }

            @Override
            public void onAdFail(AdErrorCode code) {
                print(name + " failed: " + code);
                // A failed load still runs next, so the chain continues without this ad.
                next.run();
            }
        });
        ad.load();
    }

    private void showRewardedVideo() {
        RewardVideoAd ad = new RewardVideoAd.Builder(this, "example-reward", "2002").build();
        ad.setAdListener(new RewardVideoAdListener() {
            @Override
            public void onAdLoaded(RewardVideoAd loaded) {
                print("rewarded video loaded from " + loaded.getSampleClassName() + " (" + loaded.getPlacementId() + ")");
                // Closing the rewarded video moves on to the banner.
                loaded.setRewardAdEventListener(printer("rewarded video", new Runnable() {
                    @Override
                    public void run() {
                        showBanner();
                    }
                }));
                loaded.show();
            }

            @Override
            public void onAdFail(AdErrorCode code) {
                print("rewarded video failed: " + code);
                // A failed video load also moves on to the banner, the same as a close.
                showBanner();
            }
        });
        ad.load();
    }

    private void showBanner() {
        // Unit "2003", with a request config built with the builder's defaults.
        NativeAdLoader loader = new NativeAdLoader.Builder(this, "example-banner", "2003")
                .setRequestConfig(new AdRequestConfig.Builder().build())
                .build();
        loader.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                print("banner loaded from " + ad.getSampleClassName());
                // The close handler does nothing, because the banner's next step starts as soon as
                // it loads, not when it closes.
                ad.setEventListener(printer("banner", new Runnable() {
                    @Override
                    public void run() {
                    }
                }));
                // Binds the loaded banner into the screen's root FrameLayout, where the runner
                // later finds it and taps it.
                ad.registerView(new NativeViewBinder.Builder(bannerContainer).build());
                print("banner shown in the screen's container");
                // Last link of the chain, unit "2004"; "done" is printed once it closes or fails.
                showInterstitial("native interstitial", "2004", new Runnable() {
                    @Override
                    public void run() {
                        print("done");
                    }
                });
            }

            @Override
            public void onAdFail(AdErrorCode code) {
                // Nothing runs after this, so the native interstitial is never attempted when the
                // banner fails.
                print("banner failed: " + code);
            }
        });
        loader.load();
    }
}
