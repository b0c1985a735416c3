/*
 * Integer result codes for pay callbacks and pay events. The constants are not listed in numeric
 * order. CODE_PARAM_ERROR (103) is the code the no-account flow in this package reports for field,
 * signing, JSON parsing and prerequisite failures. That flow's SDK initialization check reports
 * the literal -204, which is not one of these constants.
 */
package com.ss.union.game.sdk.pay;

public class PayResultCode {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCELLED = 101;
    public static final int CODE_PAY_FAILED = 102;
    /** 支付参数错误 */
    public static final int CODE_PARAM_ERROR = 103;
    public static final int CODE_NETWORK_ERROR = 104;
    public static final int CODE_CREATE_ORDER_FAILED = 113;
    public static final int CODE_PAY_TIMEOUT = 106;
    public static final int CODE_ORDER_PENDING = 114;
    public static final int CODE_ORDER_CREATED = 200;
    public static final int CODE_ORDER_QUERY_OK = 201;
    public static final int CODE_ORDER_QUERY_FAILED = 202;
    public static final int CODE_ORDER_UNKNOWN = 203;
    public static final int CODE_PAY_PROCESSING = 105;
    public static final int CODE_CERTIFY_REQUIRED = 108;
    public static final int CODE_CERTIFY_FAILED = 109;
    public static final int CODE_CERTIFY_CANCELLED = 110;
    public static final int CODE_CERTIFY_RETURN = 112;
    public static final int CODE_SDK_NOT_INIT = 61001;
    public static final int CODE_SDK_BUSY = 61002;
    public static final int CODE_SDK_ERROR_A = 61003;
    public static final int CODE_SDK_ERROR_B = 61004;

}
