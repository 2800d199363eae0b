/*
 * Static holders for the SDK's context and application, read and written without locks. context is
 * a public field that getContext returns as is, while registerApplication only stores the
 * application.
 */
package org.galvalor.stark.core;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the whole SDK. The current activity is kept by
 * LifecycleDispatcher, which the host feeds through StarkSdk.onActivity*.
 */
public class StarkCore {
    public static Context context;
    private static Application application;

    public static Context getContext() {
        return context;
    }

    public static void registerApplication(Application app) {
        application = app;
    }
}
