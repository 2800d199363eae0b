/*
 * Calls back at most once per track call, using View.isAttachedToWindow and a one-shot attach
 * listener; the context is not kept.
 */
package org.galvalor.stark.core.banner.impression;

import android.content.Context;
import android.view.View;

/**
 * Reports a view once it is attached to a window: at once when it already is, else on attach.
 */
public class ImpressionTracker {

    public ImpressionTracker(Context context) {
    }

    public void track(View view, final ImpressionListener listener) {
        if (view.isAttachedToWindow()) {
            listener.onViewAttached(view);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener is removed before the callback, so a later detach and re-attach
                // reports nothing more.
                v.removeOnAttachStateChangeListener(this);
                listener.onViewAttached(v);
            }

            // A detach before any attach is ignored, and the listener stays registered until the
            // first attach.
            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
