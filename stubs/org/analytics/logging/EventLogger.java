// Stand-in for the maker's analytics library: each event and its bundle go to the log.
package org.analytics.logging;

import android.os.Bundle;
import android.util.Log;

public final class EventLogger {
    private EventLogger() {
    }

    public static void logEvent(String eventName, Bundle params) {
        Log.i("EventLogger", eventName + " " + params);
    }
}
