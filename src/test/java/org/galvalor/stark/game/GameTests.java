/*
 * Shared helpers for the game-layer tests. start brings up the core SDK from a policy written to a
 * temp file, and then the game layer. await pumps the Robolectric main looper while polling a
 * condition. Events is a single listener for every game ad callback and records each one as a
 * string, in order. Tests usually call start, register Events objects as load and show listeners,
 * trigger loads, and then await on Events.list or on readiness flags.
 */
package org.galvalor.stark.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.openapi.StarkGameAdSDK;
import org.galvalor.stark.openapi.StarkSdk;
import org.galvalor.stark.openapi.StarkSdkTest;
import org.robolectric.RuntimeEnvironment;

/** What the game tests share: a host's start, and a recorder of what a game hears. */
public class GameTests {
    /**
     * These adapter class names are passed to start as the networks and handed to the SDK as
     * strings.
     */
    public static final String INMOBI = "org.galvalor.stark.inmobi.adapter.InMobiInterstitial";
    public static final String UNITY = "org.galvalor.stark.unity.adapter.UnityInterstitial";
    public static final String VUNGLE = "org.galvalor.stark.vungle.adapter.VungleInterstitial";
    public static final String INMOBI_BANNER = "org.galvalor.stark.inmobi.adapter.InMobiBanner";
    public static final String MOPUB_BANNER = "org.galvalor.stark.mopub.adapter.MoPubLiteBanner";
    public static final String FACEBOOK = "org.galvalor.stark.facebook.adapter.FacebookReward";

    /**
     * Starts the SDK once per JVM as a host does (policy {"unit": "tag:id,..."}, these networks),
     * waits for the policy, then starts the game layer.
     */
    public static Application start(String policyJson, String unitId, String... networks) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is started only once per JVM, so later tests in the run reuse the first policy
        // and networks and their policyJson and networks arguments are ignored; the game layer is
        // still initialized on every call.
        if (!StarkSdk.isInitialized()) {
            File policy = File.createTempFile("policy", ".json");
            policy.deleteOnExit();
            // The policy text is written as UTF-8 bytes to a temp file that is deleted when the
            // JVM exits.
            Files.write(policy.toPath(), policyJson.getBytes("UTF-8"));
            StarkSdkTest.startSdk(app, policy, "1.0.0.1", networks);
            // This blocks until unitId has a strategy, so a load issued right after start can find
            // it.
            StarkSdkTest.awaitStrategy(app, unitId);
        }
        StarkGameAdSDK.initADSDK(app);
        return app;
    }

    /** Runs the main looper, and gives background work time, until done or about 30 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // This runs at most 300 rounds, each with 100 ms of looper time and a 10 ms real sleep. A
        // condition that never becomes true costs about 3 s of wall time and 30 s of looper time,
        // and then the method returns without failing, so callers must assert afterwards.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Records, in order, what the game's listeners hear. */
    public static class Events implements AdLoadListener, GameInterstitialAdListener,
            GameRewardAdListener, GameBannerEventAdListener {
        /**
         * A copy-on-write list lets the test read it while callbacks append, without a
         * ConcurrentModificationException.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onAdLoadSuccess() {
            list.add("loaded");
        }

        @Override
        public void onAdFail(String msg) {
            list.add("failed " + msg);
        }

        @Override
        public void onAdImpressed() {
            list.add("impressed");
        }

        @Override
        public void onAdClicked() {
            list.add("clicked");
        }

        @Override
        public void onAdClosed() {
            list.add("closed");
        }

        @Override
        public void onRewarded() {
            list.add("rewarded");
        }
    }
}
