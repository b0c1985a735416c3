// Stand-in for the sign-in SDK's answer that carries the signed-in passport user.
package com.bytedance.sdk.account.api.call;

import org.json.JSONObject;

public class UserApiResponse extends BaseApiResponse {
    public JSONObject user;
}
