/*
 * Describes one HTTP request in self-typed form: T is the implementing request type, so every
 * setter returns T and chains without casts, and responses carry T back. Each body format has a
 * blocking getter that returns a NetResponse2 pairing the parsed result with the request. Each
 * also has an async twin that reports through a ResponseCallback typed the same way. Timeouts are
 * given in seconds.
 */
package com.ss.union.game.sdk.net.request;

import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.net.response.ResponseBodyStream;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bound uses the raw HttpRequest type, so T is only checked to be some request, not to match
 * the implementing class.
 */
public interface HttpRequest<T extends HttpRequest> {

    /**
     * read超时时间，单位为秒
     */
    T timeoutRead(int sec);

    /**
     * 回调一个JsonObject返回
     */
    void getJsonAsync(ResponseCallback<JSONObject, T> callback);

    /**
     * 异步请求JSON结果
     */
    void postJsonAsync(ResponseCallback<JSONObject, T> callback);


    /**
     * 原始请求URL
     */
    String getUrl();

    /**
     * Returns the verb string; each request base class fixes it to a constant such as GET, HEAD,
     * POST, TRACE or DOWNLOAD.
     */
    String getMethod();

    /**
     * 返回添加到请求的Headers
     */
    Map<String, String> getHeaders();

    /**
     * 设置请求URL
     */
    T url(String url);

    /**
     * 同步请求，返回JSONArray
     */
    NetResponse2<JSONArray, T> getJsonArray();

    /**
     * 同步请求，返回string
     */
    NetResponse2<String, T> getString();

    /**
     * 返回url参数
     */
    Map<String, String> getUrlParams();

    /**
     * write超时时间，单位为秒
     */
    T timeoutWrite(int sec);


    /**
     * 是否开启公参
     */
    boolean isCommonParamEnabled();

    /**
     * 是否启用公参
     */
    T enableCommonParam(boolean commonParam);

    /**
     * 返回原始响应Response
     */
    NetResponse2<ResponseBodyStream, T> getResponse();

    /**
     * 返回JSONObject
     */
    NetResponse2<JSONObject, T> getJson();

    /**
     * 添加头部信息
     */
    T header(String key, String value);

    /**
     * 一个tag数据
     *
     * @return 返回{@link #tag(Object)} 设置的对象
     */
    Object getTag();

    /**
     * 是否启用公共Header
     */
    boolean isCommonHeaderEnabled();

    /**
     * 回调JSONArray
     */
    void getJsonArrayAsync(ResponseCallback<JSONArray, T> callback);

    /**
     * 添加url参数
     */
    T urlParam(String key, String value);

    /**
     * 是否启用公共Header
     */
    T enableCommonHeader(boolean commonHeader);

    /**
     * 回调异步的String
     */
    void getStringAsync(ResponseCallback<String, T> callback);

    /**
     * 允许callback 返回值null
     * @param allowResponseNull true/false
     * @return t
     */
    T allowResponseNull(boolean allowResponseNull);

    /**
     * 设置tag
     */
    T tag(Object tag);

    /**
     * 异步返回原始响应Response
     */
    void getResponseAsync(ResponseCallback<ResponseBodyStream, T> callback);

    /**
     * 设置connect timeout，单位为秒
     */
    T timeoutConn(int sec);
}
