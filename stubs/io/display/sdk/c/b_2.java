// Stand-in for the io.display ads SDK: a plain local ad service so the adapters run; not the real SDK.
package io.display.sdk.c;

/** The SDK's checked failure: not initialised, unknown placement, nothing to load. */
public class b_2 extends Exception {

    public b_2(String message) {
        super(message);
    }
}
