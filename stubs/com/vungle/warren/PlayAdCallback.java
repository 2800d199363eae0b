// Stand-in for the Vungle ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean clicked);

    void onError(String placementId, Throwable throwable);
}
