/*
 * Drives phone-number login: the number is cleaned and validated, then either an SMS code is
 * requested through the account API or, for test numbers, the code input is shown directly.
 * Sending goes through SendCodeCallbackImpl, which may route through slider verification and back
 * into sendSmsCode. Submitting a code logs test numbers in through AccountApi.phoneCodeLogin and
 * others through the API's quick login followed by a typed login. Loading is shown before each
 * request and hidden in each callback, and results reach the view only while one is attached.
 */
package com.ss.union.game.sdk.account.login2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdturing.a_2;
import com.bytedance.bdturing.d_2;
import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.ss.union.game.sdk.account.region.PhoneRegion;
import com.ss.union.game.sdk.account.helper.TestAccountChecker;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.account.request.AccountApi;
import com.ss.union.game.sdk.account.request.LoginCallback;
import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.ResourceUtils;

public class PhoneLoginPresenterImpl extends BasePresenter<PhoneLoginContract.PhoneLoginViewContract> implements PhoneLoginContract.PhonePresenterContract {
    /**
     * Fallback countdown in seconds, used when the server gives no positive resend time and for
     * test numbers.
     */
    public static final int RESEND_SECONDS = 30;
    private int loginType;
    /**
     * Created in initApis; sendSmsCode skips the request entirely if it is null.
     */
    private IBDAccountAPI accountApi;

    // 预加载好验证码插件
    a_2 captchaManager;

    /**
     * The constructor sets up both APIs at once, so the captcha field is ready before any send can
     * need it.
     */
    public PhoneLoginPresenterImpl(int loginType) {
        this.loginType = loginType;
        initApis();
    }

    private void initApis() {
        Context context = ContextHolder.getContext();

        accountApi = BDAccountDelegate.createBDAccountApi(context);

        // Any failure while building the configuration leaves captchaManager null; the presenter
        // still works, but slider verification is then skipped.
        try {
            com.bytedance.bdturing.d_2 config = new d_2.b_2()
                    // 开发者的AID
                    .b(AppIdManager.getApAppId())
                    // 开发者的App名称
                    .f(SdkSettings.AppInfoConfig.getAppName())
                    // 开发者的App版本号
                    .i("1.4.3.1")
                    // 语言字段
                    .k(context.getResources().getConfiguration().locale.getLanguage())
                    // 开发者的渠道号
                    .m(SdkSettings.AppInfoConfig.getChannel())
                    // 区域
                    .a(d_2.c_2.REGION_CHINA)
                    // 开发者的DID
                    .u(AppLogManager.getInstance().getDid())
                    // 开发者的IID
                    .s(AppLogManager.getInstance().getIid())
                    // 传入ApplicationContext
                    .e(context.getApplicationContext())
                    .b(1105);

            // 用上述参数初始化验证码
            captchaManager = a_2.b().c(config);
        } catch (Throwable ignored) {}
    }

    /**
     * Only an empty message is replaced; a non-empty one is returned as is. For example, error
     * 1202 with an empty message yields the wrong-code text, while -1 with an empty message falls
     * to the default and reads the network-error string resource, with the built-in text as
     * fallback.
     */
    final String resolveErrorMessage(int error, String message) {
        if (TextUtils.isEmpty(message)) {
            switch (error) {

                case 1201:
                    message = "验证码为空，请重试";
                    break;
                case 1202:
                    message = "验证码错误,请重新输入";
                    break;
                case 1203:
                    message = "确认验证码正确性，请稍后重试";
                    break;
                case 1204:
                    message = "确认验证码发送场景的正确性，联系值周人员";
                    break;
                case 1205:
                    message = "验证码发送失败,请稍后重试";
                    break;
                case 1206:
                    message = "验证码发送太频繁,请稍后再试";
                    break;
                default:
                    if (!TextUtils.isEmpty(message)) {
                        break;
                    }
                    message = ResourceUtils.getStringOr("lg_net_work_error", "网络请求失败，请重试");
            }
        }

        return message;
    }

    private void loginWithSmsCode(String phone, String region, String code) {
        // Reached only for test phones; a code that TestAccountChecker does not accept is rejected
        // locally without any request.
        if (TestAccountChecker.isTestCode(code)) {
            showLoading();
            AccountApi.phoneCodeLogin(phone, code, loginType, new LoginCallback() {
                @Override
                public void onFail(int error, String message) {
                    hideLoading();
                    if (view != null) {
                        view.onRequireVerify(error, message);
                    }
                }

                @Override
                public void onSuccess(User user) {
                    // The User's mobile is replaced by a masked form of the number with spaces
                    // removed before the view sees it.
                    user.mobile = AccountStorage.maskMobile(phone.replace(" ", ""));
                    hideLoading();
                    if (view != null) {
                        view.onLoginSuccess(user);
                    }
                }
            });
        } else {
            if (view != null) {
                view.onRequireVerify(-1, ResourceUtils.getStringOr("lg_virtual_sms_code_error", "验证码输入错误"));
            }
        }
    }

    /**
     * Package-private so SendCodeCallbackImpl and the slider callback can resend after
     * verification; the account is addressed as the region and number joined by a hyphen.
     */
    final void sendSmsCode(String phone, String region) {
        if (accountApi != null) {
            showLoading();
            accountApi.sendCode(
                    region + "-" + phone,
                    null,
                    24,
                    new SendCodeCallbackImpl(this, phone, region));
        }

    }

    private void loginWithCloudPhone(final String phone, String region, String code) {
        showLoading();

        // The quick login only confirms the code; the User comes from the following
        // AccountApi.loginWithType call, which carries both the stored login type and the
        // cloud-phone type.
        accountApi.quickLogin(region + "-" + phone, code, null, new QuickLoginCallback() {
            @Override
            public void onSuccess(MobileApiResponse<QuickLoginQueryObj> response) {
                AccountApi.loginWithType(loginType, SdkConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE, new LoginCallback() {
                    @Override
                    public void onFail(int error, String message) {
                        hideLoading();
                        if (view != null) {
                            view.onRequireVerify(error, message);
                        }
                    }

                    @Override
                    public void onSuccess(User user) {
                        user.mobile = AccountStorage.maskMobile(phone.replace(" ", ""));
                        hideLoading();
                        if (view != null) {
                            view.onLoginSuccess(user);
                        }
                    }
                });
            }

            @Override
            public void onError(MobileApiResponse<QuickLoginQueryObj> response, int error) {
                hideLoading();
                if (view != null) {
                    view.onRequireVerify(error, response.errorMsg);
                }
            }
        });
    }


    @Override
    public void loginWithPhoneCode(String phone, String region) {
        // Input failures here go to onLoginFail, while failures after a code is entered go to
        // onRequireVerify.
        if (TextUtils.isEmpty(phone)) {
            if (view != null) {
                view.onLoginFail(-1, "手机号不能为空");
            }
            return;
        }

        // Spaces are stripped before validation, so a number typed in groups is checked as one
        // digit string.
        phone = phone.replace(" ", "");
        if (!PhoneRegion.isValidPhoneNumber(phone, region)) {

            if (view != null) {
                view.onLoginFail(-1, "手机号错误");
            }
            return;
        }

        // For the Taiwan dialing code, a 10-digit number with a leading zero loses it: 0912345678
        // becomes 912345678.
        if (PhoneRegion.TWN.dialingCode.equals(region) && phone.length() == 10 && phone.startsWith("0")) {

            phone = phone.substring(1, phone.length());
        }

        // Test numbers skip the SMS request and open code input with the default 30-second
        // countdown.
        if (TestAccountChecker.isTestPhone(phone)) {
            showCodeInput(phone, region);
        } else {
            sendSmsCode(phone, region);
        }
    }



    /**
     * Maps the login type to the type reported with tracking events: 1 stays 1, 2 becomes 3, 3
     * becomes 2, and any other value reports 1.
     */
    int getEventType() {
        int type = 1;
        switch (loginType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 2;
                break;
        }
        return type;
    }

    private void showCodeInput(String phone, String region) {
        if (view == null) {
            return;
        }

        view.onCodeSent(phone, region, RESEND_SECONDS);
    }

    @Override
    public void loginWithPhoneCodeAndId(final String phone, String region, String code) {
        // The same test-phone check as in loginWithPhoneCode picks the path, so a test number's
        // code is checked locally and any other goes to the server.
        if (TestAccountChecker.isTestPhone(phone)) {
            loginWithSmsCode(phone, region, code);
        } else {
            loginWithCloudPhone(phone, region, code);
        }
    }

}
