package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 游戏中心 app 的 IPC 服务
 */
public interface SdkIpcBridge extends IInterface {
    void fetchVAccountInfo(RemoteJsonApi callback) throws RemoteException;

    void bindAccount(String params, BindAccountCallback callback) throws RemoteException;

    void login(String params, LoginCallback callback) throws RemoteException;

    void switchAccount(String params, SwitchAccountCallback callback) throws RemoteException;

    void addUniversalCmdInterface(UniversalCmdInterface cmdInterface) throws RemoteException;

    abstract class Stub extends Binder implements SdkIpcBridge {
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.SdkIpcBridge";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SdkIpcBridge asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (SdkIpcBridge) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
