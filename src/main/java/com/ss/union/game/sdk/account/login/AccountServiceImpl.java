/*
 * Implements the SDK account service as one lazily created instance that wires up the account,
 * open-platform and one-key login libraries once device ids arrive, then serves login, visitor
 * binding, account switching, unbinding, queries and nickname edits. Login requests pass an init
 * check, a one-second repeat guard and the configured login mode, then go to token auto-login,
 * visitor login or the one-key login box. A successful login is stored, then passes the nickname
 * dialog and the real-name check in that order before the static global callback hears of it. The
 * integer loginMethod (1 login, 2 visitor bind, 3 switch) travels the whole path and picks the
 * detection messages and whether the splash toast shows.
 */
package com.ss.union.game.sdk.account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.account.IMonitor;
import com.bytedance.sdk.account.INetWork;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.platform.api.IAccountSettingsService;
import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.bytedance.sdk.account.platform.onekey.IOnekeyMonitor;
import com.bytedance.sdk.account.platform.onekey.OnekeyLoginConfig;
import com.bytedance.sdk.account.platform.onekey.OnekeyLoginServiceIniter;
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.TikTokOpenConfig;
import com.ss.android.TTAccountConfig;
import com.ss.android.account.TTAccountInit;
import com.ss.union.game.sdk.account.AccountEvents;
import com.ss.union.game.sdk.account.LGSDKAccountService;
import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.account.fragment.SwitchUserWarningFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyBindFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyLoginFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.account.request.AccountApi;
import com.ss.union.game.sdk.account.request.LoginCallback;
import com.ss.union.game.sdk.account.result.SwitchAccountError;
import com.ss.union.game.sdk.account.helper.OneKeyLoginManager;
import com.ss.union.game.sdk.account.helper.SplashToast;
import com.ss.union.game.sdk.antiaddiction.RealNameManager;
import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.applog.AppLogCallback;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.UserSession;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings.AccountConfig;
import com.ss.union.game.sdk.debug.detection.AutoDetectionProviders;
import com.ss.union.game.sdk.detect.constant.DetectConstants;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.endpoint.HostResolver;
import com.ss.union.game.sdk.internal.vcenter.VCenterLog;
import com.ss.union.game.sdk.nickname.NickNameManager;
import com.ss.union.game.sdk.nickname.callback.NickNameCallback;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.vcenter.GameCenter;
import com.ss.union.game.sdk.vcenter.ipc3.ServiceCallback;

import java.util.Map;

import org.json.JSONObject;

public class AccountServiceImpl implements LGSDKAccountService {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile AccountServiceImpl instance;
    /**
     * Calls to loginNormal, visitorBindAccount and switchAccount share this window and the
     * timestamp below, so a call to one can block a call to another.
     */
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Holds the time of the last call that got through isRapidRepeat; calls it rejects leave it
     * unchanged.
     */
    private long lastCallTime = 0;

    /**
     * Static and shared by every caller; when null, results are only logged and nobody is told.
     */
    private static LGGlobalLoginCallback loginCallback;
    /**
     * Static although it is assigned through an instance method; registerLoginBoxPopCallBack is
     * its only writer here.
     */
    public static ILoginBoxPopCallBack loginBoxPopCallBack;

    private AccountServiceImpl() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from each creating one.
     */
    public static AccountServiceImpl getInstance() {
        if (instance == null) {
            synchronized (AccountServiceImpl.class) {
                if (instance == null) {
                    instance = new AccountServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing starts until AppLog reports the device and install ids, so all three library inits
     * run inside that callback, not on this call.
     */
    public void initTikTokSdk() {
        AppLogManager.getInstance().addIdCallback(new AppLogCallback() {
            @Override
            public void onIdLoaded(String did, String iid) {
                // The open SDK init is wrapped on its own so a failure there is logged and
                // reported as FAIL, yet the two inits below still run.
                try {
                    TikTokOpenConfig initConfig = new TikTokOpenConfig(AppIdManager.getDyAppId());
                    TikTokOpenApiFactory.init(initConfig);
                    AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.INIT, "初始化抖音SDK", DetectConstants.DetectResult.PASS);
                } catch (Exception e) {
                    LogHelper.d("fun_account 帐号", "TikTok init error : " + Log.getStackTraceString(e));
                    AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.INIT, "初始化抖音SDK", DetectConstants.DetectResult.FAIL);
                }
                initTTAccountSdk();
                initOneKeyLogin();
            }
        });
    }

    /**
     * Builds a config whose anonymous adapter sends the account library's network traffic through
     * the SDK's own HttpClient, and hands it to TTAccountInit.
     */
    private void initTTAccountSdk() {
        TTAccountConfig config = new TTAccountConfig() {
            @Override
            public Context getApplicationContext() {
                return ContextHolder.getContext();
            }

            @Override
            public INetWork getNetwork() {
                return new INetWork() {
                    @Override
                    public String executeGet(int i, String s) throws Exception {
                        // The int argument is ignored; only the URL is fetched and the response
                        // body is returned as a string.
                        return HttpClient.get(s).getString().data;
                    }

                    @Override
                    public String executePost(int i, String s, Map<String, String> map) throws Exception {
                        // Each map entry becomes one post parameter; an empty map sends a post
                        // with no parameters.
                        PostRequest postRequest = HttpClient.post(s);
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            postRequest.putParam(entry.getKey(), entry.getValue());
                        }
                        return postRequest.getString().data;
                    }

                    @Override
                    public int checkResponseException(Context context, Throwable throwable) {
                        return 0;
                    }
                };
            }

            @Override
            public String host() {
                // Asks HostResolver each time the library calls this, so the host it gets is
                // whatever is current at that moment.
                return HostResolver.getCurrentHost();
            }

            @Override
            public IMonitor getMonitor() {
                return null;
            }

            @Override
            public boolean isSecureCaptchaEnabled() {
                return true;
            }

            @Override
            public boolean isSupportMultiLogin() {
                return false;
            }
        };
        TTAccountInit.init(config);
    }

    /**
     * Sets up one-key login with three app id and key pairs from AccountConfig, sends the
     * library's monitor events to AppLog as v3 events, and then pushes SdkConstants.configJson
     * into the account settings service.
     */
    private void initOneKeyLogin() {
        try {
            OnekeyLoginConfig loginConfig = new OnekeyLoginConfig(new IOnekeyMonitor() {
                @Override
                public void onEvent(String action, JSONObject jsonObject) {
                    AppLogManager.getInstance().onEventV3(action, jsonObject);
                }
            }).setCMSetting(
                    AccountConfig.getCmAppId(),
                    AccountConfig.getCmAppKey()
            ).setCUSetting(
                    AccountConfig.getCuAppId(),
                    AccountConfig.getCuAppKey()
            ).setCTSetting(
                    AccountConfig.getCtAppId(),
                    AccountConfig.getCtAppKey()
            );
            // The framework is initialised before the settings service is fetched, so the settings
            // update below reaches a set-up library.
            AuthorizeFramework.init(ContextHolder.getContext(), new OnekeyLoginServiceIniter(loginConfig));
            IAccountSettingsService service = BDAccountDelegate.getSettingsInstance(ContextHolder.getContext());
            if (service != null) {
                // Its own try so that bad JSON or a failed update only prints a stack trace; the
                // outer catch logs everything else in this init.
                try {
                    JSONObject jsonObject = new JSONObject(SdkConstants.configJson);
                    service.updateSettings(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogHelper.d("fun_account 帐号", "initOneKeyLoginConfig() exception:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void loginNormal(final Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity should not be null.");
        }

        if (!VGameCore.isSdkInitSuccess()) {
            handleLoginFailure(-204, "SDK还未初始化完成", 1);
            LogHelper.d("fun_account 帐号", "SDK has not yet been initialized");
            return;
        }

        // For example, a second tap 300 ms after an accepted one is dropped silently, and the game
        // gets neither success nor failure.
        if (isRapidRepeat()) {
            return;
        }

        LogHelper.d("fun_account 帐号", "loginNormal(), is Slient Mode:" + AccountConfig.isLoginModeFirst() + ",did ready:" + !TextUtils.isEmpty(AppLogManager.getInstance().getDid()));

        // The PASS report marks the login interface as called; the matching success or failure
        // report comes later, from the notify or report methods.
        AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.ACCOUNT, "登录接口调用，检测未通过，请尝试触发该功能或检查调用", DetectConstants.DetectResult.PASS);

        AccountEvents.reportVisitorLoginRequest();
        if (AccountConfig.isLoginModeUnset()) {
            LogHelper.d("fun_account 帐号", "login config isNoUseLogin return");
            handleLoginFailure(-203, "参数错误", 1);
        } else if (AccountConfig.isLoginModeFirst()) {
            loginSilently(activity);
        } else if (AccountConfig.isLoginModeSecond()) {
            loginInPopMode(activity);
        }
    }

    /**
     * A locally logged-in user first goes to the game center, which decides whether auto-login is
     * intercepted: true shows the one-key login box, false retries the stored token. Without a
     * local login the box opens at once.
     */
    private void loginInPopMode(final Activity activity) {
        boolean isLocalLogin = AccountStorage.isLoggedIn();
        if (isLocalLogin) {
            GameCenter.getPlatformInfo().checkInterceptAutoLogin(new ServiceCallback.ResultListener() {
                @Override
                public void onResult(boolean b) {
                    LogHelper.Logger.log("拦截自动结果: " + b);
                    if (b) {
                        OneKeyLoginFragment.launch(null, true, false);
                    } else {  //自动免密登录
                        LogHelper.d("fun_account 帐号", "pop mode Auto Login");
                        autoLogin(AccountStorage.getToken());
                    }
                }
            });
        } else {
            LogHelper.d("fun_account 帐号", "pop mode OneKey login");
            OneKeyLoginFragment.launch(null, true, false);
        }
    }


    /**
     * Silent mode tries, in order, the locally stored token, then a session read from SD storage,
     * and falls back to visitor login only when both are absent. A null activity returns silently,
     * but loginNormal has already thrown in that case.
     */
    private void loginSilently(final Activity activity) {
        if (activity == null) {
            return;
        }

        boolean isLocalLogin = AccountStorage.isLoggedIn();
        if (isLocalLogin) {
            LogHelper.d("fun_account 帐号", "slient mode Local Auto Login");
            autoLogin(AccountStorage.getToken());
        } else {
            UserSession session = AccountStorage.readUserFromSd(activity);
            if (session == null) {
                LogHelper.d("fun_account 帐号", "slient mode Visitor Login");
                loginAsVisitor();
            } else {
                LogHelper.d("fun_account 帐号", "slient mode SD Auto Login");
                autoLogin(session.user.token);
            }
        }
    }


    /**
     * Logs in with a stored token. On success it runs the usual success chain with method 1. On
     * failure it picks one of two branches, and both then report the launch result as failed and
     * log the failure event.
     */
    private void autoLogin(String token) {
        EventTracker.EventLogger.logEvent("new_auto_login", AccountStorage.getLoginType());
        AccountApi.tokenAutoLogin(token, new LoginCallback() {
            @Override
            public void onFail(int code, String msg) {
                // these codes mean the stored token can no longer be used, so fall back to the login box
                if (code == 10000 ||
                        code == 10001 ||
                        code == 10010 ||
                        code == 10012) {
                    if (AccountConfig.isSilentLoginFailShowToast() && code != 10012) {
                        OneKeyLoginManager.showError(code, msg);
                    }
                    if (code == 10012) {
                        LogHelper.d("fun_account 帐号", "login fail,appId not match openid : GameSdk 自动登录");
                    }
                    // When no user is held in storage, the SD copy of the session is marked
                    // tokenValid=false and saved back, so that copy no longer counts as holding a
                    // usable token.
                    if (AccountStorage.getUser() == null) {
                        UserSession localSession = AccountStorage.readUserFromSd(ContextHolder.getContext());
                        if (localSession != null) {
                            localSession.tokenValid = false;
                            AccountStorage.saveUserToSd(ContextHolder.getContext(), localSession);
                        }
                    }
                    // The third argument is true here and false in the pop-mode launches, so this
                    // marks the box as opened after an auto-login failure.
                    OneKeyLoginFragment.launch(null, true, true);
                    LogHelper.e("handleMsg() auto login fail ,token invalid and go to pop login");
                } else {
                    if (AccountConfig.isSilentLoginFailShowToast()) {
                        OneKeyLoginManager.showError(code, msg);
                    }
                    handleLoginFailure(code, msg, 1);
                }
                AccountEvents.reportLaunchResult("auto", false, code);
                EventTracker.EventLogger.logEventWithDuration("login_fail", AccountStorage.getLoginType(), "auto", code, 6L);
            }

            @Override
            public void onSuccess(User user) {
                handleLoginSuccess(user, 1);
                AccountEvents.reportLaunchResult("auto", true, 0);
                EventTracker.EventLogger.logEventWithValue("login_success", AccountStorage.getLoginType(), "auto");
            }
        });
    }

    /**
     * Requests a guest login. Code 50000 diverts to real-name verification and reports nothing
     * yet; any other failure may show a toast, reports failure with method 1 and logs the launch
     * result as failed.
     */
    private void loginAsVisitor() {
        AccountApi.guestLogin(new LoginCallback() {
            @Override
            public void onFail(int code, String msg) {
                EventTracker.EventLogger.logEventWithCode("login_fail", SdkConstants.LoginType.LOGIN_TYPE_GUEST.getLabel(), "auto", code);
                if (code == 50000) {
                    // Passing "auto" lets verifyRealNameAndLogin report the launch failure if
                    // verification fails too, since nothing was reported here.
                    verifyRealNameAndLogin("auto");
                } else {
                    LogHelper.e("handleMsg() visitor login fail code:" + code + ",msg:" + msg);
                    if (AccountConfig.isSilentLoginFailShowToast()) {
                        OneKeyLoginManager.showError(code, msg);
                    }
                    handleLoginFailure(code, msg, 1);
                    AccountEvents.reportLaunchResult("auto", false, code);
                }
            }

            @Override
            public void onSuccess(User user) {
                handleLoginSuccess(user, 1);
                AccountEvents.reportLaunchResult("auto", true, 0);
            }
        });
    }

    /**
     * Passing null means a failed verification is not sent on to the global callback or the launch
     * events.
     */
    public void verifyRealNameAndLogin() {
        verifyRealNameAndLogin(null);
    }

    // launchType names the login whose failure is still unreported; null when the caller reported it
    public void verifyRealNameAndLogin(final String launchType) {
        // After a successful verification the guest login is simply tried again; the canSpend and
        // canRealRecharge flags are not used.
        RealNameManager.getInstance().requestRealName(new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean canSpend, boolean canRealRecharge) {
                loginAsVisitor();
            }

            @Override
            public void onFail(int code, String msg) {
                if (launchType != null) {
                    handleLoginFailure(code, msg, 1);
                    AccountEvents.reportLaunchResult(launchType, false, code);
                }
            }
        });
    }

    /**
     * Saves first because dispatchLoginSuccess reads the stored user, not the argument, to decide
     * on the nickname dialog. Public, so other login screens can enter the same success chain with
     * method 2 or 3.
     */
    public void handleLoginSuccess(User user, int loginMethod) {
        AccountStorage.saveUser(user);
        dispatchLoginSuccess(user, loginMethod);
    }

    /**
     * Whether the nickname dialog shows or not, the chain carries on to postLoginSuccess, after
     * the dialog completes when it does show.
     */
    private void dispatchLoginSuccess(User user, int loginMethod) {
        if (NickNameManager.shouldShowNickNameDialog(AccountStorage.getUser())) {
            NickNameManager.showNickNameDialogWithCallback(loginMethod, new NickNameCallback() {
                @Override
                public void onComplete() {
                    postLoginSuccess(user, loginMethod);
                }
            });
        } else {
            postLoginSuccess(user, loginMethod);
        }
    }

    /**
     * The game is notified only from onDone, so a real-name dialog, if shown, holds back the
     * success callback.
     */
    private void postLoginSuccess(User user, int loginMethod) {
        RealNameManager.getInstance().checkAndShowRealName(new RealNameManager.ActionCallback() {
            @Override
            public void onDone() {
                notifyLoginSuccess(user, loginMethod);
            }
        });
    }


    /**
     * Public entry point that other account screens use to report failures through the same
     * detection and callback path.
     */
    public void handleLoginFailure(int code, String msg, int loginMethod) {
        reportLoginFailure(code, msg, loginMethod);
    }

    // loginMethod: 1 login, 2 visitor bind, 3 switch account
    private void reportLoginFailure(int code, String msg, int loginMethod) {
        // Any loginMethod outside 1 to 3 skips the detection report but still reaches
        // notifyLoginFailure.
        if (loginMethod == 1) {
            AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.ACCOUNT, "登录接口调用，检测未通过，请尝试触发该功能或检查调用", DetectConstants.DetectResult.FAIL);
        } else if (loginMethod == 2) {
            AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.ACCOUNT, "游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用", DetectConstants.DetectResult.FAIL);
        } else if (loginMethod == 3) {
            AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.ACCOUNT, "切换账号接口调用，检测未通过，请尝试触发该功能或检查调用", DetectConstants.DetectResult.FAIL);
        }
        notifyLoginFailure(code, msg, loginMethod);
    }

    /**
     * Methods 1 and 3 show the splash toast on the top activity, except inside a virtual machine;
     * method 2, a visitor bind, never shows it. The detection report then marks the matching
     * success callback as passed.
     */
    private void notifyLoginSuccess(final User user, int loginMethod) {
        if (loginMethod == 1 || loginMethod == 3) {
            if (!VirtualMachineDetector.isInVirtualMachine()) {
                SplashToast.show(ActivityUtils.getTopActivity());
                LogHelper.e("SplashToast:show in acme");
            } else {
                LogHelper.e("SplashToast:not show");
            }
        }
        if (loginMethod == 1) {
            AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.ACCOUNT, "登录成功回调，检测未通过，请尝试触发该功能或检查调用", DetectConstants.DetectResult.PASS);
        } else if (loginMethod == 2) {
            AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.ACCOUNT, "游客绑定成功回调，检测未通过，请尝试触发该功能或检查调用", DetectConstants.DetectResult.PASS);
        } else if (loginMethod == 3) {
            AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.ACCOUNT, "切换账号成功回调，检测未通过，请尝试触发该功能或检查调用", DetectConstants.DetectResult.PASS);
        }

        // Reads the static field once into a local, so a concurrent setGlobalLoginCallback(null)
        // cannot clear it between the null check and the call.
        LGGlobalLoginCallback callback = loginCallback;
        if (callback != null) {
            callback.onSuccess(user, loginMethod);
        }
        // A null user logs an empty string in place of the open id and login type.
        LogHelper.e("loginSuccess(), user:" + (user != null ?
                (user.open_id + "" + ":" + "" + user.login_type) : "") + "，" + "method：" + loginMethod);
    }

    private void notifyLoginFailure(int code, String msg, int loginMethod) {
        // The same single read of the static field as in notifyLoginSuccess; code and msg are
        // wrapped in an LGSDKResult for the game.
        LGGlobalLoginCallback callback = loginCallback;
        if (callback != null) {
            callback.onFail(new LGSDKResult(code, msg), loginMethod);
        }
        LogHelper.e("loginFailure(), code: " + code + " msg: " + msg + " loginType: " + loginMethod);
    }


    @Override
    public void setGlobalLoginCallback(LGGlobalLoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Checks init first, then the network, and stops at the first failure: -204 before init, 100
     * with no network. A null callback still yields false, so the caller stops without telling
     * anyone.
     */
    private boolean checkPrecondition(IFailCallback callback) {
        if (!VGameCore.isSdkInitSuccess()) {
            if (callback != null) {
                callback.onFail(-204, "SDK还未初始化完成");
            }
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onFail(100, "网络异常，请保持网络连接畅通，再重新操作");
            }
            return false;
        }
        return true;
    }

    /**
     * A missing login reports -206; used after checkPrecondition by each account-query style
     * method.
     */
    private boolean checkLoggedIn(IFailCallback callback) {
        if (!AccountStorage.isLoggedIn()) {
            if (callback != null) {
                callback.onFail(-206, "当前为未登录状态");
            }
            return false;
        }
        return true;
    }

    /**
     * Measures from the last accepted call, not the last attempt: with calls at 0, 400, 800 and
     * 1200 ms, only 0 and 1200 pass, since 1200 minus 0 reaches the 1000 ms limit.
     */
    private boolean isRapidRepeat() {
        if (System.currentTimeMillis() - lastCallTime < MIN_INTERVAL_MS) {
            return true;
        } else {
            lastCallTime = System.currentTimeMillis();
            return false;
        }
    }

    @Override
    public boolean isVisitor() {
        return AccountStorage.isGuestLogin();
    }

    @Override
    public void visitorBindAccount(Activity activity) {
        if (!VGameCore.isSdkInitSuccess()) {
            //sdk未初始化完成
            handleLoginFailure(-204, "SDK还未初始化完成", 2);
            return;
        }

        if (isRapidRepeat()) {
            return;
        }

        if (null == activity) {
            throw new IllegalArgumentException("activity can't be null, please init it");
        }

        AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.ACCOUNT, "游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用", DetectConstants.DetectResult.PASS);

        LogHelper.d("fun_account 帐号", "visitorBindAccount()");

        User user = AccountStorage.getUser();
        // A missing user or one whose mIsLogin is false reports -4001; a logged-in user whose
        // login_type is not the guest label reports -4002; only a logged-in guest reaches the bind
        // screen.
        if (user == null || !user.mIsLogin) {
            handleLoginFailure(-4001, "当前未登录，无须切换帐号", 2);
            return;
        } else if (!SdkConstants.LoginType.LOGIN_TYPE_GUEST.getLabel().equals(user.login_type)) {
            handleLoginFailure(-4002, "绑定失败，当前不是游客身份，无须绑定", 2);
            return;
        }

        OneKeyBindFragment.launch(null, true);
    }

    @Override
    public void unBind(IUnbindAccountCallback callback) {
        if (!checkPrecondition(callback)) {
            return;
        }
        if (!checkLoggedIn(callback)) {
            return;
        }

        if (!AccountStorage.isDyLogin()) {
            if (callback != null) {
                callback.onFail(-206, "当前为未登录状态");
            }
            return;
        }

        AccountApi.unbindAccount(callback);
    }

    @Override
    public void switchAccount(final Activity activity) {
        if (null == activity) {
            throw new IllegalArgumentException("activity should not be null.");
        }
        if (!VGameCore.isSdkInitSuccess()) {
            //sdk未初始化完成
            handleLoginFailure(-204, "SDK还未初始化完成", 3);
            return;
        }

        LogHelper.d("fun_account 帐号", "switchAccount()");

        if (isRapidRepeat()) {
            return;
        }
        AutoDetectionProviders.getDetectionProvider().report(DetectConstants.DetectModule.ACCOUNT, "切换账号接口调用，检测未通过，请尝试触发该功能或检查调用", DetectConstants.DetectResult.PASS);
        if (AccountStorage.isLoggedIn()) {
            if (AccountStorage.isGuestLogin()) {
                SwitchUserWarningFragment.showWarning(new SwitchUserWarningFragment.SwitchUserCallback() {
                    @Override
                    public void onResult(int code, String msg, int loginMethod) {
                        // The warning's result goes straight to the game callback, using the
                        // loginMethod the fragment supplies, and skips the detection FAIL report
                        // that handleLoginFailure would make.
                        notifyLoginFailure(code, msg, loginMethod);
                    }
                });
            } else {
                OneKeySwitchFragment.launch(null, true);
            }
        } else {
            SwitchAccountError error = SwitchAccountError.UN_LOGIN;
            handleLoginFailure(error.getCode(), error.getMessage(), 3);
        }
    }

    @Override
    public void queryAccountInfo(IQueryAccountInfoCallback callback) {
        if (!checkPrecondition(callback)) {
            return;
        }
        if (!checkLoggedIn(callback)) {
            return;
        }

        AccountApi.queryAccountInfo(callback);
    }

    @Override
    public void closeAccount(ICloseAccountCallback callback) {
        if (!checkPrecondition(callback)) {
            return;
        }
        if (!checkLoggedIn(callback)) {
            return;
        }
        AccountApi.closeAccount(callback);
    }

    @Override
    public void updateNickName(INickNameUpdate nickNameListener) {
        if (!checkPrecondition(nickNameListener)) {
            return;
        }
        if (!checkLoggedIn(nickNameListener)) {
            return;
        }
        if (!AccountConfig.isNickNameSystemSwitch()) {
            if (nickNameListener != null) {
                nickNameListener.onFail(-3, "该用户未开启昵称功能, 不能修改昵称");
            }
            return;
        }

        NickNameManager.showNickNameDialog(4, nickNameListener);
    }

    @Override
    public void registerLoginBoxPopCallBack(ILoginBoxPopCallBack callBack) {
        this.loginBoxPopCallBack = callBack;
    }

}
