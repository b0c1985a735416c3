package com.ss.union.game.sdk.core.debug.sandbox;

import android.app.Activity;

import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.feature.dialog.standard.callback.StandardDialogListener;
import com.ss.union.game.sdk.feature.dialog.standard.config.StandardDialogConfig;

public class SandboxEnvironmentChecker {

    public static void check(StandardDialogListener handler) {
        showSandboxDialog(handler);
    }

    private static void showSandboxDialog(StandardDialogListener handler) {
        runWhenActivityReady(new ActivityCallback() {
            @Override
            public void onActivity(Activity activity) {
                StandardDialogConfig config = new StandardDialogConfig();
                config
                        .setTitle("沙盒环境")
                        .setMessage("当前为沙盒环境，上线前请切换环境")
                        .setConfirmText("知道了");
                StandardFragmentDialog.show(config, handler);
            }
        });
    }

    // Retries every second until a non-splash activity is in front.
    private static void runWhenActivityReady(final ActivityCallback callback) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null && !activity.getComponentName().getClassName().contains("com.ss.union.game.sdk.core.splashEffect")) {
            callback.onActivity(activity);
        } else {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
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
