/*
 * Shows the automatic-detection float button once a usable activity is on screen.
 * registerAutoDetection marks the splash page as ignored. waitForActivity then polls the bottom
 * activity every second until it is non-null and its class name matches no ignored entry. The
 * callback shows the button there and adds a lifecycle listener that shows it again whenever an
 * activity of that same class is created. The ignore list is static and shared by all calls.
 */
package com.ss.union.game.sdk.debug.detection;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.common.ui.floatview.FloatViewBuilder;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.AutomaticDetectionFloatView;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoDetectionLauncher {

    /**
     * Holds the ignore entries; each is matched as a substring of an activity class name, and
     * addIgnoredActivity keeps it free of duplicates.
     */
    private static List<String> shownActivityNames = new ArrayList<>();

    public static void registerAutoDetection() {
        addIgnoredActivity("com.ss.union.game.sdk.core.splashEffect");
        waitForActivity(new ActivityReadyCallback() {
            @Override
            public void onActivityReady(final Activity activity) {
                // 显示当前页面的检测按钮
                FloatViewManager.getInstance().show(createFloatView(activity, 0, 0));

                // 注册监听器，同类页面再次创建时重新展示检测按钮
                final String className = activity.getComponentName().getClassName();
                // Only activities of the first ready class get the button again; the ignore list
                // is not consulted here, and a listener is added on each registerAutoDetection
                // call.
                ActivityUtils.addLifecycleListener(new ActivityUtils.ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityCreated(Activity ctx, Bundle savedInstanceState) {
                        super.onActivityCreated(ctx, savedInstanceState);
                        if (ctx.getComponentName().getClassName().equals(className)) {
                            FloatViewManager.getInstance().show(createFloatView(ctx, 0, 0));
                        }
                    }
                });
            }
        });
    }


    /**
     * 在后续的页面展示检测按钮时需要忽略的页面，比如启动页，因为不需要展示检测页面
     *
     * @param activityName 页面名
     */
    public static void addIgnoredActivity(String activityName) {
        if (!shownActivityNames.contains(activityName)) {
            shownActivityNames.add(activityName);
        }
    }

    private static FloatViewBuilder createFloatView(final Activity activity, int x, int y) {
        // The x and y offsets go straight to the builder; both callers pass 0, 0.
        return new FloatViewBuilder(activity, AutomaticDetectionFloatView.class)
                .setX(x)
                .setY(y);
    }

    /**
     * 判断当前页面在后续展示检测按钮时，是否需要忽略
     *
     * @param activityName 页面名
     * @return 是否忽略
     */
    private static boolean isIgnoredActivity(String activityName) {
        for (int i = 0; i < shownActivityNames.size(); i++) {
            // Substring match: the entry "com.ss.union.game.sdk.core.splashEffect" also ignores a
            // class named "com.ss.union.game.sdk.core.splashEffect.SplashActivity".
            if (activityName.contains(shownActivityNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    private static void waitForActivity(final ActivityReadyCallback activityReadyCallback) {
        Activity currentActivity = ActivityUtils.getBottomActivity();
        // An ignored or absent activity reschedules the check instead of invoking the callback, so
        // the callback runs at most once per waitForActivity chain.
        if (currentActivity == null || isIgnoredActivity(currentActivity.getComponentName().getClassName())) {
            // 启动页不显示检测按钮，此时等待一秒再检查，直到拿到非启动页
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception thrown here is swallowed, which also ends the polling
                        // because no further retry gets posted.
                        waitForActivity(activityReadyCallback);
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        } else {
            activityReadyCallback.onActivityReady(currentActivity);
        }
    }

    private interface ActivityReadyCallback {
        void onActivityReady(Activity activity);
    }
}
