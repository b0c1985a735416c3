// Stand-in for the adnet request library's result: code 10000 success, 10002 network error,
// 10003 unreadable body, 10004 empty body, 10006 HTTP status other than 2xx.
package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.util.Map;

public class NetResponse<T, R extends NetBuilder> {
    public T data;
    public int httpCode;
    public String httpMessage;
    public String httpBody;
    public int code;
    public String message;
    public Throwable error;
    public Map<String, String> headers;
    public R builder;

    public boolean isSuccess() {
        return code == 10000;
    }
}
