/*
 * Holds process-wide flags that record whether each IronSource ad unit type has been initialised.
 */
package org.galvalor.stark.ironsource;

public class IronSourceInitState {
    public static boolean rewardedSdkInited;
    public static boolean interstitialSdkInited;
}
