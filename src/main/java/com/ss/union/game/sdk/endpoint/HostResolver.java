package com.ss.union.game.sdk.endpoint;

import android.text.TextUtils;

import com.ss.union.game.sdk.settings.SdkSettings;

/**
 * 主机地址解析器
 * <p>根据当前环境返回对应的主机地址</p>
 *
 */
public final class HostResolver {

    // ============================================================
    // 主机地址常量
    // ============================================================

    /** 正式环境主机 */
    private static final String RELEASE_HOST = "gamesdk.example";

    /** 预览环境主机 */
    public static final String PREVIEW_HOST = "preview.gamesdk.example";

    /** BOE 环境主机 */
    private static final String BOE_HOST = "boe.gamesdk.example";

    /** 沙盒环境主机 */
    private static final String SANDBOX_HOST = "sandbox.gamesdk.example";

    /** HTTPS 协议前缀 */
    private static final String HTTPS_SCHEME = "https://";

    /** HTTP 协议前缀 */
    private static final String HTTP_SCHEME = "http://";

    /** 系统属性：本机服务地址（协议+主机+端口，如 "http://127.0.0.1:8080"），设置后所有 URL 指向它 */
    public static final String HOST_PROPERTY = "lg.sdk.host";

    /** 当前使用的环境 */
    private static HostEnv currentEnv;

    /**
     * 主机环境类型
     */
    private enum HostEnv {
        /** 正式环境 */
        ONLINE,
        /** 预览环境 */
        PREVIEW_ONLINE,
        /** BOE 环境 */
        BOE,
        /** 沙盒环境 */
        SEND_BOX
    }

    /**
     * 获取当前环境对应的主机地址
     * <p>未设置环境时，调试开关打开返回沙盒主机，否则返回正式主机</p>
     *
     * @return 当前环境的主机地址（如 "gamesdk.example" 或 "boe.gamesdk.example"）
     */
    public static String getCurrentHost() {
        // With no environment chosen, debug builds go to the sandbox host and all others to the
        // release host.
        if (currentEnv == null) {
            return SdkSettings.AppInfoConfig.isDebugSwitch() ? SANDBOX_HOST : RELEASE_HOST;
        }
        switch (currentEnv) {
            case SEND_BOX:
                return SANDBOX_HOST;
            case BOE:
                return BOE_HOST;
            case PREVIEW_ONLINE:
                return PREVIEW_HOST;
            case ONLINE:
            // ONLINE and any unlisted value share the release host.
            default:
                return RELEASE_HOST;
        }
    }

    public static String getServerEnv() {
        String host = getCurrentHost();
        // Known hosts map to fixed labels, an unknown host is returned as is, and an empty one
        // gives "unknown".
        if (!TextUtils.isEmpty(host)) {
            if (BOE_HOST.equals(host)) {
                return "BOE";
            }
            if (SANDBOX_HOST.equals(host)) {
                return "SANDBOX";
            }
            if (PREVIEW_HOST.equals(host)) {
                return "PREVIEW";
            }
            if (RELEASE_HOST.equals(host)) {
                return "RELEASE";
            }
            return host;
        } else {
            return "unknown";
        }
    }

    /**
     * 构建完整的 URL
     * <p>将主机地址与路径拼接为完整 URL</p>
     *
     * @param path API 路径
     * @return 完整的 URL（如 "https://gamesdk.example/game_sdk/config"）
     */
    public static String buildUrl(String path) {
        if (!TextUtils.isEmpty(System.getProperty(HOST_PROPERTY))) {
            return System.getProperty(HOST_PROPERTY) + path;
        }
        String host = getCurrentHost();
        return HTTPS_SCHEME + host + path;
    }
    public static String getBaseUrl(){
        // Fixed release base that ignores currentEnv, the debug switch and the host property.
        return "https://gamesdk.example";
    }
}
