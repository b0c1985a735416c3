/*
 * Handles the outcomes of an SMS code request for one phone number and region, reporting each to
 * the presenter's view and to event tracking. When the server asks for a security check, a slider
 * verification opens whose success sends the code again, so the flow can repeat until the send
 * succeeds or fails.
 */
package com.ss.union.game.sdk.account.login2;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;
import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.util.ActivityUtils;

class SendCodeCallbackImpl extends SendCodeCallback {
    /**
     * The presenter's view, loading state, captcha field and event type are all read through this
     * reference.
     */
    final PhoneLoginPresenterImpl presenter;
    final String phone;
    final String region;

    SendCodeCallbackImpl(PhoneLoginPresenterImpl presenter, String phone, String region) {
        this.presenter = presenter;
        this.phone = phone;
        this.region = region;
    }

    public void showSlideVerification(MobileApiResponse<SendCodeQueryObj> response) {
        presenter.hideLoading();

        // Recorded as a failed phone launch with result 3 before the slider appears.
        AccountEvents.reportLaunchResult("mobile_phone", false, 3);
        EventTracker.EventLogger.logEventWithDuration("verification_code", "new_show_slider_verification_code", "", 0, presenter.getEventType());
        // If the captcha setup failed, nothing is shown and the view receives no callback.
        if (presenter.captchaManager != null) {
            presenter.captchaManager.f(ActivityUtils.getTopActivity(), 2, new SlideVerifyCallback(this));
        }
    }

    @Override
    public void onNeedSecureCaptcha(BaseApiResponse generalResponse) {
        showSlideVerification((MobileApiResponse<SendCodeQueryObj>) generalResponse);
    }

    @Override
    public void onError(MobileApiResponse<SendCodeQueryObj> response, int error) {
        presenter.hideLoading();
        int errorCode = -1;
        String errorMessage = "";

        // Without a response body the code stays -1 and the message empty, which
        // resolveErrorMessage turns into the network-error text.
        if (response != null && response.mobileObj != null) {
            errorMessage = response.mobileObj.mErrorMsg;
            errorCode = response.mobileObj.mError;
        }

        AccountEvents.reportLaunchResult("mobile_phone", false, errorCode);
        if (presenter.view != null) {
            presenter.view.onLoginFail(errorCode, presenter.resolveErrorMessage(errorCode, errorMessage));
        }
    }

    @Override
    public void onSuccess(MobileApiResponse<SendCodeQueryObj> response) {
        EventTracker.EventLogger.logEventWithDuration(
                "send_message",
                "success",
                "sms_code_page",
                0,
                presenter.getEventType());

        presenter.hideLoading();
        if (presenter.view != null) {
            // A server resend time of zero or less, or a missing one, falls back to
            // RESEND_SECONDS.
            if (response != null && response.mobileObj != null && response.mobileObj.mResendTime > 0) {
                presenter.view.onCodeSent(phone, region, response.mobileObj.mResendTime);
            } else {
                presenter.view.onCodeSent(phone, region, PhoneLoginPresenterImpl.RESEND_SECONDS);
            }
        }
    }
}
