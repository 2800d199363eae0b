// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk.d;

/** Request listener: a(loader) when the request is filled, a() on no fill. */
public interface c_2 {
    void a(io.display.sdk.a_2 loader);

    void a();
}
