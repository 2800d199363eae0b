/*
 * Holds standby interstitial ads for StandbyInterstitialLoader in arrival order, with no sorting
 * and no size limit. Its usability test, poll, class-name listing and purge methods behave like
 * those in InterstitialCache. Unusable ads are destroyed and dropped whenever the list is walked,
 * and poll hands out the oldest usable ad. Unlike the cache, it is a plain instance owned by a
 * single loader, and it exposes size so the loader can work out how many ads to request.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.openapi.InterstitialWrapperAd;

public class InterstitialQueue {
    private List<InterstitialWrapperAd> ads = new ArrayList<>();


    public boolean isEmpty() {
        return ads.isEmpty();
    }

    /**
     * Counts every entry, usable or not. refill calls removeUnusable first, so the count it
     * compares against covers only usable ads.
     */
    public int size() {
        return ads.size();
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
     * Works first in, first out. Example: with [destroyed A, B, C], A is destroyed, B is returned
     * and C becomes the head.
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

    /**
     * There is no sort, so ads are shown in the order their loads completed.
     */
    public synchronized void add(InterstitialWrapperAd ad) {
        ads.add(ad);
    }



    /**
     * Uses the same trailing-comma format and purge side effect as the cache version. Each new
     * standby request receives this string.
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
     * StandbyInterstitialLoader.showAd calls this alongside the cache's own purge of the same
     * class-name fragment.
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

}
