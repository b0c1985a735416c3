/*
 * Fixed pairs of code and message for switch-account failures; UN_LOGIN carries the same -4001
 * code and text as LoginStatusCodes.UN_LOGGED_IN_SWITCH_CODE.
 */
package com.ss.union.game.sdk.account.result;

public enum SwitchAccountError {

    /**
     * 未登录 =  -4001,
     */
    UN_LOGIN(-4001, "当前未登录，无须切换帐号"),
    /**
     * 取消切换 = -1004
     */
    CANCEL_SWITCH(-1004, "用户取消切换账户");

    final int code;
    final String message;

    SwitchAccountError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
