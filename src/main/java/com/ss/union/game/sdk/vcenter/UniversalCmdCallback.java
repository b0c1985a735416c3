package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 通用命令的异步结果
 */
public interface UniversalCmdCallback extends IInterface {
    void onCommand(String result) throws RemoteException;

    abstract class Stub extends Binder implements UniversalCmdCallback {
        public Stub() {
            this.attachInterface(this, "com.ss.union.game.sdk.vcenter.UniversalCmdCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
