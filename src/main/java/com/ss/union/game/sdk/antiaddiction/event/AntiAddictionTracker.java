/*
 * Sends anti-addiction analytics events through EventTracker: a window-shown event, a
 * confirm-button click and a time-up notice sent when the countdown finishes. Each public method
 * fixes the business name, event name, value and duration. It passes them to the shared report
 * helper, which always sends 0 as the fourth argument.
 */
package com.ss.union.game.sdk.antiaddiction.event;

import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class AntiAddictionTracker {

    private static final String WINDOW_SHOW = "window_show";
    private static final String WINDOW_CLOSE_OR_NOT = "window_close_or_not";
    private static final String CLICK_BUTTON = "click_button";

    private static final String ANTI_ADDICTION_WINDOW = "anti_addiction_window";
    private static final String CLICK_CONFIRM_ANTI_ADDICTION_WINDOW = "click_confirm_anti_addiction_window";
    private static final String INFORM_CP_ANTI_ADDICTION = "inform_cp_anti_addiction";

    private static final String INFORM_TIME_UP = "inform_time_up";

    private static final String INFORM_CP = "inform_cp";

    private static Map<Integer, Integer> codeMap = new HashMap<>();

    static {
        codeMap.put(201, 1);
    }

    public static void reportWindowShow() {
        report(WINDOW_SHOW, ANTI_ADDICTION_WINDOW, "", 1);
    }

    private static void report(String businessName, String eventName, String value, long duration) {
        // Window and click events pass a duration of 1; the time-up notice passes 0.
        EventTracker.EventLogger.logEventWithDuration(businessName, eventName, value, 0, duration);
    }


    public static void reportClickConfirm() {
        report(CLICK_BUTTON, CLICK_CONFIRM_ANTI_ADDICTION_WINDOW, "", 1);
    }


    public static void reportInformCp() {
        report(INFORM_CP, INFORM_CP_ANTI_ADDICTION, INFORM_TIME_UP, 0);
    }
}
