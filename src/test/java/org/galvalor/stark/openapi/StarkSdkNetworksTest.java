/*
 * Checks how StarkSdk start-up handles custom networks, with a policy that is only an empty JSON
 * object. The network list repeats UNITY, yet NetworkFactory keeps one instance: find("un1") and
 * create(UNITY) give the same object, and initActivities does not replace it. initActivities with
 * UNITY and DISPLAY must leave both SDKs initialized and record its activity in
 * LifecycleDispatcher as the current one.
 */
package org.galvalor.stark.openapi;

import static org.galvalor.stark.openapi.InterstitialWrapperAdTest.DISPLAY;
import static org.galvalor.stark.openapi.InterstitialWrapperAdTest.UNITY;
import static org.galvalor.stark.openapi.InterstitialWrapperAdTest.VUNGLE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import java.io.File;
import java.nio.file.Files;

import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.network.NetworkFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network half of StarkSdk.init and initActivities. */
@RunWith(RobolectricTestRunner.class)
public class StarkSdkNetworksTest {
    @Test
    public void initStartsEachNetworkOnceAndInitActivitiesTheActivityOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File policy = File.createTempFile("policy", ".json");
        Files.write(policy.toPath(), "{}".getBytes("UTF-8"));
        StarkSdkTest.startSdk(app, policy, "1.0.0.1001", UNITY, DISPLAY, VUNGLE, UNITY);
        BaseCustomNetWork unity = NetworkFactory.find("un1");
        assertSame(unity, NetworkFactory.create(UNITY));
        // Vungle starts from init, in the background; Unity and io.display wait for an activity.
        InterstitialWrapperAdTest.await(Vungle::isInitialized);
        assertTrue(Vungle.isInitialized());
        assertFalse(UnityAds.isInitialized());
        assertFalse(io.display.sdk.d_2.c().d());

        // setup() takes the activity through create, start and resume, so initActivities gets one
        // in the state a host would pass.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarkSdk.initActivities(activity, new String[]{UNITY, DISPLAY});
        assertTrue(UnityAds.isInitialized());
        assertTrue(io.display.sdk.d_2.c().d());
        assertSame(activity, LifecycleDispatcher.getInstance(app).getCurrentActivity());
        assertSame(unity, NetworkFactory.find("un1"));
    }
}
