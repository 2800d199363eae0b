/*
 * Shared static slots that game-layer classes read directly; BannerAdManager passes context to
 * LifecycleDispatcher, which needs it set first.
 */
package org.galvalor.stark.game.app;

import android.app.Application;
import android.content.Context;

/**
 * The game layer's application context and application, set by StarkGameAdSDK.initADSDK; null
 * until then.
 */
public class AppContextHolder {
    public static Context context;
    public static Application application;
}
