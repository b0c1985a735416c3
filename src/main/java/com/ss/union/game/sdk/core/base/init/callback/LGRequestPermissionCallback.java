/*
 * Reports a permission request's outcome as two lists of permission group names: granted and
 * denied.
 */
package com.ss.union.game.sdk.core.base.init.callback;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface LGRequestPermissionCallback {
    void onRequestPermissionResult(List<String> grantedPermissionGroupList, List<String> deniedPermissionGroupList);
}
