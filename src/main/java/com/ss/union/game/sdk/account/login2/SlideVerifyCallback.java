/*
 * Receives the slider verification result for one code request: a failure is logged and shown on
 * the view, and a success sends the SMS code again for the same phone and region.
 */
package com.ss.union.game.sdk.account.login2;

import com.bytedance.bdturing.c_2;
import com.ss.union.game.sdk.d.d.log.EventTracker;

class SlideVerifyCallback implements c_2 {
    final SendCodeCallbackImpl sendCodeCallback;

    SlideVerifyCallback(SendCodeCallbackImpl sendCodeCallback) {
        this.sendCodeCallback = sendCodeCallback;
    }

    @Override
    public void a(int errorCode) {
        EventTracker.EventLogger.logEventWithDuration("slide_verification_code_result", "new_slide_verification_code_fail", "", errorCode, sendCodeCallback.presenter.getEventType());
        if (sendCodeCallback.presenter.view != null) {
            // The message is never empty here, so resolveErrorMessage returns it unchanged and
            // codes 1201 to 1206 get no mapped text.
            sendCodeCallback.presenter.view.onLoginFail(errorCode, sendCodeCallback.presenter.resolveErrorMessage(errorCode, "验证失败 " + errorCode));
        }
    }

    @Override
    public void b(int code, String s1, String s2) {
        // 验证成功 ，重新发送验证码
        EventTracker.EventLogger.logEventWithDuration("slide_verification_code_result", "new_slide_verification_code_success", "", 0, sendCodeCallback.presenter.getEventType());
        // Starts a fresh request with a new SendCodeCallbackImpl, showing loading again.
        sendCodeCallback.presenter.sendSmsCode(sendCodeCallback.phone, sendCodeCallback.region);
    }
}
