// Stand-in for the adnet request library's entry point: one okhttp client with the SDK's DNS,
// TNC interceptor, cookie store, log switch and common headers/params.
package com.bytedance.sdk.adnet.game.http;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.cookie.ICookieStore;
import com.bytedance.sdk.adnet.game.http.net.ContextHolder;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class NetClient {

    private static volatile NetClient instance = new NetClient();
    private static volatile String baseUrl;

    private OkHttpClient client = new OkHttpClient();
    private ICommonParam commonHeader, commonParam;
    private ICookieStore cookieStore;

    public static NetClient getInstance() {
        return instance;
    }

    public static Builder init(Context context) {
        ContextHolder.setContext(context);
        return new Builder();
    }

    public static void baseUrl(String url) {
        baseUrl = url;
    }

    /** Absolute URLs as they are; others relative to the base URL. */
    public static HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        return absolute != null || baseUrl == null ? HttpUrl.get(url) : HttpUrl.get(baseUrl).resolve(url);
    }

    public OkHttpClient client() {
        return client;
    }

    public Map<String, String> commonHeaders() {
        return commonHeader != null ? commonHeader.commonParam() : new HashMap<String, String>();
    }

    public Map<String, String> commonParams() {
        return commonParam != null ? commonParam.commonParam() : new HashMap<String, String>();
    }

    public ICookieStore cookieStore() {
        return cookieStore;
    }

    public static OkGetBuilder get() {
        return new OkGetBuilder();
    }

    public static OkPostBuilder post() {
        return new OkPostBuilder();
    }

    public static OkHeadBuilder head() {
        return new OkHeadBuilder();
    }

    public static OkTraceBuilder trace() {
        return new OkTraceBuilder();
    }

    public static OkDownloadBuilder download() {
        return new OkDownloadBuilder();
    }

    public static void cancel(Object tag) {
        for (Call call : instance.client.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : instance.client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static void cancelAll() {
        instance.client.dispatcher().cancelAll();
    }

    public static class Builder {
        private final NetClient built = new NetClient();
        private final OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();

        public Builder cookieOpen() {
            MemoryCookieStore store = new MemoryCookieStore();
            built.cookieStore = store;
            okBuilder.cookieJar(store);
            return this;
        }

        public Builder dns(Dns dns) {
            okBuilder.dns(dns);
            return this;
        }

        public Builder tnc(Interceptor interceptor) {
            okBuilder.addInterceptor(interceptor);
            return this;
        }

        public Builder log(final LogCallback log) {
            okBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    if (log.isOpen()) {
                        String msg = chain.request().method() + " " + chain.request().url() + " -> " + response.code()
                                + (log.isPrintHeader() ? "\n" + chain.request().headers() : "");
                        if (!log.interceptorLog(msg)) {
                            Log.d(log.logTag(), msg);
                        }
                    }
                    return response;
                }
            });
            return this;
        }

        public Builder commonHeader(ICommonParam param) {
            built.commonHeader = param;
            return this;
        }

        public Builder commonParam(ICommonParam param) {
            built.commonParam = param;
            return this;
        }

        public NetClient build() {
            built.client = okBuilder.build();
            instance = built;
            return built;
        }
    }

    static class MemoryCookieStore implements ICookieStore, CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            saveCookie(url, list);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return loadCookie(url);
        }

        @Override
        public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie c = it.next();
                if (c.name().equals(cookie.name()) && c.domain().equals(cookie.domain()) && c.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }

        @Override
        public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
            for (Cookie c : list) {
                saveCookie(url, c);
            }
        }

        @Override
        public synchronized List<Cookie> loadCookie(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie c = it.next();
                if (c.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                } else if (c.matches(url)) {
                    result.add(c);
                }
            }
            return result;
        }

        @Override
        public List<Cookie> getCookie(HttpUrl url) {
            return loadCookie(url);
        }

        @Override
        public synchronized List<Cookie> getAllCookie() {
            return new ArrayList<>(cookies);
        }

        @Override
        public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
            return cookies.remove(cookie);
        }

        @Override
        public synchronized boolean removeCookie(HttpUrl url) {
            return cookies.removeAll(loadCookie(url));
        }

        @Override
        public synchronized boolean removeAllCookie() {
            boolean had = !cookies.isEmpty();
            cookies.clear();
            return had;
        }
    }
}
