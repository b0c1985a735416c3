/*
 * Shows a dialog built from a fixed AppConfig once an activity outside the splash-effect package
 * is on top. check delegates to showSandboxDialog, which hands a callback to runWhenActivityReady;
 * that method either calls the callback at once with the top activity or reposts itself after one
 * second.
 */
package com.ss.union.game.sdk.core.debug.sandbox;

import android.app.Activity;

import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.d.d.h.dialog.FragmentHandler;
import com.ss.union.game.sdk.d.d.h.model.AppConfig;

public class SandboxEnvironmentChecker {

    public static void check(FragmentHandler handler) {
        showSandboxDialog(handler);
    }

    private static void showSandboxDialog(FragmentHandler handler) {
        runWhenActivityReady(new ActivityCallback() {
            @Override
            public void onActivity(Activity activity) {
                AppConfig config = new AppConfig();
                config
                        .setAppId("沙盒环境")
                        .setAppName("当前为沙盒环境，上线前请切换环境")
                        .setAppVersion("知道了");
                StandardFragmentDialog.show(config, handler);
            }
        });
    }

    // Retries every second until a non-splash activity is in front.
    private static void runWhenActivityReady(final ActivityCallback callback) {
        Activity activity = ActivityUtils.getTopActivity();
        // A null top activity, or one whose class name contains the splash-effect package prefix,
        // counts as not ready and triggers another attempt.
        if (activity != null && !activity.getComponentName().getClassName().contains("com.ss.union.game.sdk.core.splashEffect")) {
            callback.onActivity(activity);
        } else {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An exception thrown during a retry is swallowed, which also ends the polling
                    // because no further post is made.
                    try {
                        runWhenActivityReady(callback);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }, 1000L);
        }
    }

    private interface ActivityCallback {

        void onActivity(Activity activity);
    }
}
