/*
 * Each public ad facade reports whether its ad has expired.
 */
package org.galvalor.stark.core;

/**
 * The public ad facades.
 */
public abstract class AbstractAd {
    public abstract boolean isExpired();
}
