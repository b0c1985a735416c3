/*
 * Adapts the ad network library's OkGetBuilder to the SDK's GetRequest API. Every setter writes
 * straight into the wrapped builder and returns this for chaining, and every getter reads the
 * value back from that builder, so this class keeps no request settings of its own. The blocking
 * getString, getResponse, getJson and getJsonArray run the request through the builder and pass
 * its result to HttpRequestClient for wrapping. The async variants instead give the builder a
 * callback adapter built from this request and the caller's callback, and return at once.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.net.response.ResponseBodyStream;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class GetRequest extends com.ss.union.game.sdk.net.request.GetRequest {

    /**
     * Used only by the blocking get methods, to turn the builder's results into NetResponse2
     * objects tied to this request.
     */
    final HttpRequestClient client;
    /**
     * Holds every header, URL parameter, timeout, tag and flag, so settings made directly on the
     * builder also show up in the getters below.
     */
    final OkGetBuilder builder;
    // This request as handed to the response wrappers and callbacks
    com.ss.union.game.sdk.net.request.GetRequest self = this;

    GetRequest(HttpRequestClient client, OkGetBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    /**
     * Repeated header names are passed on unchanged; whether they replace or add is decided by
     * OkGetBuilder.
     */
    public com.ss.union.game.sdk.net.request.GetRequest applyHeader(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public com.ss.union.game.sdk.net.request.GetRequest applyConnTimeout(int connTimeout) {
        // The int goes unchanged to the builder's seconds-named setter, with no conversion; the
        // read and write timeouts below follow the same pattern.
        builder.timeoutConnSecond(connTimeout);
        return this;
    }

    public com.ss.union.game.sdk.net.request.GetRequest applyUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public com.ss.union.game.sdk.net.request.GetRequest applyUrl(String url) {
        builder.url(url);
        return this;

    }

    public com.ss.union.game.sdk.net.request.GetRequest applyCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    public com.ss.union.game.sdk.net.request.GetRequest applyReadTimeout(int readTimeout) {
        builder.timeoutReadSecond(readTimeout);
        return this;

    }

    public com.ss.union.game.sdk.net.request.GetRequest applyWriteTimeout(int writeTimeout) {
        builder.timeoutWriteSecond(writeTimeout);
        return this;
    }

    public com.ss.union.game.sdk.net.request.GetRequest applyCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    public com.ss.union.game.sdk.net.request.GetRequest applyTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public com.ss.union.game.sdk.net.request.GetRequest applyAllowResponseNull(boolean allowResponseNull) {
        builder.allowResponseNull(allowResponseNull);
        return this;
    }

    /**
     * Returns whatever map the builder hands back; no copy is made here.
     */
    @Override
    public Map<String, String> getHeaders() {
        return builder.headers();
    }

    @Override
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public String getUrl() {
        return builder.url();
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
    public boolean isCommonParamEnabled() {
        return builder.enableCommonParam();
    }

    /**
     * Only queues the request through the builder's json path; the adapter is given this request
     * along with the caller's callback so events can be reported against it.
     */
    @Override
    public void getJsonAsync(ResponseCallback<JSONObject, com.ss.union.game.sdk.net.request.GetRequest> responseCallback) {
        builder.json(new JsonGetCallback(this, responseCallback));
    }

    @Override
    public void getJsonArrayAsync(ResponseCallback<JSONArray, com.ss.union.game.sdk.net.request.GetRequest> responseCallback) {
        // Same flow as getJsonAsync, but through the builder's jsonArray path with its own
        // adapter.
        builder.jsonArray(new JsonArrayGetCallback(this, responseCallback));
    }

    @Override
    public void getResponseAsync(ResponseCallback<ResponseBodyStream, com.ss.union.game.sdk.net.request.GetRequest> responseCallback) {
        // The raw body path goes through builder.response and RawGetCallback instead of a parsed
        // form.
        builder.response(new RawGetCallback(this, responseCallback));
    }

    @Override
    public void getStringAsync(ResponseCallback<String, com.ss.union.game.sdk.net.request.GetRequest> responseCallback) {
        builder.string(new StringGetCallback(this, responseCallback));
    }

    /**
     * Each fluent override from here on routes to its matching apply method, so every setting has
     * a single implementation to change.
     */
    @Override
    public com.ss.union.game.sdk.net.request.GetRequest header(String name, String value) {
        return applyHeader(name, value);
    }

    @Override
    public void postJsonAsync(ResponseCallback<JSONObject, com.ss.union.game.sdk.net.request.GetRequest> responseCallback) {
        // Uses the same builder.json call as getJsonAsync, so the request still goes out through
        // the GET builder; only the adapter class, JsonApiGetCallback, differs.
        builder.json(new JsonApiGetCallback(this, responseCallback));
    }

    @Override
    public com.ss.union.game.sdk.net.request.GetRequest timeoutConn(int timeout) {
        return applyConnTimeout(timeout);
    }

    @Override
    public com.ss.union.game.sdk.net.request.GetRequest urlParam(String key, String value) {
        return applyUrlParam(key, value);
    }

    @Override
    public com.ss.union.game.sdk.net.request.GetRequest url(String url) {
        return applyUrl(url);
    }

    @Override
    public com.ss.union.game.sdk.net.request.GetRequest enableCommonHeader(boolean enableCommonHeader) {
        return applyCommonHeader(enableCommonHeader);
    }

    @Override
    public com.ss.union.game.sdk.net.request.GetRequest timeoutRead(int timeout) {
        return applyReadTimeout(timeout);
    }

    @Override
    public com.ss.union.game.sdk.net.request.GetRequest timeoutWrite(int timeout) {
        return applyWriteTimeout(timeout);
    }

    @Override
    public com.ss.union.game.sdk.net.request.GetRequest enableCommonParam(boolean enableCommonParam) {
        return applyCommonParam(enableCommonParam);
    }

    @Override
    public com.ss.union.game.sdk.net.request.GetRequest tag(Object tag) {
        return applyTag(tag);
    }

    @Override
    public com.ss.union.game.sdk.net.request.GetRequest allowResponseNull(boolean allowResponseNull) {
        return applyAllowResponseNull(allowResponseNull);
    }

    @Override
    public NetResponse2<String, com.ss.union.game.sdk.net.request.GetRequest> getString() {
        // The builder call runs the request and returns its NetResponse, which the client wraps
        // together with self, so callers see this request rather than the builder.
        return client.wrapResponse(self, builder.string());
    }

    @Override
    public NetResponse2<ResponseBodyStream, com.ss.union.game.sdk.net.request.GetRequest> getResponse() {
        // The raw response is wrapped with wrapRawResponse, not wrapResponse, unlike the other
        // three blocking methods.
        return client.wrapRawResponse(self, builder.response());
    }

    @Override
    public NetResponse2<JSONObject, com.ss.union.game.sdk.net.request.GetRequest> getJson() {
        return client.wrapResponse(self, builder.json());
    }

    @Override
    public NetResponse2<JSONArray, com.ss.union.game.sdk.net.request.GetRequest> getJsonArray() {
        return client.wrapResponse(self, builder.jsonArray());
    }
}
