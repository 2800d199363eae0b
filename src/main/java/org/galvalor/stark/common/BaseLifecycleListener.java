/*
 * Implements every LifecycleListener callback as a no-op, so a network's listener can extend it
 * and override only the events it needs. Each method ignores the activity it receives.
 */
package org.galvalor.stark.common;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Ignores every event; subclasses override the ones they need.
 */
public class BaseLifecycleListener implements LifecycleListener {
    @Override
    public void onCreate(@NonNull Activity activity) {
    }

    @Override
    public void onStart(@NonNull Activity activity) {
    }

    @Override
    public void onPause(@NonNull Activity activity) {
    }

    @Override
    public void onResume(@NonNull Activity activity) {
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
    }

    @Override
    public void onStop(@NonNull Activity activity) {
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
    }

    @Override
    public void onBackPressed(@NonNull Activity activity) {
    }
}
