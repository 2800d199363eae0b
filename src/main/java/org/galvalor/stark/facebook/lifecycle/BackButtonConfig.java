/*
 * Fixed settings read by BackButtonDelay. getInstance ignores its context and always returns one
 * shared instance, which is enabled with a 4000 ms delay.
 */
package org.galvalor.stark.facebook.lifecycle;

import android.content.Context;

/**
 * How BackButtonDelay holds back the Back button on Facebook ad activities: on, for up to 4 s.
 */
class BackButtonConfig {
    private static final BackButtonConfig INSTANCE = new BackButtonConfig();

    static BackButtonConfig getInstance(Context context) {
        return INSTANCE;
    }

    boolean isEnabled() {
        return true;
    }

    long getDelayMillis() {
        return 4000L;
    }
}
