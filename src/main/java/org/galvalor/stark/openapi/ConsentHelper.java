/*
 * Stores and reads a personalised-ads consent flag in StarkSharedpref under a single key.
 */
package org.galvalor.stark.openapi;

import android.content.Context;

import org.galvalor.stark.common.StarkSharedpref;
import org.galvalor.stark.core.StarkCore;

/**
 * Whether personalised ads may be served. Without a stored answer there is no consent.
 */
public class ConsentHelper {
    private static final String KEY_CONSENT = "stark_consent_enable";

    public static void setConsentEnable(Context context, boolean enable) {
        // The game API may set consent before StarkSdk.init has stored the context.
        if (StarkCore.context == null && context != null) {
            StarkCore.context = context.getApplicationContext();
        }
        StarkSharedpref.setBoolean(KEY_CONSENT, enable);
    }

    public static boolean hasConsent() {
        // The context check comes first, so before any context is stored the answer is false
        // without reading preferences; after that a missing key also reads as false.
        return StarkCore.context != null && StarkSharedpref.getBoolean(KEY_CONSENT, false);
    }
}
