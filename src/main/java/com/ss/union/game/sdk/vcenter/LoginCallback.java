package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 登录的结果：授权、绑定、游客登录、继续自动登录或强制退出
 */
public interface LoginCallback extends IInterface {
    void onForceExit() throws RemoteException;

    void onAuthorizationFail(int code, String message, String ext) throws RemoteException;

    void onAuthorizationSuccess(String result, SdkAccountResultCallback callback) throws RemoteException;

    void onGuestNormalLogin(SdkAccountResultCallback callback) throws RemoteException;

    void onAuthorizationBind(String result, SdkAccountResultCallback callback) throws RemoteException;

    void onContinueAutoLogin(SdkAccountResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements LoginCallback {
        public Stub() {
            this.attachInterface(this, "com.ss.union.game.sdk.vcenter.LoginCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
