// Stand-in for the IronSource SDK: a plain local ad service so the adapters run; not the real SDK.
package com.ironsource.mediationsdk.logger;

/** An error reported to a listener; its code is one the adapters map (509 is "no fill"). */
public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
