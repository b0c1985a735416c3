// Stand-in for the sign-in SDK's record of an SMS code request.
package com.bytedance.sdk.account.mobile.query;

public class SendCodeQueryObj {
    public int mError;
    public String mErrorMsg;
    public int mResendTime;
}
