/*
 * Option holder for rewarded-video loads, filled by its Builder and read by loaders through
 * getExcludeClasses.
 */
package org.galvalor.stark.openapi;

/**
 * Options of a rewarded-video load: the host's placement and the network class names not to
 * load (for example those of ads already cached, "A,B,").
 */
public class RewardVideoAdOptions {
    private String placement;
    /**
     * In RewardVideoAdLoaderTest, excluding VUNGLE + "," leaves only Facebook to load, and
     * excluding both classes fails with ALREADY_CACHE_AD_TYPE.
     */
    private String excludeClasses;

    public String getExcludeClasses() {
        return excludeClasses;
    }

    public static class Builder {
        /**
         * The builder writes into one instance, so build returns the same object each time and
         * later setter calls change it.
         */
        private final RewardVideoAdOptions options = new RewardVideoAdOptions();

        public Builder setPlacement(String placement) {
            options.placement = placement;
            return this;
        }

        public Builder setExcludeClasses(String excludeClasses) {
            options.excludeClasses = excludeClasses;
            return this;
        }

        public RewardVideoAdOptions build() {
            return options;
        }
    }
}
