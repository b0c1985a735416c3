/*
 * Holds the SDK name, build code and version strings. As compile-time constants they are copied
 * into calling classes when those compile, so a change takes effect only after the callers are
 * rebuilt.
 */
package com.ss.union.game.sdk.endpoint;

/**
 * SDK 版本信息提供者
 * <p>管理 SDK 版本号和兼容性信息</p>
 *
 */
public class SdkVersionInfo {

    public static final String SDK_NAME = "lg_sdk";
    /** SDK 版本代码 */
    public static final int SDK_BUILD_CODE = 1431;

    /** SDK 版本名称（人类可读版本） */
    public static final String SDK_VERSION_NAME = "1.4.3.1";

    /** 核心模块版本 */
    public static final String CORE_VERSION = "6.3.0";

    public static final String PLUGIN_VERSION = "1.4.0";

    /**
     * These hold the four-letter text "null", not a null reference.
     */
    public static final String LEGACY_VERSION_F = "null";

    public static final String LEGACY_VERSION_G = "null";

    public static final String LEGACY_VERSION_H = "null";

    public static final String MIN_SUPPORTED_VERSION = "0.0.1.4";

    public static final String MIN_COMPAT_VERSION = "0.0.1.3";

    public static final String ALPHA_VERSION = "1.1.1-alpha.0";

}
