/*
 * Keeps the application context in a static field; getContext and getApplication return null until
 * init runs.
 */
package com.ss.union.game.sdk.util;

import android.app.Application;
import android.content.Context;

/**
 * 上下文持有器
 **/
public class ContextHolder {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    /**
     * Any context works, because only its application context is stored.
     */
    public static void init(Context ctx) {
        application = (Application) ctx.getApplicationContext();
    }
}
