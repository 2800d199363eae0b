/*
 * Holds the SDK start-up settings behind a Builder: build() wraps the builder itself, and every
 * getter reads the builder's field at call time. Setter calls made on the same Builder after
 * build() therefore still change what the built object returns. The two URL getters fall back to
 * built-in default addresses, while getAppVersionName refuses to return an empty value.
 */
package org.galvalor.stark.openapi;

import android.text.TextUtils;

/**
 * This class should contain the required parameters when initializing StarkSdk
 */

public class StarkParameter {

    /**
     * Kept by reference, not copied, so this object and its Builder always report the same values.
     */
    private Builder builder;

    private StarkParameter(Builder builder) {
        this.builder = builder;
    }

    public String getAppId() {
        return builder.appId;
    }

    public boolean isTestMode() {
        return builder.testMode;
    }

    public int getPolicyVersion() {
        return builder.policyVersion;
    }

    public boolean isLogEnabled() {
        return builder.logEnabled;
    }

    public String getAppKey() {
        return builder.appKey;
    }

    public String getAppSecret() {
        return builder.appSecret;
    }

    public String getChannel() {
        return builder.channel;
    }

    /**
     * Uses the provider's strategy URL only when a provider is set and its value is neither null
     * nor empty; for example, a provider returning "" still yields the default.
     */
    public String getAdStrategyUrl() {
        String defaultUrl = "https://adserver.example/api/policy/getAd";
        if (builder.serverUrls == null) {
            return defaultUrl;
        }

        String resultUrl = builder.serverUrls.getAdStrategyServerUrl();
        if (!TextUtils.isEmpty(resultUrl)) {
            return resultUrl;
        }

        return defaultUrl;
    }

    /**
     * Same fallback rule as getAdStrategyUrl, applied to the offer URL from the provider.
     */
    public String getAdOfferUrl() {
        String defaultUrl = "https://adserver.example/api/athene/getAd";
        if (builder.serverUrls == null) {
            return defaultUrl;
        }

        String resultUrl = builder.serverUrls.getAdOfferServerUrl();
        if (!TextUtils.isEmpty(resultUrl)) {
            return resultUrl;
        }

        return defaultUrl;
    }

    /**
     * Throws IllegalArgumentException when the name is null or empty, so a missing
     * setAppVersionName call shows up at the first read instead of as an empty value.
     */
    public String getAppVersionName() {
        if (TextUtils.isEmpty(builder.appVersionName)) {
            throw new IllegalArgumentException("StarkSdk need appVersionName(as 1.0.0.1001), " +
                    "check StarkConfiguration$StarkParameter$Builder#setAppVersionName");
        }
        return builder.appVersionName;
    }

    public static final class Builder {
        private String appId;
        private boolean testMode;
        private int policyVersion;
        private boolean logEnabled;
        private String appVersionName;
        private String appKey;
        private String appSecret;
        private String channel;
        private ServerUrlProvider serverUrls;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setServerUrls(ServerUrlProvider serverUrls) {
            this.serverUrls = serverUrls;
            return this;
        }

        public Builder setAppVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
            return this;
        }

        public StarkParameter build() {
            return new StarkParameter(this);
        }
    }

    /**
     * Either method may return null or an empty string to keep the matching default URL.
     */
    public interface ServerUrlProvider {

        String getAdStrategyServerUrl();

        String getAdOfferServerUrl();
    }
}
