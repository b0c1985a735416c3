/*
 * Tracks the app's activities and foreground state through one
 * Application.ActivityLifecycleCallbacks that init registers. init seeds activityStack from the
 * framework's ActivityThread by reflection. After that the callback appends an activity when it
 * resumes, removes it when it pauses while finishing or when it is destroyed, and passes every
 * lifecycle event on to the registered ActivityLifecycleAdapter listeners. One of those listeners,
 * added by registerForegroundTracking, counts started activities and notifies ForegroundListener
 * subscribers when the count rises to 1 or falls to 0. Listener lists are read through
 * synchronized array copies, so a callback may add or remove listeners while others are being
 * notified.
 */
package com.ss.union.game.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ss.union.game.sdk.util.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityUtils {

    /**
     * Reports the outcome of startActivitySafely: onSuccess after startActivity returns, onError
     * with whatever was thrown.
     */
    public interface StartActivityCallback {
        void onSuccess();
        void onError(Throwable e);
    }


    /**
     * Assigned only in init, so it is null until then. Activities are appended on resume, so the
     * last element counts as the top and index 0 as the bottom.
     */
    private static List<Activity> activityStack;// Activity管理堆
    private static List<ActivityLifecycleAdapter> lifecycleListeners = new ArrayList<>();
    private static List<ForegroundListener> foregroundListeners = new ArrayList<>();
    /**
     * Changed only by registerForegroundTracking and the listener it adds.
     */
    private static int startedActivityCount = 0; // 当前处于started状态的Activity数
    private static volatile boolean initialized = false;

    /**
     * 通过反射获取当前进程中ActivityThread记录的Activity列表
     */
    @SuppressWarnings("unchecked")
    private static List<Activity> getActivitiesFromThread() {
        // If any reflective step fails, the loop stops and the activities collected so far are
        // returned; that list may be empty.
        List<Activity> activities = new LinkedList<>();
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map<Object, Object> mActivities = (Map<Object, Object>) mActivitiesField.get(activityThread);
            for (Map.Entry<Object, Object> entry : mActivities.entrySet()) {
                Object activityRecord = entry.getValue();
                Field activityField = activityRecord.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                activities.add(activity);
            }
        } catch (Throwable e) {
            // ignore
        }
        return activities;
    }


    /**
     * 获取进程底部的Activity
     *
     * @return 底部Activity 可能为空
     */
    public static Activity getBottomActivity() {
        // Requires init to have run, because activityStack is null before that.
        return activityStack.size() > 0 ? (Activity) activityStack.get(0) : null;
    }

    /**
     * 获取进程顶部的Activity
     *
     * @return 顶部Activity 可能为空
     */
    public static Activity getTopActivity() {
        return activityStack.size() > 0 ? (Activity) activityStack.get(activityStack.size() - 1) : null;
    }

    /**
     * Returns a copy so callers can iterate without holding the lock. It returns null rather than
     * an empty array when no listener is registered, which is why every caller checks for null.
     */
    private static synchronized ActivityLifecycleAdapter[] getLifecycleListeners() {
        if (lifecycleListeners != null && lifecycleListeners.size() > 0) {
            ActivityLifecycleAdapter[] newList = new ActivityLifecycleAdapter[lifecycleListeners.size()];
            return lifecycleListeners.toArray(newList);
        }
        return null;
    }

    /**
     * Activities started before init were never counted, so the counter is seeded from the current
     * state. With a top activity and the app in the foreground it starts at 1; otherwise it starts
     * at 0. Example: init called while an activity is visible gives 1, so that activity's later
     * onStop drops the count to 0 and fires onBackground. This reads getTopActivity, so it must
     * run after activityStack is filled.
     */
    private static void registerForegroundTracking() {
        if (getTopActivity() == null) {
            startedActivityCount = 0;
        } else {
            if (ProcessUtils.isAppInForeground()) {
                startedActivityCount = 1;
            } else {
                startedActivityCount = 0;
            }
        }
        addLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                startedActivityCount++;
                // Only the change from 0 to 1 fires onForeground. Example: A started (1), then B
                // started (2), then A stopped (1) fires nothing.
                if (startedActivityCount == 1) {
                    ForegroundListener[] listeners = getForegroundListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ForegroundListener l : listeners) {
                            if (l != null) {
                                l.onForeground(activity);
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                startedActivityCount--;
                // 只有Activity全部stop才触发onBackground
                // 同一个进程的Activity间的跳转会先执行新Activity的onStart再执行旧Activity的onStop
                if (startedActivityCount == 0) {
                    ForegroundListener[] listeners = getForegroundListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ForegroundListener l : listeners) {
                            if (l != null) {
                                l.onBackground();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 注册Activity生命周期监听，只执行一次
     *
     * @param context 为空时使用全局上下文
     */
    public static synchronized void init(Context context) {
        // With no context passed and none in ContextHolder, it returns without setting
        // initialized, so a later call can try again. The cast requires getApplicationContext to
        // return an Application. initialized is set only after the callback and the foreground
        // tracking are both in place.
        if (!initialized) {
            if (context == null) {
                context = ContextHolder.getContext();
            }
            if (context == null) {
                return;
            }
            activityStack = getActivitiesFromThread();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    ActivityLifecycleAdapter[] listeners = getLifecycleListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ActivityLifecycleAdapter l : listeners) {
                            if (l != null) {
                                l.onActivityCreated(activity, savedInstanceState);
                            }
                        }
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The activity is removed from the stack before listeners are told it was
                    // destroyed.
                    if (activityStack.contains(activity)) {
                        activityStack.remove(activity);
                    }
                    ActivityLifecycleAdapter[] listeners = getLifecycleListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ActivityLifecycleAdapter l : listeners) {
                            if (l != null) {
                                l.onActivityDestroyed(activity);
                            }
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ActivityLifecycleAdapter[] listeners = getLifecycleListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ActivityLifecycleAdapter l : listeners) {
                            if (l != null) {
                                l.onActivityPaused(activity);
                            }
                        }
                    }
                    if (activity.isFinishing()) {// 当点击HOME时，OnPause被调用但是Activity并没有被finish掉，这里加以判断用以解决执行finish时也要从栈中移除
                        // This removal runs after the listeners, so they still see the finishing
                        // activity on the stack.
                        activityStack.remove(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ActivityLifecycleAdapter[] listeners = getLifecycleListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ActivityLifecycleAdapter l : listeners) {
                            if (l != null) {
                                l.onActivityResumed(activity);
                            }
                        }
                    }
                    // 栈顶已是同一个Activity时不重复添加
                    if (activityStack.size() <= 0 || getTopActivity() != activity) {
                        // Only the top is compared, so an activity already lower in the list is
                        // appended again.
                        activityStack.add(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    ActivityLifecycleAdapter[] listeners = getLifecycleListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ActivityLifecycleAdapter l : listeners) {
                            if (l != null) {
                                l.onActivitySaveInstanceState(activity, outState);
                            }
                        }
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ActivityLifecycleAdapter[] listeners = getLifecycleListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ActivityLifecycleAdapter l : listeners) {
                            if (l != null) {
                                l.onActivityStarted(activity);
                            }
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ActivityLifecycleAdapter[] listeners = getLifecycleListeners();
                    if (listeners != null && listeners.length > 0) {
                        for (ActivityLifecycleAdapter l : listeners) {
                            if (l != null) {
                                l.onActivityStopped(activity);
                            }
                        }
                    }
                }
            });
            registerForegroundTracking();
            initialized = true;
        }
    }


    // 是否竖屏,1:竖屏
    public static boolean isPortrait(Context context) {
        // Any other orientation value, such as landscape or undefined, gives false.
        return context.getResources().getConfiguration().orientation == 1;
    }

    private static synchronized ForegroundListener[] getForegroundListeners() {
        if (foregroundListeners != null && foregroundListeners.size() > 0) {
            ForegroundListener[] newList = new ForegroundListener[foregroundListeners.size()];
            return foregroundListeners.toArray(newList);
        }
        return null;
    }

    /**
     * Null and duplicates are accepted. Null entries are skipped when events are sent, and a
     * listener added twice is called twice.
     */
    public static synchronized void addLifecycleListener(ActivityLifecycleAdapter listener) {
        lifecycleListeners.add(listener);
    }

    /**
     * A null listener is ignored; a listener added twice is notified once per copy.
     */
    public static synchronized void addForegroundListener(ForegroundListener listener) {
        if (listener != null) {
            foregroundListeners.add(listener);
        }
    }

    /**
     * Returns the orientation requested before the call so the caller can restore it later, and
     * skips the setter when nothing would change. If it fails, it returns
     * Configuration.ORIENTATION_PORTRAIT.
     */
    public static int replaceOrientation(@android.support.annotation.NonNull Activity activity, int orientation) {
        try {
            int old = activity.getRequestedOrientation();
            if (old != orientation) {
                activity.setRequestedOrientation(orientation);
            }
            return old;
        } catch (Exception e) {
            LogHelper.debug("ActivityUtils", "replaceOrientation fail: " + e.getMessage());
            e.printStackTrace();

        }
        return Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Removes only the first occurrence, so a listener added twice needs two removals.
     */
    public static synchronized void removeLifecycleListener(ActivityLifecycleAdapter listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Removes only the first occurrence of the listener.
     */
    public static synchronized void removeForegroundListener(ForegroundListener listener) {
        foregroundListeners.remove(listener);
    }

    public interface ForegroundListener {
        /**
         * 退到后台回调
         */
        void onBackground();

        /**
         * 回到前台回调
         */
        void onForeground(Activity activity);
    }

    /**
     * Steps down through ContextWrapper base contexts until it reaches an Activity. Example: a
     * ContextThemeWrapper around an Activity yields that Activity, while the application context
     * or null yields null.
     */
    public static Activity unwrapActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper)context).getBaseContext();
        }
        return context instanceof Activity ? (Activity)context : null;
    }

    /**
     * When no Activity is found behind the context, FLAG_ACTIVITY_NEW_TASK is added to the
     * caller's own intent, because starting an activity from a non-activity context needs a new
     * task. A throwable, for example ActivityNotFoundException, becomes a false return plus
     * onError. A null context or intent returns false without calling the callback.
     */
    public static boolean startActivitySafely(Context context, Intent intent, StartActivityCallback callback) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            Activity activity = unwrapActivity(context);
            if (activity == null) {
                //上下文不是activity，设置Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        } catch (Throwable th) {
            if (callback != null) {
                callback.onError(th);
            }
            return false;
        }
    }

    /**
     * Does nothing before init. The list is not changed here; entries leave it later through the
     * pause and destroy callbacks.
     */
    public static void finishAllActivities() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                activity.finish();
            }
        }
    }

    /**
     * Empty implementations of every callback, so a subclass overrides only the events it needs.
     */
    public abstract static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
