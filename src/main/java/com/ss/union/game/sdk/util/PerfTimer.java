/*
 * Named wall-clock timers that log elapsed milliseconds. Instances live in a static map keyed by
 * name, so get and getDefault return the same timer until finish removes it; call start before
 * logElapsed or finish.
 */
package com.ss.union.game.sdk.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PerfTimer {
    private static final String DEFAULT_NAME = "开屏特效";
    private static Map<String, PerfTimer> timers = new HashMap<>();
    private String name;
    private long startTime = -1;

    public PerfTimer(String name) {
        this.name = name;
    }

    private static PerfTimer getOrCreate(String name) {
        if (!timers.containsKey(name)) {
            timers.put(name, new PerfTimer(name));
        }
        return timers.get(name);
    }

    public static PerfTimer getDefault() {
        return get(DEFAULT_NAME);
    }

    public static PerfTimer get(String name) {
        if (TextUtils.isEmpty(name)) {
            // An empty name gets a fresh time-based key, so that timer cannot be fetched again by
            // name.
            name = "TC" + System.currentTimeMillis();
        }
        return getOrCreate(name);
    }

    public void logElapsed(String extra) {
        long elapsed = System.currentTimeMillis() - startTime;
        LogHelper.Logger.print(name, extra + "耗时毫秒：" + elapsed);
    }

    public void finish(String extra) {
        logElapsed(extra);
        // After removal, the next get with this name builds a new timer with no start time.
        timers.remove(name);
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
    }
}
