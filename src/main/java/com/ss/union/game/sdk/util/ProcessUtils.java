/*
 * Finds the current process name by trying, in order, Application.getProcessName from API 28,
 * ActivityThread.currentProcessName by reflection, and a scan of running processes for this pid.
 * The first non-empty result is cached. isMainProcess compares that name with the package name,
 * while isAppInForeground separately checks whether the package's process has foreground
 * importance. The foreground check and the pid lookup take their context from ContextHolder and
 * give false or an empty string when it is missing.
 */
package com.ss.union.game.sdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * <br/>一个 app 运行中可以存在多个Android进程，这些进程以包名 + ":xxx" 的形式命名以示区分，例如 com.example.package:accs
 * <br/>一般而言我们都是希望初始化逻辑只放在主进程进行，主要处理方式为判断当前进程名。比如这样：context.getPackageName().equals(getProcessName());
 */
public class ProcessUtils {
    /**
     * Empty means the name has not been resolved yet. Each lookup step overwrites it, so when
     * every step fails nothing is cached and the whole chain runs again on the next call.
     */
    private static String cachedProcessName = "";

    private static String getProcessNameByApi() {
        // getProcessName接口Android API28之后才引入
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }

        return null;
    }

    /**
     * 判断是否应用在前台运行中
     */
    public static boolean isAppInForeground() {
        // Only a process whose name equals the package name counts. The app therefore reads as
        // foreground only when its main process has IMPORTANCE_FOREGROUND, and processes named
        // package:suffix are ignored.
        Context context = ContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private static String getProcessNameByReflection() {
        // 以反射的方式获取进程名字
        String processName = null;
        try {
            // Loads the class without initialising it. Any failure is printed and gives null.
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method declaredMethod = clazz.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return processName;
    }

    /**
     * Every failure path returns an empty string rather than null, including no context, no
     * ActivityManager, no process list or no matching pid.
     */
    private static String getProcessNameByPid() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return "";
        }

        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return "";
    }

    /**
     * 获取当前进程名字
     */
    public static String getProcessName() {
        // Once a step gives a name, it is returned at once and the later steps are skipped.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        // 先从系统 API 获取进程名字
        cachedProcessName = getProcessNameByApi();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        // 如果从系统 API 没获取到，则从反射的方式获取进程名字
        cachedProcessName = getProcessNameByReflection();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        // 如果上面都没获取到，就通过 pid 查询进程名字
        cachedProcessName = getProcessNameByPid();

        return cachedProcessName;
    }

    // 是否是主进程
    public static boolean isMainProcess(Context context) {
        // Example: in package com.example.app, process com.example.app gives true and
        // com.example.app:push gives false.
        return TextUtils.equals(context.getPackageName(), getProcessName());
    }
}
