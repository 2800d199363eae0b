/*
 * A process-wide registry of network instances, keyed by class name. create builds a network by
 * reflection through its no-argument constructor and caches it. find searches only what create has
 * already built, matching by parse tag. A network must therefore be created before any strategy
 * naming its tag can reach it.
 */
package org.galvalor.stark.core.network;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.galvalor.stark.core.BaseCustomNetWork;

/**
 * Creates each network by class name once and hands out that instance from then on. Returns
 * null when the class is missing, is not a network, or cannot be built.
 */
public final class NetworkFactory {
    private static final Map<String, BaseCustomNetWork> NETWORKS = new ConcurrentHashMap<>();

    private NetworkFactory() {
    }

    public static BaseCustomNetWork create(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        BaseCustomNetWork network = NETWORKS.get(className);
        if (network != null) {
            return network;
        }
        try {
            Class<?> clazz = Class.forName(className);
            if (!BaseCustomNetWork.class.isAssignableFrom(clazz)) {
                return null;
            }
            network = (BaseCustomNetWork) clazz.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
        // When two threads build the same class at once, putIfAbsent keeps the first instance
        // stored and discards the other.
        BaseCustomNetWork previous = NETWORKS.putIfAbsent(className, network);
        return previous != null ? previous : network;
    }

    /**
     * Returns the created network whose parse tag this is, or null when none was created.
     */
    public static BaseCustomNetWork find(String sourceParseTag) {
        // This is a linear scan. If two networks share a tag, whichever the map iterates first
        // wins.
        for (BaseCustomNetWork network : NETWORKS.values()) {
            if (network.getSourceParseTag().equals(sourceParseTag)) {
                return network;
            }
        }
        return null;
    }
}
