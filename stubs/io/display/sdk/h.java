// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk;

/** A placement: it has only the default request. */
public class h {

    h() {
    }

    public boolean b() {
        return false;
    }

    public b_2 c() throws io.display.sdk.c.b_2 {
        throw new io.display.sdk.c.b_2("no alternate request");
    }

    public b_2 a() {
        return new b_2();
    }
}
