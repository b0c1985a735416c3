/*
 * Holds full endpoint URLs for the SDK's API calls, grouped into nested classes by area, each
 * built by passing a fixed path to HostResolver.buildUrl. Each constant is computed once, when its
 * enclosing class is first initialized, and never changes afterward; nested classes initialize
 * separately on first use.
 */
package com.ss.union.game.sdk.endpoint;

/**
 * SDK API 路径提供者
 * <p>管理各个 API 的路径，支持多环境（RELEASE、BOE、SEND_BOX、PREVIEW_ONLINE）</p>
 *
 */
public final class ApiPaths {

    /** 配置接口路径 */
    public static final String CONFIG_PATH = HostResolver.buildUrl("/game_sdk/config");

    /**
     * 隐私相关 API 路径
     *
     */
    public static final class PrivacyPaths {
        /** 隐私协议接口路径 */
        public static final String PRIVACY_PATH = HostResolver.buildUrl("/game_sdk/light_game/privacy");
    }

    /**
     * 初始化相关 API 路径
     *
     */
    public static final class InitPaths {
        /** 初始化参数接口路径 */
        public static final String INIT_PARAM_PATH = HostResolver.buildUrl("/game_sdk/light_game_init_param");
        /** 设备用户接口路径 */
        public static final String DEVICE_USER_PATH = HostResolver.buildUrl("/game_sdk/light_game/device_user");
    }

    /**
     * 实名认证与防沉迷相关 API 路径
     */
    public static final class IdentifyPaths {
        /** 实名认证接口路径 */
        public static final String IDENTIFY_VALIDATE_PATH = HostResolver.buildUrl("/game_sdk/light_game/identify_validate");

        /**
         * Device-level URL under identify_validate_info, a different base path from
         * IDENTIFY_VALIDATE_PATH.
         */
        public static final String IDENTIFY_INFO_DEVICE_PATH = HostResolver.buildUrl("/game_sdk/light_game/identify_validate_info/device");

        /**
         * Same path as IDENTIFY_VALIDATE_PATH with a /device suffix.
         */
        public static final String IDENTIFY_DEVICE_PATH = HostResolver.buildUrl("/game_sdk/light_game/identify_validate/device");

        /**
         * Anti-addiction info URL, grouped with the identify paths.
         */
        public static final String ANTI_ADDICTION_INFO_PATH = HostResolver.buildUrl("/game_sdk/light_game/anti_addiction_info");
    }

    /**
     * 设备隐私相关 API 路径
     *
     */
    public static final class DevicePrivacyPaths {
        /** 设备信息上报接口路径 */
        public static final String DEVICE_INFO_PATH = HostResolver.buildUrl("/game_sdk/light_game/privacy/device/info");
        /**
         * Device close URL; unlike DEVICE_INFO_PATH, its path has no privacy segment.
         */
        public static final String DEVICE_CLOSE_PATH = HostResolver.buildUrl("/game_sdk/light_game/device/close");
    }
}
