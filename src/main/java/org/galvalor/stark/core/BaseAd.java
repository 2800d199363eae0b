/*
 * Base of every loaded network ad. It holds the source identity in public mutable fields, set in
 * one step by copyIdentity from a request config, with getters for the ids and weight; each
 * subclass decides availability.
 */
package org.galvalor.stark.core;

/**
 * The identity every ad object carries: which network produced it (sourceTag, and the network
 * class's name in sampleClassName), the network-side placement and unit ids, and its weight in
 * the strategy that chose it.
 */
public abstract class BaseAd {
    public String sourceTag;
    public String sampleClassName;
    public String placementId;
    public String unitId;
    public int weight;

    /**
     * Takes the identity that the loader put in the request config.
     */
    public void copyIdentity(AdConfig2 config) {
        // All five fields are overwritten, so anything the loader left unset in the config becomes
        // null or 0 on the ad.
        sourceTag = config.sourceTag;
        sampleClassName = config.sampleClassName;
        placementId = config.placementId;
        unitId = config.unitId;
        weight = config.weight;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getWeight() {
        return weight;
    }

    public abstract boolean isAvailable();
}
