/*
 * Drives InterstitialWrapperAd through load, show and destroy against a policy that maps each test
 * unit to network entries. The tests check which network answered, the order of event callbacks
 * and the failure codes. startOnce does the shared setup on the first test only. build wires
 * listeners that record into results and events, load waits for the first result, and loadAndShow
 * asserts the ad's identity, shows it and waits for the close event. results, events and
 * expectedEvents are per instance, while the SDK, its networks and the activity persist across
 * tests.
 */
package org.galvalor.stark.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.galvalor.stark.common.StarkControl;
import com.unity3d.ads.UnityAds;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.mopub.adapter.sdk.SdkManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The public interstitial, loaded through the six interstitial networks. The SDK starts once for
 * the class; each test uses its own unit and network ids, because the networks keep their state.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialWrapperAdTest {
    static final String DISPLAY = "org.galvalor.stark.display.adapter.DisplayInterstitial";
    static final String INMOBI = "org.galvalor.stark.inmobi.adapter.InMobiInterstitial";
    static final String UNITY = "org.galvalor.stark.unity.adapter.UnityInterstitial";
    static final String VUNGLE = "org.galvalor.stark.vungle.adapter.VungleInterstitial";
    static final String IRONSOURCE = "org.galvalor.stark.ironsource.IronSourceInterstitial";
    static final String MOPUB = "org.galvalor.stark.mopub.adapter.MopubInterstitial";
    /**
     * The six interstitial adapters, registered with the SDK and started against the activity in
     * startOnce.
     */
    static final String[] NETWORKS = {DISPLAY, INMOBI, UNITY, VUNGLE, IRONSOURCE, MOPUB};

    /**
     * Maps each unit id to comma-separated tag:networkId entries; the tests expect "dp1:501" to
     * give source tag "dp" and placement and unit id "501", and "anr:fb-1" to give tag "an".
     * u-fall lists two entries so the second can answer when the first fails.
     */
    private static final String POLICY = "{\"u-dp\": \"dp1:501\", \"u-inm\": \"inm1:502\","
            + " \"u-un\": \"un1:unity-1\", \"u-vun\": \"vun1:vungle-1\", \"u-is\": \"is1:is-1\","
            + " \"u-mp\": \"mp1:mopub-1\", \"u-fall\": \"inm1:-1,is1:is-2\", \"u-rw\": \"anr:fb-1\"}";
    /**
     * A rewarded adapter, reached through u-rw, to show that an interstitial can load from a
     * reward source.
     */
    private static final String FACEBOOK_REWARD = "org.galvalor.stark.facebook.adapter.FacebookReward";

    /** Held here: the SDK keeps the current activity only weakly. */
    private static Activity activity;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * The event order loadAndShow expects; aRewardedSourceShowsWithItsReward replaces it before it
     * calls loadAndShow.
     */
    private List<String> expectedEvents = Arrays.asList("displayed", "closed");

    @Before
    public void startOnce() throws Exception {
        // Returns early once the SDK is up, so the setup below runs for the first test only and
        // later tests reuse its networks and activity.
        if (StarkSdk.isInitialized()) {
            return;
        }
        File policy = File.createTempFile("policy", ".json");
        // The policy is written as UTF-8 JSON to a temp file that is handed to the SDK as its
        // config.
        Files.write(policy.toPath(), POLICY.getBytes("UTF-8"));
        List<String> networks = new ArrayList<>(Arrays.asList(NETWORKS));
        // The reward adapter is registered but left out of NETWORKS, so initActivities does not
        // start it.
        networks.add(FACEBOOK_REWARD);
        StarkSdkTest.startSdk(app, policy, "1.0.0.1001", networks.toArray(new String[0]));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarkSdk.initActivities(activity, NETWORKS);
        // Every placement except "refused" may load; aLoadRefusedByStarkControlFails relies on
        // this filter.
        StarkControl.setAllowLoaderAdListener((type, placement, config) -> !"refused".equals(placement));
        // Waits until the strategy for u-fall is available, so the first test does not race the
        // policy fetch.
        StarkSdkTest.awaitStrategy(app, "u-fall");
    }

    /** Runs the main looper, and waits for background work, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the main looper by 100 ms of virtual time and sleeps 10 ms for real
        // threads. After 100 passes it returns even if the condition is still false, and the
        // caller's assertions report that.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private InterstitialWrapperAd build(String placementId, String unitId, InterstitialWrapperAdOptions options) {
        InterstitialWrapperAd.Builder builder = new InterstitialWrapperAd.Builder(app, placementId, unitId);
        // With null options the builder's defaults apply; otherwise the options' strategy and
        // cached class names override the policy, as the later tests show.
        InterstitialWrapperAd ad = (options == null ? builder : builder.setConfig(options)).build();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override
            public void onAdLoaded(InterstitialWrapperAd loaded) {
                // The facade holds the ad before the listener hears of it.
                results.add(loaded.isAdLoaded() ? loaded : "not yet loaded");
            }

            @Override
            public void onAdFail(AdErrorCode code) {
                results.add(code);
            }
        });
        // Set before the load: the facade hands it to the ad that loads.
        ad.setEventListener(new InterstitialWrapperEventListener() {
            @Override
            public void onAdImpressed() {
                events.add("displayed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onRewarded(RewardTerm term) {
                events.add("rewarded");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        return ad;
    }

    private InterstitialWrapperAd load(String unitId, InterstitialWrapperAdOptions options) throws Exception {
        // The placement id is derived from the unit id, for example "p-u-dp", so it never matches
        // the "refused" filter.
        InterstitialWrapperAd ad = build("p-" + unitId, unitId, options);
        ad.load();
        // Returns after the first callback or when the wait cap is reached; callers check results
        // themselves.
        await(() -> !results.isEmpty());
        return ad;
    }

    private void loadAndShow(String unitId, InterstitialWrapperAdOptions options, String network,
                             String tag, String networkId, int weight) throws Exception {
        InterstitialWrapperAd ad = load(unitId, options);
        // Exactly one callback came, and it carried the loaded ad itself rather than the "not yet
        // loaded" marker.
        assertEquals(Arrays.asList(ad), results);
        assertFalse(ad.isLoading());
        assertTrue(ad.isAdLoaded());
        assertEquals(tag, ad.getSourceTag());
        assertEquals(network, ad.getSampleClassName());
        // Both ids come from the winning strategy entry's network id, not from the facade's own
        // placement and unit ids.
        assertEquals(networkId, ad.getPlacementId());
        assertEquals(networkId, ad.getUnitId());
        // The policy's entries all give weight 1, while theOptionsStrategyReplacesThePolicys
        // expects 2.
        assertEquals(weight, ad.getWeight());
        // A loaded, ready ad is available unless it is a video.
        assertEquals(!ad.getBaseStaticaAdsWrapper().isVideo(), ad.getBaseStaticaAdsWrapper().isAvailable());

        ad.show();
        // Show completes through callbacks posted to the looper, so the test waits for "closed"
        // before comparing the whole event list.
        await(() -> events.contains("closed"));
        assertEquals(expectedEvents, events);
        assertTrue(ad.isDisplayed());
        ad.destroy();
        assertTrue(ad.isDestroyed());
    }

    @Test
    public void showsThroughDisplay() throws Exception {
        loadAndShow("u-dp", null, DISPLAY, "dp", "501", 1);
    }

    @Test
    public void showsThroughInMobi() throws Exception {
        loadAndShow("u-inm", null, INMOBI, "inm", "502", 1);
    }

    @Test
    public void showsThroughUnity() throws Exception {
        loadAndShow("u-un", null, UNITY, "un", "unity-1", 1);
    }

    @Test
    public void showsThroughVungle() throws Exception {
        loadAndShow("u-vun", null, VUNGLE, "vun", "vungle-1", 1);
    }

    @Test
    public void eachVungleLoadAnswersWithItsOwnAd() throws Exception {
        // The two loads run in turn with different placement ids. Clearing results first means
        // each pass sees only its own callback, so an answer that belongs to the other load shows
        // up as an extra entry or a wrong placement id.
        for (String id : new String[]{"vungle-2", "vungle-3"}) {
            results.clear();
            InterstitialWrapperAd ad = load("u-none", new InterstitialWrapperAdOptions.Builder()
                    .setStrategy("vun1:" + id).build());
            assertEquals(Arrays.asList(ad), results);
            assertEquals(id, ad.getPlacementId());
        }
    }

    @Test
    public void showsThroughIronSource() throws Exception {
        loadAndShow("u-is", null, IRONSOURCE, "is", "is-1", 1);
    }

    @Test
    public void showsThroughMoPub() throws Exception {
        // Baseline observer count, so the later comparison ignores observers that other tests left
        // behind.
        int observers = SdkManager.getInstance().countObservers();
        loadAndShow("u-mp", null, MOPUB, "mp", "mopub-1", 1);
        // The destroyed ad no longer waits for MoPub's notifications.
        assertEquals(observers, SdkManager.getInstance().countObservers());
    }

    @Test
    public void aUnityAdIsReadyByItsOwnPlacement() throws Exception {
        InterstitialWrapperAd ad = load("u-none", new InterstitialWrapperAdOptions.Builder()
                .setStrategy("un1:unity-5").build());
        // While another placement shows, this one stays ready.
        UnityAds.show(activity, "unity-6");
        assertTrue(ad.isAdLoaded());
        // Runs the tasks that UnityAds.show posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRewardedSourceShowsWithItsReward() throws Exception {
        expectedEvents = Arrays.asList("displayed", "rewarded", "closed");
        loadAndShow("u-rw", null, FACEBOOK_REWARD, "an", "fb-1", 1);
    }

    @Test
    public void theOptionsStrategyReplacesThePolicys() throws Exception {
        // The options' strategy takes the place of u-dp's policy entry, so the display network is
        // not the one that answers; the Unity entry, listed first, does.
        loadAndShow("u-dp", new InterstitialWrapperAdOptions.Builder().setStrategy("un1:unity-2,inm1:503").build(),
                UNITY, "un", "unity-2", 2);
    }

    @Test
    public void aFailedNetworkFallsThroughToTheNext() throws Exception {
        // InMobi's SDK refuses the id -1; IronSource, second of two, loads.
        loadAndShow("u-fall", null, IRONSOURCE, "is", "is-2", 1);
    }

    @Test
    public void aCachedNetworkIsSkipped() throws Exception {
        // Class names passed to setCachedClassNames each end with a comma. UNITY is skipped, so
        // the InMobi entry, second in the strategy, answers.
        loadAndShow("u-none", new InterstitialWrapperAdOptions.Builder().setStrategy("un1:unity-3,inm1:504")
                .setCachedClassNames(UNITY + ",").build(), INMOBI, "inm", "504", 1);
    }

    @Test
    public void allNetworksCachedFailAsAlreadyCached() throws Exception {
        InterstitialWrapperAd ad = load("u-none", new InterstitialWrapperAdOptions.Builder()
                .setStrategy("un1:unity-4,inm1:505").setCachedClassNames(INMOBI + "," + UNITY + ",").build());
        // Both strategy entries are cached, so no network loads and the single failure is
        // ALREADY_CACHE_AD_TYPE.
        assertEquals(Arrays.asList(AdErrorCode.ALREADY_CACHE_AD_TYPE), results);
        assertFalse(ad.isLoading());
    }

    @Test
    public void aNonNumericInMobiIdFailsAsAnInvalidParameter() throws Exception {
        // Unity finds no placement "" (no fill) first; the last network's code is the one reported.
        InterstitialWrapperAd ad = load("u-none", new InterstitialWrapperAdOptions.Builder()
                .setStrategy("un1:,inm1:abc").build());
        assertEquals(Arrays.asList(AdErrorCode.NETWORK_INVALID_PARAMETER), results);
        assertFalse(ad.isAdLoaded());
        // With no winning network the source tag stays an empty string, not null.
        assertEquals("", ad.getSourceTag());
    }

    @Test
    public void stopLoaderDropsALateResult() throws Exception {
        // Placement "p" passes the StarkControl filter and u-inm resolves to an InMobi entry, so
        // the load is still pending when stopLoader runs.
        InterstitialWrapperAd ad = build("p", "u-inm", null);
        ad.load();
        assertTrue(ad.isLoading());
        ad.stopLoader();
        assertFalse(ad.isLoading());
        // Runs any result already posted; stopLoader must keep it from reaching the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void aLoadRefusedByStarkControlFails() throws Exception {
        InterstitialWrapperAd ad = build("refused", "u-inm", null);
        ad.load();
        // No looper runs before this check, so the refusal is reported synchronously, and no
        // wrapper is ever created.
        assertEquals(Arrays.asList(AdErrorCode.UNSPECIFIED), results);
        assertFalse(ad.isLoading());
        assertNull(ad.getBaseStaticaAdsWrapper());
    }
}
