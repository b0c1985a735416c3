/*
 * Builds nickname dialog analytics events, all under one event name. Show events record where the
 * dialog came from, click events record which button was pressed, and flow type 4 selects the edit
 * variants.
 */
package com.ss.union.game.sdk.nickname.track;

import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class NickNameTracker {
    public static final String EVENT_NAME = "ohayoo_sdk_nickname";
    public static final String SHOW_TYPE = "nickname_show";
    /**
     * Key shared by both click events; the value tells random from confirm.
     */
    public static final String CLICK_TYPE = "nickname_click";
    public static final String RANDOM_CLICK = "random_click";
    public static final String EDIT_RANDOM_CLICK = "nicknameedit_random_click";
    public static final String CONFIRM_CLICK = "confirm_click";
    public static final String EDIT_CONFIRM_CLICK = "nicknameedit_confirm_click";

    /**
     * 设置昵称弹窗来源——登录
     */
    public static final String LOGIN_SOURCE = "nickname_login";

    /**
     * 设置昵称弹窗来源——切换
     */
    public static final String SWITCH_SOURCE = "nickname_switch";

    /**
     * 设置昵称弹窗来源——绑定
     */
    public static final String BIND_SOURCE = "nickname_bind";

    /**
     * 设置昵称弹窗来源——编辑
     */
    public static final String EDIT_SOURCE = "nickname_edit";


    /**
     * 设置昵称弹窗展示事件埋点
     */
    public static void trackShow(int flowType) {
        Map<String, String> map = new HashMap<>();
        String value;
        // Flow type picks the source label: 2 is bind, 3 is switch and 4 is edit; any other value,
        // including 1 or 0, is logged as login.
        switch (flowType) {
            case 2:
                value = BIND_SOURCE;
                break;
            case 3:
                value = SWITCH_SOURCE;
                break;
            case 4:
                value = EDIT_SOURCE;
                break;
            default:
                value = LOGIN_SOURCE;
                break;
        }
        map.put(SHOW_TYPE, value);
        EventTracker.reportMap(EVENT_NAME, map);
    }

    public static void trackRandomClick(int flowType) {
        Map<String, String> map = new HashMap<>();
        // Only flow type 4 gets the edit-specific label; for example, flowType 2 reports
        // random_click.
        if (4 == flowType) {
            map.put(CLICK_TYPE, EDIT_RANDOM_CLICK);
        } else {
            map.put(CLICK_TYPE, RANDOM_CLICK);
        }
        EventTracker.reportMap(EVENT_NAME, map);
    }

    public static void trackConfirmClick(int flowType) {
        Map<String, String> map = new HashMap<>();
        // Same split as the random click: 4 reports nicknameedit_confirm_click, all others
        // confirm_click.
        if (4 == flowType) {
            map.put(CLICK_TYPE, EDIT_CONFIRM_CLICK);
        } else {
            map.put(CLICK_TYPE, CONFIRM_CLICK);
        }
        EventTracker.reportMap(EVENT_NAME, map);
    }
}
