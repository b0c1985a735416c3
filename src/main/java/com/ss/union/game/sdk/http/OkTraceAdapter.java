/*
 * Implements the SDK TraceRequest on top of the library's OkTraceBuilder, so all request state
 * lives in the builder. The configuration setters write straight to the builder and return this,
 * which lets calls be chained. The getters read the same values back from the builder. The
 * blocking getters run the request through the builder, and the client converts the library
 * response into a NetResponse2 tied to self. The async methods wrap the SDK callback in a trace
 * callback and pass it to the builder.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.request.TraceRequest;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.net.response.ResponseBodyStream;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class OkTraceAdapter extends TraceRequest {

    /**
     * Holds the URL, params, headers, tag, timeouts and flags. There is no copy in this adapter,
     * so each getter reflects the latest setter call.
     */
    final OkTraceBuilder builder;
    /**
     * Used only to convert library responses into SDK NetResponse2 objects.
     */
    final HttpRequestClient client;

    // Request handed to the client when wrapping responses
    TraceRequest self = this;

    OkTraceAdapter(HttpRequestClient client, OkTraceBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public TraceRequest timeoutRead(int timeout) {
        // The value is passed unchanged to the builder's seconds-named setter, with no unit
        // conversion in this class. The write and connect timeouts below work the same way.
        builder.timeoutReadSecond(timeout);
        return this;
    }

    @Override
    public TraceRequest url(String url) {
        builder.url(url);
        return this;
    }

    @Override
    public TraceRequest header(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public TraceRequest enableCommonHeader(boolean flag) {
        builder.enableCommonHeader(flag);
        return this;
    }

    @Override
    public TraceRequest timeoutWrite(int timeout) {
        builder.timeoutWriteSecond(timeout);
        return this;
    }

    @Override
    public TraceRequest timeoutConn(int timeout) {
        builder.timeoutConnSecond(timeout);
        return this;
    }

    @Override
    public TraceRequest urlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    @Override
    public TraceRequest tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public TraceRequest enableCommonParam(boolean flag) {
        builder.enableCommonParam(flag);
        return this;
    }

    @Override
    public TraceRequest allowResponseNull(boolean flag) {
        builder.allowResponseNull(flag);
        return this;
    }

    @Override
    public String getUrl() {
        // Returns whatever the builder holds, so the value is null or stale if url was never
        // called.
        return builder.url();
    }

    @Override
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.headers();
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    @Override
    public boolean isCommonParamEnabled() {
        return builder.enableCommonParam();
    }

    @Override
    public boolean isCommonHeaderEnabled() {
        return builder.enableCommonHeader();
    }

    @Override
    public NetResponse2<ResponseBodyStream, TraceRequest> getResponse() {
        // Blocks until the builder returns a response, which is then wrapped with wrapRawResponse
        // rather than wrapResponse, because the body stays a stream.
        return client.wrapRawResponse(self, builder.response());
    }

    @Override
    public NetResponse2<JSONObject, TraceRequest> getJson() {
        // The three parsed getters differ only in which builder method produces the library
        // response; each is then wrapped against self.
        return client.wrapResponse(self, builder.json());
    }

    @Override
    public NetResponse2<JSONArray, TraceRequest> getJsonArray() {
        return client.wrapResponse(self, builder.jsonArray());
    }

    @Override
    public NetResponse2<String, TraceRequest> getString() {
        return client.wrapResponse(self, builder.string());
    }

    @Override
    public void getResponseAsync(ResponseCallback<ResponseBodyStream, TraceRequest> callback) {
        // Returns at once; the outcome arrives through the callback wrapper, which receives this
        // adapter as its owner.
        builder.response(new TraceResponseCallback(this, callback));
    }

    @Override
    public void getJsonAsync(ResponseCallback<JSONObject, TraceRequest> callback) {
        builder.json(new TraceJsonCallback(this, callback));
    }

    @Override
    public void postJsonAsync(ResponseCallback<JSONObject, TraceRequest> callback) {
        // Makes the same builder.json call as getJsonAsync; the difference lies only in the
        // callback wrapper.
        builder.json(new TraceJsonRawCallback(this, callback));
    }

    @Override
    public void getStringAsync(ResponseCallback<String, TraceRequest> callback) {
        builder.string(new TraceStringCallback(this, callback));
    }

    @Override
    public void getJsonArrayAsync(ResponseCallback<JSONArray, TraceRequest> callback) {
        builder.jsonArray(new TraceJsonArrayCallback(this, callback));
    }
}
