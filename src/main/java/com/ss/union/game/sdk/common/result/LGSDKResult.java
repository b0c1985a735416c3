/*
 * Holds one immutable result, a numeric code paired with a message, and defines named code and
 * message constants for callers to build results with. Zero is the success code; the others are
 * negative except the second no-network code.
 */
package com.ss.union.game.sdk.common.result;

public class LGSDKResult {

    public static final int ERRNO_SUCCESS = 0;
    public static final String ERRMSG_SUCCESS = "成功";
    public static final int ERRNO_UNKNOWN = -202;
    public static final String ERRMSG_UNKNOWN = "系统错误，请稍后再试";

    public static final int ERRNO_PARAMS_ERROR = -203;
    public static final String ERRMSG_PARAMS_ERROR = "参数错误";

    public static final int ERRNO_SDK_HAS_NOT_INITIALIZED = -204;
    public static final String ERRMSG_SDK_HAS_NOT_INITIALIZED = "SDK还未初始化完成";

    public static final String ERROR_MESSAGE_SDK_NO_NETWORK = "请检查网络连接";
    public static final int ERRNO_SDK_NO_NETWORK = -205;

    public static final int ERRNO_USER_CANCEL = -1004;
    public static final String ERRMSG_USER_CANCEL = "您好，您已取消操作";
    public static final int ERROR_NO_NETWORK_V2 = 100;
    public static final String ERROR_NO_NETWORK_V2_MESSAGE = "网络异常，请保持网络连接畅通，再重新操作";
    public static final int ERROR_NO_LOGIN = -206;
    public static final String ERROR_NO_LOGIN_MSG = "当前为未登录状态";
    /**
     * Both fields are set once in the constructor and have no setters, so a result never changes
     * after it is built; the message is stored exactly as passed, null included.
     */
    private final int code;
    private final String msg;

    public LGSDKResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
