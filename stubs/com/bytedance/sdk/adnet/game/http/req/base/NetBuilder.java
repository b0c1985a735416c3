// Stand-in for the adnet request library's request builder: builds an okhttp request (common
// headers and params from NetClient, then the request's own), runs it at once or on okhttp's
// threads, and reports to a NetCallback on the main thread.
package com.bytedance.sdk.adnet.game.http.req.base;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NetBuilder {

    protected interface Parser<T> {
        T parse(Response response, NetResponse<T, NetBuilder> result) throws Exception;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private Object tag;
    private int readSecond, writeSecond, connSecond;
    private boolean commonHeader = true, commonParam = true, allowResponseNull;

    protected NetBuilder(String method) {
        this.method = method;
    }

    public NetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public String url() {
        return url;
    }

    public NetBuilder header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public NetBuilder urlParam(String key, String value) {
        urlParams.put(key, value);
        return this;
    }

    public Map<String, String> urlParam() {
        return urlParams;
    }

    public NetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object tag() {
        return tag;
    }

    public NetBuilder timeoutReadSecond(int sec) {
        readSecond = sec;
        return this;
    }

    public NetBuilder timeoutWriteSecond(int sec) {
        writeSecond = sec;
        return this;
    }

    public NetBuilder timeoutConnSecond(int sec) {
        connSecond = sec;
        return this;
    }

    public NetBuilder enableCommonHeader(boolean enable) {
        commonHeader = enable;
        return this;
    }

    public boolean enableCommonHeader() {
        return commonHeader;
    }

    public NetBuilder enableCommonParam(boolean enable) {
        commonParam = enable;
        return this;
    }

    public boolean enableCommonParam() {
        return commonParam;
    }

    public NetBuilder allowResponseNull(boolean allow) {
        allowResponseNull = allow;
        return this;
    }

    /** Body of the request, null for methods without one. */
    protected RequestBody body() throws IOException {
        return null;
    }

    protected Request buildRequest() throws IOException {
        HttpUrl.Builder u = NetClient.resolve(url).newBuilder();
        if (commonParam) {
            addAll(u, NetClient.getInstance().commonParams());
        }
        addAll(u, urlParams);
        Request.Builder b = new Request.Builder().url(u.build()).method(method, body());
        if (commonHeader) {
            addAll(b, NetClient.getInstance().commonHeaders());
        }
        addAll(b, headers);
        if (tag != null) {
            b.tag(tag);
        }
        return b.build();
    }

    private static void addAll(HttpUrl.Builder u, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
        }
    }

    private static void addAll(Request.Builder b, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                b.header(e.getKey(), e.getValue());
            }
        }
    }

    private OkHttpClient client() {
        OkHttpClient c = NetClient.getInstance().client();
        if (readSecond > 0 || writeSecond > 0 || connSecond > 0) {
            OkHttpClient.Builder b = c.newBuilder();
            if (readSecond > 0) b.readTimeout(readSecond, TimeUnit.SECONDS);
            if (writeSecond > 0) b.writeTimeout(writeSecond, TimeUnit.SECONDS);
            if (connSecond > 0) b.connectTimeout(connSecond, TimeUnit.SECONDS);
            c = b.build();
        }
        return c;
    }

    protected <T> NetResponse<T, NetBuilder> execute(Parser<T> parser) {
        try {
            return toResult(client().newCall(buildRequest()).execute(), parser);
        } catch (Throwable e) {
            return failure(e);
        }
    }

    protected <T> void enqueue(final Parser<T> parser, final NetCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onNetStart(NetBuilder.this);
            }
        });
        Request request;
        try {
            request = buildRequest();
        } catch (Throwable e) {
            deliver(NetBuilder.this.<T>failure(e), callback);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(NetBuilder.this.<T>failure(e), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(toResult(response, parser), callback);
            }
        });
    }

    protected void progress(final NetCallback callback, final float current, final float total) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onNetProgress(NetBuilder.this, total > 0 ? current / total : 0, current, total);
            }
        });
    }

    private static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private <T> void deliver(final NetResponse<T, NetBuilder> result, final NetCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (result.isSuccess()) {
                    callback.onNetSuccess(NetBuilder.this, result);
                } else {
                    callback.onNetError(NetBuilder.this, result);
                }
                callback.onNetEnd(NetBuilder.this);
            }
        });
    }

    private <T> NetResponse<T, NetBuilder> failure(Throwable e) {
        NetResponse<T, NetBuilder> r = new NetResponse<>();
        r.builder = this;
        r.code = e instanceof IOException ? 10002 : 10001;
        r.message = String.valueOf(e.getMessage());
        r.error = e;
        return r;
    }

    private <T> NetResponse<T, NetBuilder> toResult(Response response, Parser<T> parser) {
        NetResponse<T, NetBuilder> r = new NetResponse<>();
        r.builder = this;
        r.httpCode = response.code();
        r.httpMessage = response.message();
        r.headers = new LinkedHashMap<>();
        for (String name : response.headers().names()) {
            r.headers.put(name, response.header(name));
        }
        try {
            if (!response.isSuccessful()) {
                r.httpBody = response.body() != null ? response.body().string() : null;
                r.code = 10006;
                r.message = response.message();
                response.close();
                return r;
            }
            r.data = parser.parse(response, r);
            r.code = r.data == null && !allowResponseNull ? 10004 : 10000;
            r.message = r.code == 10000 ? "success" : "empty response";
        } catch (Throwable e) {
            r.code = e instanceof IOException ? 10002 : 10003;
            r.message = String.valueOf(e.getMessage());
            r.error = e;
            response.close();
        }
        return r;
    }

    private static String text(Response response, NetResponse<?, NetBuilder> r) throws IOException {
        r.httpBody = response.body().string();
        return r.httpBody;
    }

    protected static final Parser<JSONObject> JSON = new Parser<JSONObject>() {
        @Override
        public JSONObject parse(Response response, NetResponse<JSONObject, NetBuilder> r) throws Exception {
            String s = text(response, r);
            return s == null || s.length() == 0 ? null : new JSONObject(s);
        }
    };

    protected static final Parser<JSONArray> JSON_ARRAY = new Parser<JSONArray>() {
        @Override
        public JSONArray parse(Response response, NetResponse<JSONArray, NetBuilder> r) throws Exception {
            String s = text(response, r);
            return s == null || s.length() == 0 ? null : new JSONArray(s);
        }
    };

    protected static final Parser<String> STRING = new Parser<String>() {
        @Override
        public String parse(Response response, NetResponse<String, NetBuilder> r) throws Exception {
            return text(response, r);
        }
    };

    protected static final Parser<Response> RAW = new Parser<Response>() {
        @Override
        public Response parse(Response response, NetResponse<Response, NetBuilder> r) {
            return response;
        }
    };

    public NetResponse<JSONObject, NetBuilder> json() {
        return execute(JSON);
    }

    public void json(NetCallback callback) {
        enqueue(JSON, callback);
    }

    public NetResponse<JSONArray, NetBuilder> jsonArray() {
        return execute(JSON_ARRAY);
    }

    public void jsonArray(NetCallback callback) {
        enqueue(JSON_ARRAY, callback);
    }

    public NetResponse<String, NetBuilder> string() {
        return execute(STRING);
    }

    public void string(NetCallback callback) {
        enqueue(STRING, callback);
    }

    public NetResponse<Response, NetBuilder> response() {
        return execute(RAW);
    }

    public void response(NetCallback callback) {
        enqueue(RAW, callback);
    }
}
