/*
 * Base callback for HttpRequest calls, typed by the parsed result T and the request type R. Every
 * hook is empty, so subclasses override only the ones they need. Status codes 10000 to 10007 are
 * declared here, each paired with a user-facing Chinese message.
 */
package com.ss.union.game.sdk.net.request;

import com.ss.union.game.sdk.net.response.NetResponse2;

public abstract class ResponseCallback<T, R extends HttpRequest> {

    /**
     * 网络请求成功 code
     */
    public static final int CODE_SUCCESS = 10000;
    /**
     * 网络请求成功  message
     */
    public static final String MSG_SUCCESS = "网络请求成功";
    /**
     * 网络请求失败 code
     */
    public static final int CODE_RETRY = 10001;
    public static final String MSG_RETRY = "网络请求失败，请重试(10001)";
    /**
     * 主要针对网络异常  code
     */
    public static final int CODE_NETWORK_ERROR = 10002;
    public static final String MSG_NETWORK_ERROR = "网络异常，请保持网络连接畅通，再重新操作";

    /**
     * Codes 10003 to 10007 reuse the retry wording of 10001 under their own codes.
     */
    public static final int CODE_RETRY_3 = 10003;
    public static final String MSG_RETRY_3 = "网络请求失败，请重试(10003)";

    public static final int CODE_RETRY_4 = 10004;
    public static final String MSG_RETRY_4 = "网络请求失败，请重试(10004)";

    public static final int CODE_RETRY_5 = 10005;
    public static final String MSG_RETRY_5 = "网络请求失败，请重试(10005)";

    public static final int CODE_RETRY_6 = 10006;
    public static final String MSG_RETRY_6 = "网络请求失败，请重试(10006)";

    public static final int CODE_RETRY_7 = 10007;
    public static final String MSG_RETRY_7 = "网络请求失败，请重试(100017)";


    /**
     * 请求
     */
    public void onStart(R r) {

    }


    /**
     * 下载进度
     *
     * @param total 总流量
     */
    public void onProgress(R r, float percent, float current, float total) {

    }

    /**
     * 请求结束
     */
    public void onEnd(R r) {

    }


    /**
     * 失败
     */
    public void onError(R r, NetResponse2<T, R> response) {

    }

    /**
     * 成功
     */
    public void onSuccess(R r, NetResponse2<T, R> response) {

    }
}
