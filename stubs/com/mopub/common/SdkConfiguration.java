// Stand-in for the MoPub SDK: a plain local ad service so the adapters run; not the real SDK.
package com.mopub.common;

/** Settings for initializeSdk; the stand-in needs none of them. */
public class SdkConfiguration {
    private SdkConfiguration() {
    }

    public static class Builder {
        /**
         * The ad unit id is ignored in this stub, while MoPub's builder keeps it for
         * initialization.
         */
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
