package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 切换帐号的结果
 */
public interface SwitchAccountCallback extends IInterface {
    void onAuthorizationFail(int code, String message, String ext) throws RemoteException;

    void onAuthorizationSuccess(String result, SdkAccountResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements SwitchAccountCallback {
        public Stub() {
            this.attachInterface(this, "com.ss.union.game.sdk.vcenter.SwitchAccountCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
