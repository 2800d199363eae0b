// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk.d;

/** Init listener: a() on success, a(String) with the reason on failure. */
public interface d_2 {
    void a();

    void a(String error);
}
