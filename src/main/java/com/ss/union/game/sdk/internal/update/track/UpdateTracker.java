/*
 * Reports each stage of the in-app update prompt as the same event name with one key-value pair
 * naming the stage: request sent, dialog shown, forced click, or non-forced accept and decline.
 */
package com.ss.union.game.sdk.internal.update.track;

import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新事件上报
 */
public class UpdateTracker {

    /**
     * Shared event name; the map key (update_request, update_show, update_click) tells the stages
     * apart.
     */
    final static String EVENT_NAME = "ohayoo_sdk_update";

    /**
     * 更新请求发出
     */
    public static void trackUpdateRequest() {
        Map<String, String> map = new HashMap<>();
        // The request stage sends the app name as its value rather than a fixed label.
        map.put("update_request", SdkSettings.AppInfoConfig.getAppName());
        EventTracker.reportMap(EVENT_NAME, map);
    }

    /**
     * 更新弹框展示
     *
     * @param isForceUpdate 是否强制更新，true为强制更新
     */
    public static void trackUpdateShow(boolean isForceUpdate) {
        Map<String, String> map = new HashMap<>();
        // Forced and non-forced dialogs share the update_show key and differ only in value.
        map.put("update_show", isForceUpdate ? "forced_show" : "non_forced_show");
        EventTracker.reportMap(EVENT_NAME, map);
    }

    /**
     * 点击强制更新
     */
    public static void trackForcedClick() {
        Map<String, String> map = new HashMap<>();
        map.put("update_click", "forced_click");
        EventTracker.reportMap(EVENT_NAME, map);
    }

    /**
     * 点击立即更新
     */
    public static void trackNonForcedYes() {
        Map<String, String> map = new HashMap<>();
        map.put("update_click", "non_forced_click_yes");
        EventTracker.reportMap(EVENT_NAME, map);
    }

    /**
     * 点击取消更新
     */
    public static void trackNonForcedNo() {
        Map<String, String> map = new HashMap<>();
        map.put("update_click", "non_forced_click_no");
        EventTracker.reportMap(EVENT_NAME, map);
    }
}
