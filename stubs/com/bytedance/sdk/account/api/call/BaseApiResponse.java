// Stand-in for the sign-in SDK's answer to one of its server calls.
package com.bytedance.sdk.account.api.call;

public class BaseApiResponse {
    public boolean success;
    public int error;
    public String errorMsg;
}
