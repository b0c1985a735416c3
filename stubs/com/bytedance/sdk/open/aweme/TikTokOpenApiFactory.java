// Stand-in for the Douyin open SDK and, in authorize, for the Douyin app itself: the app grants
// the request for its signed-in user and answers into the caller's entry activity with an auth
// code the server can redeem (user, client key, nonce). handleIntent reads that answer back.
package com.bytedance.sdk.open.aweme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

import java.util.UUID;

public class TikTokOpenApiFactory {
    /** The account signed in to the Douyin app on this phone. */
    public static String douyinUser = "70001";
    private static TikTokOpenConfig config;

    public static void init(TikTokOpenConfig openConfig) {
        config = openConfig;
    }

    public static TiktokOpenApi create(final Context context, int target) {
        return new TiktokOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                if (config == null || request.callerLocalEntry == null) {
                    return false;
                }
                String code = douyinUser + ":" + config.clientKey + ":" + UUID.randomUUID();
                Intent answer = new Intent()
                        .setClassName(context.getPackageName(), request.callerLocalEntry)
                        .putExtra("type", Authorization.TYPE)
                        .putExtra("error_code", 0)
                        .putExtra("state", request.state)
                        .putExtra("auth_code", Base64.encodeToString(code.getBytes(), Base64.NO_WRAP));
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
                if (intent == null || intent.getIntExtra("type", 0) != Authorization.TYPE) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response response = new Authorization.Response();
                response.errorCode = intent.getIntExtra("error_code", -1);
                response.errorMsg = intent.getStringExtra("error_msg");
                response.state = intent.getStringExtra("state");
                response.authCode = intent.getStringExtra("auth_code");
                handler.onResp(response);
                return true;
            }
        };
    }
}
