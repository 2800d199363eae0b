// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk.b;

import android.content.Context;

/** Consent store: keeps the choice, its framework and when it was given. */
public class a_2 {

    private static volatile b_2 consent;
    private static volatile String framework;
    private static volatile long timeMillis;

    public a_2(Context context) {
    }

    public void a(b_2 consent, String framework, long timeMillis) {
        a_2.consent = consent;
        a_2.framework = framework;
        a_2.timeMillis = timeMillis;
    }
}
