/*
 * A process-wide map from position id to interstitial wrapper, with every access synchronized on
 * the class. put replaces any earlier wrapper for the same id, and an entry stays until remove is
 * called.
 */
package org.galvalor.stark.core.wrapperads;

import java.util.HashMap;
import java.util.Map;

/**
 * The wrappers whose native ad InterstitialAdActivity shows, by position id. A null id is a key
 * like any other.
 */
public class InterstitialAdCache {
    private static final Map<String, InterstitialWrapperAd2> ADS = new HashMap<>();

    public static synchronized void put(String positionId, InterstitialWrapperAd2 ad) {
        ADS.put(positionId, ad);
    }

    public static synchronized InterstitialWrapperAd2 get(String positionId) {
        return ADS.get(positionId);
    }

    public static synchronized void remove(String positionId) {
        ADS.remove(positionId);
    }
}
