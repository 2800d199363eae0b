// Stand-in for the Vungle ads SDK: a plain local ad service so the adapters run; not the real SDK.
package com.vungle.warren;

/** Play options; the adapters pass the defaults. */
public class AdConfig {
}
