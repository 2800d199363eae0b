/*
 * Per-source request fields that BaseAd.copyIdentity copies onto the ad an adapter builds, so
 * every ad names its network, ids and weight.
 */
package org.galvalor.stark.core;

/**
 * The request config handed to BaseCustomNetWork.loadAd. The loader fills the identity of the
 * source it asks; each format's config extends this.
 */
public class AdConfig2 {
    public String placementId;
    public String unitId;
    public String sourceTag;
    public String sampleClassName;
    public int weight;
}
