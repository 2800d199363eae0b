package org.galvalor.stark.core;

/**
 * Marker for the load callback handed to BaseCustomNetWork.loadAd; each format has its own.
 */
public interface AdCallback {
}
