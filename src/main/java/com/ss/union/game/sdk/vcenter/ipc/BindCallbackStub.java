/*
 * Handles switch-account IPC events for one AuthorizationRequester using type 3. A failure is
 * passed straight to the requester. A success re-runs the server exchange, whose result reaches
 * the requester's own hooks and is answered to the remote side as true with code 0, or as false
 * with the server code.
 */
package com.ss.union.game.sdk.vcenter.ipc;

import android.os.RemoteException;

import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.internal.vcenter.VCenterLog.AccountLog;
import com.ss.union.game.sdk.vcenter.SdkAccountResultCallback;
import com.ss.union.game.sdk.vcenter.SwitchAccountCallback;
import com.ss.union.game.sdk.vcenter.account.callback.UserCallback;
import com.ss.union.game.sdk.vcenter.ipc2.AuthInfo;
import com.ss.union.game.sdk.vcenter.auth.AuthorizationRequester;

public final class BindCallbackStub extends SwitchAccountCallback.Stub {
    private AuthorizationRequester authorizer;

    public BindCallbackStub(AuthorizationRequester authorizer) {
        this.authorizer = authorizer;
    }

    @Override
    public void onAuthorizationFail(int code, String message, String ext) throws RemoteException {
        AccountLog.logDebug("通知sdk，onAuthorizationFail: code" + code + ",message:" + message + ",ext:" + ext);
        // Type 3 matches the request type used on success, so the requester sees both outcomes
        // under the same type.
        authorizer.onError(3, code, message, ext);
    }

    @Override
    public void onAuthorizationSuccess(String result, final SdkAccountResultCallback callback) throws RemoteException {
        AccountLog.logDebug("通知sdk，onAuthorizationSuccess");
        AuthInfo authInfo = AuthInfo.parse(result);
        // Type 3 is not 2, so this posts to the login endpoint.
        authorizer.requestAuthorization(authInfo, 3, new UserCallback() {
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
}
