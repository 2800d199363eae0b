// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A loaded ad: ready until shown; a show reports displayed, then dismissed (no click). */
public class a_2 {

    private volatile boolean ready = true;
    private volatile io.display.sdk.d.a_2 listener;

    public a_2() {
    }

    public boolean D_() {
        return ready;
    }

    public void a(io.display.sdk.d.a_2 listener) {
        this.listener = listener;
    }

    public synchronized void b(Context context) {
        final io.display.sdk.d.a_2 l = listener;
        if (!ready || l == null) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.a(this);
            l.d(this);
        });
    }
}
