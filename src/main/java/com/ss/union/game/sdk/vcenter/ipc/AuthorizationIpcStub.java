/*
 * Receives account events over IPC as a LoginCallback.Stub and routes them to one
 * AuthorizationRequester. Authorization success re-runs the server exchange as type 1 and answers
 * the remote SdkAccountResultCallback with true or false. Bind does the same as type 2 through a
 * throwaway requester whose own hooks do nothing, then forwards the outcome to the shared
 * requester as type 1. Guest-login and continue-auto-login events reach the requester only when it
 * also implements ResultCallback, and a forced exit ends the app's processes.
 */
package com.ss.union.game.sdk.vcenter.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.internal.vcenter.VCenterLog.AccountLog;
import com.ss.union.game.sdk.vcenter.LoginCallback;
import com.ss.union.game.sdk.vcenter.SdkAccountResultCallback;
import com.ss.union.game.sdk.vcenter.account.callback.ResultCallback;
import com.ss.union.game.sdk.vcenter.account.callback.UserCallback;
import com.ss.union.game.sdk.vcenter.ipc2.AuthInfo;
import com.ss.union.game.sdk.vcenter.auth.AuthorizationRequester;

import java.util.Iterator;
import java.util.List;

public final class AuthorizationIpcStub extends LoginCallback.Stub {
    private AuthorizationRequester authorizer;

    public AuthorizationIpcStub(AuthorizationRequester authorizer) {
        this.authorizer = authorizer;
    }


    /**
     * Kills other processes whose name starts with the package name, then always kills the current
     * one. The counter includes every matching process, the current one among them if listed; on
     * the fifth match the loop stops before killing it, so at most four matches are handled. Any
     * failure while listing is ignored so the final kill still happens.
     */
    private void killAppProcesses(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List processes = activityManager.getRunningAppProcesses();
            int count = 0;
            Iterator iterator = processes.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
                String processName = info.processName;
                if (!TextUtils.isEmpty(processName) && processName.startsWith(context.getPackageName())) {
                    ++count;
                    if (count >= 5) {
                        break;
                    }

                    if (info.pid != Process.myPid()) {
                        Process.killProcess(info.pid);
                    }
                }
            }
        } catch (Throwable e) {
            // 忽略，继续结束当前进程
        }

        Process.killProcess(Process.myPid());
    }

    @Override
    public void onForceExit() throws RemoteException {
        AccountLog.logDebug("通知sdk,账号和摸摸鱼的账号不一致，用户强制退出游戏");
        killAppProcesses(ContextHolder.getContext());
    }

    @Override
    public void onAuthorizationFail(int code, String message, String ext) throws RemoteException {
        AccountLog.logDebug("通知sdk，onAuthorizationFail: code" + code + ",message: " + message + ",ext:" + ext);
        // Failure is reported to the requester with type 1 directly, without contacting the
        // server.
        authorizer.onError(1, code, message, ext);
    }

    @Override
    public void onAuthorizationSuccess(String result, final SdkAccountResultCallback callback) throws RemoteException {
        AccountLog.logDebug("通知sdk，onAuthorizationSuccess");
        AuthInfo authInfo = AuthInfo.parse(result);
        // The requester's own onError or onUserInfo also fires after this callback, because
        // requestAuthorization notifies the requester itself as well.
        authorizer.requestAuthorization(authInfo, 1, new UserCallback() {
            @Override
            public void onError(int type, int code, String message, String extra) {
                try {
                    callback.onResult(false, code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserInfo(int type, User user) {
                try {
                    callback.onResult(true, 0, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onGuestNormalLogin(SdkAccountResultCallback callback) throws RemoteException {
        AccountLog.logDebug("通知sdk，onGuestNormalLogin");
        // onSuccess receives the remote callback, so the implementer is the one that answers it.
        if (authorizer instanceof ResultCallback) {
            ((ResultCallback) authorizer).onSuccess(callback);
        }
    }


    @Override
    public void onAuthorizationBind(String result, final SdkAccountResultCallback callback) throws RemoteException {
        AccountLog.logDebug("通知sdk，做授权绑定，绑定结果需要ipc回给摸摸鱼");
        AuthInfo authInfo = AuthInfo.parse(result);
        // A fresh EmptyAuthorizationCallback makes the request so the shared requester is not
        // notified with type 2; the anonymous callback below notifies it with type 1 instead.
        new EmptyAuthorizationCallback().requestAuthorization(authInfo, 2, new UserCallback() {
            @Override
            public void onError(int type, int code, String message, String extra) {
                try {
                    callback.onResult(false, code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // 错误码 20002 不通知登录回调
                if (code != 20002) {
                    authorizer.onError(1, code, message, extra);
                }
            }

            @Override
            public void onUserInfo(int type, User user) {
                try {
                    callback.onResult(true, 0, "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                authorizer.onUserInfo(1, user);
            }
        });
    }

    @Override
    public void onContinueAutoLogin(SdkAccountResultCallback callback) throws RemoteException {
        AccountLog.logDebug("通知sdk，onContinueAutoLogin");
        // The remote callback goes to onFailure here, whereas guest login hands it to onSuccess.
        if (authorizer instanceof ResultCallback) {
            ((ResultCallback) authorizer).onFailure(callback);
        }
    }

    /**
     * Requester with no-op hooks, so only the per-call UserCallback sees the result.
     */
    private static class EmptyAuthorizationCallback extends AuthorizationRequester {
        @Override
        public void onError(int type, int code, String message, String ext) {

        }

        @Override
        public void onUserInfo(int type, User user) {

        }
    }
}
