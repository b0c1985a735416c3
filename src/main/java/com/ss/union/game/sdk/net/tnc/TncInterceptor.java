/*
 * OkHttp interceptor that lets the TNC SDK swap each request's URL and then reports the outcome
 * back to the SDK through TncUtils. intercept first calls rewriteRequest, which asks
 * TncUtils.filterUrl2 for a replacement URL, and then proceeds down the chain. A 2xx response is
 * reported with its code and headers; a non-2xx response or a thrown exception is reported as an
 * error. Every report carries the URL as rewritten and the appId given at construction.
 */
package com.ss.union.game.sdk.net.tnc;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.ss.union.game.sdk.util.LogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 对接tnc动态域名SDK拦截器
 */
public class TncInterceptor implements Interceptor {

    private String appId;

    public TncInterceptor(String appId) {
        this.appId = appId;
    }

    /**
     * Before TncUtils is initialised, filterUrl2 returns its input, so the strings match and the
     * original request passes through. A changed URL is applied through url.newBuilder(newUrl),
     * which resolves newUrl relative to the original URL.
     */
    private Request rewriteRequest(Chain chain) {
        Request request = chain.request();
        HttpUrl url = request.url();
        String oldUrl = url.url().toString();
        String newUrl = TncUtils.filterUrl2(appId, oldUrl);

        if (!oldUrl.equals(newUrl)) {
            LogHelper.info(" oldUrl = %s \n Replace \n new Url = %s", oldUrl, newUrl);
            HttpUrl httpUrl = url.newBuilder(newUrl).build();
            request = request.newBuilder().url(httpUrl).build();
        }

        return request;
    }

    /**
     * For a repeated header name a later value overwrites an earlier one, so only the last value
     * of each name reaches the SDK. A null or empty Headers gives an empty map.
     */
    private Map<String, String> headersToMap(Headers headers) {

        Map<String, String> headerMap = new HashMap<String, String>();

        if (headers != null && headers.size() > 0) {
            for (int i = 0; i < headers.size(); i++) {
                String name = headers.name(i);
                String value = headers.value(i);
                headerMap.put(name, value);
            }
        }

        return headerMap;

    }

    private void reportResponse(Request request, Response response) {
        TNCRequest tncRequest = new TNCRequest(request.url().toString());
        TNCResponse tncResponse = new TNCResponse(response.code(), headersToMap(response.headers()));
        TncUtils.onResponse2(appId, tncRequest, tncResponse);
    }

    private void reportError(Request request, Throwable throwable) {
        TNCRequest tncRequest = new TNCRequest(request.url().toString());
        TncUtils.onError2(appId, tncRequest, throwable);
    }

    /**
     * A non-2xx response is still returned to the caller; only the report changes, and it uses an
     * IOException with no message. The catch reports the failure and then rethrows the original
     * exception, so callers still see it.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = rewriteRequest(chain);
        try {
            Response response = chain.proceed(request);
            if (response.isSuccessful()) {
                reportResponse(request, response);
            } else {
                reportError(request, new IOException());
            }

            return response;
        } catch (Throwable e) {
            reportError(request, e);
            throw e;
        }
    }
}
