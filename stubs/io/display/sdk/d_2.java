// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** The SDK controller: init with an app key, then look up placements. */
public class d_2 {

    private static d_2 instance;

    private volatile io.display.sdk.d.d_2 initListener;
    private volatile boolean initialized;

    private d_2() {
    }

    public static synchronized d_2 c() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    public void a(io.display.sdk.d.d_2 listener) {
        initListener = listener;
    }

    /** An empty key, or "0" (what a missing integer meta-data reads as), fails the init. */
    public void a(Context context, String appKey) {
        final io.display.sdk.d.d_2 l = initListener;
        final boolean ok = !TextUtils.isEmpty(appKey) && !"0".equals(appKey);
        if (ok) {
            initialized = true;
        }
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ok) {
                    l.a();
                } else {
                    l.a("invalid app key");
                }
            });
        }
    }

    public boolean d() {
        return initialized;
    }

    /** Releases the SDK's resources; the stand-in holds none, and it stays initialised. */
    public void m() {
    }

    public h a(String placementId) throws io.display.sdk.c.b_2 {
        if (!initialized) {
            throw new io.display.sdk.c.b_2("sdk not initialized");
        }
        if (TextUtils.isEmpty(placementId)) {
            throw new io.display.sdk.c.b_2("empty placement id");
        }
        return new h();
    }
}
