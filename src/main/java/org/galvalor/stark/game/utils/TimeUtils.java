/*
 * Two small helpers for ad timing: one measures an elapsed span and one computes a reset time one
 * day ahead.
 */
package org.galvalor.stark.game.utils;

public final class TimeUtils {
    /**
     * Milliseconds from start to end; callers pass SystemClock.elapsedRealtime() stamps.
     */
    public static long getDuration(long start, long end) {
        // No clamping: an end earlier than start gives a negative duration.
        return end - start;
    }

    /**
     * The end of a 24-hour period starting now, the reset time AdFrequencyController stores.
     */
    public static long oneDayFromNow() {
        // 24 * 60 * 60 * 1000L is 86,400,000 ms; the long literal makes the sum long-valued.
        return System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
    }
}
