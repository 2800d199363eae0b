/*
 * Callbacks reported while an ad is on screen, for impressions and clicks.
 */
package org.galvalor.stark.openapi;

/**
 * What a shown ad reports.
 */
public interface NativeEventListener {
    void onAdImpressed();

    void onAdClicked();
}
