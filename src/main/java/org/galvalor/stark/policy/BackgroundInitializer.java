/*
 * Creating the SourcePolicy singleton here makes its first construction happen on the background
 * thread rather than the caller's.
 */
package org.galvalor.stark.policy;

import org.galvalor.stark.core.StarkCore;

/**
 * Work that StarkSdk.init runs off the calling thread: it readies the source policy.
 */
public class BackgroundInitializer {
    public static void initialize() {
        SourcePolicy.getInstance(StarkCore.getContext());
    }
}
