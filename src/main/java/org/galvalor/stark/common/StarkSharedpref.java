/*
 * Thin static wrapper over GamePrefs that keeps every key in one named store. Each call passes
 * StarkCore.context, so that context must be set before any method here is used.
 */
package org.galvalor.stark.common;

import org.homeplanet.prefs.GamePrefs;
import org.galvalor.stark.core.StarkCore;

public class StarkSharedpref {
    /**
     * Store name shared by all methods. Keys from other stores cannot collide with these.
     */
    private static final String NAME = "stark_common_sp";

    public static void setString(String key, String value) {
        // Writes go straight to GamePrefs. This class keeps no cache, so a later get reads
        // whatever GamePrefs holds.
        GamePrefs.putString(StarkCore.context, NAME, key, value);
    }

    public static String getString(String key, String defaultValue) {
        return GamePrefs.getString(StarkCore.context, NAME, key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        GamePrefs.putBoolean(StarkCore.context, NAME, key, value);
    }

    /**
     * The default is returned when the key is absent from this store.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return GamePrefs.getBoolean(StarkCore.context, NAME, key, defaultValue);
    }

    public static void setInt(String key, int value) {
        GamePrefs.putInt(StarkCore.context, NAME, key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return GamePrefs.getInt(StarkCore.context, NAME, key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return GamePrefs.getLong(StarkCore.context, NAME, key, defaultValue);
    }

    public static void setLong(String key, long value) {
        GamePrefs.putLong(StarkCore.context, NAME, key, value);
    }

    /**
     * Only the given key in this store is targeted.
     */
    public static void remove(String key) {
        GamePrefs.remove(StarkCore.context, NAME, key);
    }

    /**
     * Only the store name is passed, so the clear is scoped to this store and not to other
     * preference files.
     */
    public static void clear() {
        GamePrefs.clear(StarkCore.context, NAME);
    }
}
