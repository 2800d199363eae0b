/*
 * Loads and shows rewarded videos through five networks, and provides the start, await and load
 * helpers that LoadBeforeNetworkInitTest reuses. setUp starts the SDK once per JVM with a policy
 * of one unit per network, then creates an activity, starts only UNITY against it and resumes it.
 * loadsAndShows loads a unit and waits for either callback. It then checks the identity string
 * captured inside onAdLoaded, shows the ad and expects impressed, rewarded and closed in that
 * order.
 */
package org.galvalor.stark.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.mopub.adapter.sdk.SdkManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {
    private static final String FACEBOOK = "org.galvalor.stark.facebook.adapter.FacebookReward";
    private static final String MOPUB = "org.galvalor.stark.mopub.adapter.MopubReward";
    private static final String UNITY = "org.galvalor.stark.unity.adapter.UnityRewardAd";
    private static final String VUNGLE = "org.galvalor.stark.vungle.adapter.VungleRewardAd";
    private static final String IRONSOURCE = "org.galvalor.stark.ironsource.IronSourceRewardAd";

    /** Records a rewarded video's load outcome, as seen from inside onAdLoaded, and its events. */
    public static class Recorder implements RewardVideoAdListener, InterstitialWrapperEventListener {
        /**
         * A copy-on-write list and volatile fields, so the test thread's polling sees writes made
         * by callbacks on any thread.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        public volatile RewardVideoAd loaded;
        public volatile String identity;
        public volatile AdErrorCode failed;

        @Override
        public void onAdLoaded(RewardVideoAd ad) {
            // Captured inside the callback, so it records the ad's state as the listener first
            // sees it, for example "true an" followed by FACEBOOK, "fb-placement" twice and the
            // weight 1.
            identity = ad.isAdLoaded() + " " + ad.getSourceTag() + " " + ad.getSampleClassName() + " "
                    + ad.getPlacementId() + " " + ad.getUnitId() + " " + ad.getWeight();
            // Written after identity, so any reader that sees loaded as non-null also sees
            // identity, because loaded is volatile.
            loaded = ad;
        }

        @Override
        public void onAdFail(AdErrorCode errorCode) {
            failed = errorCode;
        }

        @Override
        public void onAdImpressed() {
            events.add("impressed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onRewarded(RewardTerm rewardTerm) {
            events.add("rewarded");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    }

    /** Starts the SDK once per JVM with this policy and waits until it is fetched. */
    public static void start(Application app, String policyJson, String unitId, String... networks)
            throws Exception {
        // Once the SDK is up this is a no-op, so the first caller's policy and networks hold for
        // the rest of the JVM and later policyJson arguments are ignored.
        if (!StarkSdk.isInitialized()) {
            File policy = File.createTempFile("policy", ".json");
            // The temp file is removed when the JVM exits.
            policy.deleteOnExit();
            Files.write(policy.toPath(), policyJson.getBytes("UTF-8"));
            StarkSdkTest.startSdk(app, policy, "1.0.0.1", networks);
            StarkSdkTest.awaitStrategy(app, unitId);
        }
    }

    /** Runs the main looper, and gives background work time, until done or about 30 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 300 passes of 100 ms virtual looper time plus 10 ms real sleep; a condition still
        // false after that is left for the caller to assert.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Returns right after load(), and the Recorder fills in as callbacks arrive, so callers must
     * await it.
     */
    public static Recorder load(Application app, String unitId, RewardVideoAdOptions options) {
        Recorder recorder = new Recorder();
        RewardVideoAd ad = new RewardVideoAd.Builder(app, "M-Reward-Test", unitId).setConfig(options).build();
        ad.setAdListener(recorder);
        // Set before the load: the facade hands it to the ad that loads.
        ad.setRewardAdEventListener(recorder);
        ad.load();
        return recorder;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        start(app, "{\"r-an\": \"anr:fb-placement\", \"r-mp\": \"mpr:mopub-reward-unit\","
                + " \"r-un\": \"unr:rewardedVideo\", \"r-vun\": \"vr:vungle-placement\","
                + " \"r-is\": \"isr:is-instance\"}", "r-an", FACEBOOK, MOPUB, UNITY, VUNGLE, IRONSOURCE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only UNITY is started against the activity; the other reward networks get no activity
        // start here.
        StarkSdk.initActivities(activity, new String[]{UNITY});
        StarkSdk.onActivityResume(activity);
    }

    private Recorder loadsAndShows(String unitId, String sourceTag, String className, String networkId)
            throws Exception {
        final Recorder recorder = load(app, unitId, new RewardVideoAdOptions.Builder().build());
        // Waits for either callback, so a failure ends the wait early and its code appears in the
        // assertion message.
        await(() -> recorder.loaded != null || recorder.failed != null);
        assertNotNull("failed with " + recorder.failed, recorder.loaded);
        // The placement and unit id both equal the strategy entry's network id, and the weight is
        // 1.
        assertEquals("true " + sourceTag + " " + className + " " + networkId + " " + networkId + " 1",
                recorder.identity);

        recorder.loaded.show();
        await(() -> recorder.events.contains("closed"));
        assertEquals(Arrays.asList("impressed", "rewarded", "closed"), recorder.events);
        return recorder;
    }

    @Test
    public void facebook() throws Exception {
        loadsAndShows("r-an", "an", FACEBOOK, "fb-placement");
    }

    @Test
    public void mopub() throws Exception {
        int observers = SdkManager.getInstance().countObservers();
        // destroy must remove the observer that the MOPUB load registered; the baseline taken
        // before the load keeps the check independent of earlier tests.
        loadsAndShows("r-mp", "mp", MOPUB, "mopub-reward-unit").loaded.destroy();
        // The destroyed ad no longer waits for MoPub's notifications.
        assertEquals(observers, SdkManager.getInstance().countObservers());
    }

    @Test
    public void unity() throws Exception {
        loadsAndShows("r-un", "un", UNITY, "rewardedVideo");
    }

    @Test
    public void vungle() throws Exception {
        loadsAndShows("r-vun", "vun", VUNGLE, "vungle-placement");
    }

    @Test
    public void ironSource() throws Exception {
        loadsAndShows("r-is", "is", IRONSOURCE, "is-instance");
    }
}
