package org.galvalor.stark.core.interstitial;

import org.galvalor.stark.core.AdConfig2;

/**
 * The request an interstitial network gets.
 */
public class InterstitialRequestConfig extends AdConfig2 {
}
