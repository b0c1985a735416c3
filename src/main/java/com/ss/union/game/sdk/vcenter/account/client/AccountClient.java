/*
 * Client-side account service that sends bind, login and switch requests and account-info queries
 * over the IpcClient bridge. Each request method wraps the caller's listener in an IPC stub. The
 * stub's callbacks hand each result to the listener through ThreadUtils.post. The method then
 * calls ensureBridge and either passes the stub to the bridge or, when no bridge exists, reports
 * code 7000 through the stub itself. checkInterceptAutoLogin and onAccountCallback both read the
 * JSON from fetchVAccountInfo: the first reduces it to a yes/no on the account type, and the
 * second turns it into an AuthInfo. One shared instance is reached through getInstance.
 */
package com.ss.union.game.sdk.vcenter.account.client;

import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.union.game.sdk.internal.vcenter.VCenterLog;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.vcenter.GameCenter;
import com.ss.union.game.sdk.vcenter.IpcClient;
import com.ss.union.game.sdk.vcenter.RemoteJsonApi;
import com.ss.union.game.sdk.vcenter.SdkAccountResultCallback;
import com.ss.union.game.sdk.vcenter.account.callback.LoginCallback;
import com.ss.union.game.sdk.vcenter.ipc2.AuthInfo;
import com.ss.union.game.sdk.vcenter.ipc3.ResponseJson;
import com.ss.union.game.sdk.vcenter.ipc3.ServiceCallback;
import com.ss.union.game.sdk.vcenter.auth.AuthorizationHandler;
import com.ss.union.game.sdk.vcenter.auth.AuthorizationRequester;
import com.ss.union.game.sdk.vcenter.ipc.AuthorizationIpcStub;
import com.ss.union.game.sdk.vcenter.ipc.BindCallbackStub;
import com.ss.union.game.sdk.vcenter.ipc.LoginCallbackStub;

import org.json.JSONObject;

public class AccountClient implements ServiceCallback {
    /**
     * Filled once from IpcClient.getInstance(). Because it can be null here, every entry point
     * calls ensureBridge and then checks it again before use.
     */
    private IpcClient bridge = IpcClient.getInstance();

    /**
     * The holder class creates the instance on the first call, so the private constructor runs
     * once.
     */
    public static AccountClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void requestBind(String str, final AuthorizationRequester requester) {
        // Wraps the requester so each callback from the remote side is handed to ThreadUtils.post
        // instead of being invoked inline. When the requester is null, both callbacks do nothing
        // and the result is dropped.
        final LoginCallbackStub loginCallbackStub = new LoginCallbackStub(new AuthorizationRequester() {
            @Override
            public void onUserInfo(final int i, final User user) {
                if (requester != null) {
                    final AuthorizationRequester authorizationRequester = requester;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            authorizationRequester.onUserInfo(i, user);
                        }
                    });
                }
            }

            @Override
            public void onError(final int i, final int i2, final String str2, final String str3) {
                if (requester != null) {
                    final AuthorizationRequester authorizationRequester = requester;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            authorizationRequester.onError(i, i2, str2, str3);
                        }
                    });
                }
            }
        });
        // Tries again to obtain the bridge in case it was null when the singleton was built.
        ensureBridge();
        IpcClient bridge = this.bridge;
        // Without a bridge, the failure goes out through the same stub the remote side would call,
        // with code 7000. Any Throwable from that report is swallowed, so requestBind never throws
        // to its caller.
        if (bridge == null) {
            try {
                loginCallbackStub.onAuthorizationFail(7000, "vBridge is null", "ipc 异常了");
                return;
            } catch (Throwable unused) {
                return;
            }
        }
        // From here the remote side holds the stub and reports the outcome through it.
        bridge.bindAccount(str, loginCallbackStub);
    }

    @Override
    public void requestLogin(String str, final AuthorizationHandler authorizationHandler) {
        // Same wrapping as requestBind, but the handler also receives onSuccess and onFailure
        // carrying an SdkAccountResultCallback. All four callbacks are reposted through
        // ThreadUtils.post and dropped when the handler is null.
        final AuthorizationIpcStub authorizationIpcStub = new AuthorizationIpcStub(new AuthorizationHandler() {
            @Override
            public void onUserInfo(final int i, final User user) {
                if (authorizationHandler != null) {
                    final AuthorizationHandler authorizationHandler2 = authorizationHandler;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            authorizationHandler2.onUserInfo(i, user);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final SdkAccountResultCallback sdkAccountResultCallback) {
                if (authorizationHandler != null) {
                    final AuthorizationHandler authorizationHandler2 = authorizationHandler;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            authorizationHandler2.onSuccess(sdkAccountResultCallback);
                        }
                    });
                }
            }

            @Override
            public void onError(final int i, final int i2, final String str2, final String str3) {
                if (authorizationHandler != null) {
                    final AuthorizationHandler authorizationHandler2 = authorizationHandler;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            authorizationHandler2.onError(i, i2, str2, str3);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final SdkAccountResultCallback sdkAccountResultCallback) {
                if (authorizationHandler != null) {
                    final AuthorizationHandler authorizationHandler2 = authorizationHandler;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            authorizationHandler2.onFailure(sdkAccountResultCallback);
                        }
                    });
                }
            }
        });
        ensureBridge();
        IpcClient bridge = this.bridge;
        // Same fallback as requestBind: code 7000 goes through the stub, and any Throwable is
        // swallowed.
        if (bridge == null) {
            try {
                authorizationIpcStub.onAuthorizationFail(7000, "vBridge is null", "ipc 异常了");
                return;
            } catch (Throwable unused) {
                return;
            }
        }
        bridge.login(str, authorizationIpcStub);
    }

    @Override
    public void requestSwitch(String str, final AuthorizationRequester authorizationRequester) {
        // Wraps the requester in a BindCallbackStub, with the same repost-or-drop behavior as the
        // other request methods.
        final BindCallbackStub bindCallbackStub = new BindCallbackStub(new AuthorizationRequester() {
            @Override
            public void onUserInfo(final int i, final User user) {
                if (authorizationRequester != null) {
                    final AuthorizationRequester authorizationRequester2 = authorizationRequester;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            authorizationRequester2.onUserInfo(i, user);
                        }
                    });
                }
            }

            @Override
            public void onError(final int i, final int i2, final String str2, final String str3) {
                if (authorizationRequester != null) {
                    final AuthorizationRequester authorizationRequester2 = authorizationRequester;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            authorizationRequester2.onError(i, i2, str2, str3);
                        }
                    });
                }
            }
        });
        ensureBridge();
        IpcClient bridge = this.bridge;
        // With no bridge, failure code 7000 is reported through bindCallbackStub, and any
        // Throwable is swallowed.
        if (bridge == null) {
            try {
                bindCallbackStub.onAuthorizationFail(7000, "vBridge is null", "ipc 异常了");
                return;
            } catch (Throwable unused) {
                return;
            }
        }
        bridge.switchAccount(str, bindCallbackStub);
    }

    private static class SingletonHolder {
        private static final AccountClient INSTANCE = new AccountClient();
    }

    /**
     * Decides whether an account other than none or guest is present. resultListener gets false at
     * once when the account service is unavailable or there is no bridge; otherwise the answer
     * arrives later from fetchVAccountInfo's callback. For example, {"accountType":"guest"} or
     * {"accountType":"none"} yields false, {"accountType":"phone"} yields true, and unparseable
     * text or a missing accountType yields false.
     */
    @Override
    public void checkInterceptAutoLogin(final ServiceCallback.ResultListener resultListener) {
        if (!GameCenter.getAccountService().isAvailable()) {
            resultListener.onResult(false);
            return;
        }
        ensureBridge();
        IpcClient ipcClient = this.bridge;
        if (ipcClient == null) {
            resultListener.onResult(false);
        } else {
            ipcClient.fetchVAccountInfo(new RemoteJsonApi.JsonCallback() {
                @Override
                public void onResult(String str) throws RemoteException {
                    // The outer catch stops any exception, including one thrown by resultListener,
                    // from going back into the remote callback.
                    try {
                        VCenterLog.AccountLog.logDebug("onFetchSuccess: " + str);
                        JSONObject jSONObject;
                        try {
                            jSONObject = new JSONObject(str);
                        } catch (Throwable th) {
                            th.printStackTrace();
                            resultListener.onResult(false);
                            return;
                        }
                        // The empty default makes a missing key and an empty value both take the
                        // invalid-accountType false path.
                        String optString = jSONObject.optString("accountType", "");
                        if (TextUtils.isEmpty(optString)) {
                            VCenterLog.AccountLog.logDebug("invalid accountType: " + str);
                            resultListener.onResult(false);
                            return;
                        }
                        // Only a real (non-guest) account counts
                        if (TextUtils.equals(optString, "none")) {
                            resultListener.onResult(false);
                        } else if (TextUtils.equals(optString, "guest")) {
                            resultListener.onResult(false);
                        } else {
                            // Any non-empty value other than none or guest, such as "phone", ends
                            // here with true.
                            resultListener.onResult(true);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Delivers account info to loginCallback as an AuthInfo. With no bridge, it builds a -1
     * response through ResponseJson and parses it through the same AuthInfo.parse path, so callers
     * handle one type either way. Unlike the request methods, loginCallback is called directly,
     * not through ThreadUtils.post.
     */
    @Override
    public void onAccountCallback(final LoginCallback loginCallback) {
        ensureBridge();
        IpcClient ipcClient = this.bridge;
        if (ipcClient == null) {
            loginCallback.onResult(AuthInfo.parse(ResponseJson.buildResponse(-1, "vBridge is null", "")));
        } else {
            ipcClient.fetchVAccountInfo(new RemoteJsonApi.JsonCallback() {
                @Override
                public void onResult(String str) throws RemoteException {
                    loginCallback.onResult(AuthInfo.parse(str));
                }
            });
        }
    }

    /**
     * Fills the field only when it is null; a bridge already held is never replaced.
     */
    private void ensureBridge() {
        if (this.bridge == null) {
            this.bridge = IpcClient.getInstance();
        }
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private AccountClient() {
    }
}
