/*
 * Holds loaded interstitial ads for InterstitialManager, kept sorted so the highest weight comes
 * first. Ads enter through add after a load succeeds. They leave through poll when one is shown,
 * or through the purge methods, which destroy them before dropping them. An ad counts as usable
 * only while it is loaded, unexpired and not destroyed. isFull compares against a capacity read
 * once from AdConfig2 when the singleton is created. Only add is synchronized.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.openapi.InterstitialWrapperAd;

public class InterstitialCache {
    private static InterstitialCache instance;
    private List<InterstitialWrapperAd> ads = new ArrayList<>();
    /**
     * Read once at construction, so the capacity stays fixed for the life of the singleton.
     */
    private int maxSize = AdConfig2.getInstance().getInterstitialCacheSize();

    private InterstitialCache() {
    }

    public static InterstitialCache getInstance() {
        if (instance == null) {
            synchronized (InterstitialCache.class) {
                if (instance == null) {
                    instance = new InterstitialCache();
                }
            }
        }
        return instance;
    }

    public boolean isEmpty() {
        return ads.isEmpty();
    }
    private boolean isAdUsable(InterstitialWrapperAd ad) {
        if (ad == null) {
            return false;
        }
        if (!ad.isAdLoaded()) {
            return false;
        }
        if (ad.isExpired()) {
            return false;
        }
        if (ad.isDestroyed()) {
            return false;
        }
        return true;
    }
    /**
     * Takes from the front, where the heaviest ad sits. Null entries are skipped, and unusable ads
     * are destroyed and dropped. Example: with [expired A, loaded B], A is destroyed, B is
     * returned and the list ends up empty.
     */
    public InterstitialWrapperAd poll() {
        while (!ads.isEmpty()) {
            InterstitialWrapperAd removeAd = ads.remove(0);
            if (removeAd == null) {
                continue;
            }
            if (isAdUsable(removeAd)) {
                return removeAd;
            }
            removeAd.destroy();
        }
        return null;
    }

    public synchronized void add(InterstitialWrapperAd ad) {
        // The list is re-sorted after every add. For example, adding weight 5 to [7, 3] gives [7,
        // 5, 3].
        ads.add(ad);
        sortByWeight();
    }

    public boolean isFull() {
        // The >= test keeps a cache whose size has passed capacity counted as full. A capacity of
        // 0 makes every cache full, but doLoad still loads while the cache is empty.
        return ads.size() >= maxSize;
    }

    /**
     * Produces names joined with a trailing comma, for example "AInterstitial,BInterstitial,".
     * Only names containing one of the seven listed fragments are included. As a side effect,
     * every unusable ad met during the walk is destroyed and removed. doLoad passes the result as
     * the cached class names in the load options.
     */
    public String getSampleClassNames() {
        StringBuilder builder = new StringBuilder();
        if (ads.isEmpty()) {
            return builder.toString();
        }
        Iterator<InterstitialWrapperAd> iterator = ads.iterator();
        while (iterator.hasNext()) {
            InterstitialWrapperAd ad = iterator.next();
            if (!isAdUsable(ad)) {
                ad.destroy();
                iterator.remove();
                continue;
            }
            String sampleClassName = ad.getSampleClassName();
            if (!TextUtils.isEmpty(sampleClassName) && (sampleClassName.contains("UnityInterstitial") || sampleClassName.contains("ChartBoostInterstitial") || sampleClassName.contains("InMobiInterstitial") || sampleClassName.contains("InnerActiveInterstitial") || sampleClassName.contains("DisplayInterstitial") || sampleClassName.contains("AppLovinInterstitial") || sampleClassName.contains("IronSourceInterstitial"))) {
                builder.append((ad.getSampleClassName()));
                builder.append(",");
            }
        }
        return builder.toString();
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public void removeUnusable() {
        if (ads.isEmpty()) {
            return;
        }
        Iterator<InterstitialWrapperAd> iterator = ads.iterator();
        while (iterator.hasNext()) {
            InterstitialWrapperAd ad = iterator.next();
            if (!isAdUsable(ad)) {
                ad.destroy();
                iterator.remove();
            }
        }
    }

    /**
     * Destroys and drops every cached ad whose class name contains this fragment. Both showAd
     * paths call it after picking an ad of that kind.
     */
    public void removeAppLovinAds() {
        if (ads.isEmpty()) {
            return;
        }
        Iterator<InterstitialWrapperAd> iterator = ads.iterator();
        while (iterator.hasNext()) {
            InterstitialWrapperAd ad = iterator.next();
            if (ad.getSampleClassName().contains("AppLovinInterstitial")) {
                ad.destroy();
                iterator.remove();
            }
        }
    }

    // Highest weight first
    private void sortByWeight() {

        if (ads.isEmpty()) {
            return;
        }
        if (ads.size() <= 1) {
            return;
        }
        // The comparator returns a positive result when the second ad is heavier, which puts
        // heavier ads first. Collections.sort is stable, so ads of equal weight keep their
        // insertion order.
        Collections.sort(ads, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByWeight((InterstitialWrapperAd) o1, (InterstitialWrapperAd) o2);
            }

            public int compareByWeight(InterstitialWrapperAd weightAd1, InterstitialWrapperAd weightAd2) {
                return weightAd2.getWeight() - weightAd1.getWeight();
            }
        });
    }
}
