// Stand-in for the sign-in SDK's answer to a login by the carrier's ticket (one-key login).
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.UserApiResponse;

public class LoginByTicketResponse extends UserApiResponse {
}
