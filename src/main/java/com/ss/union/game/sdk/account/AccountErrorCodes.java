/*
 * Holds the account module's error codes and three user-facing Chinese message strings as shared
 * constants. It has no behavior of its own. The nested interface groups a further run of negative
 * codes, -12 through -25.
 */
package com.ss.union.game.sdk.account;

public class AccountErrorCodes {
    public static final int ERROR_CODE_10000 = 10000;
    public static final int ERROR_CODE_10001 = 10001;
    public static final int ERROR_CODE_10010 = 10010;
    public static final int ERROR_CODE_10012 = 10012;
    public static final int ERROR_CODE_50000 = 50000;
    public static final int ERROR_CODE_MINUS_1004 = -1004;
    public static final int ERROR_CODE_1100 = 1100;
    public static final int ERROR_CODE_1101 = 1101;
    public static final int ERROR_CODE_1102 = 1102;
    public static final int ERROR_CODE_1103 = 1103;
    public static final int ERROR_CODE_1104 = 1104;
    public static final int ERROR_CODE_1105 = 1105;
    public static final int ERROR_CODE_1199 = 1199;
    public static final int ERROR_CODE_1201 = 1201;
    public static final int ERROR_CODE_1202 = 1202;
    public static final int ERROR_CODE_1203 = 1203;
    public static final int ERROR_CODE_1204 = 1204;
    public static final int ERROR_CODE_1205 = 1205;
    public static final int ERROR_CODE_1206 = 1206;
    /**
     * No code here links these three messages to any of the numeric codes above.
     */
    public static final String ERROR_MESSAGE_1 = "用户取消切换账户";
    public static final String ERROR_MESSAGE_2 = "登录信息过期,请重新登录";
    public static final String ERROR_MESSAGE_3 = "获取初始化信息失败,请稍后重试";


    /**
     * Interface fields are implicitly public static final, so these are constants reached as
     * AccountErrorCodes.ExtraErrorCodes.CODE_MINUS_n without any instance.
     */
    public interface ExtraErrorCodes {
        int CODE_MINUS_12 = -12;
        int CODE_MINUS_13 = -13;
        int CODE_MINUS_14 = -14;
        int CODE_MINUS_15 = -15;
        int CODE_MINUS_16 = -16;
        int CODE_MINUS_17 = -17;
        int CODE_MINUS_18 = -18;
        int CODE_MINUS_19 = -19;
        int CODE_MINUS_20 = -20;
        int CODE_MINUS_21 = -21;
        int CODE_MINUS_22 = -22;
        int CODE_MINUS_23 = -23;
        int CODE_MINUS_24 = -24;
        int CODE_MINUS_25 = -25;
    }
}
