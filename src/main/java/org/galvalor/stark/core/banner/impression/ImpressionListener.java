/*
 * Callback from ImpressionTracker with the view that became attached to a window.
 */
package org.galvalor.stark.core.banner.impression;

import android.view.View;

/**
 * Told when a tracked view is on screen.
 */
public interface ImpressionListener {
    void onViewAttached(View view);
}
