/*
 * Contract for a per-process network-control manager: init with dependencies, resolveIp before a
 * request, then onResponse or onError to feed back the outcome.
 */
package com.bytedance.sdk.adtnc.api;

import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

public interface TNCManager {

    TNCManager init(ITNCDepend depend);

    /**
     * 前置解析域名
     */
    String resolveIp(String host);

    /**
     * 请求结束
     */
    void onResponse(TNCRequest request, TNCResponse response);

    /**
     * 请求错误
     */
    void onError(TNCRequest request, Throwable error);
}
