/*
 * Load and show failure reasons, each carrying a fixed readable message in a public final field.
 */
package org.galvalor.stark.core;

/**
 * Why a load or show failed. The game layer reports the constant's name and retries on message.
 */
public enum AdErrorCode {
    UNSPECIFIED("unspecified error"),
    NETWORK_NO_FILL("no fill"),
    INTERNAL_ERROR("internal error"),
    LOAD_TOO_FREQUENTLY("load too frequently"),
    CONNECTION_ERROR("connection error"),
    SERVER_ERROR("server error"),
    NETWORK_INVALID_PARAMETER("invalid parameter"),
    CONTEXT_ERROR("no usable context or activity"),
    AD_SOURCE_NOT_INIT("ad source not initialized"),
    STARK_SDK_NOT_INIT("stark sdk not initialized"),
    INVALID_ARGUMENT("invalid argument"),
    VIDEO_PLAYER_ERROR("video player error"),
    INIT_SANITY_CHECK_FAIL("init sanity check failed"),
    AD_BLOCKER_DETECTED("ad blocker detected"),
    FILE_IO_ERROR("file io error"),
    DEVICE_ID_ERROR("device id error"),
    SHOW_ERROR("show error"),
    NETWORK_TIMEOUT("network timeout"),
    AD_ACTIVED("ad already active"),
    AD_EXPIRED("ad expired"),
    GDPR_COMPLIANCE_ENFORCED("gdpr compliance enforced"),
    ERROR_CAPPED_PER_SESSION("capped per session"),
    ALREADY_CACHE_AD_TYPE("ad type already cached"),
    MEDIATION_INTERNAL_ERROR("mediation internal error"),
    ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT("cap limit per placement reached");

    /**
     * The readable text differs from the constant's name: ExampleActivity prints the enum itself,
     * which gives "NETWORK_NO_FILL", not "no fill".
     */
    public final String message;

    AdErrorCode(String message) {
        this.message = message;
    }
}
