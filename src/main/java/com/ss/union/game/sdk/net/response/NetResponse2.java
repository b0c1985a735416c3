/*
 * Holds the outcome of one HTTP request: the parsed data, the server's own code and message, local
 * error details, the response headers and the request that produced it. The private statusCode
 * decides which of these the accessors report, because getCode, getMessage and the is* checks all
 * branch on it. withError changes the same object in place and switches it to the request-failed
 * state, so later getCode and getMessage calls read errorCode and errorMessage instead.
 */
package com.ss.union.game.sdk.net.response;

import android.text.TextUtils;

import com.ss.union.game.sdk.net.request.HttpRequest;

import java.util.Map;

/**
 * 网络请求响应体
 */
public class NetResponse2<T, R extends HttpRequest> {

    /**
     * 响应数据，T 解析类
     */
    public T data;
    /**
     * Set only through withError or direct assignment; no method here reads it.
     */
    public String errorInfo;

    public int errorCode;

    /**
     * 网络服务器返回的code
     */
    public int serverCode;
    /**
     * 网络服务器返回的message
     */
    public String serverMessage;
    public String message;
    public String errorMessage;
    /**
     * 网络异常时，抛出的异常，可能为空
     */
    public Throwable throwable;
    public Map<String, String> headers;

    public long timestamp;

    /**
     * 关联的请求
     */
    public R extra;

    /**
     * 网络返回的状态码，本地定义：10000 成功，10006 服务器返回错误，10007 请求失败，其余为网络或解析异常
     */
    private int statusCode;
    private String defaultMessage;


    /**
     * errorCode, errorMessage, errorInfo and timestamp are not parameters, so they keep their
     * defaults until withError runs or a caller assigns them.
     */
    public NetResponse2(T data, int serverCode, String serverMessage, String message, int statusCode, String defaultMessage, Throwable throwable, Map<String, String> headers, R extra) {
        this.data = data;
        this.statusCode = statusCode;
        this.defaultMessage = defaultMessage;
        this.serverCode = serverCode;
        this.serverMessage = serverMessage;
        this.message = message;
        this.throwable = throwable;
        this.headers = headers;
        this.extra = extra;
    }

    /**
     * Example: after withError(401, ...) this returns 401; with statusCode 10006 and serverCode
     * 2001 it returns 2001; any other status, such as 10002, is returned unchanged.
     */
    public int getCode() {
        if (statusCode == 10007)
            return errorCode;
        return statusCode == 10006 ? serverCode : statusCode;
    }

    /**
     * A null or empty name returns null without touching the map, and a response built without
     * headers also returns null.
     */
    public String getHeader(String name) {
        if (android.text.TextUtils.isEmpty(name))
            return null;
        return headers != null ? headers.get(name) : null;
    }

    /**
     * 请求服务器错误，该错误为服务器返回错误
     */
    public boolean isServerError() {
        return statusCode == 10006;
    }

    /**
     * 服务器请求失败
     */
    public boolean isRequestFailed() {
        return statusCode == 10007;
    }

    public boolean isSuccess() {
        return statusCode == 10000;
    }

    /**
     * The local errorMessage shadows the field, so the 10007 branch reads the field through this.
     * For 10006 and 10007 a stored message wins unless it is empty. An unlisted status leaves the
     * local null, so defaultMessage is returned, and that may be null too.
     */
    public String getMessage() {
        String errorMessage = null;
        if (statusCode == 10000) {
            errorMessage = "success";
        } else if (statusCode == 10007) {
            errorMessage = TextUtils.isEmpty(this.errorMessage) ? "网络请求失败，请重试(100017)" : this.errorMessage;
        } else if (statusCode == 10006) {
            errorMessage = TextUtils.isEmpty(serverMessage) ? "网络请求失败，请重试(10006)" : serverMessage;
        } else if (statusCode == 10002) {
            errorMessage = "网络异常，请保持网络连接畅通，再重新操作";
        } else if (statusCode == 10001) {
            errorMessage = "网络请求失败，请重试(10001)";
        } else if (statusCode == 10003) {
            errorMessage = "网络请求失败，请重试(10003)";
        } else if (statusCode == 10004) {
            errorMessage = "网络请求失败，请重试(10004)";
        } else if (statusCode == 10005) {
            errorMessage = "网络请求失败，请重试(10005)";
        }
        return TextUtils.isEmpty(errorMessage) ? defaultMessage : errorMessage;
    }


    /**
     * Replaces whatever status the constructor set, success included. It returns this as a raw
     * type, so a chained call loses T and R.
     */
    public NetResponse2 withError(int errorCode, String errorMessage, String errorInfo) {
        this.statusCode = 10007;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorInfo = errorInfo;
        return this;
    }

}
