/*
 * Error codes and user-facing messages for ad requests. The codes run consecutively from 162701100
 * to 162701109, and every code except the reserved one has a matching _MSG string. Callers pass a
 * code together with its message to failure callbacks such as onAdShowFail.
 */
package com.ss.union.game.sdk.v.ad.error;

public class AdErrorCodes {

    /**
     * 162701100：sdk未完成初始化
     */
    public static final int ERROR_SDK_NOT_INITIALIZED = 162701100;

    public static final String ERROR_SDK_NOT_INITIALIZED_MSG = "SDK还未初始化完成";

    /**
     * Reserved code; it has no matching message constant.
     */
    public static final int ERROR_CODE_RESERVED = 162701101;


    /**
     * 162701102：两次请求时间间隔小于1000ms
     */
    public static final int ERROR_REQUEST_TOO_FREQUENT = 162701102;

    public static final String ERROR_REQUEST_TOO_FREQUENT_MSG = "两次请求间隔不能少于1000ms";


    /**
     * 162701103：设备未安装摸摸鱼
     */
    public static final int ERROR_DEVICE_NOT_INSTALLED = 162701103;

    public static final String ERROR_DEVICE_NOT_INSTALLED_MSG = "未检测到设备安装摸摸鱼，请检查设备是否已安装最新版摸摸鱼";

    /**
     * 162701104：摸摸鱼app版本过低
     */
    public static final int ERROR_APP_VERSION_TOO_LOW = 162701104;

    public static final String ERROR_APP_VERSION_TOO_LOW_MSG = "摸摸鱼app版本过低，请先升级摸摸鱼app";


    /**
     * 162701105：游戏无法启动摸摸鱼app
     */
    public static final int ERROR_GAME_LAUNCH_FAILED = 162701105;

    public static final String ERROR_GAME_LAUNCH_FAILED_MSG = "游戏无法启动摸摸鱼app，请检查设备是否已安装最新版摸摸鱼";


    /**
     * 162701106：不支持在非即玩播放
     */
    public static final int ERROR_UNSUPPORTED_ENVIRONMENT = 162701106;

    public static final String ERROR_UNSUPPORTED_ENVIRONMENT_MSG = "不支持在非即玩环境播放";


    /**
     * 162701107：触发新手保护功能，首次安装前%d次打开不触发开屏广告
     */
    public static final int ERROR_NEW_USER_PROTECTION = 162701107;

    /**
     * Contains a %d placeholder, so it must be formatted with a count, e.g. String.format(msg, 3)
     * gives the message for the first 3 opens.
     */
    public static final String ERROR_NEW_USER_PROTECTION_MSG = "触发新手保护功能，首次安装前%d次打开不触发开屏广告";


    /**
     * 162701108：已播放过开屏广告，请勿重复请求
     */
    public static final int ERROR_ALREADY_SHOWN = 162701108;

    public static final String ERROR_ALREADY_SHOWN_MSG = "已播放过开屏广告，请勿重复请求";

    /**
     * 162701109：位置参数错误，banner广告只支持两种位置,0：屏幕下方；1：屏幕上方
     */
    public static final int ERROR_INVALID_BANNER_POSITION = 162701109;

    /**
     * Valid banner positions are only 0 and 1; any other value maps to
     * ERROR_INVALID_BANNER_POSITION.
     */
    public static final String ERROR_INVALID_BANNER_POSITION_MSG = "位置参数错误，banner广告只支持两种位置，0：屏幕下方；1：屏幕上方";
}
