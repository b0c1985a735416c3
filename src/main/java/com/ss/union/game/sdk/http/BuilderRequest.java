/*
 * Adapts the DownloadRequest API onto an OkDownloadBuilder: every setting is written straight into
 * the builder, and every sending call returns what the builder produces. Fluent methods such as
 * url, header or timeoutRead delegate to a public set* twin that changes the builder and returns
 * this, so both spellings chain the same way. Blocking calls hand the builder's result to the
 * HttpRequestClient, which wraps it together with this request into a NetResponse2. Async calls
 * wrap the caller's callback in a per-type adapter built with this request. Because all state
 * lives in the builder, configure the request before sending it.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.ss.union.game.sdk.net.request.DownloadRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.net.response.ResponseBodyStream;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基于OkDownloadBuilder的下载请求
 */
class BuilderRequest extends DownloadRequest {
    /**
     * Always the same object as this; it is passed to the client's wrap methods as the request
     * paired with each response.
     */
    DownloadRequest self = this;
    /**
     * Holds all configuration (URL, headers, params, timeouts, tag, flags), and the getters read
     * it back from here rather than from fields of this class.
     */
    final OkDownloadBuilder builder;
    /**
     * Used only by the blocking calls, to turn the builder's raw result into a NetResponse2.
     */
    final HttpRequestClient client;

    /**
     * 封装okhttp3
     */
    BuilderRequest(final HttpRequestClient client, OkDownloadBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public DownloadRequest timeoutRead(int sec) {
        return setReadTimeout(sec);
    }

    @Override
    public void getJsonAsync(ResponseCallback<JSONObject, DownloadRequest> callback) {
        builder.json(new JsonObjectCallback(this, callback));
    }

    /**
     * Makes the same builder.json call as getJsonAsync but goes through JsonResultCallback instead
     * of JsonObjectCallback, so only the callback adapter differs between the two.
     */
    @Override
    public void postJsonAsync(ResponseCallback<JSONObject, DownloadRequest> callback) {
        builder.json(new JsonResultCallback(this, callback));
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
    public DownloadRequest url(String url) {
        return setUrl(url);
    }

    @Override
    public NetResponse2<JSONArray, DownloadRequest> getJsonArray() {
        return client.wrapResponse(self, builder.jsonArray());
    }

    @Override
    public NetResponse2<String, DownloadRequest> getString() {
        return client.wrapResponse(self, builder.string());
    }

    @Override
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public DownloadRequest timeoutWrite(int sec) {
        return setWriteTimeout(sec);
    }

    @Override
    public boolean isCommonParamEnabled() {
        return builder.enableCommonParam();
    }

    @Override
    public DownloadRequest enableCommonParam(boolean commonParam) {
        return setCommonParam(commonParam);
    }

    /**
     * Uses wrapRawResponse rather than wrapResponse, because the result here is the unparsed
     * response body stream.
     */
    @Override
    public NetResponse2<ResponseBodyStream, DownloadRequest> getResponse() {
        return client.wrapRawResponse(self, builder.response());
    }

    @Override
    public NetResponse2<JSONObject, DownloadRequest> getJson() {
        return client.wrapResponse(self, builder.json());
    }

    @Override
    public NetResponse2<File, DownloadRequest> download(File file) {
        return client.wrapResponse(self, builder.download(file));
    }

    @Override
    public DownloadRequest header(String key, String value) {
        return setHeader(key, value);
    }

    /**
     * The client does no wrapping here: the file result reaches the caller through
     * FileDownloadCallback, which also receives this request.
     */
    @Override
    public void downloadAsync(File file, ResponseCallback<File, DownloadRequest> callback) {
        builder.download(file, new FileDownloadCallback(this, callback));
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    public DownloadRequest setReadTimeout(int sec) {
        builder.timeoutReadSecond(sec);
        return this;
    }

    @Override
    public boolean isCommonHeaderEnabled() {
        return builder.enableCommonHeader();
    }

    public DownloadRequest setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public DownloadRequest setUrl(String url) {
        builder.url(url);
        return this;
    }

    @Override
    public void getJsonArrayAsync(ResponseCallback<JSONArray, DownloadRequest> callback) {
        builder.jsonArray(new JsonArrayCallback(this, callback));
    }

    public DownloadRequest setHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public DownloadRequest setCommonHeader(boolean commonHeader) {
        builder.enableCommonHeader(commonHeader);
        return this;
    }

    @Override
    public DownloadRequest urlParam(String key, String value) {
        return setUrlParam(key, value);
    }

    public DownloadRequest setWriteTimeout(int sec) {
        builder.timeoutWriteSecond(sec);
        return this;
    }

    @Override
    public DownloadRequest enableCommonHeader(boolean commonHeader) {
        return setCommonHeader(commonHeader);
    }

    public DownloadRequest setUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public DownloadRequest setCommonParam(boolean commonParam) {
        builder.enableCommonParam(commonParam);
        return this;
    }

    @Override
    public void getStringAsync(ResponseCallback<String, DownloadRequest> callback) {
        builder.string(new StringCallback(this, callback));
    }

    /**
     * Reached from timeoutConn; the seconds go to the builder unchanged.
     */
    public DownloadRequest setConnTimeout(int sec) {
        builder.timeoutConnSecond(sec);
        return this;
    }

    /**
     * Tells the builder whether a null response body may be passed on to callbacks.
     */
    public DownloadRequest setAllowNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }

    @Override
    public DownloadRequest allowResponseNull(boolean allow) {
        return  setAllowNull(allow);
    }

    @Override
    public DownloadRequest tag(Object tag) {
        return setTag(tag);
    }

    @Override
    public void getResponseAsync(ResponseCallback<ResponseBodyStream, DownloadRequest> callback) {
        // Fully qualified because the imported net.request.ResponseCallback shadows this package's
        // adapter class with the same simple name.
        builder.response(new com.ss.union.game.sdk.http.ResponseCallback(this, callback));
    }

    @Override
    public DownloadRequest timeoutConn(int sec) {
        return setConnTimeout(sec);
    }
}
