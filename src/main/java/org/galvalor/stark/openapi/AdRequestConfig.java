/*
 * Carries the placement for a native-ad load, which can be set only through the nested Builder.
 */
package org.galvalor.stark.openapi;

/**
 * Options of a native ad load: the host's placement.
 */
public class AdRequestConfig {
    private String placement;

    public static class Builder {
        /**
         * The builder writes into this single instance, so build returns the same object each
         * time, and a later setPlacement also changes configs already built.
         */
        private final AdRequestConfig config = new AdRequestConfig();

        public Builder setPlacement(String placement) {
            config.placement = placement;
            return this;
        }

        public AdRequestConfig build() {
            return config;
        }
    }
}
