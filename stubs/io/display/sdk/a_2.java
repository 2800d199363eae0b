// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk;

import android.os.Handler;
import android.os.Looper;

/** The loader a filled request hands over: a() loads the ad. */
public class a_2 {

    private volatile io.display.sdk.d.b_2 listener;

    a_2() {
    }

    public void a(io.display.sdk.d.b_2 listener) {
        this.listener = listener;
    }

    public void a() throws io.display.sdk.c.b_2 {
        final io.display.sdk.d.b_2 l = listener;
        if (l == null) {
            throw new io.display.sdk.c.b_2("no loader listener");
        }
        new Handler(Looper.getMainLooper()).post(() -> l.a(new io.display.sdk.a.a_2()));
    }
}
