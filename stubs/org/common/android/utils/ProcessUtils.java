// Stand-in for the maker's process helper: the current process name from /proc/self/cmdline.
package org.common.android.utils;

import java.io.FileInputStream;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static String getCurrentProcessName() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
