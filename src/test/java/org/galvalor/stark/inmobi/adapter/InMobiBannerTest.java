/*
 * Tests how the InMobiBanner adapter handles placement ids, and how the game banner uses it.
 * loaderFor writes the shared policy into a fresh temporary file, starts the SDK with
 * InMobiBanner, waits for the unit's strategy and builds a NativeAdLoader. The tests then check
 * that a non-numeric id throws out of load, that a negative id fails with
 * NETWORK_INVALID_PARAMETER, and that BannerAd places the InMobi view at the bottom of the current
 * activity.
 */
package org.galvalor.stark.inmobi.adapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.GameTests;
import org.galvalor.stark.game.R;
import org.galvalor.stark.game.openapi.BannerAd;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeAdListener;
import org.galvalor.stark.openapi.NativeAdLoader;
import org.galvalor.stark.openapi.StarkSdkTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InMobiBannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The SDK starts once per run, so every test gets the same policy. */
    private static final String POLICY = "{\"abc\": \"inb:abc\", \"negative\": \"inb:-5\", \"1003\": \"inb:1234\"}";
    /** Held here: the SDK keeps the current activity only weakly. */
    private static Activity activity;

    private NativeAdLoader loaderFor(String unitId) throws Exception {
        // TemporaryFolder gives each test a fresh folder, so the fixed file name never collides
        // between tests.
        File policy = folder.newFile("policy.json");
        Files.write(policy.toPath(), POLICY.getBytes("UTF-8"));
        StarkSdkTest.startSdk(app, policy, "1.0.0.1", InMobiBanner.class.getName());
        // The loader is built only after unitId's strategy exists, so load resolves it.
        StarkSdkTest.awaitStrategy(app, unitId);
        return new NativeAdLoader.Builder(app, "position", unitId).build();
    }

    @Test
    public void aNonNumericPlacementIdThrowsOutOfTheLoad() throws Exception {
        NativeAdLoader loader = loaderFor("abc");
        // The NumberFormatException escapes load itself instead of arriving as a listener failure.
        assertThrows(NumberFormatException.class, loader::load);
    }

    @Test
    public void aNonPositivePlacementIdFailsTheLoadAsAnInvalidParameter() throws Exception {
        NativeAdLoader loader = loaderFor("negative");
        final List<AdErrorCode> failures = new ArrayList<>();
        loader.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
            }

            @Override
            public void onAdFail(AdErrorCode errorCode) {
                failures.add(errorCode);
            }
        });
        loader.load();
        // Idling delivers the failure; afterwards the loader is no longer loading, and exactly one
        // NETWORK_INVALID_PARAMETER has been reported.
        shadowOf(getMainLooper()).idle();
        assertFalse(loader.isLoading());
        assertEquals(Collections.singletonList(AdErrorCode.NETWORK_INVALID_PARAMETER), failures);
    }

    @Test
    public void theGameBannerPutsTheInMobiViewAtTheBottomOfTheCurrentActivity() throws Exception {
        // start ignores its policy if the SDK is already running, so passing POLICY keeps unit
        // 1003 present either way.
        GameTests.start(POLICY, "1003", InMobiBanner.class.getName());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAd.loadAd();
        GameTests.await(BannerAd::isAdReady);
        BannerAd.showAd("b");
        shadowOf(getMainLooper()).idle();
        ViewGroup container = activity.getWindow().getDecorView().findViewById(R.id.add_banner_view);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // The container's first child is the InMobi SDK's own banner view, placed there directly.
        assertTrue(container.getChildAt(0) instanceof com.inmobi.ads.InMobiBanner);
    }
}
