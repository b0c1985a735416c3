// Stand-in for the permission library: hands on to the framework's permission calls. A request
// goes through a headless fragment, which gets the framework's answer and tells the callback.
package com.bytedance.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PermissionMaster {
    /**
     * Permissions asked in this process; isSelectedNoPrompt answers false for any not here.
     */
    private static final Set<String> ASKED = new HashSet<>();

    public static PermissionMaster createDynamicPermissionMaster() {
        return new PermissionMaster();
    }

    public boolean isGranted(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asked before, still denied, and the framework would not show its prompt again. */
    public boolean isSelectedNoPrompt(Context context, String permission) {
        return ASKED.contains(permission) && !isGranted(context, permission)
                && context instanceof Activity && !((Activity) context).shouldShowRequestPermissionRationale(permission);
    }

    public void requestPermission(Activity activity, DynamicPermissionCallback callback, String... permissions) {
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission_master").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        DynamicPermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the framework recreates after a restart has null fields, so it asks
            // nothing and its callback is lost.
            if (permissions == null) {
                return;
            }
            for (String permission : permissions) {
                ASKED.add(permission);
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            Map<String, DynamicPermissionResult> map = new HashMap<>();
            boolean allGranted = true;
            for (int i = 0; i < names.length; i++) {
                boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
                map.put(names[i], new DynamicPermissionResult(names[i], granted));
                allGranted &= granted;
            }
            // Removed before the callback runs, so each request leaves no fragment behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onResult(map, allGranted);
            }
        }
    }
}
