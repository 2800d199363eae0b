/*
 * Reads values from the app's manifest meta-data, looking up this package's own ApplicationInfo on
 * each call. A missing package is rethrown unchecked through sneakyThrow, so callers need no
 * try/catch.
 */
package org.galvalor.stark.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getMetaDataString(Context context, String key) {
        try {
            // String.valueOf turns a missing key's null into the four-letter string "null", never
            // a null reference.
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key));
        } catch (final PackageManager.NameNotFoundException e) {
            // sneakyThrow always throws. The throw here only tells the compiler that this branch
            // does not return.
            throw sneakyThrow(e);
        }
    }

    public static Integer getMetaDataInt(Context context,
                                         String key) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        try {
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is absent, so a missing entry reads as 0, not
            // null.
            return app.metaData.getInt(key);

        } catch (PackageManager.NameNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
