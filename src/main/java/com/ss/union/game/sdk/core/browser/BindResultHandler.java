/*
 * Shows toast messages for the result of a deeplink activity that the bridge started for a result.
 * onAttach and onDetach do nothing, so all the work is in onActivityResult, which JSInterface
 * calls for every registered handler.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.util.ToastManager;

public class BindResultHandler implements JSHandler {

    private static final String TAG = "JSVHandlerAdapter";

    @Override
    public void onAttach(JSView jsView) {
    }

    @Override
    public void onDetach(JSView jsView) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestId, int resultCode, Intent intent) {
        LogHelper.Logger.info(TAG, "onActivityResult：" + requestId + ":" + resultCode + ",data:" + intent);
        // Only the request code used by startDeeplinkForResult is handled. Other request codes
        // pass through untouched, so several handlers can share the same broadcast of results.
        if (requestId == JSInterface.Constants.DEEPLINK_REQUEST_CODE) {
            // 处理绑定结果回调
            if (intent == null) return;
            // Result code 0 is the path that carries bind data. A non-empty message extra wins and
            // is shown first. Otherwise a missing token or nickname shows a parameter-error toast.
            if (resultCode == 0) {
                String v_bind_token = intent.getStringExtra("v_bind_token");
                String v_nick_name = intent.getStringExtra("v_nick_name");
                String v_bind_msg = intent.getStringExtra("v_bind_msg");

                if (!TextUtils.isEmpty(v_bind_msg)) {
                    ToastManager.getInstance().show(v_bind_msg);
                    return;
                }

                if (TextUtils.isEmpty(v_bind_token) || TextUtils.isEmpty(v_nick_name)) {
                    ToastManager.getInstance().show("参数错误");
                    return;
                }
            } else {
                // Any other result code only shows the message extra, and stays silent when it is
                // empty.
                String v_bind_msg = intent.getStringExtra("v_bind_msg");

                if (!TextUtils.isEmpty(v_bind_msg)) {
                    ToastManager.getInstance().show(v_bind_msg);
                }
            }
        }
    }

}
