/*
 * Runs work on the main thread through one shared Handler bound to the main Looper, and tells
 * whether the caller is already on that thread.
 */
package com.ss.union.game.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void post(Runnable runnable) {
        // Always queues the runnable, even when called from the main thread, so it runs after the
        // current task instead of inline.
        mainHandler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * Removes only pending posts of this exact Runnable instance.
     */
    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
