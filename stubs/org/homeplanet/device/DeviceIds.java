// Stand-in for the maker's device-id library: the device's ANDROID_ID as the only id.
package org.homeplanet.device;

import android.content.Context;
import android.provider.Settings;

import java.util.Collections;
import java.util.List;

public final class DeviceIds {
    private DeviceIds() {
    }

    public static List<String> getDeviceIds(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? null : Collections.singletonList(id);
    }
}
