/*
 * Abstract entry point of the networking layer. It is set up through init with a context and an
 * app id, collects client-wide headers, params and a base URL, and creates one request object per
 * verb. Tagged requests can be cancelled one tag at a time or all at once.
 */
package com.ss.union.game.sdk.net.request;

import android.content.Context;

import java.util.Map;

public abstract class RequestFactory {

    /**
     * 初始化配置
     */
    public abstract void init(Context context, String appId);

    /**
     * 添加头部信息
     *
     * @param key   字段名
     * @param value 值
     */
    public abstract void addHeader(String key, String value);

    public abstract Map<String,String> getHeaders();

    /**
     * body/url参数
     *
     * @param key   字段名
     * @param value 值
     */
    public abstract void addParam(String key, String value);

    /**
     * 基础URL地址
     */
    public abstract void setBaseUrl(String url);

    /**
     * 取消指定tag的请求
     */
    public abstract void cancel(String tag);

    /**
     * 取消所有请求
     */
    public abstract void cancelAll();

    /**
     * 创建Get请求
     */
    public abstract GetRequest newGet(String url);

    /**
     * The only factory method returning a request that can carry a body; the others return
     * RequestBase types.
     */
    public abstract PostRequest newPost(String url);

    public abstract DownloadRequest newDownload(String url);

    public abstract Map<String,String> getParams();

    public abstract HeadRequest newHead(String url);

    public abstract TraceRequest newTrace(String url);
}
