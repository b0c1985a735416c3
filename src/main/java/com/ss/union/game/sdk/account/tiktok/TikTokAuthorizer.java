/*
 * A lazily created singleton that starts a TikTok authorization and keeps the caller's callback in
 * one shared field for the duration of the request.
 */
package com.ss.union.game.sdk.account.tiktok;

import android.content.Context;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.ss.union.game.sdk.account.third.activity.TikTokLoginEntryActivity;
import com.ss.union.game.sdk.util.NetworkUtils;

public class TikTokAuthorizer {

    /**
     * The field is `volatile` so the double-checked locking in `getInstance` never publishes a
     * partly built instance.
     */
    private static volatile TikTokAuthorizer instance = null;
    private TikTokAuthCallback callback;

    private TikTokAuthorizer() {

    }

    public static TikTokAuthorizer getInstance() {
        if (instance == null) {
            synchronized (TikTokAuthorizer.class) {
                if (instance == null) {
                    instance = new TikTokAuthorizer();
                }
            }
        }
        return instance;
    }

    public void authorize(Context context, TikTokAuthCallback callback) {
        // The callback is stored before the network check, and a later `authorize` call replaces
        // it, so only the newest caller is kept.
        this.callback = callback;
        // With no network, `onError` (code 10002) is called at once and no request is sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            callback.onError(10002, "网络异常，请保持网络连接畅通，再重新操作");
            return;
        }
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.state = "ww";
        // `TikTokLoginEntryActivity` is named as the local entry that receives the authorization
        // response.
        request.callerLocalEntry = TikTokLoginEntryActivity.class.getName();
        TikTokOpenApiFactory.create(context, 1).authorize(request);
    }

    /**
     * Returns null before any `authorize` call and after `clearCallback`.
     */
    public TikTokAuthCallback getCallback() {
        return this.callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public interface TikTokAuthCallback {
        void onSuccess(String authCode);

        void onError(int code, String msg);
    }

}
