/*
 * Drives the platform's login, switch or bind request from a fragment that has no view, chosen in
 * onCreate by the API type argument. Platform results go to AccountServiceImpl as success or
 * failure, tagged with type 1, 2 or 3. For login, the platform may instead return an
 * SdkAccountResultCallback; it is parked in LoginResultNotifier.pendingCallback before a guest
 * login or a token auto-login starts. The three LoginCallback fields then finish that flow and
 * resolve the parked callback, retrying on a fixed set of error codes. The fragment registers with
 * EventCenter in onCreate and unregisters in onDestroy.
 */
package com.ss.union.game.sdk.account.fragment.gamecenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.request.AccountApi;
import com.ss.union.game.sdk.account.request.LoginCallback;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.UserSession;
import com.ss.union.game.sdk.internal.vcenter.VCenterLog;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.vcenter.GameCenter;
import com.ss.union.game.sdk.vcenter.SdkAccountResultCallback;
import com.ss.union.game.sdk.vcenter.message.bus.EventCenter;
import com.ss.union.game.sdk.vcenter.ipc2.LoginParams;
import com.ss.union.game.sdk.vcenter.ipc3.RequestBuilder2;
import com.ss.union.game.sdk.vcenter.auth.AuthorizationHandler;
import com.ss.union.game.sdk.vcenter.auth.AuthorizationRequester;

/**
 * 桥接 Fragment：根据参数发起登录、切换或绑定帐号，并回调最终结果
 */
public class VBridgeFragment extends BaseFragment implements EventCenter.Listener {
    private static final String ACCOUNT_TAG = "V_ACCOUNT";

    /**
     * Argument keys read in onCreate; API_TYPE_KEY selects 1 login, 3 switch or 2 bind, and a
     * missing key reads as 0, which starts no request.
     */
    public static final String API_TYPE_KEY = "KEY_API_TYPE";
    public static final String SHOW_CLOSE_BTN_KEY = "KEY_SHOW_CLOSE_BTN";
    public static final String FROM_AUTO_LOGIN_FAIL_KEY = "KEY_FROM_AUTO_LOGIN_FAIL";

    /**
     * Handles a plain guest login, started by lazyLoad or as the fallback of
     * visitorAutoLoginCallback; it alone logs the login_success event and the launch result.
     */
    private LoginCallback visitorLoginCallback = new LoginCallback() {
        @Override
        public void onSuccess(User user) {
            VCenterLog.AccountLog.logDebug("visitor Login success");

            hideLoading();

            EventTracker.EventLogger.logEventWithValue(
                    "login_success",
                    "GUEST",
                    "manual"
            );

            notifyLoginSuccess(user, 1);
            AccountEvents.reportLaunchResult("guest", true, 0);
            // The parked callback is resolved only after AccountServiceImpl has handled the
            // success.
            LoginResultNotifier.notifyResult(true, 0, "");
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            VCenterLog.AccountLog.logDebug("visitor Login fail code = " + errorCode + " msg = " + errorMsg);

            // On failure the parked callback is resolved first, before loading is hidden or the
            // failure is reported, so every code below has already delivered its result.
            LoginResultNotifier.notifyResult(false, errorCode, errorMsg);
            hideLoading();
            AccountEvents.reportLaunchResult("guest", false, errorCode);
            EventTracker.EventLogger.logEventWithDuration(
                    "login_fail",
                    "GUEST",
                    "manual",
                    errorCode,
                    6L
            );
            // Code 50000 skips the toast and reportFailure: the failure goes straight to
            // AccountServiceImpl with type 1, and the real-name check and login starts at once.
            if (errorCode == 50000) {
                AccountServiceImpl.getInstance().handleLoginFailure(errorCode, errorMsg, 1);
                AccountServiceImpl.getInstance().verifyRealNameAndLogin();
            } else {
                ToastManager.getInstance()
                        .show(errorCode + ":" + errorMsg);
                reportFailure(1, errorCode, errorMsg);
            }
        }
    };

    /**
     * Session read from storage by lazyLoad, kept so a failed token login can mark it invalid and
     * save it back.
     */
    private UserSession autoLoginInfo;
    /**
     * Handles a token login made with the stored session; success resolves the parked callback
     * like a guest login, but logs no success event.
     */
    private LoginCallback visitorAutoLoginCallback = new LoginCallback() {
        @Override
        public void onSuccess(User user) {
            VCenterLog.AccountLog.logDebug("visitor auto Login success");

            hideLoading();

            notifyLoginSuccess(user, 1);
            LoginResultNotifier.notifyResult(true, 0, "");
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            VCenterLog.AccountLog.logDebug("visitor auto Login, from auto login fail, " + errorCode + ":" + errorMsg);

            hideLoading();

            EventTracker.EventLogger.logEventWithDuration(
                    "login_fail",
                    "guest",
                    "manual",
                    errorCode,
                    6L
            );

            // On these four codes the parked callback is not resolved here but left for the guest
            // login below, whose callback delivers the final result.
            if (errorCode == 10000
                    || errorCode == 10001
                    || errorCode == 10010
                    || errorCode == 10012
            ) {
                //走游客登录
                if (autoLoginInfo != null) {
                    // Saving the session as invalid makes the next lazyLoad skip token login and
                    // go straight to guest login.
                    autoLoginInfo.tokenValid = false;
                    AccountStorage.saveUserToSd(ActivityUtils.getTopActivity(), autoLoginInfo);
                }

                AccountApi.guestLogin(visitorLoginCallback);
            } else {
                // Any other code ends the flow: the parked callback gets the failure, a toast
                // shows "code:message", and the failure is reported with type 1.
                LoginResultNotifier.notifyResult(false, errorCode, errorMsg);
                ToastManager.getInstance().show(errorCode + ":" + errorMsg);
                reportFailure(1, errorCode, errorMsg);
            }
        }
    };

    /**
     * Handles the token login that startLogin begins when the platform calls onFailure; the token
     * comes from AccountStorage, not from the stored session object.
     */
    private LoginCallback autoLoginCallback = new LoginCallback() {
        @Override
        public void onSuccess(User user) {
            VCenterLog.AccountLog.logDebug("auto Login, from auto login success");

            hideLoading();

            notifyLoginSuccess(user, 1);

            LoginResultNotifier.notifyResult(true, 0, "");
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            VCenterLog.AccountLog.logDebug("auto Login, from auto login fail, " + errorCode + ":" + errorMsg);

            // The parked callback gets the failure before any retry, so the retried login below
            // cannot deliver to it; a new callback exists only if the platform hands one over
            // again.
            LoginResultNotifier.notifyResult(false, errorCode, errorMsg);

            hideLoading();

            EventTracker.EventLogger.logEventWithDuration(
                    "login_fail",
                    "guest",
                    "manual",
                    errorCode,
                    6L
            );

            // For these four codes a new platform login is posted instead of showing an error; any
            // other code shows a toast and reports type 1.
            if (errorCode == 10000
                    || errorCode == 10001
                    || errorCode == 10010
                    || errorCode == 10012
            ) {
                //延迟后重新发起登录
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds the request as onCreate does, re-reading the close-button flag
                        // but always marking it as an auto-login failure; the 50 ms post runs the
                        // retry after this callback has returned.
                        Bundle arguments = getArguments();
                        boolean showCloseBtn = arguments.getBoolean(SHOW_CLOSE_BTN_KEY);

                        LoginParams request = RequestBuilder2.buildRequest()
                                .setShowBackBtn(VBridgeFragment.this.canShowBack())
                                .setShowCloseBtn(showCloseBtn)
                                .markAutoLoginFail()
                                .build();

                        startLogin(request.toJsonString());
                    }
                }, 50L);

            } else {
                ToastManager.getInstance().show(errorCode + ":" + errorMsg);
                reportFailure(1, errorCode, errorMsg);
            }
        }
    };

    /**
     * Asks the platform to switch account; both outcomes close this fragment before reporting,
     * with type 3.
     */
    private void switchAccount(String params) {
        VCenterLog.AccountLog.logDebug("switchAccount start " + params);

        GameCenter.getPlatformInfo().requestSwitch(params, new AuthorizationRequester() {
            @Override
            public void onError(int provider, int code, String msg, String rawMessage) {
                VCenterLog.AccountLog.logDebug("switchAccount start onFail " + code + " " + msg);

                VBridgeFragment.this.close();
                reportFailure(3, code, msg); //切换账号
            }

            @Override
            public void onUserInfo(int provider, User user) {
                VCenterLog.AccountLog.logDebug("switchAccount start success ");

                VBridgeFragment.this.close();
                notifyLoginSuccess(user, 3);
            }
        });
    }

    /**
     * Asks the platform to bind an account; a failure calls back() while a success calls close(),
     * and a success goes to handleLoginSuccess with type 2.
     */
    private void bindAccount(String params) {
        VCenterLog.AccountLog.logDebug("bindAccount start " + params);

        GameCenter.getPlatformInfo().requestBind(params, new AuthorizationRequester() {
            @Override
            public void onError(int provider, int code, String msg, String rawMessage) {
                VCenterLog.AccountLog.logDebug("bindAccount start onFail " + code + " " + msg);

                VBridgeFragment.this.back();
                reportFailure(2, code, msg); //绑定账号
            }

            @Override
            public void onUserInfo(int provider, User user) {
                VCenterLog.AccountLog.logDebug("bindAccount start success");

                VBridgeFragment.this.close();
                AccountServiceImpl.getInstance().handleLoginSuccess(user, 2);
            }
        });
    }

    /**
     * Forwards a failure to AccountServiceImpl with the flow type; for example, code -301 becomes
     * -1004, back() runs, and -1004 is the code reported, while other codes pass through unchanged
     * with no back().
     */
    private void reportFailure(int type, int code, String msg) {
        // -301 按 -1004 处理
        if (code == -301) {
            code = -1004;
        }

        if (code == -1004) {
            back();
        }

        AccountServiceImpl.getInstance().handleLoginFailure(code, msg, type);
    }

    private void notifyLoginSuccess(User user, int type) {
        AccountServiceImpl.getInstance().handleLoginSuccess(user, type);
    }

    /**
     * Starts the platform login with the JSON params. onError and onUserInfo finish the flow here.
     * onSuccess and onFailure hand over a callback, which is parked and later resolved by the
     * guest path in lazyLoad or by the token login in autoLoginCallback.
     */
    private void startLogin(String params) {
        VCenterLog.AccountLog.logDebug("login start " + params);

        GameCenter.getPlatformInfo().requestLogin(params, new AuthorizationHandler() {
            @Override
            public void onError(int provider, int code, String msg, String rawMessage) {
                VCenterLog.AccountLog.logDebug("login start onFail " + code + " " + msg);

                VBridgeFragment.this.close();
                reportFailure(1, code, msg); //普通登录
            }

            @Override
            public void onUserInfo(int provider, User user) {
                VCenterLog.AccountLog.logDebug("login start onSuccess");

                VBridgeFragment.this.close();
                notifyLoginSuccess(user, 1);
            }

            @Override
            public void onSuccess(SdkAccountResultCallback callback) {
                VCenterLog.AccountLog.logDebug("login start onGuestNormalLogin");

                VBridgeFragment.this.back();
                // The callback must be parked before lazyLoad, because lazyLoad can resolve it at
                // once when guest login is switched off.
                LoginResultNotifier.pendingCallback = callback;

                VBridgeFragment.this.lazyLoad();
            }

            @Override
            public void onFailure(SdkAccountResultCallback callback) {
                VCenterLog.AccountLog.logDebug("login start onContinueAutoLogin");

                VBridgeFragment.this.back();
                LoginResultNotifier.pendingCallback = callback;

                // Uses the token stored in AccountStorage, unlike lazyLoad, which uses the token
                // of the stored session.
                AccountApi.tokenAutoLogin(AccountStorage.getToken(), VBridgeFragment.this.autoLoginCallback);
            }
        });
    }

    /**
     * Accepts any arguments; onCreate reads them itself.
     */
    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    /**
     * With no layout and a null view from onCreateView, the fragment shows nothing and exists only
     * to run the request flow.
     */
    @Override
    protected String getLayoutId() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onEvent() {
    }

    /**
     * Runs the guest path after the platform hands over a callback. If settings forbid guest
     * login, it fails at once with ERRNO_UNKNOWN. Otherwise a stored session with a valid token
     * tries token login, and anything else does a fresh guest login.
     */
    protected void lazyLoad() {
        boolean isGuestLoginAllowed = SdkSettings.AccountConfig.isGuestLoginSwitch();
        if (!isGuestLoginAllowed) {
            String tip = ResourceUtils.getString2("cp_not_allow_guest_login_tip");
            ToastManager.getInstance().show(tip);
            LogHelper.logWarning("fun_account 帐号", "cp do not allow guest login");
            // The parked callback gets the failure before reportFailure runs; this path returns
            // before showLoading, so there is no loading to hide.
            LoginResultNotifier.notifyResult(false, LGSDKResult.ERRNO_UNKNOWN, tip);
            reportFailure(1, LGSDKResult.ERRNO_UNKNOWN, tip);
            return;
        }

        VCenterLog.AccountLog.logDebug("visitorOauth");
        EventTracker.EventLogger.logEvent(
                "click_login",
                "GUEST"
        );

        // Whichever guest or auto-login callback finishes the request hides this loading.
        showLoading();

        /**
         * 游客登录
         */
        autoLoginInfo = AccountStorage.readUserFromSd(ActivityUtils.getTopActivity());
        // A missing session or one marked tokenValid=false, as visitorAutoLoginCallback does on
        // its retry codes, falls through to guest login.
        if (autoLoginInfo != null && autoLoginInfo.tokenValid) {
            //自动登录
            VCenterLog.AccountLog.logDebug("auto Login, login select");
            EventTracker.EventLogger.logEvent("new_auto_login", "GUEST");
            AccountApi.tokenAutoLogin(autoLoginInfo.user.token, visitorAutoLoginCallback);
        } else {
            //游客登录
            VCenterLog.AccountLog.logDebug("visitor Login, login select");
            AccountApi.guestLogin(visitorLoginCallback);
        }
    }

//=====================生命周期===================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The request starts in onCreate because the fragment creates no view; getArguments() is
        // used without a null check, so callers must set arguments.
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy.
        EventCenter.getInstance().register(this);

        Bundle arguments = getArguments();
        int type = arguments.getInt(API_TYPE_KEY);
        boolean showCloseBtn = arguments.getBoolean(SHOW_CLOSE_BTN_KEY);
        // Only this flag has an explicit default, false; a missing close-button flag reads as
        // false and a missing type as 0.
        boolean fromAutoLoginFail = arguments.getBoolean(FROM_AUTO_LOGIN_FAIL_KEY, false);

        LoginParams.LoginParamsBuilder requestBuilder = RequestBuilder2
                .buildRequest();

        // The auto-login-fail mark is applied only when the caller asked for it; back and close
        // button flags are set the same way for all three types.
        if (fromAutoLoginFail) {
            requestBuilder.markAutoLoginFail();
        }

        LoginParams request = requestBuilder
                .setShowBackBtn(canShowBack())
                .setShowCloseBtn(showCloseBtn)
                .build();

        String params = request.toJsonString();

        // The same params feed every branch; only the platform call and the reported type (1, 3,
        // 2) differ.
        if (1 == type) {
            //登录
            startLogin(params);
        } else if (3 == type) {
            //切换账号
            switchAccount(params);
        } else if (2 == type) {
            //绑定账号
            bindAccount(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Returns a 10 ms animator that moves translationX from 0 to 0, so transitions show no motion;
     * if building it throws, the default animator from the superclass is used.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator = null;
        try {
            animator = ObjectAnimator.ofFloat(null, "translationX", 0, 0);
            animator.setDuration(10L);
            return animator;
        } catch (Throwable tr) {
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops EventCenter delivery to this fragment once it is destroyed.
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
