/*
 * Gets either the ticket login response from the bytedance account library or a tag and error
 * string on failure.
 */
package com.ss.union.game.sdk.account.callback;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;

public interface IOneKeyLoginCallBack {

    /*
       登录成功返回结果
    */
    void onSuccess(LoginByTicketResponse response);


    /*
      错误信息
       */
    void onFail(String tag, String error);

}
