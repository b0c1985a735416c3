/*
 * String constants name permission dialog events and outcomes. They cover keys for the system and
 * custom authorization dialogs, the three state values and the button results. No behavior lives
 * here.
 */
package com.ss.union.game.sdk.d.d.init.keys;

// 系统授权弹框
public class PermissionKeys {
    public static final String SYSTEM_AUTHORITY = "system_authority";
    // 设备信息 权限
    public static final String DEVICE_AUTHORITY = "device_authority";
    /**
     * The states are the strings "1" to "3", not ints, so compare them with equals against string
     * values.
     */
    public static final String STATE_1 = "1";
    public static final String STATE_2 = "2";
    public static final String STATE_3 = "3";

    // 自定义弹框
    // 存储授权
    public static final String FILE_AUTHORIZE = "file_authorize";

    // 设备授权
    public static final String DEVICE_AUTHORIZE = "device_authorize";

    // 定位授权
    public static final String LOCATION_AUTHORIZE = "location_authorize";

    // 暂时不弹, 再次弹出
    public static final String FORBID_SHOW = "forbid_show";
    // 点击允许
    public static final String CLICK_ALLOW = "click_allow";
    // 第一拒绝按钮点击
    public static final String CLICK_FORBID_ONE = "click_forbid_one";
    // 不再提示
    public static final String FORBID_NEVER_SHOW = "forbid_never_show";
    // 系统授权
    public static final String CLICK_TO_SETUP = "click_to_setup";
    // 第二拒绝按钮点击
    public static final String CLICK_FORBID_TWO = "click_forbid_two";
}
