/*
 * Stateless helpers for hashing, network checks, byte masking and flag tests, plus one shared
 * atomic counter for ids. The hash helpers swallow failures and return "" or null instead of
 * throwing.
 */
package org.galvalor.stark.common;

import android.content.Context;
import android.net.ConnectivityManager;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.common.codec.util.HexUtils;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Starts at 1, so the first generateUniqueId call returns 1.
     */
    private static final AtomicLong sNextGeneratedId = new AtomicLong(1L);

    public static String sha1(final String content) {
        final StringBuilder hexString = new StringBuilder();
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            final byte[] bytes = content.getBytes("UTF-8");
            messageDigest.update(bytes, 0, bytes.length);
            final byte[] hash = messageDigest.digest();
            for (final byte b : hash) {
                // %02X on a byte prints its unsigned value in two digits. For example, byte -1
                // becomes "FF" and 10 becomes "0A".
                hexString.append(String.format("%02X", b));
            }
            // Locale.US keeps the lowercasing independent of the device locale. Any failure falls
            // through to "".
            return hexString.toString().toLowerCase(Locale.US);
        } catch (final Exception exception) {
        }
        return "";
    }

    /**
     * Returns the next id, wrapping back to 1 before Long.MAX_VALUE.
     */
    public static long generateUniqueId() {
        long result;
        long newValue;
        // Compare-and-set loop. If another thread advanced the counter between get and set, the
        // loop rereads and retries, so no two callers get the same value.
        do {
            result = sNextGeneratedId.get();
            newValue = result + 1L;
            // This is Long.MAX_VALUE minus one. When result is that value, the next becomes
            // Long.MAX_VALUE, is reset to 1, and the counter restarts.
            if (newValue > 9223372036854775806L) {
                newValue = 1L;
            }
        } while (!sNextGeneratedId.compareAndSet(result, newValue));
        return result;
    }

    /**
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
     *
     * @param context {link Context}
     * @return {@code true} if there is an active network
     */
    public static boolean isNetworkConnected(final Context context) {
        try {
            // Only checks that some active network exists. Any exception, including a missing
            // permission or a null context, yields false.
            return ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
        } catch (final Throwable ignored) {
        }
        return false;
    }

    /**
     * XORs every byte in place with the key.
     *
     * @param bytes Do Not do null check
     */
    public static void xor(byte key, byte[] bytes) {
        final int length = bytes.length;
        for (int i = 0; i < length; ++i) {
            // Applying the same key twice restores the original bytes.
            bytes[i] = (byte) (bytes[i] ^ key);
        }
    }

    public static String getMd5(String token) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, unlike sha1's explicit UTF-8. Any
            // failure returns null.
            digest.update(token.getBytes());
            return HexUtils.encodeHex(digest.digest());
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean bitMaskContainsFlag(final int bitMask, final int flag) {
        // True if any bit of flag is set in bitMask. For example, mask 6 with flag 2 gives true,
        // and with flag 9 gives false.
        return (bitMask & flag) != 0;
    }

}
