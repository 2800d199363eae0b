/*
 * Read-only options built by a nested Builder. The options object keeps a reference to the builder
 * and reads its fields, so what the getters return is whatever the builder currently holds.
 */
package org.galvalor.stark.openapi;

/**
 * What an InterstitialWrapperAd asks for beyond its ids: the ad classes not to load (a list of
 * class names, e.g. of ads already cached) and a strategy that replaces the policy's.
 */
public class InterstitialWrapperAdOptions {
    /**
     * Shared with the builder: a setter called on the builder after build changes what these
     * getters return.
     */
    private final Builder builder;

    private InterstitialWrapperAdOptions(Builder builder) {
        this.builder = builder;
    }

    public String getCachedClassNames() {
        return builder.cachedClassNames;
    }

    public String getStrategy() {
        return builder.strategy;
    }

    public static class Builder {
        private String placementId;
        private String cachedClassNames;
        private String strategy;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setCachedClassNames(String cachedClassNames) {
            this.cachedClassNames = cachedClassNames;
            return this;
        }

        /**
         * For example "inb:1234" gives a unit a single network entry regardless of the fetched
         * policy.
         */
        public Builder setStrategy(String strategy) {
            this.strategy = strategy;
            return this;
        }

        /**
         * Each build returns a new options object, but every object built shares this one builder.
         */
        public InterstitialWrapperAdOptions build() {
            return new InterstitialWrapperAdOptions(this);
        }
    }
}
