// Stand-in for the sign-in SDK's answer to a phone (SMS) call, with the call's query object.
package com.bytedance.sdk.account.api.call;

public class MobileApiResponse<T> extends BaseApiResponse {
    public T mobileObj;
}
