// Stand-in for the sign-in SDK's answer callback.
package com.bytedance.sdk.account.api.call;

public abstract class AbsApiCall {
    public abstract void onResponse(BaseApiResponse response);
}
