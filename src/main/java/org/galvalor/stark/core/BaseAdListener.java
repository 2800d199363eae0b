package org.galvalor.stark.core;

/**
 * Marker for the facades' load listeners.
 */
public interface BaseAdListener {
}
