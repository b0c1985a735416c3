/*
 * Records whether the application's meta-data carries a specific marker value and exposes the
 * result to PlatformParams and to an analytics report. The flag starts false and is only ever set
 * to true, so a later detect call cannot clear it.
 */
package com.ss.union.game.sdk.virtualmachine;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class VirtualMachineDetector {
    public static final String TAG = "DAN_JUAN";
    private static boolean inVirtualMachine;

    /**
     * Flag 128 is PackageManager.GET_META_DATA, needed for metaData to be filled. When there is no
     * meta-data, the resulting exception is swallowed, the flag stays unchanged and nothing is
     * logged.
     */
    public static void detect(Context context) {
        try {
            String packageName = context.getPackageName();
            // The container app marks the hosted game through application meta-data
            String string = context.getPackageManager().getApplicationInfo(packageName, 128).metaData.getString("danjuan_virtual_machine_mark");
            if (string != null && string.equals("com.bd.ad.v.game.center")) {
                inVirtualMachine = true;
            }
            LogHelper.log(TAG, "is running in danjuan virtual = " + inVirtualMachine);
        } catch (Throwable unused) {
        }
    }

    public static boolean isInVirtualMachine() {
        return inVirtualMachine;
    }

    /**
     * Sends an event only when detect found the marker and the app name is non-empty, so detect
     * must run before this call.
     */
    public static void reportVirtualMachine() {
        if (inVirtualMachine) {
            String appName = SdkSettings.AppInfoConfig.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("ohayoo_sdk_danjuan", appName);
                EventTracker.reportMap("danjuan_request", hashMap);
            }
        }
    }
}
