package org.galvalor.stark.game.ads.banner;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.game.ads.config.AdConfig2;
import org.galvalor.stark.openapi.NativeAd;

/**
 * A process-wide cache of loaded banner ads, kept highest weight first. Its capacity is read once
 * from the standby cache size when the instance is created.
 */
public class AdQueue {
    private static AdQueue instance;
    private List<NativeAd> ads = new ArrayList<>();

    private int maxSize = AdConfig2.getInstance().getStandbyCacheSize();

    private AdQueue() {
    }

    public static AdQueue getInstance() {
        if (instance == null) {
            synchronized (AdQueue.class) {
                if (instance == null) {
                    instance = new AdQueue();
                }
            }
        }
        return instance;
    }

    public boolean isEmpty() {
        return ads.isEmpty();
    }

    /**
     * Only ads that are non-null, not video, not destroyed and not expired count as usable.
     */
    private boolean isValid(NativeAd ad) {
        return ad != null && !ad.isVideo() && !ad.isDestroyed() && !ad.isExpired();
    }

    // Drops invalid ads and returns the sample class names of the remaining ones, comma separated
    public String getSampleClassNames() {
        StringBuilder sb = new StringBuilder();
        if (!ads.isEmpty()) {
            for (Iterator<NativeAd> iterator = ads.iterator(); iterator.hasNext(); ) {
                NativeAd ad = iterator.next();
                if (!isValid(ad)) {
                    ad.release();
                    iterator.remove();
                } else {
                    String sampleClassName = ad.getSampleClassName();
                    // Names containing the excluded marker leave the ad in the queue but are left
                    // out of the string. Every listed name is followed by a comma, including the
                    // last.
                    if (!TextUtils.isEmpty(sampleClassName) && !sampleClassName.contains("FacebookLiteBanner")) {
                        sb.append(ad.getSampleClassName());
                        sb.append(",");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Takes ads from the head, which holds the highest weight. Invalid ads are released and
     * dropped, and null entries are skipped. Returns null once nothing usable is left.
     */
    public NativeAd poll() {
        NativeAd ad = null;
        while (!ads.isEmpty()) {
            ad = ads.remove(0);
            if (ad == null) continue;

            if (isValid(ad)) {
                break;
            } else {
                ad.release();
                ad = null;
            }
        }
        return ad;
    }

    public synchronized void add(NativeAd ad) {
        ads.add(ad);
        // Sorting on every add keeps the head at the highest weight.
        sortByWeight();
    }

    public boolean isFull() {
        return ads.size() >= maxSize;
    }

    public boolean hasAds() {
        return !isEmpty();
    }

    private void sortByWeight() {
        if (ads.isEmpty() || ads.size() <= 1) {
            return;
        }
        Collections.sort(ads, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareWeight((NativeAd) o1, (NativeAd) o2);
            }

            public int compareWeight(NativeAd o1, NativeAd o2) {
                // Sorts in descending order. For weights 5 and 8 this returns 3, so 8 comes first.
                // The sort is stable, so ads with equal weights keep their insertion order.
                return o2.getWeight() - o1.getWeight();
            }
        });
    }
}
