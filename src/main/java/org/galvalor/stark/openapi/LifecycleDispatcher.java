/*
 * Singleton that passes the host's activity lifecycle callbacks on to keyed listeners, and
 * remembers the last resumed activity through a weak reference. Each on* method walks the listener
 * map in map order, not registration order. onResume also records the activity, which
 * getCurrentActivity returns to callers that need an Activity, such as SDK initialization.
 */
package org.galvalor.stark.openapi;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.galvalor.stark.common.LifecycleListener;

public class LifecycleDispatcher
        implements LifecycleListener {
    /**
     * Concurrent, so a listener may add or remove listeners from inside a callback.
     */
    @NonNull
    private final Map<String, LifecycleListener> listeners = new ConcurrentHashMap<>();

    /**
     * Weak, so remembering the activity does not keep it alive; after it is collected,
     * getCurrentActivity returns null.
     */
    private WeakReference<Activity> activityRef;

    private static LifecycleDispatcher instance;

    @NonNull
    public static synchronized LifecycleDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new LifecycleDispatcher(context);
        }

        return instance;
    }

    private LifecycleDispatcher(Context context) {

    }

    public void setCurrentActivity(@Nullable Activity activity) {
        // A null activity is ignored, so the previous one stays current.
        if (activity != null) {
            if (activityRef != null) {
                activityRef.clear();
            }
            activityRef = new WeakReference<>(activity);
        }
    }

    public Activity getCurrentActivity() {
        Activity activity = null;
        if (activityRef != null) {
            // Null when no activity was ever recorded or when it has been collected.
            activity = activityRef.get();
        }
        return activity;
    }

    public void addListener(@Nullable String key, @Nullable LifecycleListener listener) {
        // A null listener or an empty key is ignored.
        if (listener == null || TextUtils.isEmpty(key)) {
            return;
        }
        // The first listener registered under a key wins. For example, adding "mp" twice keeps the
        // first listener, so remove the key before replacing it.
        if (!listeners.containsKey(key)) {
            listeners.put(key, listener);
        }
    }

    public void removeListener(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Removing an unknown key does nothing.
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }

    @Override
    public void onCreate(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : listeners.entrySet()) {
            LifecycleListener listener = entry.getValue();
            if (listener != null) {
                listener.onCreate(activity);
            }
        }
    }

    @Override
    public void onStart(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : listeners.entrySet()) {
            LifecycleListener listener = entry.getValue();
            if (listener != null) {
                listener.onStart(activity);
            }
        }
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : listeners.entrySet()) {
            LifecycleListener listener = entry.getValue();
            if (listener != null) {
                listener.onPause(activity);
            }
        }
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : listeners.entrySet()) {
            LifecycleListener listener = entry.getValue();
            if (listener != null) {
                listener.onResume(activity);
            }
        }
        // Recorded after the listeners run, so during their onResume calls getCurrentActivity
        // still returns the previously resumed activity, or null on the first resume.
        setCurrentActivity(activity);
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : listeners.entrySet()) {
            LifecycleListener listener = entry.getValue();
            if (listener != null) {
                listener.onRestart(activity);
            }
        }
    }

    @Override
    public void onStop(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : listeners.entrySet()) {
            LifecycleListener listener = entry.getValue();
            if (listener != null) {
                listener.onStop(activity);
            }
        }
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
        // The current activity is not cleared on destroy; the weak reference is all that lets it
        // go.
        for (Map.Entry<String, LifecycleListener> entry : listeners.entrySet()) {
            LifecycleListener listener = entry.getValue();
            if (listener != null) {
                listener.onDestroy(activity);
            }
        }
    }

    @Override
    public void onBackPressed(@NonNull Activity activity) {
        for (Map.Entry<String, LifecycleListener> entry : listeners.entrySet()) {
            LifecycleListener listener = entry.getValue();
            if (listener != null) {
                listener.onBackPressed(activity);
            }
        }
    }
}
