/*
 * Sends age-tips analytics through EventTracker, always under the event name ohayoo_sdk_age. Each
 * event carries a single-entry map whose key gives the kind of event (age_request, age_show or
 * age_click). Its value is the app name or a level label such as "twelve_show".
 */
package com.ss.union.game.sdk.core.age_tips;

import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class AgeTipsReporter {
  private static final String EVENT_NAME = "ohayoo_sdk_age";

  private static void report(Map<String, String> params) {
    EventTracker.reportMap(EVENT_NAME, params);
  }

  public static void reportRequest(String appName) {
    Map<String, String> params = new HashMap<>();
    params.put("age_request", appName);
    report(params);
  }

  public static void reportShow(String point) {
    Map<String, String> params = new HashMap<>();
    params.put("age_show", point);
    report(params);
  }

  public static void reportClick(String point) {
    Map<String, String> params = new HashMap<>();
    params.put("age_click", point);
    report(params);
  }
}
