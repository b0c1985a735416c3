/*
 * Requests the runtime permissions listed in the lg_permission_request resource array. The phone
 * state, storage and location list is given as the default. When any result arrives, or when the
 * list is empty, proceed is posted through ThreadUtils rather than called directly.
 */
package com.ss.union.game.sdk.d.d.init.steps;

import android.Manifest;

import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.base.utils.task.InitStep;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionInitStep extends InitStep {
    private void requestPermissions() {
        // The inline array is passed to getStringArray2 as its fallback for when the resource
        // gives no list.
        String[] permissions = ResourceUtils.getStringArray2("lg_permission_request", new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        });
        // Logged at error level, so it shows even where lower levels are filtered.
        Logger.error("checkPermission: " + Arrays.toString(permissions));
        // A null or empty list skips the dialog and reports empty granted and denied lists.
        if (permissions != null && permissions.length > 0) {
            PermissionFragment.requestPermissions(false, permissions, new LGRequestPermissionCallback() {
                @Override
                public void onRequestPermissionResult(List<String> grantedPermissionGroupList, List<String> deniedPermissionGroupList) {
                    onPermissionResult(grantedPermissionGroupList, deniedPermissionGroupList);
                }
            });
        } else {
            onPermissionResult(new ArrayList<String>(), new ArrayList<String>());
        }
    }

    @Override
    public void execute() {
        requestPermissions();
    }

    /**
     * Both lists are ignored; this step advances the same way whatever was granted or denied.
     */
    public void onPermissionResult(List<String> grantedPermissionGroupList, List<String> deniedPermissionGroupList) {
        // Posting puts proceed in a separate task rather than running the next step inside the
        // permission callback.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                proceed();
            }
        });
    }

    @Override
    public String toString() {
        return "PermissionInit";
    }
}
