/*
 * Sends one tracking event named by EVENT_NAME whose only field, detect_request, carries the app
 * name from settings. DetectionImpl.detect calls it just before posting the detection request.
 */
package com.ss.union.game.sdk.detect.report;

import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class DetectReporter
{
    private static final String EVENT_NAME = "ohayoo_sdk_detect";
    private static final String KEY_REQUEST = "detect_request";

    public static void reportDetect() {
        Map<String, String> detectParam = new HashMap<>();
        detectParam.put(KEY_REQUEST, SdkSettings.AppInfoConfig.getAppName());
        EventTracker.reportMap(EVENT_NAME, detectParam);
    }
}
