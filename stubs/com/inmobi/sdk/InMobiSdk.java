// Stand-in for the InMobi ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {

    private static volatile String accountId;
    private static volatile JSONObject consent;

    /** Stores the account and consent; loads do not depend on them. */
    public static void init(Context context, String accountId, JSONObject consent) {
        // Only stored here; the real init starts the SDK, which loads need.
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
    }

    public static void updateGDPRConsent(JSONObject consent) {
        InMobiSdk.consent = consent;
    }
}
