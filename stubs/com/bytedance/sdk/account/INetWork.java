// Stand-in for the sign-in SDK's network hook: the host performs the SDK's HTTP calls.
package com.bytedance.sdk.account;

import android.content.Context;

import java.util.Map;

public interface INetWork {
    String executeGet(int maxLength, String url) throws Exception;

    String executePost(int maxLength, String url, Map<String, String> params) throws Exception;

    int checkResponseException(Context context, Throwable throwable);
}
