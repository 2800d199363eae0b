// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk;

import android.os.Handler;
import android.os.Looper;

/** An ad request: a() starts it and it is filled with a loader. */
public class b_2 {

    private volatile io.display.sdk.d.c_2 listener;

    b_2() {
    }

    public void a(io.display.sdk.d.c_2 listener) {
        this.listener = listener;
    }

    public void a() {
        final io.display.sdk.d.c_2 l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.a(new a_2()));
        }
    }
}
