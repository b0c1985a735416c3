/*
 * Sets up two crash monitors, one for the host app and one scoped to the SDK package, and routes
 * custom crash reports to them. Tags can arrive before init: addTag buffers them in a static map,
 * and init applies both the passed-in tags and the buffered ones to each monitor. Both methods
 * synchronize on the class, so a tag cannot fall between the initialized check and the buffer
 * replay. Reports made before init are dropped because the monitors are still null.
 */
package com.ss.union.game.sdk.crash;

import android.content.Context;
import android.text.TextUtils;

import com.apm.insight.MonitorCrash;
import com.ss.union.game.sdk.util.AppNameUtils;

import java.util.HashMap;
import java.util.Map;

public class CrashReporter {
    static final String SDK_PACKAGE = "com.ss.union.game.sdk";

    private static boolean initialized;
    private static MonitorCrash crashMonitor;
    private static MonitorCrash sdkMonitor;

    // Tags added before init; applied to both monitors once they exist
    private static Map<String, String> tags = new HashMap<>();

    public synchronized static void init(Context context, String aid, String sdkAid, int sdkVersionCode, String sdkVersionName, String channel, Map<String, String> tags) {
        // Runs once; later calls do nothing unless a monitor is still missing.
        if (!initialized || crashMonitor == null || sdkMonitor == null) {
            initialized = true;
            crashMonitor = MonitorCrash.init(context.getApplicationContext(), aid, AppNameUtils.getVersionName(), AppNameUtils.getUpdateVersion());
            crashMonitor.config().setChannel(channel);
            sdkMonitor = MonitorCrash.initSDK(context.getApplicationContext(), sdkAid, sdkVersionCode, sdkVersionName, SDK_PACKAGE);
            // Links SDK crash records to the host app id.
            sdkMonitor.addTags("host_appid", aid);
            sdkMonitor.config().setChannel(channel);
            if (tags != null && tags.size() > 0) {
                for (String key : tags.keySet()) {
                    crashMonitor.addTags(key, tags.get(key));
                    sdkMonitor.addTags(key, tags.get(key));
                }
            }
            // Buffered tags are added after the passed-in ones, so for a duplicate key the
            // buffered value is added last.
            if (CrashReporter.tags != null && CrashReporter.tags.size() > 0) {
                for (Map.Entry<String, String> entry : CrashReporter.tags.entrySet()){
                    crashMonitor.addTags(entry.getKey(), entry.getValue());
                    sdkMonitor.addTags(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public static void reportCustomCrash(String stack, String message) {
        if (!TextUtils.isEmpty(message)) {
            reportCustomErr("customCrash", stack, new RuntimeException(message));
            // Every message goes to the host monitor; only messages containing the SDK package
            // name, such as one naming com.ss.union.game.sdk.Foo, also go to the SDK monitor.
            if (message.contains(SDK_PACKAGE)) {
                reportSdkCrash("customCrash", stack, new RuntimeException(message));
            }
        }
    }

    private static void reportCustomErr(String errName, String msg, Throwable err) {
        if (crashMonitor != null) {
            crashMonitor.reportCustomErr(errName, msg, err);
        }
    }

    public synchronized static void addTag(String key, String value) {
        if (!initialized || crashMonitor == null || sdkMonitor == null) {
            // Before both monitors exist, the tag is kept for init to apply.
            tags.put(key, value);
        } else {
            sdkMonitor.addTags(key, value);
            crashMonitor.addTags(key, value);
        }
    }

    private static void reportSdkCrash(String errName, String msg, Throwable err) {
        if (sdkMonitor != null) {
            sdkMonitor.reportCustomErr(errName, msg, err);
        }
    }
}
