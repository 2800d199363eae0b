// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk.d;

/** Ad event listener: a displayed, c clicked, d dismissed; b and e are other events. */
public interface a_2 {
    void a(io.display.sdk.a.a_2 ad);

    void b(io.display.sdk.a.a_2 ad);

    void c(io.display.sdk.a.a_2 ad);

    void d(io.display.sdk.a.a_2 ad);

    void e(io.display.sdk.a.a_2 ad);
}
