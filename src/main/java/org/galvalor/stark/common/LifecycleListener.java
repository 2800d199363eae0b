/*
 * Callbacks for each host-activity transition plus back press, each given the activity it
 * concerns. BaseCustomNetWork registers one per adapter class with LifecycleDispatcher when its
 * getLifecycleListener is non-null.
 */
package org.galvalor.stark.common;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Receives the host activity's lifecycle events, forwarded by LifecycleDispatcher.
 */
public interface LifecycleListener {
    void onCreate(@NonNull Activity activity);

    void onStart(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onResume(@NonNull Activity activity);

    void onRestart(@NonNull Activity activity);

    void onStop(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);

    void onBackPressed(@NonNull Activity activity);
}
