/*
 * Runs one request off the main thread. A new thread builds a form body from method plus the
 * subclass's params, posts it to the gateway path on the resolved host, and passes the response
 * body to the subclass parser. The resulting Pair goes back to the main looper, where code 200
 * means success with the parsed value and any other code is an error. Subclasses set apiMethod in
 * their constructor, before execute, because request sends it and a subclass parser may read it.
 */
package com.beltatra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.endpoint.HostResolver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 认证服务请求：参数按键排序，连同接口名 method 以表单提交到网关；应答中以接口名为键的对象由子类解析，
 * 结果在主线程回调
 */
public abstract class AuthApiRequest {
    private static final String GATEWAY_PATH = "/auth/gateway";
    /**
     * Shared failure result for any non-200 status or thrown exception. Its code of -1 is never
     * HTTP_OK, so delivery always treats it as an error.
     */
    protected static final Pair ERROR_RESULT = new Pair(-1, "网络请求失败，请重试");

    protected String apiMethod;
    protected String packageName;
    private Callback callback;

    public AuthApiRequest(Context context) {
        packageName = context.getPackageName();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        // Created on the calling thread but bound to the main looper, so callbacks land on the
        // main thread wherever execute is called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Pair result = request();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read at delivery time, so one set or cleared after
                        // execute still takes effect. When none is set, the result is dropped.
                        if (callback == null) {
                            return;
                        }
                        // Success means code 200 from parseResponse, not the raw HTTP status. Any
                        // other code reports the value as text, so Pair(-1, message) becomes
                        // onError(-1, message).
                        if (result.code == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(result.value);
                        } else {
                            callback.onError(result.code, String.valueOf(result.value));
                        }
                    }
                });
            }
        }).start();
    }

    private Pair request() {
        // TreeMap orders keys by their natural order, giving a fixed body order such as idCard,
        // method, packageName, realName. A subclass that puts method overwrites the one set here.
        TreeMap<String, Object> kvMap = new TreeMap<>();
        kvMap.put("method", apiMethod);
        fillParams(kvMap);
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, Object> entry : kvMap.entrySet()) {
                // Each key and value is URL-encoded as UTF-8, and a null value becomes the text
                // null through String.valueOf. An & goes before every pair except the first.
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(HostResolver.buildUrl(GATEWAY_PATH)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Only status 200 reads the body; any other status gives ERROR_RESULT.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ERROR_RESULT;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                // Reads to the end of the stream in 4 KB chunks and decodes the whole body as
                // UTF-8 once, so multi-byte characters split across chunks stay intact.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return parseResponse(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return ERROR_RESULT;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    protected abstract Pair parseResponse(String responseString);

    protected abstract void fillParams(TreeMap<String, Object> kvMap);

    /**
     * code is 200 on success or an error code otherwise; value is the parsed result on success or
     * the error message otherwise.
     */
    public static class Pair {
        final int code;
        final Object value;

        public Pair(int code, Object value) {
            this.code = code;
            this.value = value;
        }
    }

    public interface Callback {
        void onSuccess(Object response);

        void onError(int errCode, String errMsg);
    }
}
