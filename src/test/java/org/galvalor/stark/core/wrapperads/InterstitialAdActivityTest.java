/*
 * Robolectric tests of InterstitialAdActivity. An intent for a position with no cached ad makes
 * the activity finish during create. A full run loads a native-interstitial unit over an empty
 * policy with an options strategy, shows it through the activity and closes it. It then checks the
 * listener events in order and that the cache entry is gone.
 */
package org.galvalor.stark.core.wrapperads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.galvalor.stark.core.R;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.inmobi.adapter.InMobiBanner;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;
import org.galvalor.stark.openapi.InterstitialWrapperAdOptions;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.StarkSdkTest;
import org.galvalor.stark.openapi.RewardTerm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void finishesAtOnceForAnUnknownPosition() {
        // Ad_positionId is the extra the activity is started with; "unknown" has no ad to show.
        Intent intent = new Intent(app, InterstitialAdActivity.class).putExtra("Ad_positionId", "unknown");
        assertTrue(Robolectric.buildActivity(InterstitialAdActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void showsANativeAdOfAnInterstitialUnitUntilTheCloseButton() throws Exception {
        // The policy file is an empty JSON object, so the unit's network must come from the
        // options strategy.
        File policy = File.createTempFile("policy", ".json");
        Files.write(policy.toPath(), "{}".getBytes("UTF-8"));
        // Only the InMobiBanner adapter is registered, so it is the one network the load can use.
        StarkSdkTest.startSdk(app, policy, "1.0.0.1", InMobiBanner.class.getName());
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(app, "M-GameV1-Native-Inter-0001", "2001")
                .setConfig(new InterstitialWrapperAdOptions.Builder().setStrategy("inb:1234").build()).build();
        final List<String> events = new ArrayList<>();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override
            public void onAdLoaded(InterstitialWrapperAd loaded) {
                events.add("loaded");
            }

            @Override
            public void onAdFail(AdErrorCode code) {
                events.add(code.name());
            }
        });
        ad.load();
        // Runs the posted load callbacks so that "loaded" is recorded before show.
        shadowOf(Looper.getMainLooper()).idle();
        // Set after the load and before show; the impression and the close arrive through this
        // listener.
        ad.setEventListener(new InterstitialWrapperEventListener() {
            @Override
            public void onAdImpressed() {
                events.add("impressed");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onRewarded(RewardTerm rewardTerm) {
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        // show starts InterstitialAdActivity with an intent; the test takes that intent and builds
        // the activity from it.
        ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<InterstitialAdActivity> controller =
                Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
        InterstitialAdActivity activity = controller.get();
        // Drains the main looper so work posted during setup, such as the impression, has run.
        shadowOf(Looper.getMainLooper()).idle();

        // The banner stands in the native views' place.
        ViewGroup root = activity.findViewById(R.id.native_root_view);
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof com.inmobi.ads.InMobiBanner);
        // Clicking close must finish the activity.
        activity.findViewById(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
        // Running the remaining lifecycle steps lets teardown happen before the events and the
        // cache are checked.
        controller.pause().stop().destroy();
        // Order matters: load first, then the impression on show, then the close; no click or
        // error code is expected.
        assertEquals(Arrays.asList("loaded", "impressed", "closed"), events);
        // After the show and close, InterstitialAdCache no longer holds an ad under this position
        // id.
        assertNull(InterstitialAdCache.get("M-GameV1-Native-Inter-0001"));
    }
}
