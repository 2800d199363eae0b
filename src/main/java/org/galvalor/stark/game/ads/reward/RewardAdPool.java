/*
 * Holds the loaded reward ads, ordered by weight from highest to lowest, up to a size read from
 * AdConfig2 when the pool is created. addAd appends an ad and re-sorts the list. pollAd hands out
 * the first valid ad. getSampleClassNames and removeInvalidAds both destroy and drop ads that are
 * no longer loaded or have expired.
 */
package org.galvalor.stark.game.ads.reward;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.game.ads.interstitial.InterstitialCache;
import org.galvalor.stark.openapi.RewardVideoAd;

/**
 * 激励广告池
 */
public class RewardAdPool {
    private static RewardAdPool instance;
    private RewardAdPool() {}

    public static RewardAdPool getInstance() {
        if (instance == null) {
            synchronized (InterstitialCache.class) {
                if (instance == null) {
                    instance = new RewardAdPool();
                }
            }
        }
        return instance;
    }

    private List<RewardVideoAd> ads = new ArrayList<>();
    /**
     * Read once when the singleton is created, so later config changes do not resize the pool.
     */
    private int maxSize = AdConfig2.getInstance().getRewardCacheSize();

    public boolean isEmpty() {
        return ads.isEmpty();
    }

    private boolean isAdValid(RewardVideoAd ad) {
        // An ad counts as valid only if it is non-null, loaded and not expired.
        return ad != null && ad.isAdLoaded() && !ad.isExpired();
    }

    public String getSampleClassNames() {
        StringBuilder sb = new StringBuilder();
        if (ads.isEmpty()) {
            return sb.toString();
        }
        Iterator<RewardVideoAd> it = ads.iterator();
        RewardVideoAd ad;
        String className;
        while (it.hasNext()) {
            ad = it.next();
            if (isAdValid(ad)) {
                className = ad.getSampleClassName();
                // Names containing "FacebookReward" are left out. Each kept name ends with a
                // comma, so "A" and "B" give "A,B,", and an empty pool gives an empty string.
                if(!TextUtils.isEmpty(className) && !className.contains("FacebookReward")) {
                    sb.append(ad.getSampleClassName()).append(",");
                }
            } else {
                // Invalid entries are destroyed and removed through the iterator while scanning,
                // which shrinks the pool.
                ad.destroy();
                it.remove();
            }
        }
        return sb.toString();
    }

    public RewardVideoAd pollAd() {
        RewardVideoAd ad;
        while (!ads.isEmpty()) {
            // Index 0 holds the highest weight because the list is sorted in descending order.
            ad = ads.remove(0);
            if (ad != null) {
                if (isAdValid(ad)) {
                    return ad;
                } else {
                    // Each invalid ad is destroyed and discarded, and the loop moves on until a
                    // valid ad is found or the list is empty.
                    ad.destroy();
                }
            }
        }
        return null;
    }

    public synchronized void addAd(RewardVideoAd ad) {
        ads.add(ad);
        sortByWeight();
    }

    public boolean isFull() {
        // For example, with maxSize 3 the pool is full at 3 ads, and adding more only makes it
        // larger, since nothing here caps the list.
        return ads.size() >= maxSize;
    }

    public boolean hasAds() {
        return !isEmpty();
    }

    public void removeInvalidAds() {
        if (ads.isEmpty()) {
            return;
        }
        Iterator<RewardVideoAd> it = ads.iterator();
        RewardVideoAd ad;
        while (it.hasNext()) {
            ad = it.next();
            if (!isAdValid(ad)) {
                ad.destroy();
                it.remove();
            }
        }
    }

    private void sortByWeight() {
        if (ads.isEmpty() || ads.size() <= 1) {
            return;
        }
        Collections.sort(ads, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareWeight((RewardVideoAd) o1, (RewardVideoAd) o2);
            }

            public int compareWeight(RewardVideoAd ad1, RewardVideoAd ad2) {
                // Gives descending order: weights 5 and 2 give 2 - 5 = -3, which puts the weight-5
                // ad first. Collections.sort is stable, so ads with equal weights keep the order
                // in which they were added.
                return ad2.getWeight() - ad1.getWeight();
            }
        });
    }
}
