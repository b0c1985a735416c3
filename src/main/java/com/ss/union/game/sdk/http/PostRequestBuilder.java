/*
 * Implements the SDK's PostRequest API on top of the network library's OkPostBuilder, which holds
 * all request state. Setters forward to the builder and return this for chaining, and getters read
 * values back from it. To run a request, the async methods hand the builder a Post*Callback built
 * around this object. The other run methods call the builder's no-argument form and convert the
 * returned response through client.wrapResponse or wrapRawResponse. Each call to the file getters
 * copies the builder's file parameters into new SDK FileParam maps.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import okhttp3.MediaType;
import com.ss.union.game.sdk.net.request.BodyRequest;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.FileParam;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.net.response.ResponseBodyStream;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PostRequestBuilder extends PostRequest {

    /**
     * Converts library responses and content-type values into SDK types for the synchronous
     * getters and the file-map getters.
     */
    final HttpRequestClient client;
    /**
     * Holds every URL, header, timeout, parameter and body value; each setter writes here and each
     * getter reads from it.
     */
    final OkPostBuilder builder;

    /**
     * Always this; the synchronous getters pass it to the client as the request the wrapped
     * response refers to.
     */
    PostRequest self = this;

    PostRequestBuilder(HttpRequestClient client, OkPostBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public PostRequest url(String url) {
        return setUrl(url);
    }

    @Override
    public PostRequest urlParam(String key, String value) {
        return addUrlParam(key, value);
    }

    @Override
    public PostRequest header(String key, String value) {
        return setHeader(key, value);
    }

    @Override
    public PostRequest tag(Object tag) {
        return setTag(tag);
    }

    @Override
    public PostRequest timeoutRead(int seconds) {
        return setReadTimeout(seconds);
    }

    @Override
    public PostRequest timeoutWrite(int seconds) {
        return setWriteTimeout(seconds);
    }

    @Override
    public PostRequest timeoutConn(int seconds) {
        return setConnectTimeout(seconds);
    }

    @Override
    public PostRequest enableCommonParam(boolean enable) {
        return setCommonParamEnabled(enable);
    }

    @Override
    public PostRequest enableCommonHeader(boolean enable) {
        return setCommonHeaderEnabled(enable);
    }

    @Override
    public PostRequest allowResponseNull(boolean enable) {
        return setResponseNullAllowed(enable);
    }

    /**
     * The flag is stored as the builder's gzip setting, and isStreaming returns that same setting.
     */
    @Override
    public PostRequest setCommonFlag(boolean isNet) {
        return setGzipEnabled(isNet);
    }

    /**
     * The flag is stored as the builder's force-multipart setting, and isAsync reports it back.
     */
    @Override
    public PostRequest setCache(boolean enable) {
        return setForceMultipart(enable);
    }

    public PostRequest setUrl(String url) {
        builder.url(url);
        return this;
    }

    public PostRequest addUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public PostRequest setHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public PostRequest setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    /**
     * Values are in seconds and reach the builder unchanged, with no range check here.
     */
    public PostRequest setReadTimeout(int seconds) {
        builder.timeoutReadSecond(seconds);
        return this;
    }

    public PostRequest setWriteTimeout(int seconds) {
        builder.timeoutWriteSecond(seconds);
        return this;
    }

    public PostRequest setConnectTimeout(int seconds) {
        builder.timeoutConnSecond(seconds);
        return this;
    }

    public PostRequest setCommonParamEnabled(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    public PostRequest setCommonHeaderEnabled(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    public PostRequest setResponseNullAllowed(boolean enable) {
        builder.allowResponseNull(enable);
        return this;
    }

    public PostRequest setGzipEnabled(boolean enable) {
        builder.enableGzip(enable);
        return this;
    }

    public PostRequest setForceMultipart(boolean enable) {
        builder.forceMultipart(enable);
        return this;
    }

    @Override
    public boolean isCommonParamEnabled() {
        return builder.enableCommonParam();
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
    public boolean isAsync() {
        return builder.isForceMultipart();
    }

    @Override
    public boolean isStreaming() {
        return builder.isEnableGzip();
    }

    @Override
    public PostRequest putBoolean(String key, boolean value) {
        return setBoolParam(key, value);
    }

    @Override
    public PostRequest putFloat(String key, float value) {
        return setFloatParam(key, value);
    }

    @Override
    public PostRequest putDouble(String key, double value) {
        return setDoubleParam(key, value);
    }

    @Override
    public PostRequest putInt(String key, int value) {
        return setIntParam(key, value);
    }

    @Override
    public PostRequest putLong(String key, long value) {
        return setLongParam(key, value);
    }

    @Override
    public PostRequest putParam(String key, String value) {
        return setStringParam(key, value);
    }

    @Override
    public PostRequest putFile(String key, File file) {
        return setFileParam(key, file);
    }

    /**
     * Sets a string request body with the given content type through setUpStringWithType; no file
     * or key is involved.
     */
    @Override
    public PostRequest putFileWithType(String content, FileParam.ContentTypeValue contentTypeValue) {
        return setUpStringWithType(content, contentTypeValue);
    }

    /**
     * Adds a multipart file parameter under key, with an optional content type.
     */
    @Override
    public PostRequest putFileWithCallback(String key, File file, FileParam.ContentTypeValue contentTypeValue) {
        return setFileParamWithType(key, file, contentTypeValue);
    }

    @Override
    public PostRequest putFiles(String key, List<File> files) {
        return setListParam(key, files);
    }

    /**
     * Each typed put ends in an overload of builder.param, so the builder decides how the value is
     * encoded.
     */
    public PostRequest setFloatParam(String key, float value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest setDoubleParam(String key, double value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest setIntParam(String key, int value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest setLongParam(String key, long value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest setStringParam(String key, String value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest setBoolParam(String key, boolean value) {
        builder.param(key, value);
        return this;
    }

    public PostRequest setFileParam(String key, File file) {
        builder.param(key, file);
        return this;
    }

    /**
     * A null content type selects the untyped overload and leaves the media type to the builder.
     * Otherwise the value's toString text goes through MediaType.parse, which returns null for a
     * malformed type string.
     */
    public PostRequest setFileParamWithType(String key, File file, FileParam.ContentTypeValue contentTypeValue) {
        if (contentTypeValue != null) {
            builder.param(key, file, MediaType.parse(contentTypeValue.toString()));
        } else {
            builder.param(key, file);
        }
        return this;
    }

    public PostRequest setListParam(String key, List<File> files) {
        builder.param(key, files);
        return this;
    }

    @Override
    public PostRequest setBytes(byte[] bytes) {
        return setUpBytes(bytes);
    }

    @Override
    public PostRequest setBytesWithType(byte[] bytes, FileParam.ContentTypeValue contentTypeValue) {
        return setUpBytesWithType(bytes, contentTypeValue);
    }

    @Override
    public PostRequest setJsonObject(JSONObject json) {
        return setUpJsonObject(json);
    }

    @Override
    public PostRequest setJsonArray(JSONArray jsonArray) {
        return setUpJsonArray(jsonArray);
    }

    @Override
    public PostRequest setFile(File file) {
        return setUpFile(file);
    }

    /**
     * Uploads the file as the whole request body, with an optional content type.
     */
    @Override
    public PostRequest setFileWithCallback(File file, FileParam.ContentTypeValue contentTypeValue) {
        return setUpFileWithType(file, contentTypeValue);
    }

    @Override
    public PostRequest setJsonBody(String content) {
        return setUpJson(content);
    }

    @Override
    public PostRequest setContent(String content) {
        return setUpString(content);
    }

    public PostRequest setUpBytes(byte[] bytes) {
        builder.upBytes(bytes);
        return this;
    }

    public PostRequest setUpBytesWithType(byte[] bytes, FileParam.ContentTypeValue contentTypeValue) {
        if (contentTypeValue != null) {
            builder.upBytes(bytes, MediaType.parse(contentTypeValue.toString()));
        } else {
            builder.upBytes(bytes);
        }
        return this;
    }

    /**
     * JSONObject and JSONArray go to separate upJson overloads, while setUpJson takes an already
     * serialized JSON string.
     */
    public PostRequest setUpJsonObject(JSONObject json) {
        builder.upJson(json);
        return this;
    }

    public PostRequest setUpJsonArray(JSONArray array) {
        builder.upJson(array);
        return this;
    }

    public PostRequest setUpFile(File file) {
        builder.upFile(file);
        return this;
    }

    public PostRequest setUpFileWithType(File file, FileParam.ContentTypeValue contentTypeValue) {
        if (contentTypeValue != null) {
            builder.upFile(file, MediaType.parse(contentTypeValue.toString()));
        } else {
            builder.upFile(file);
        }
        return this;
    }

    public PostRequest setUpJson(String content) {
        builder.upJson(content);
        return this;
    }

    public PostRequest setUpString(String content) {
        builder.upString(content);
        return this;
    }

    public PostRequest setUpStringWithType(String content, FileParam.ContentTypeValue contentTypeValue) {
        if (contentTypeValue != null) {
            builder.upString(content, MediaType.parse(contentTypeValue.toString()));
        } else {
            builder.upString(content);
        }
        return this;
    }

    /**
     * The body getters read back what the up* setters stored in the builder.
     */
    @Override
    public byte[] getBytes() {
        return builder.upBytes();
    }

    @Override
    public File getFile() {
        return builder.upFile();
    }

    /**
     * Returns the builder's stored JSON string body, not a media type.
     */
    @Override
    public String getContentType() {
        return builder.upJson();
    }

    @Override
    public String getBodyString() {
        return builder.upString();
    }

    /**
     * Results arrive only through callback, via a PostStringCallback built around this request.
     */
    @Override
    public void getStringAsync(ResponseCallback<String, PostRequest> callback) {
        builder.string(new PostStringCallback(this, callback));
    }

    @Override
    public void getResponseAsync(ResponseCallback<ResponseBodyStream, PostRequest> callback) {
        builder.response(new PostRawCallback(this, callback));
    }

    /**
     * Converts the response the builder returns directly, so the caller gets an SDK NetResponse2
     * tied to self.
     */
    @Override
    public NetResponse2<String, PostRequest> getString() {
        return client.wrapResponse(self, builder.string());
    }

    @Override
    public NetResponse2<ResponseBodyStream, PostRequest> getResponse() {
        return client.wrapRawResponse(self, builder.response());
    }

    @Override
    public void getJsonAsync(ResponseCallback<JSONObject, PostRequest> callback) {
        builder.json(new PostJsonCallback(this, callback));
    }

    /**
     * Makes the same builder.json call as getJsonAsync, but events go through
     * PostJsonResultCallback instead of PostJsonCallback.
     */
    @Override
    public void postJsonAsync(ResponseCallback<JSONObject, PostRequest> callback) {
        builder.json(new PostJsonResultCallback(this, callback));
    }

    @Override
    public NetResponse2<JSONObject, PostRequest> getJson() {
        return client.wrapResponse(self, builder.json());
    }

    @Override
    public void getJsonArrayAsync(ResponseCallback<JSONArray, PostRequest> callback) {
        builder.jsonArray(new PostJsonArrayCallback(this, callback));
    }

    @Override
    public NetResponse2<JSONArray, PostRequest> getJsonArray() {
        return client.wrapResponse(self, builder.jsonArray());
    }

    @Override
    public String getUrl() {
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

    /**
     * Builds a new map on each call, so changes to the result do not reach the builder. A null or
     * empty builder map gives an empty map, entries with a null value are dropped, and each
     * FileWrapper's content type goes through client.parseMediaType.
     */
    @Override
    public Map<String, FileParam> getFiles() {
        Map<String, FileWrapper> fileMap = builder.fileParam();
        Map<String, FileParam> targetMap = new HashMap<>();

        if (null != fileMap && !fileMap.isEmpty()) {
            for (Map.Entry<String, FileWrapper> entry : fileMap.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    FileWrapper fileParam = entry.getValue();
                    targetMap.put(entry.getKey(), new FileParam(fileParam.file, fileParam.fileName, client.parseMediaType(fileParam.contentType), fileParam.fileSize));
                }
            }
        }

        return targetMap;
    }

    @Override
    public Map<String, List<FileParam>> getFileParams() {
        // Keys whose list is null are dropped and null items inside a list are skipped, but a key
        // with an empty list still appears with an empty list. For example, {a=[w1, null], b=null}
        // yields {a=[FileParam of w1]}.
        Map<String, List<FileWrapper>> fileMap = builder.fileParams();
        Map<String, List<FileParam>> listMap = new HashMap<>();

        if (null != fileMap && !fileMap.isEmpty()) {
            for (Map.Entry<String, List<FileWrapper>> entry : fileMap.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    List<FileParam> targetList = new ArrayList<>();

                    List<FileWrapper> fileParams = entry.getValue();
                    if (fileParams.size() > 0) {
                        for (FileWrapper params : fileParams) {
                            if (null != params) {
                                FileParam tp = new FileParam(params.file, params.fileName, client.parseMediaType(params.contentType), params.fileSize);
                                targetList.add(tp);
                            }
                        }
                    }

                    listMap.put(entry.getKey(), targetList);
                }
            }
        }

        return listMap;
    }

    @Override
    public Map<String, String> getParams() {
        return builder.param();
    }

}
