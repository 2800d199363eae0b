// Stand-in for the Vungle ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
