// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk.b;

/** The user's consent choice. */
public enum b_2 {
    CONSENT_PERSONALIZED_ADS, CONSENT_NON_PERSONALIZED_ADS
}
