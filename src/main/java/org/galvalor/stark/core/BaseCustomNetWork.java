/*
 * Base for one network adapter. init and initActivity both register the adapter's optional
 * LifecycleListener with LifecycleDispatcher, keyed by the concrete adapter class's name.
 * Subclasses supply loading, teardown, the support check and the source tags.
 */
package org.galvalor.stark.core;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.common.LifecycleListener;
import org.galvalor.stark.openapi.LifecycleDispatcher;

/**
 * One ad network. NetworkFactory keeps a single instance per class name, so the instance that
 * StarkSdk initializes is the one that later loads.
 */
public abstract class BaseCustomNetWork {

    public void init(Context context) {
        registerLifecycleListener(context);
    }

    public void initActivity(Activity activity) {
        registerLifecycleListener(activity);
    }

    public abstract void loadAd(Context context, AdConfig2 config, AdCallback callback);

    public abstract void destroy();

    public abstract boolean isSupport();

    public abstract String getSourceParseTag();

    public abstract String getSourceTag();

    /**
     * The default is null, and then neither init nor initActivity registers anything.
     */
    public LifecycleListener getLifecycleListener() {
        return null;
    }

    private void registerLifecycleListener(Context context) {
        LifecycleListener listener = getLifecycleListener();
        // A null listener or a null context skips registration without an error.
        if (listener != null && context != null) {
            LifecycleDispatcher.getInstance(context).addListener(getClass().getName(), listener);
        }
    }
}
