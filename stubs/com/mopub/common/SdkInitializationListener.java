// Stand-in for the MoPub SDK: a plain local ad service so the adapters run; not the real SDK.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
