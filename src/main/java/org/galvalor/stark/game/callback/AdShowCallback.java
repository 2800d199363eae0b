/*
 * onRetry takes no arguments, so the implementer must already know what to retry.
 */
package org.galvalor.stark.game.callback;

/**
 * Called by AdFrequencyController when a scheduled retry is due.
 */
public interface AdShowCallback {
    void onRetry();
}
