/*
 * Starts the SDK with two banner adapters and a policy of two units, then loads native banners
 * through NativeAdLoader, binds each into a view and clicks it. After the first round the policy
 * file is rewritten to block source "inb" and reloaded through ConfigManager. The next load of
 * unit 1003 must then come from its second entry. load drives one loader to its single result, and
 * showAndClick checks the ad's network and ids, binds it into a fresh container and expects an
 * impression followed by a click.
 */
package org.galvalor.stark.openapi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.config.ConfigManager;
import org.galvalor.stark.inmobi.adapter.InMobiBanner;
import org.galvalor.stark.mopub.adapter.MoPubLiteBanner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aBannerFromEachNetworkOfTheStrategyShowsAndReportsItsClick() throws Exception {
        // TemporaryFolder removes the policy file after the test.
        File policy = folder.newFile("policy.json");
        // Kept without its closing brace, so the second write can add blocked_sources before
        // closing the object.
        String units = "{\"1003\": \"inb:1234,mpln:mopub-banner\", \"1004\": \"mpln:mopub-banner-2\"";
        Files.write(policy.toPath(), (units + "}").getBytes("UTF-8"));
        StarkSdkTest.startSdk(app, policy, "1.0.0.1", InMobiBanner.class.getName(), MoPubLiteBanner.class.getName());
        StarkSdkTest.awaitStrategy(app, "1003");
        // MoPub initialises with the current activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onActivityResume is what gives the SDK its current activity, and it runs before any
        // load.
        StarkSdk.onActivityResume(activity);

        showAndClick(activity, load("1003"), InMobiBanner.class, "1234");
        // The policy, fetched again, blocks InMobi.
        Files.write(policy.toPath(), (units + ", \"blocked_sources\": \"inb\"}").getBytes("UTF-8"));
        // Fetches the config again from the rewritten file; the loop polls isSourceAllowed every
        // 50 ms for up to 10 s until the block takes effect.
        ConfigManager.getInstance(app).init();
        for (int i = 0; i < 200 && StarkSdk.isSourceAllowed(app, "inb"); i++) {
            Thread.sleep(50);
        }
        // With "inb" blocked, unit 1003 falls to its second entry, mpln:mopub-banner.
        showAndClick(activity, load("1003"), MoPubLiteBanner.class, "mopub-banner");
        // Each MoPub load answers with its own banner.
        showAndClick(activity, load("1004"), MoPubLiteBanner.class, "mopub-banner-2");
    }

    private NativeAd load(String unitId) {
        // showAndClick checks this position id on the network ad.
        NativeAdLoader loader = new NativeAdLoader.Builder(app, "M-GameV1-LiteBanner-0012", unitId)
                .setRequestConfig(new AdRequestConfig.Builder().setPlacement("").build())
                .build();
        final List<NativeAd> loaded = new ArrayList<>();
        loader.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                loaded.add(ad);
            }

            @Override
            public void onAdFail(AdErrorCode errorCode) {
                // Any failure ends the test at once, naming the error code.
                fail(errorCode.name());
            }
        });
        loader.load();
        // The loader is still loading right after load(), so the result can only arrive through
        // the looper.
        assertTrue(loader.isLoading());
        // MoPub's SdkManager reports the SDK ready a second after its init.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loader.isLoading());
        // Exactly one onAdLoaded per load.
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }

    private void showAndClick(Activity activity, NativeAd ad, Class<?> network, String networkId) {
        assertEquals(network.getName(), ad.getSampleClassName());
        assertEquals(networkId, ad.getNativeAd().getPlacementId());
        assertEquals("M-GameV1-LiteBanner-0012", ad.getNativeAd().getPositionId());
        final List<String> events = new ArrayList<>();
        ad.setEventListener(new NativeEventListener() {
            @Override
            public void onAdImpressed() {
                events.add("impressed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The binder names only the container; the ad is expected to add exactly one child view to
        // it.
        ad.registerView(new NativeViewBinder.Builder(container).build());
        assertEquals(1, container.getChildCount());

        // Clicking the ad's view and running the posted tasks must give the impression first and
        // then the click.
        container.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("impressed", "clicked"), events);
    }
}
