// Stand-in for the Vungle ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
