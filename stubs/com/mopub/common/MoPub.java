// Stand-in for the MoPub SDK: a plain local ad service so the adapters run; not the real SDK.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

/** The SDK entry point, all static. Initialization always succeeds, and is reported posted. */
public class MoPub {
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();
    private static volatile boolean sdkInitialized;

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkInitialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    /**
     * These three lifecycle methods are empty in this stub, while MoPub passes each of them on to
     * its lifecycle manager.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
