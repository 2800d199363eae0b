// Stand-in for the MoPub SDK: a plain local ad service so the adapters run; not the real SDK.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_INVALID_STATE, NO_FILL, INTERNAL_ERROR, SERVER_ERROR
}
