/*
 * Static facade over one RequestFactory built when the class loads; every method forwards to it,
 * so headers and params added here are shared by all callers of the facade. Names differ from
 * their targets: remove sets the base URL, addCommonHeader adds a header, putSecure adds a param, and
 * post, get, getMap, getObject and getFile build POST, GET, HEAD, download and trace
 * requests.
 */
package com.ss.union.game.sdk.http;

import android.content.Context;

import com.ss.union.game.sdk.net.request.DownloadRequest;
import com.ss.union.game.sdk.net.request.GetRequest;
import com.ss.union.game.sdk.net.request.HeadRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.RequestFactory;
import com.ss.union.game.sdk.net.request.TraceRequest;

import java.util.Map;

public class HttpClient {

    /**
     * Public, so code can also call the factory directly; it is assigned once and never replaced.
     */
    public static final RequestFactory impl;

    static {
        impl = new HttpRequestClient();
    }

    public static void init(Context context, String baseUrl) {
        impl.init(context, baseUrl);
    }

    public static void remove(String baseUrl) {
        impl.setBaseUrl(baseUrl);
    }

    public static void addCommonHeader(String key, String value) {
        impl.addHeader(key, value);
    }

    public static void putSecure(String key, String value) {
        impl.addParam(key, value);
    }

    public static Map<String, String> getAll() {
        return impl.getHeaders();
    }

    public static Map<String, String> getAllSecure() {
        return impl.getParams();
    }

    public static PostRequest post(String url) {
        return impl.newPost(url);
    }

    public static GetRequest get(String url) {
        return impl.newGet(url);
    }

    public static HeadRequest getMap(String url) {
        return impl.newHead(url);
    }

    public static DownloadRequest getObject(String url) {
        return impl.newDownload(url);
    }

    public static TraceRequest getFile(String url) {
        return impl.newTrace(url);
    }

    public static void clear() {
        impl.cancelAll();
    }
}
