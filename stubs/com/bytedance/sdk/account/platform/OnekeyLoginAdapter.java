// Stand-in for the sign-in SDK's carrier login adapter: the carrier's token is redeemed at the
// passport (login by ticket), then onLoginSuccess or onLoginError.
package com.bytedance.sdk.account.platform;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.AuthorizeErrorResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class OnekeyLoginAdapter extends AuthorizeCallback {

    public OnekeyLoginAdapter(Activity activity) {
    }

    @Override
    public void onSuccess(Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        params.put("token", bundle.getString("access_token"));
        params.put("net_type", bundle.getString("net_type"));
        final LoginByTicketResponse response = new LoginByTicketResponse();
        BDAccountDelegate.post("/passport/mobile/one_login/", params, response, new BDAccountDelegate.Answer() {
            @Override
            public void onAnswer(BaseApiResponse answered, JSONObject data) {
                if (response.success) {
                    response.user = data;
                    onLoginSuccess(response);
                } else {
                    onLoginError(new AuthorizeErrorResponse(String.valueOf(response.error), response.errorMsg));
                }
            }
        });
    }

    @Override
    public void onError(AuthorizeErrorResponse response) {
        onLoginError(response);
    }

    public abstract void onLoginSuccess(LoginByTicketResponse response);

    public abstract void onLoginError(AuthorizeErrorResponse response);
}
