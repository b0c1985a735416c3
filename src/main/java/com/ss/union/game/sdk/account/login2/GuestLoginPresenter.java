/*
 * Runs guest login for an attached view. login2 first checks the guest-login switch. It then
 * either auto-logs in with a token saved on the SD card or requests a fresh visitor login. An
 * auto-login rejected with an invalid-token code marks the saved session invalid and falls back to
 * the visitor request. Each path shows loading before the network call, hides it in the callback,
 * and reports the outcome to the view only while one is attached.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.account.request.AccountApi;
import com.ss.union.game.sdk.account.request.LoginCallback;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.UserSession;
import com.ss.union.game.sdk.mvp.BasePresenter;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.settings.SdkSettings;

public class GuestLoginPresenter
        extends BasePresenter<GuestLoginContract.GuestLoginViewContract>
        implements GuestLoginContract.GuestPresenterContract {

    /**
     * Requests a new guest account. Error code 50000 goes to onNeedVerify and any other failure
     * goes to onLoginFail2. Every failure is logged as a manual guest login_fail event, even when
     * no view is attached.
     */
    private void loginAsVisitor() {
        showLoading();
        AccountApi.guestLogin(new LoginCallback() {
            @Override
            public void onSuccess(User user) {
                hideLoading();
                if (view != null) {
                    view.onLoginSuccess2(user);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                hideLoading();
                if (view != null) {
                    if (50000 == errorCode) {
                        view.onNeedVerify();
                    } else {
                        view.onLoginFail2(errorCode, message);
                    }
                }
                EventTracker.EventLogger.logEventWithDuration("login_fail", SdkConstants.LoginType.LOGIN_TYPE_GUEST.getLabel(), "manual", errorCode, 6L);
            }
        });
    }

    @Override
    public void login2() {
        // When the guest switch is off, the user only sees a toast and no request is made, so the
        // view receives no callback at all.
        if (!SdkSettings.AccountConfig.isGuestLoginSwitch()) {
            ToastManager.getInstance().show(ResourceUtils.getString2("cp_not_allow_guest_login_tip"));
            LogHelper.Logger.info("fun_account 帐号", "cp do not allow guest login");
            return;
        }

        UserSession userSession = AccountStorage.readUserFromSd(ContextHolder.getContext());
        // A session whose tokenValid flag was cleared by an earlier failed auto-login skips
        // straight to visitor login, so a rejected token is not retried on every call.
        if (userSession != null && userSession.tokenValid) {
            //使用 SD 卡中保存的 token 自动登录
            LogHelper.Logger.info("fun_account 帐号", "slient mode SD Auto Login");
            autoLogin(userSession.user.token);
        } else {
            LogHelper.Logger.info("fun_account 帐号", "Visitor Login");
            loginAsVisitor();
        }
    }

    private void autoLogin(String token) {
        showLoading();
        //来源sd卡
        EventTracker.EventLogger.logEvent("new_auto_login", SdkConstants.LoginType.LOGIN_TYPE_GUEST.getLabel());
        AccountApi.tokenAutoLogin(token, new LoginCallback() {
            @Override
            public void onSuccess(User user) {
                hideLoading();
                if (view != null) {
                    view.onLoginSuccess2(user);
                }
                AccountEvents.reportLaunchResult("auto", true, 0);
                EventTracker.EventLogger.logEventWithValue("login_success", AccountStorage.getLoginType(), "auto");
            }

            @Override
            public void onFail(int errorCode, String message) {
                hideLoading();
                //因为token无效，自动走手动登录
                if (errorCode == 10000 || errorCode == 10001 || errorCode == 10010 || errorCode == 10012) {
                    //token invalid local invalid
                    UserSession userSession = AccountStorage.readUserFromSd(ContextHolder.getContext());
                    if (userSession != null) {
                        userSession.tokenValid = false;
                        AccountStorage.saveUserToSd(ContextHolder.getContext(), userSession);
                    }
                    //走手动游客登录
                    loginAsVisitor();
                    LogHelper.Logger.error("handleMsg() auto login fail ,token invalid and go to pop login");
                } else {
                    if (view != null) {
                        view.onLoginFail2(errorCode, message);
                    }
                }
                //记录自动登录失败情况
                AccountEvents.reportLaunchResult("auto", false, errorCode);
                // Both branches report the auto attempt as failed, including when the visitor
                // fallback later succeeds.
                EventTracker.EventLogger.logEventWithDuration("login_fail", AccountStorage.getLoginType(), "auto", errorCode, 6L);
            }
        });
    }
}
