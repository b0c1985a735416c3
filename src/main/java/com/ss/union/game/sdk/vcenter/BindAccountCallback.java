package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 绑定帐号的结果：游戏中心授权后 sdk 到服务端换取帐号
 */
public interface BindAccountCallback extends IInterface {
    void onAuthorizationFail(int code, String message, String ext) throws RemoteException;

    void onAuthorizationSuccess(String result, SdkAccountResultCallback callback) throws RemoteException;

    void onAuthorizationBind(String result, SdkAccountResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements BindAccountCallback {
        public Stub() {
            this.attachInterface(this, "com.ss.union.game.sdk.vcenter.BindAccountCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
