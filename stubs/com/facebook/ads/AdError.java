// Stand-in for the Facebook Audience Network SDK: a plain local ad service so the adapters run; not the real SDK.
package com.facebook.ads;

/** An error reported to a listener; its code is one the adapter maps (1001 is "no fill"). */
public class AdError {
    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
