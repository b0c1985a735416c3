/*
 * Checks whether the app holds a permission, choosing the check call by API level.
 */
package com.ss.union.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限相关的工具类
 */

public class PermissionUtils {
    /**
     * 系统检查是否有指定权限
     *
     * @param context 上下文
     * @param perm    待检测权限
     * @return true 有这个权限, false 没有该权限
     */
    public static boolean hasPermission(Context context, String perm) {
        // checkSelfPermission exists from API 23. Earlier versions use
        // checkCallingOrSelfPermission, which also counts the permission as held when the calling
        // IPC process holds it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int status = context.checkSelfPermission(perm);
            return status == PackageManager.PERMISSION_GRANTED;
        }
        int status = context.checkCallingOrSelfPermission(perm);
        return status == PackageManager.PERMISSION_GRANTED;
    }
}
