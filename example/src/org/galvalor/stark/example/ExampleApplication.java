/*
 * Starts the SDK when the app process starts. It reads a local policy file into a PolicyServer and
 * builds a StarkParameter whose strategy URL comes from that server and whose offer URL is null.
 * It then initializes StarkSdk with NETWORKS and the current process name, and only after that the
 * game layer. NETWORKS is also read by ExampleActivity for StarkSdk.initActivities, so the app and
 * the screen name the same adapters. If the policy file cannot be read, startup stops with an
 * IllegalStateException.
 */
package org.galvalor.stark.example;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.adserver.PolicyServer;
import org.common.android.utils.ProcessUtils;
import org.galvalor.stark.game.openapi.StarkGameAdSDK;
import org.galvalor.stark.openapi.StarkConfiguration;
import org.galvalor.stark.openapi.StarkParameter;
import org.galvalor.stark.openapi.StarkSdk;

/**
 * The host app: it starts the SDK with every network, against the ad-policy stand-in on this
 * machine, then the game layer.
 */
public class ExampleApplication extends Application {
    /**
     * Fully qualified adapter class names, passed to the SDK as custom network names; the startup
     * line prints its length, 13.
     */
    static final String[] NETWORKS = {
            "org.galvalor.stark.display.adapter.DisplayInterstitial",
            "org.galvalor.stark.facebook.adapter.FacebookReward",
            "org.galvalor.stark.inmobi.adapter.InMobiBanner",
            "org.galvalor.stark.inmobi.adapter.InMobiInterstitial",
            "org.galvalor.stark.ironsource.IronSourceInterstitial",
            "org.galvalor.stark.ironsource.IronSourceRewardAd",
            "org.galvalor.stark.mopub.adapter.MoPubLiteBanner",
            "org.galvalor.stark.mopub.adapter.MopubInterstitial",
            "org.galvalor.stark.mopub.adapter.MopubReward",
            "org.galvalor.stark.unity.adapter.UnityInterstitial",
            "org.galvalor.stark.unity.adapter.UnityRewardAd",
            "org.galvalor.stark.vungle.adapter.VungleInterstitial",
            "org.galvalor.stark.vungle.adapter.VungleRewardAd"};

    @Override
    public void onCreate() {
        super.onCreate();
        // Declared final so the anonymous ServerUrlProvider can read it.
        final PolicyServer policyServer;
        try {
            policyServer = new PolicyServer(new File("example/policy.json"));
        } catch (IOException e) {
            // Wraps the checked IOException, since Application.onCreate cannot throw it.
            throw new IllegalStateException(e);
        }
        // ConfigManager sends the version name as the appVersionName query parameter and the app
        // id as appId in the strategy request.
        StarkParameter parameter = new StarkParameter.Builder()
                .setAppId("example")
                .setAppVersionName("1.0.0.1001")
                .setServerUrls(new StarkParameter.ServerUrlProvider() {
                    @Override
                    public String getAdStrategyServerUrl() {
                        // The URL is asked of the policy server each time the SDK calls this
                        // method, not copied when the app starts.
                        return policyServer.getStrategyUrl();
                    }

                    @Override
                    public String getAdOfferServerUrl() {
                        // No offer server is given.
                        return null;
                    }
                })
                .build();
        // The core SDK is initialized before StarkGameAdSDK, which is started on the next line.
        StarkSdk.init(this, new StarkConfiguration.Builder()
                .setStarkParameter(parameter)
                .setCustomNetworkNames(Arrays.asList(NETWORKS))
                .build(), ProcessUtils.getCurrentProcessName());
        StarkGameAdSDK.initADSDK(this);
        System.out.println("example: StarkSdk started with " + NETWORKS.length + " networks");
    }
}
