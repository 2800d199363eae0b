/*
 * Builds analytics events that describe ad activity and sends each one through EventLogger under
 * one shared session name. Every method makes a fresh Bundle, puts a fixed event name under
 * "name_s", adds its arguments under keys with a type suffix, and logs it right away. No state is
 * kept between calls, so the methods can be called in any order and from any place.
 */
package org.galvalor.stark.game.logger;

import android.os.Bundle;

import org.analytics.logging.EventLogger;

public class GameAdLogger {
    /**
     * Every event shares this session key, so the "name_s" value is the only thing that tells one
     * kind of event from another.
     */
    private static final String EVENT_SESSION = "game_ad_logger";

    public static void reportAdStatus(String source, String type, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_ad_status");
        bundle.putString("source_s", source);
        bundle.putString("type_s", type);
        bundle.putString("action_s", status);
        EventLogger.logEvent(EVENT_SESSION, bundle);
    }

    public static void reportAdResponseStatus(String source, String type, String status, String resultCode, long time) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_ad_response_status");
        bundle.putString("source_s", source);
        bundle.putString("type_s", type);
        bundle.putString("action_s", status);
        bundle.putString("result_code_s", resultCode);
        // The elapsed time is stored as a long under "take_l", as given by the caller; no unit is
        // applied here.
        bundle.putLong("take_l", time);
        EventLogger.logEvent(EVENT_SESSION, bundle);
    }

    public static void reportAdDispatch(String action, String source, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_ad_dispatch");
        bundle.putString("type_s", type);
        bundle.putString("source_s", source);
        // The action argument goes under "action_s", the same key the status methods use for their
        // status value.
        bundle.putString("action_s", action);
        EventLogger.logEvent(EVENT_SESSION, bundle);
    }

    /**
     * 初始化动作
     */
    public static void reportIronSourceInit() {
        // Carries only the event name, with no extra fields.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_is_init");
        EventLogger.logEvent(EVENT_SESSION, bundle);
    }

    public static void reportMoPubInit() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_mp_init");
        EventLogger.logEvent(EVENT_SESSION, bundle);
    }

    public static void reportCreate() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_create");
        EventLogger.logEvent(EVENT_SESSION, bundle);
    }

    /**
     * 重试成功上报
     */
    public static void reportRetrySuccess(String type, String code, int resultCount) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_retry_success");
        bundle.putString("type_s", type);
        bundle.putString("result_code_s", code);
        // The count is written with putInt, although the key carries the "_l" suffix.
        bundle.putInt("retry_result_count_l", resultCount);
        EventLogger.logEvent(EVENT_SESSION, bundle);
    }
}
