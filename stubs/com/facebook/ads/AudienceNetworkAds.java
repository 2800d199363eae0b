// Stand-in for the Facebook Audience Network SDK: a plain local ad service so the adapters run; not the real SDK.
package com.facebook.ads;

import android.content.Context;

/** SDK start-up. Loads do not depend on it. */
public class AudienceNetworkAds {
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        // Only sets a flag; the real call starts the SDK.
        initialized = true;
    }
}
