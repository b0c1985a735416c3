/*
 * Thin wrappers over the cookie store of the NetClient singleton: each method fetches the store on
 * every call, parses its URL string with HttpUrl.parse where one is given, and delegates. With no
 * store, the savers do nothing, the readers return null and the removers return false.
 */
package com.ss.union.game.sdk.http;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cookie.ICookieStore;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.List;

public class CookieUtils {
    public static void saveCookie(String url, Cookie cookie) {
        // Fetched per call rather than cached, so a store set on NetClient after this class is
        // first used is still seen.
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            cookieStore.saveCookie(HttpUrl.parse(url), cookie);
        }
    }

    /**
     * Uses the List overload of saveCookie on the same store.
     */
    public static void saveCookies(String url, List<Cookie> cookie) {
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            cookieStore.saveCookie(HttpUrl.parse(url), cookie);
        }
    }

    public static List<Cookie> loadCookies(String url) {
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            return cookieStore.loadCookie(HttpUrl.parse(url));
        }
        // Null, not an empty list, means no store; callers must check for it before iterating.
        return null;
    }

    public static List<Cookie> getCookies(String url) {
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            return cookieStore.getCookie(HttpUrl.parse(url));
        }
        return null;
    }

    public static List<Cookie> getAllCookies() {
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            return cookieStore.getAllCookie();
        }
        return null;
    }

    public static boolean removeCookie(String url, Cookie cookie){
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            return cookieStore.removeCookie(HttpUrl.parse(url),cookie);
        }
        // False here is indistinguishable from the store reporting that nothing was removed.
        return false;
    }

    public static boolean removeCookies(String url){
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            return cookieStore.removeCookie(HttpUrl.parse(url));
        }
        return false;
    }

    public static boolean removeAllCookies(){
        ICookieStore cookieStore = NetClient.getInstance().cookieStore();
        if (cookieStore != null) {
            return cookieStore.removeAllCookie();
        }
        return false;
    }
}
