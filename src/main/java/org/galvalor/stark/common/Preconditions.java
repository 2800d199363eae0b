/*
 * Static argument checks in a class that cannot be instantiated. The NoThrow variant logs a
 * warning under the tag "Preconditions" and returns false for a null reference instead of
 * throwing, leaving the caller to bail out.
 */
package org.galvalor.stark.common;

import android.util.Log;

/**
 * Argument checks.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Checks that log a failure and answer false instead of throwing.
     */
    public static final class NoThrow {
        private NoThrow() {
        }

        public static boolean checkNotNull(Object reference, String errorMessage) {
            if (reference == null) {
                Log.w("Preconditions", errorMessage);
                return false;
            }
            return true;
        }
    }
}
