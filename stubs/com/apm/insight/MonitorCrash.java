// Stand-in for the APM crash monitor: one monitor per app id (the game's and the SDK's), each
// keeping its tags, channel, custom errors and the crashes caught by the uncaught-exception
// handler that the first monitor installs (a crash then goes on to the handler before it).
package com.apm.insight;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorCrash {
    /** Every monitor made, by app id. */
    public static final Map<String, MonitorCrash> MONITORS = new HashMap<>();
    private static boolean handlerInstalled;

    public final String aid;
    public final String versionName;
    public final String packageName;
    public final Map<String, String> tags = new HashMap<>();
    /** Custom errors as "name|message|throwable". */
    public final List<String> customErrors = new ArrayList<>();
    public final List<Throwable> crashes = new ArrayList<>();
    private final Config config = new Config();

    private MonitorCrash(String aid, String versionName, String packageName) {
        this.aid = aid;
        this.versionName = versionName;
        this.packageName = packageName;
    }

    public static MonitorCrash init(Context context, String aid, String versionName, long versionCode) {
        return make(aid, versionName, null);
    }

    public static MonitorCrash initSDK(Context context, String aid, long versionCode, String versionName, String packageName) {
        return make(aid, versionName, packageName);
    }

    private static synchronized MonitorCrash make(String aid, String versionName, String packageName) {
        MonitorCrash monitor = new MonitorCrash(aid, versionName, packageName);
        MONITORS.put(aid, monitor);
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    synchronized (MonitorCrash.class) {
                        for (MonitorCrash each : MONITORS.values()) {
                            if (each.packageName == null || android.util.Log.getStackTraceString(throwable).contains(each.packageName)) {
                                // Crashes are only kept in each monitor's list here, whereas the
                                // real crash monitor reports them to its server.
                                each.crashes.add(throwable);
                            }
                        }
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
        return monitor;
    }

    public Config config() {
        return config;
    }

    public MonitorCrash addTags(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public void reportCustomErr(String name, String message, Throwable throwable) {
        // A custom error is only stored as text here, rather than reported to a server as the real
        // monitor does.
        customErrors.add(name + "|" + message + "|" + throwable);
    }

    public static class Config {
        public String channel;

        public Config setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }
}
