// Stand-in for the permission library's result callback.
package com.bytedance.sdk.permission.dynamic_permission.callback;

import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;

import java.util.Map;

public interface DynamicPermissionCallback {
    void onResult(Map<String, DynamicPermissionResult> permissions, boolean allGranted);
}
