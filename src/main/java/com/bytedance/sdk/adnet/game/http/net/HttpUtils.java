/*
 * Gives the HTTP layer a cached, header-ready User-Agent string and a best-effort check of whether
 * the device has a usable network. getUserAgent fills a static cache once and returns it on later
 * calls. It tries the WebView default agent first, then the JVM "http.agent" property, and falls
 * back to OkHttp's agent if either path throws. isNetworkAvailable reads the context from
 * ContextHolder and returns the caller's default whenever it cannot decide.
 */
package com.bytedance.sdk.adnet.game.http.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import okhttp3.internal.Version;

import java.util.Objects;

public class HttpUtils {
    /**
     * Process-wide cache; the empty string means "not computed yet", so a computed empty agent
     * would be recomputed on each call.
     */
    private static String userAgent = "";

    public static <T> T checkNotNull(T reference, String errorMessage) {
        return Objects.requireNonNull(reference, errorMessage);
    }

    public static String getUserAgent(Context context) {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            String userAgent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            userAgent = sb.toString();
            HttpUtils.userAgent = userAgent;
            return userAgent;
        } catch (Throwable ignored) {
        }
        userAgent = Version.userAgent();
        HttpUtils.userAgent = userAgent;
        return userAgent;
    }

    /**
     * The default is returned when there is no context or the lookup throws; otherwise the result
     * is true only for a non-null, available active network.
     */
    public static boolean isNetworkAvailable(boolean defaultValue) {
        Context context = ContextHolder.getContext();

        if (context != null) {
            try {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info == null || !info.isAvailable()) {
                    defaultValue = false;
                } else {
                    defaultValue = true;
                }
            } catch (Throwable ignored) {
            }
        }
        return defaultValue;
    }
}
