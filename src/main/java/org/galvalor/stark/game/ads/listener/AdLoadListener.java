/*
 * The two load outcomes the game layer reports: success carrying no data, or failure.
 */
package org.galvalor.stark.game.ads.listener;

/**
 * Load results for the game; msg may be null for a mediation failure without a message.
 */
public interface AdLoadListener {
    void onAdLoadSuccess();

    void onAdFail(String msg);
}
