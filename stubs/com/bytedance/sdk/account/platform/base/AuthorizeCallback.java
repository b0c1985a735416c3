// Stand-in for the sign-in SDK's authorization callback.
package com.bytedance.sdk.account.platform.base;

import android.os.Bundle;

public abstract class AuthorizeCallback {
    public abstract void onSuccess(Bundle bundle);

    public abstract void onError(AuthorizeErrorResponse response);
}
