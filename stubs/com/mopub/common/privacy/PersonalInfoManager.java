// Stand-in for the MoPub SDK: a plain local ad service so the adapters run; not the real SDK.
package com.mopub.common.privacy;

/** Consent state: no personal information may be collected until consent is granted. */
public class PersonalInfoManager {
    private volatile boolean canCollect;

    /**
     * This returns false until grantConsent is called; in MoPub it is also true where GDPR does
     * not apply.
     */
    public boolean canCollectPersonalInformation() {
        return canCollect;
    }

    public void grantConsent() {
        canCollect = true;
    }

    public void revokeConsent() {
        canCollect = false;
    }
}
