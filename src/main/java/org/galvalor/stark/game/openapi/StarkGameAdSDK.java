/*
 * Starts the game ad SDK once per process and exposes the personalised ad consent switch.
 * initADSDK stores the application and its context in AppContextHolder before it calls
 * GameAdManager.init, and marks the SDK initialised only after that call returns. onDestory needs
 * both that flag and the stored context. The consent methods pass straight through to
 * ConsentHelper.
 */
package org.galvalor.stark.game.openapi;

import android.app.Application;
import android.content.Context;

import org.galvalor.stark.game.app.AppContextHolder;
import org.galvalor.stark.game.manager.GameAdManager;
import org.galvalor.stark.openapi.ConsentHelper;

public class StarkGameAdSDK {
    private static final String TAG = "Stark.Game.StarkGameAdSDK";
    public static final boolean DEBUG = false;
    /**
     * Set to true only after GameAdManager init returns; if init throws, the flag stays false and
     * the next initADSDK call runs the whole sequence again.
     */
    private static boolean sInitialized;

    /**
     * 初始化广告，请在 application 调用
     */
    public static void initADSDK(Application application) {
        if (application == null) {
            // Checked before any state is written, so a null call leaves AppContextHolder and the
            // flag untouched.
            throw new NullPointerException("application  can not be null!!");
        }
        if (!sInitialized) {
            Context context = application.getApplicationContext();
            // The holder is filled before GameAdManager init, so it is already set by the time
            // init runs and later reads such as AdAvailability.isEnabled find it.
            AppContextHolder.context = context;
            AppContextHolder.application = application;
            GameAdManager.getInstance(context).init(application);
            sInitialized = true;
        }
    }

    /**
     * 判断广告是否初始化
     */
    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void onDestory() {
        // Does nothing before initADSDK has succeeded or when the stored context is null.
        if (isInitialized() && AppContextHolder.context != null)
            GameAdManager.getInstance(AppContextHolder.context).destroy();

    }

    /**
     * 设置是否开启个性化广告
     */
    public static void setStarkConsentEnable(Context context, boolean isEnable) {
        // The value is handed to ConsentHelper; the adapters read it back through
        // ConsentHelper.hasConsent when they build their GDPR extras.
        ConsentHelper.setConsentEnable(context, isEnable);
    }

    /**
     * 与上方法对应，查询当前个性化广告的配置状态
     */
    public static boolean isStarkConsentEnable() {
        return ConsentHelper.hasConsent();
    }
}
