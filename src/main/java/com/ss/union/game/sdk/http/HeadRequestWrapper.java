/*
 * Implements the HeadRequest API by delegating every setting and every fetch to one OkHeadBuilder,
 * with the shared HttpRequestClient turning the builder's raw results into NetResponse2 wrappers.
 * The interface methods (url, header, timeoutConn and so on) forward to matching set* methods.
 * Each of those writes into the builder and returns this, so calls can be chained. Getters read
 * values back from the builder instead of keeping copies. Synchronous fetches wrap the builder's
 * result through the client. Asynchronous ones register a callback adapter on the builder, which
 * later reports events against self.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.ss.union.game.sdk.net.request.HeadRequest;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.net.response.ResponseBodyStream;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class HeadRequestWrapper extends HeadRequest {
    /**
     * Shared with the callback adapters, which reach it as wrapper.client to build results and to
     * dispatch JSON outcomes.
     */
    final HttpRequestClient client;
    /**
     * Holds all request state; apart from client and self, this class stores nothing of its own.
     */
    final OkHeadBuilder builder;
    // Request handed to callbacks and result wrappers
    HeadRequest self = this;
    /**
     * Neither argument is checked; with a null builder, every later setter, getter or fetch throws
     * NullPointerException.
     */
    HeadRequestWrapper(HttpRequestClient client, OkHeadBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    /**
     * The value reaches the builder unchanged as seconds; the write and connect timeout setters
     * follow the same pattern.
     */
    public HeadRequest setReadTimeout(int timeoutSecond) {
        builder.timeoutReadSecond(timeoutSecond);
        return this;
    }

    @Override
    public HeadRequest timeoutRead(int timeout) {
        return setReadTimeout(timeout);
    }

    @Override
    public void getJsonAsync(ResponseCallback<JSONObject, HeadRequest> callback) {
        // Both JSON async methods call builder.json with an adapter; they differ only in which
        // adapter receives the network events.
        builder.json(new JsonObjectResponseCallback(this, callback));
    }

    @Override
    public void postJsonAsync(ResponseCallback<JSONObject, HeadRequest> callback) {
        builder.json(new HeadJsonCallback(this, callback));
    }

    @Override
    public String getUrl() {
        return builder.url();
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.headers();
    }

    @Override
    public HeadRequest url(String url) {
        return setUrl(url);
    }

    @Override
    public NetResponse2<JSONArray, HeadRequest> getJsonArray() {
        // Returns the result directly rather than through a callback: builder.jsonArray() is
        // called without one, and the client wraps its result with self as the request. getString
        // and getJson have the same shape.
        return client.wrapResponse(self, builder.jsonArray());
    }

    @Override
    public NetResponse2<String, HeadRequest> getString() {
        return client.wrapResponse(self, builder.string());
    }

    @Override
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public HeadRequest timeoutWrite(int timeout) {
        return setWriteTimeout(timeout);
    }

    @Override
    public boolean isCommonParamEnabled() {
        return builder.enableCommonParam();
    }

    @Override
    public HeadRequest enableCommonParam(boolean enabled) {
        return setCommonParamEnabled(enabled);
    }

    @Override
    public NetResponse2<ResponseBodyStream, HeadRequest> getResponse() {
        // The body goes through wrapRawResponse instead of wrapResponse, giving a
        // ResponseBodyStream result rather than a parsed one.
        return client.wrapRawResponse(self, builder.response());
    }

    @Override
    public NetResponse2<JSONObject, HeadRequest> getJson() {
        return client.wrapResponse(self, builder.json());
    }

    /**
     * The tag is only stored on the builder and read back by getTag; nothing else in this class
     * uses it.
     */
    public HeadRequest setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public HeadRequest header(String key, String value) {
        return setHeader(key, value);
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    @Override
    public boolean isCommonHeaderEnabled() {
        return builder.enableCommonHeader();
    }

    @Override
    public void getJsonArrayAsync(ResponseCallback<JSONArray, HeadRequest> callback) {
        builder.jsonArray(new JsonArrayResponseCallback(this, callback));
    }

    public HeadRequest setUrl(String url) {
        builder.url(url);
        return this;
    }

    public HeadRequest setHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public HeadRequest setCommonHeaderEnabled(boolean enablePublicHeader) {
        builder.enableCommonHeader(enablePublicHeader);
        return this;
    }

    public HeadRequest setWriteTimeout(int timeoutSecond) {
        builder.timeoutWriteSecond(timeoutSecond);
        return this;
    }

    public HeadRequest setUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    @Override
    public HeadRequest urlParam(String key, String value) {
        return setUrlParam(key, value);
    }

    public HeadRequest setCommonParamEnabled(boolean enablePublicParam) {
        builder.enableCommonParam(enablePublicParam);
        return this;
    }

    @Override
    public HeadRequest enableCommonHeader(boolean enablePublicHeader) {
        return setCommonHeaderEnabled(enablePublicHeader);
    }

    public HeadRequest setConnectTimeout(int timeoutSecond) {
        builder.timeoutConnSecond(timeoutSecond);
        return this;
    }

    /**
     * Only forwards the flag; how a null body is treated is up to the builder.
     */
    public HeadRequest setAllowResponseNull(boolean allowResponseNull) {
        builder.allowResponseNull(allowResponseNull);
        return this;
    }

    @Override
    public void getStringAsync(ResponseCallback<String, HeadRequest> callback) {
        builder.string(new StringResponseCallback(this, callback));
    }

    @Override
    public HeadRequest allowResponseNull(boolean allow) {
        return setAllowResponseNull(allow);
    }

    @Override
    public HeadRequest tag(Object tag) {
        return setTag(tag);
    }

    @Override
    public void getResponseAsync(ResponseCallback<ResponseBodyStream, HeadRequest> callback) {
        // The asynchronous counterpart of getResponse: it registers a raw-response adapter on
        // builder.response.
        builder.response(new RawResponseCallback(this, callback));
    }

    @Override
    public HeadRequest timeoutConn(int timeout) {
        return setConnectTimeout(timeout);
    }
}
