// Stand-in for the sign-in SDK's authorization error.
package com.bytedance.sdk.account.platform.base;

public class AuthorizeErrorResponse {
    public String platformErrorCode;
    public String platformErrorMsg;

    public AuthorizeErrorResponse(String code, String message) {
        platformErrorCode = code;
        platformErrorMsg = message;
    }
}
