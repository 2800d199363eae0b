/*
 * Runs StarkSdk under Robolectric against a local PolicyServer that serves a JSON policy file.
 * startSdk builds the parameters and configuration and calls StarkSdk.init; the network and
 * version tests reuse it. awaitStrategy polls ConfigManager because the policy is applied some
 * time after init returns. The tests cover the policy's strategies and block list, initActivities'
 * argument checks, lifecycle dispatch, the device id, consent and the StarkControl allow listener.
 */
package org.galvalor.stark.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.adserver.PolicyServer;
import org.common.android.utils.ProcessUtils;
import org.galvalor.stark.common.BaseLifecycleListener;
import org.galvalor.stark.common.StarkControl;
import org.galvalor.stark.core.AdConfig2;
import org.galvalor.stark.core.StarkCore;
import org.galvalor.stark.core.config.ConfigManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarkSdkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the SDK as a host does, against the policy stand-in on 127.0.0.1. */
    public static void startSdk(Application app, File policy, String versionName, String... networks)
            throws Exception {
        // The tests rely on the server giving the file's current contents, since the first test
        // rewrites the file and fetches again.
        final PolicyServer server = new PolicyServer(policy);
        StarkParameter parameter = new StarkParameter.Builder()
                .setAppId("example-app")
                .setAppVersionName(versionName)
                .setServerUrls(new StarkParameter.ServerUrlProvider() {
                    @Override
                    public String getAdStrategyServerUrl() {
                        return server.getStrategyUrl();
                    }

                    @Override
                    public String getAdOfferServerUrl() {
                        // Returning null leaves no offer server; only the strategy URL points at
                        // the local server.
                        return null;
                    }
                })
                .build();
        StarkSdk.init(app, new StarkConfiguration.Builder()
                .setStarkParameter(parameter)
                .setCustomNetworkNames(Arrays.asList(networks))
                .build(), ProcessUtils.getCurrentProcessName());
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, then reads once more; a unit that never
     * appears gives null, so the caller's assertion fails rather than this method.
     */
    public static String awaitStrategy(Application app, String unitId) throws InterruptedException {
        for (int i = 0; i < 200 && ConfigManager.getInstance(app).getStrategy(unitId) == null; i++) {
            Thread.sleep(50);
        }
        return ConfigManager.getInstance(app).getStrategy(unitId);
    }

    @Test
    public void initFetchesThePolicyAndSkipsUnknownNetworks() throws Exception {
        File policy = folder.newFile("policy.json");
        Files.write(policy.toPath(), ("{\"1001\": \"un1:unity-placement,is1:0\","
                + " \"blocked_sources\": \"un1,is1\"}").getBytes("UTF-8"));
        // The names are a class that does not exist, a class that is not a network and an empty
        // string; init must still succeed.
        startSdk(app, policy, "1.0.0.1001", "org.example.NoSuchNetwork", "java.lang.String", "");

        assertTrue(StarkSdk.isInitialized());
        assertEquals(7, StarkSdk.getVersionCode());
        assertEquals("un1:unity-placement,is1:0", awaitStrategy(app, "1001"));
        // A unit missing from the policy gives null.
        assertEquals(null, ConfigManager.getInstance(app).getStrategy("9999"));
        // un1 is in blocked_sources while anr is not, so only un1 is refused.
        assertFalse(StarkSdk.isSourceAllowed(app, "un1"));
        assertTrue(StarkSdk.isSourceAllowed(app, "anr"));

        // A policy fetched without the key clears the block list.
        Files.write(policy.toPath(), "{\"1002\": \"is1:0\"}".getBytes("UTF-8"));
        // init fetches again from the same server, which now serves the rewritten file.
        ConfigManager.getInstance(app).init();
        // Waiting for unit 1002 ensures the new policy has landed before the block list is read.
        awaitStrategy(app, "1002");
        assertTrue(StarkSdk.isSourceAllowed(app, "un1"));
    }

    @Test
    public void initActivitiesChecksItsArguments() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null activity and a null name array both throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> StarkSdk.initActivities(null, new String[0]));
        assertThrows(IllegalStateException.class, () -> StarkSdk.initActivities(activity, null));
        // An unknown network is skipped, and only a network's init records the activity.
        StarkSdk.initActivities(activity, new String[]{"org.example.NoSuchNetwork", null});
        assertEquals(null, LifecycleDispatcher.getInstance(app).getCurrentActivity());
    }

    @Test
    public void activityEventsReachTheListenersAndTheCurrentActivity() {
        final List<String> events = new ArrayList<>();
        LifecycleDispatcher.getInstance(app).addListener("recorder", new BaseLifecycleListener() {
            @Override
            public void onResume(Activity activity) {
                events.add("resume");
            }

            @Override
            public void onDestroy(Activity activity) {
                events.add("destroy");
            }
        });
        // A listener may leave from inside a callback; the others still hear it.
        LifecycleDispatcher.getInstance(app).addListener("temporary", new BaseLifecycleListener() {
            @Override
            public void onDestroy(Activity activity) {
                LifecycleDispatcher.getInstance(app).removeListener("temporary");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarkSdk.onActivityCreate(activity);
        StarkSdk.onActivityResume(activity);
        StarkSdk.onActivityPause(activity);
        StarkSdk.onActivityDestroy(activity);

        // Create and pause reach no recorded handler, so only resume and destroy appear, once each
        // and in order, though the temporary listener left during the destroy dispatch.
        assertEquals(Arrays.asList("resume", "destroy"), events);
        // After onActivityDestroy the dispatcher still reports this activity as current.
        assertSame(activity, LifecycleDispatcher.getInstance(app).getCurrentActivity());
    }

    @Test
    public void deviceUuidIsTheFirstDeviceId() {
        // A null context gives an empty string, not an exception.
        assertEquals("", StarkSdk.getDeviceUuid(null));
        // Robolectric lets the test write ANDROID_ID, and getDeviceUuid returns it unchanged.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", StarkSdk.getDeviceUuid(app));
    }

    @Test
    public void consentIsOffUntilSet() {
        // StarkCore.context is static, so it is cleared first and hasConsent is checked with no
        // context set.
        StarkCore.context = null;
        assertFalse(ConsentHelper.hasConsent());
        ConsentHelper.setConsentEnable(app, true);
        assertTrue(ConsentHelper.hasConsent());
        ConsentHelper.setConsentEnable(app, false);
        assertFalse(ConsentHelper.hasConsent());
    }

    @Test
    public void theFirstAllowListenerDecidesEachLoad() {
        // With no allow listener set, a load is allowed.
        assertTrue(StarkControl.isStarkEnable("interstitial", "p", new AdConfig2()));
        StarkControl.setAllowLoaderAdListener(new AllowLoaderAdListener() {
            @Override
            public boolean isAllowLoaderAd(String adType, String placementKey, AdConfig2 adConfig) {
                return !"interstitial".equals(adType);
            }
        });
        // A null listener does not replace the first one: the assertions below still see it deny
        // interstitials.
        StarkControl.setAllowLoaderAdListener(null);
        assertFalse(StarkControl.isStarkEnable("interstitial", "p", new AdConfig2()));
        assertTrue(StarkControl.isStarkEnable("reward", "p", new AdConfig2()));
    }
}
