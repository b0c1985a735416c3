// Stand-in for the sign-in SDK's record of a phone + SMS code login.
package com.bytedance.sdk.account.mobile.query;

public class QuickLoginQueryObj {
    public String mMobile;
}
