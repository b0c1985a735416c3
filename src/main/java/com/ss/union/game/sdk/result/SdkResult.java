/*
 * Carries an error code, optional error text and optional success text for an SDK call, and
 * resolves a message for known codes from a built-in table when no explicit text is set.
 */
package com.ss.union.game.sdk.result;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkResult {
    public static final int ERRNO_SUCCESS = 0 ;
    public static final String ERRMSG_SUCCESS = "成功";

    public static final int ERRNO_USER_CANCEL = -1004;
    public static final String ERRMSG_USER_CANCEL = "您好，您已取消操作";

    public static final int ERRNO_UNKNOWN = -202;
    public static final String ERRMSG_UNKNOWN = "系统错误，请稍后再试";

    public static final int ERRNO_PARAMS_ERROR = -203;
    public static final String ERRMSG_PARAMS_ERROR = "参数错误";

    public static final int ERRNO_SDK_HAS_NOT_INITIALIZED = -204;
    public static final String ERRMSG_SDK_HAS_NOT_INITIALIZED= "SDK还未初始化完成";

    /**
     * Filled in the constructor with the five built-in code-to-message pairs; protected, so
     * subclasses can add their own codes.
     */
    protected Map<Integer, String> map;
    private int errno;
    private String errMsg;
    private String sucMsg;

    public SdkResult() {
        map = new HashMap<>();

        map.put(ERRNO_SUCCESS, ERRMSG_SUCCESS);
        map.put(ERRNO_USER_CANCEL, ERRMSG_USER_CANCEL);
        map.put(ERRNO_UNKNOWN, ERRMSG_UNKNOWN);
        map.put(ERRNO_PARAMS_ERROR, ERRMSG_PARAMS_ERROR);
        map.put(ERRNO_SDK_HAS_NOT_INITIALIZED, ERRMSG_SDK_HAS_NOT_INITIALIZED);
    }

    /**
     * A non-empty errMsg wins; otherwise the code is looked up, so an unset errno of 0 gives
     * ERRMSG_SUCCESS and an unmapped code such as 5 gives ERRMSG_UNKNOWN.
     */
    public String getErrMsg() {
        if(!TextUtils.isEmpty(errMsg))
            return errMsg;
        return map.get(errno) == null ? ERRMSG_UNKNOWN : map.get(errno);
    }


    public int getErrNo() {
        return errno;
    }

    public String getSucMsg() {
        return sucMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setSucMsg(String sucMsg) {
        this.sucMsg = sucMsg;
    }
}
