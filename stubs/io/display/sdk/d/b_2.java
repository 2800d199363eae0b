// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk.d;

/** Loader listener: a(ad) when the ad is loaded, a() on no fill. */
public interface b_2 {
    void a(io.display.sdk.a.a_2 ad);

    void a();
}
