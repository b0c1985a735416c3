package com.ss.union.game.sdk.vcenter;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 游戏中心发给 sdk 的通用命令
 */
public interface UniversalCmdInterface extends IInterface {
    void send(String cmd, Intent intent) throws RemoteException;

    void execute(String cmd, Intent intent, UniversalCmdCallback callback) throws RemoteException;

    String request(String cmd, Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements UniversalCmdInterface {
        public Stub() {
            this.attachInterface(this, "com.ss.union.game.sdk.vcenter.UniversalCmdInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
