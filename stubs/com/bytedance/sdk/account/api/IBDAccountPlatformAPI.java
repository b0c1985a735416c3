// Stand-in for the sign-in SDK's third-party (platform) login API.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.call.AbsApiCall;

import java.util.Map;

public interface IBDAccountPlatformAPI {
    void ssoWithAuthCodeLogin(String platformAppId, String platform, String authCode, long expiresIn,
                              Map<String, String> extra, AbsApiCall call);
}
