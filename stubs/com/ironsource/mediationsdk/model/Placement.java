// Stand-in for the IronSource SDK: a plain local ad service so the adapters run; not the real SDK.
package com.ironsource.mediationsdk.model;

/** The placement a rewarded event is reported for. */
public class Placement {
}
