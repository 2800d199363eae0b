/*
 * Reads ad settings from the remote CloudConfig store, one getter per setting, each falling back
 * to a built-in default or to a value from the app's manifest meta-data read through
 * AppContextHolder.context. The singleton keeps no settings of its own, so each call queries
 * CloudConfig again. Getters that take a key read one remote entry for "re" and another for "in",
 * and any other key gets the plain default. Several getters replace a negative remote value with
 * their default, and each Millis getter multiplies a count of seconds by 1000.
 */
package org.galvalor.stark.game.ads.config;

import org.cloud.library.CloudConfig;
import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.game.app.AppContextHolder;

public class AdConfig2 {
    /**
     * Volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a reference to a partly built object.
     */
    private static volatile AdConfig2 instance;

    /**
     * The lock is taken only while instance is still null. The second null check stops two threads
     * that both passed the first check from building two objects.
     */
    public static AdConfig2 getInstance() {
        if (instance == null) {
            synchronized (AdConfig2.class) {
                if (instance == null) {
                    instance = new AdConfig2();
                }
            }
        }
        return instance;
    }

    public String getRewardAdPosition() {
        // The manifest integer is only the default for the remote key. RewardAdManager treats
        // an empty or "0" result as no unit and skips loading.
        int metaDataInt = AppUtils.getMetaDataInt(AppContextHolder.context, "game.reward.ad.position");
        return CloudConfig.getString("p2q1ra", String.valueOf(metaDataInt));
    }

    /**
     * The manifest integer becomes the string fallback, so any remote entry overrides it.
     * InterstitialManager.doLoad skips loading when this returns null, an empty string or "0".
     */
    public String getInterstitialAdPosition() {
        int metaDataInt = AppUtils.getMetaDataInt(AppContextHolder.context, "game.interstitial.ad.position");
        return CloudConfig.getString("T8gshi", String.valueOf(metaDataInt));
    }

    /**
     * Unlike the reward and interstitial positions, no remote entry is consulted here. The
     * manifest integer is returned as a string.
     */
    public String getBannerAdPosition() {
        int metaDataInt = AppUtils.getMetaDataInt(AppContextHolder.context, "game.banner.ad.position");
        return String.valueOf(metaDataInt);
    }
    public String getStandbyAdPosition() {
        // A null context returns null before any meta-data lookup is tried.
        if(AppContextHolder.context==null){
            return null;
        }
        String metaDataString = AppUtils.getMetaDataString(AppContextHolder.context, "game.interstitial.standby.ad.position");
        return CloudConfig.getString("4rfwaD", metaDataString);
    }
    public boolean isAutoLoadEnabled() {
        // Only a remote value of exactly 1 enables auto-load. For example, 0 or 2 both disable it.
        // StandbyInterstitialLoader.loadAds checks this before every batch.
        return CloudConfig.getInt("1G7SADW",1)==1;
    }

    public String getStandbyStrategy() {
        String metaDataString = AppUtils.getMetaDataString(AppContextHolder.context, "game.interstitial.standby.ad.strategy");
        return CloudConfig.getString("53DDEe", metaDataString);
    }
    public boolean isStandbyEnabled() {
        String value = CloudConfig.getString("EHKP5qo", "1");
        // The comparison is on strings, so only the exact text "1" enables standby. Values such as
        // "true" or " 1" disable it.
        if(value.equals("1")){
            return true;
        }
        return false;
    }

    public boolean isInterstitialEnabled() {
        return CloudConfig.getInt("4Gihy4m", 1) == 1;
    }

    public boolean isRewardEnabled() {
        return CloudConfig.getInt("phrI1S", 1) == 1;
    }

    public boolean isBannerEnabled() {
        return CloudConfig.getInt("BHUAq5r", 1) == 1;
    }

    public int getRewardCacheSize() {
        return CloudConfig.getInt("CP9yuJT", 2);
    }

    /**
     * InterstitialCache reads this once, when its singleton is built, so later remote changes do
     * not resize an existing cache.
     */
    public int getInterstitialCacheSize() {
        return CloudConfig.getInt("wH4msU7", 2);
    }

    public int getStandbyCacheSize() {
        return CloudConfig.getInt("9HDt9Cy", 2);
    }

    public int getMaxLoadCount() {
        int defaultCount = 1;
        return CloudConfig.getInt("Sy2Mrf", defaultCount);
    }

    /**
     * Example: "re" and "in" each read their own entry, and any value other than 1 disables that
     * type. Any other key, including null, keeps the default 1 and returns true.
     */
    public boolean isAdTypeEnabled(String key) {
        int defaultValue = 1;
        if ("re".equals(key)) {
            defaultValue = CloudConfig.getInt("2PEsfM6", defaultValue);
        } else if ("in".equals(key)) {
            defaultValue = CloudConfig.getInt("x9nWJB", defaultValue);
        }
        return defaultValue == 1;
    }
    public int getMaxReloadCount(String key) {
        int defaultValue = 1000;
        if ("re".equals(key)) {
            defaultValue = CloudConfig.getInt("jPLDI7N", defaultValue);
        } else if ("in".equals(key)) {
            defaultValue = CloudConfig.getInt("4cyB0h", defaultValue);
        }
        // A negative remote value falls back to 1000, and zero is kept. For example, -5 gives 1000
        // and 0 gives 0.
        return defaultValue>=0?defaultValue:1000;
    }
    public int getRetryCount(String key) {
        int defaultValue = 3;
        if ("re".equals(key)) {
            defaultValue = CloudConfig.getInt("RG6sw4e", defaultValue);
        } else if ("in".equals(key)) {
            defaultValue = CloudConfig.getInt("5PA7S5S", defaultValue);
        }
        return defaultValue>=0?defaultValue:3;
    }
    public long getRetryDelayMillis(String key) {
        long defaultValue = 0;
        if ("re".equals(key)) {
            defaultValue = CloudConfig.getLong("gaxqr7G", defaultValue);
        } else if ("in".equals(key)) {
            defaultValue = CloudConfig.getLong("3qIUgS", defaultValue);
        }
        // Example: a remote 4 gives 4000 ms. A remote -2 is replaced by 0 and gives 0 ms.
        return (defaultValue>=0?defaultValue:0)*1000;
    }
    public long getExpireMillis(String key) {
        long defaultValue = 180;
        if ("re".equals(key)) {
            defaultValue = CloudConfig.getLong("EHqnCic", defaultValue);
        } else if ("in".equals(key)) {
            defaultValue = CloudConfig.getLong("nDub3k", defaultValue);
        }
        // The default of 180 seconds gives 180000 ms. A negative remote value also falls back to
        // 180 seconds.
        return (defaultValue>=0?defaultValue:180)*1000;
    }
    public String getInterstitialUnitId() {
        String metaDataString = AppUtils.getMetaDataString(AppContextHolder.context, "mopub.interstitial.unit.id");
        return CloudConfig.getString("ugR9cA", metaDataString);
    }
    public String getRewardUnitId() {
        String metaDataString = AppUtils.getMetaDataString(AppContextHolder.context, "mopub.reward.unit.id");
        return CloudConfig.getString("vactPJ0", metaDataString);
    }
    public long getLoadTimeoutMillis() {
        // There is no negative guard here. The default of 15 gives 15000 ms.
        return CloudConfig.getLong("UarOvMm",15L)*1000;
    }
    public String getRewardPlacement(){
        return CloudConfig.getString("DG2bB7H", "");
    }
    /**
     * An empty default means no placement. doLoad passes this value to the load options as is.
     */
    public String getInterstitialPlacement(){
        return CloudConfig.getString("t4E93b","");
    }
    public String getStandbyPlacement(){
        return CloudConfig.getString("gHGKKfq","");
    }

    public long getShowIntervalMillis() {
        long value = CloudConfig.getLong("WGu8ieQ", 0L);
        return (value>=0?value:0)*1000;
    }

    public int getMinCacheCount() {
        int value = CloudConfig.getInt("iyPmSv", 0);
        return value>=0?value:0;
    }
    public int getMaxCacheCount() {
        // A negative remote value falls back to 3. StandbyInterstitialLoader.preloadAds uses this
        // as the size of its first batch.
        int value = CloudConfig.getInt("pPnnXfw", 3);
        return value>=0?value:3;
    }

    public int getStandbyLoadCount() {
        // This is the target size that StandbyInterstitialLoader.refill tops the queue up to. A
        // value of zero or less makes refill request nothing.
        return CloudConfig.getInt("napoxVe", 3);
    }

    public long getStandbyIntervalMillis() {
        long value = CloudConfig.getLong("lGKir7E", 0L);
        return (value>=0?value:0)*1000;
    }
}
