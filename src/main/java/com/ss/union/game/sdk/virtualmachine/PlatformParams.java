/*
 * Builds a flat string map describing the environment the SDK runs in: real platform name and
 * version, two app ids, running environment, server environment and, when cached, the uid. The
 * platform name, version and extra parameters are read reflectively from a platform class. Any
 * failure there falls back to defaults or is skipped, so getParams returns a map even when that
 * class is absent.
 */
package com.ss.union.game.sdk.virtualmachine;

import android.text.TextUtils;

import com.ss.union.game.sdk.util.ReflectUtils;
import com.ss.union.game.sdk.account.uid.UidManager;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.endpoint.HostResolver;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PlatformParams {
    private static final String KEY_PLATFORM_AID = "lg_sdk_platform_aid";
    private static final String KEY_PLATFORM_VID = "lg_sdk_platform_vid";
    private static final String KEY_REAL_PLATFORM = "lg_sdk_real_platform";
    private static final String KEY_REAL_PLATFORM_VERSION = "lg_sdk_real_platform_version";
    private static final String KEY_RUNNING_ENV = "lg_sdk_platform_running_env";
    private static final String KEY_SERVER_ENV = "lg_sdk_platform_server_env";
    public static final String KEY_UID = "lg_sdk_platform_uid";

    public static Map<String, String> getParams() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(KEY_REAL_PLATFORM, getRealPlatform());
        hashMap.put(KEY_REAL_PLATFORM_VERSION, getRealPlatformVersion());
        hashMap.put(KEY_PLATFORM_AID, AppIdManager.getApAppId());
        hashMap.put(KEY_PLATFORM_VID, AppIdManager.getAppId());
        // The value depends on VirtualMachineDetector.detect having run earlier; before that it
        // reads DEVICE.
        hashMap.put(KEY_RUNNING_ENV, VirtualMachineDetector.isInVirtualMachine() ? "VIRTUAL" : "DEVICE");
        hashMap.put(KEY_SERVER_ENV, HostResolver.getServerEnv());
        Long uid = UidManager.getCachedUid();
        // The uid key is left out entirely when no uid is cached, rather than mapped to a text
        // value.
        if (uid != null) {
            hashMap.put(KEY_UID, "" + uid);
        }
        // Extra entries are copied last, so they replace standard keys of the same name. A
        // non-String key or value throws ClassCastException, which is swallowed; copying stops
        // there, but entries already put stay.
        try {
            // Extra parameters supplied by the hosting platform, read reflectively if present
            Map map = (Map) ReflectUtils.on("com.ss.union.game.sdk.common.platform.a").field("param").get();
            if (map != null && map.size() > 0) {
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    if (entry != null) {
                        hashMap.put((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }
        } catch (Throwable unused) {
        }
        return hashMap;
    }

    private static String getRealPlatform() {
        try {
            String str = (String) ReflectUtils.on("com.ss.union.game.sdk.common.platform.a").field("platform").get();
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        } catch (Throwable unused) {
        }
        // Default used when the field is missing, unreadable or empty.
        return "V_SDK";
    }

    private static String getRealPlatformVersion() {
        try {
            String str = (String) ReflectUtils.on("com.ss.union.game.sdk.common.platform.a").field("version").get();
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        } catch (Throwable unused) {
        }
        // Default version, used under the same fallback conditions as getRealPlatform.
        return "1431";
    }
}
