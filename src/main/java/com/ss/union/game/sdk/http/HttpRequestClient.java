/*
 * Adapts the SDK's RequestFactory contract onto the NetClient networking library. Each new* method
 * takes a fresh builder from NetClient and wraps it in a request object that holds a reference
 * back to this client. init configures the shared NetClient with cookies, a DNS adapter, a TNC
 * interceptor, debug-gated logging, and providers that supply headers and query params. Headers
 * and params added through addHeader and addParam go into CommonParams' static maps, and NetClient
 * pulls copies of them through those providers. The final helpers turn library NetResponse objects
 * into NetResponse2 and route JSON API results to onSuccess or onError.
 */
package com.ss.union.game.sdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.MediaType;
import okhttp3.Response;
import com.ss.union.game.sdk.net.request.DownloadRequest;
import com.ss.union.game.sdk.net.request.GetRequest;
import com.ss.union.game.sdk.net.request.HeadRequest;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.RequestFactory;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.request.TraceRequest;
import com.ss.union.game.sdk.net.response.FileParam;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.net.response.ResponseBodyStream;
import com.ss.union.game.sdk.net.dns.DnsAdapter;
import com.ss.union.game.sdk.net.tnc.TncInterceptor;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.util.LogHelper.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Package-private; the GET callback classes reach its final helpers through their request's client
 * field.
 */
class HttpRequestClient extends RequestFactory {

    @Override
    public void cancel(String tag) {
        // Cancels only the requests registered under this tag; cancelAll below drops every pending
        // request.
        NetClient.cancel(tag);
    }

    @Override
    public void setBaseUrl(String url) {
        NetClient.baseUrl(url);
    }

    @Override
    public void cancelAll() {
        NetClient.cancelAll();
    }

    @Override
    public void addHeader(String key, String value) {
        // Stored in CommonParams rather than pushed to NetClient, so it reaches requests through
        // the header provider registered in init; a repeated key replaces the earlier value.
        CommonParams.putHeader(key, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Reads from the NetClient instance, not from CommonParams directly.
        return NetClient.getInstance().commonHeaders();
    }

    @Override
    public void addParam(String key, String value) {
        CommonParams.putParam(key, value);
    }

    @Override
    public Map<String, String> getParams() {
        return NetClient.getInstance().commonParams();
    }

    @Override
    public DownloadRequest newDownload(String url) {
        OkDownloadBuilder downloadBuilder = NetClient.download();
        // Passing this lets the wrapper call back into the response helpers; the URL is applied
        // before the request is handed out.
        return new BuilderRequest(this, downloadBuilder).setUrl(url);
    }

    @Override
    public GetRequest newGet(String url) {
        OkGetBuilder getBuilder = NetClient.get();
        return new com.ss.union.game.sdk.http.GetRequest(this, getBuilder).applyUrl(url);
    }

    @Override
    public HeadRequest newHead(String url) {
        OkHeadBuilder headBuilder = NetClient.head();
        return new HeadRequestWrapper(this, headBuilder).setUrl(url);
    }

    @Override
    public void init(Context context, String defaultHost) {
        // The application context is passed, so the long-lived client does not keep the caller's
        // context.
        NetClient.init(context.getApplicationContext())
                .cookieOpen()
                .dns(new DnsAdapter(defaultHost))
                .tnc(new TncInterceptor(defaultHost))
                .log(new LogCallback() {
                    @Override
                    public boolean isOpen() {
                        // Body logging and header logging both follow the same debug flag.
                        return NetLogConfig.DebugFlag.enabled;
                    }

                    @Override
                    public boolean isPrintHeader() {
                        return NetLogConfig.DebugFlag.enabled;
                    }

                    @Override
                    public String logTag() {
                        return "NET_" + Logger.TAG;
                    }

                    @Override
                    public boolean interceptorLog(String msg) {
                        return false;
                    }
                }).commonHeader(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        // Each call returns a new copy, so NetClient never iterates the shared map
                        // while another thread writes it.
                        return CommonParams.getHeaders();
                    }
                }).commonParam(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        // Goes through getParams, which refreshes "ac" and "timestamp" before
                        // copying.
                        return CommonParams.getParams();
                    }
                }).build();
    }

    @Override
    public PostRequest newPost(String url) {
        OkPostBuilder postBuilder = NetClient.post();
        return new PostRequestBuilder(this, postBuilder).setUrl(url);
    }

    @Override
    public TraceRequest newTrace(String url) {
        OkTraceBuilder traceBuilder = NetClient.trace();
        return new OkTraceAdapter(this, traceBuilder).url(url);
    }

    /**
     * Returns null for a null media type, for one whose text is empty, or when parsing throws.
     */
    final FileParam.ContentTypeValue parseMediaType(MediaType mediaType) {
        try {
            if (mediaType != null && !TextUtils.isEmpty(mediaType.toString())) {
                return FileParam.ContentTypeValue.parse(mediaType.toString());
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Copies every library field unchanged and attaches the SDK-side request, so callbacks get the
     * wrapper rather than the builder.
     */
    final <R extends HttpRequest, T, R1 extends NetBuilder> NetResponse2<T, R> wrapResponse(
            R request,
            NetResponse<T, R1> response) {
        return new NetResponse2<>(
                response.data,
                response.httpCode,
                response.httpMessage,
                response.httpBody,
                response.code,
                response.message,
                response.error,
                response.headers,
                request
        );
    }

    // The API reports success through its "message" field; anything else is treated as an error.
    final <R extends HttpRequest, R1 extends NetBuilder> void dispatchJsonResponse(
            R request,
            NetResponse<JSONObject, R1> response,
            ResponseCallback<JSONObject, R> callback
    ) {
        if (callback != null) {
            NetResponse2<JSONObject, R> response2 = wrapResponse(request, response);
            // Uses the server's "server_timestamp" in seconds, falling back to local time in
            // seconds; at 1700000000123 ms with no such field the value is 1700000000.
            // response.data is read without a null check here.
            response2.timestamp = response.data.optLong(
                    "server_timestamp",
                    System.currentTimeMillis() / 1000
            );
            String success = response.data.optString("message");
            if ("success".equals(success)) {
                callback.onSuccess(request, response2);
            } else {
                // Sets a fallback error of -1 with the raw body first, so it survives if the
                // parsing below fails.
                response2.withError(-1, response.httpBody, "");
                try {
                    JSONObject jsonData = response.data.optJSONObject("data");
                    // Overrides the fallback from the body's "data" object; if "data" is absent,
                    // optJSONObject gives null, the call throws, the catch swallows it and the
                    // fallback stays. For {"message":"fail","data":{"error_code":1001}} the code
                    // becomes 1001 and the message falls back to response2.message.
                    response2.withError(
                            jsonData.optInt("error_code", -1),
                            jsonData.optString("error_msg", response2.message),
                            jsonData.optString("logid", "")
                    );
                } catch (Throwable ignored) {
                }
                callback.onError(request, response2);
            }
        }
    }

    final <R extends HttpRequest, R1 extends NetBuilder> NetResponse2<ResponseBodyStream, R> wrapRawResponse(
            R request,
            NetResponse<Response, R1> response) {
        // The okhttp Response is wrapped in a ResponseBodyStream, so the callback reads the body
        // itself.
        return new NetResponse2<>(
                new ResponseBodyStream(response.data),
                response.httpCode,
                response.httpMessage,
                response.httpBody,
                response.code,
                response.message,
                response.error,
                response.headers,
                request
        );
    }

    // Error details are read from the raw body, when there is one.
    final <R extends HttpRequest, R1 extends NetBuilder> void dispatchJsonError(
            R request,
            NetResponse<JSONObject, R1> response,
            ResponseCallback<JSONObject, R> callback
    ) {
        if (callback != null) {
            NetResponse2<JSONObject, R> response2 = wrapResponse(request, response);
            // Always local time in seconds; unlike the success path, no server timestamp is read.
            response2.timestamp = System.currentTimeMillis() / 1000;
            // With an empty body the wrapped response goes to onError unchanged, with no -1
            // fallback applied.
            if (!TextUtils.isEmpty(response.httpBody)) {
                response2.withError(-1, response.httpBody, "");
                try {
                    // The body arrives here as a string and must be parsed; a non-JSON body
                    // throws, is caught, and leaves the -1 fallback in place.
                    JSONObject jsonBody = new JSONObject(response.httpBody);
                    JSONObject jsonData = jsonBody.optJSONObject("data");
                    response2.withError(
                            jsonData.optInt("error_code", -1),
                            jsonData.optString("error_msg", response2.message),
                            jsonData.optString("logid", "")
                    );
                } catch (Throwable ignored) {
                }
                callback.onError(request, response2);
            } else {
                callback.onError(request, response2);
            }
        }
    }

    /**
     * Process-wide static state shared by every client instance; all access is synchronized on the
     * class.
     */
    private static class CommonParams {
        private static final Map<String, String> headers = new HashMap<>();

        private static final Map<String, String> params = new HashMap<>();

        synchronized static Map<String, String> getHeaders() {
            return new HashMap<>(headers);
        }

        synchronized static void putHeader(String key, String value) {
            headers.put(key, value);
        }

        // Refreshes the network access type and timestamp on every read.
        synchronized static Map<String, String> getParams() {
            // These two keys are rewritten on every read, overriding any value set through
            // putParam; "timestamp" is in milliseconds, unlike the second-based response
            // timestamps.
            CommonParams.params.put("ac", NetworkUtils.getNetworkAccessType());
            CommonParams.params.put("timestamp", "" + System.currentTimeMillis());
            return new HashMap<>(CommonParams.params);
        }

        synchronized static void putParam(String key, String value) {
            CommonParams.params.put(key, value);
        }
    }
}
