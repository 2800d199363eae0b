// Stand-in for the Facebook Audience Network SDK: a plain local ad service so the adapters run; not the real SDK.
package com.facebook.ads;

/** Marker type of an ad, passed back to the listeners. */
public interface Ad {
}
