/*
 * Binder contract with a single call, onCommand, that carries one result string back to whoever
 * started a command. Instances travel as the callback argument of UniversalCmdInterface.execute.
 * Stub receives the transaction and hands the string to its implementer. Proxy writes the token
 * and the string and transacts synchronously. asInterface returns the local object in-process and
 * a Proxy otherwise.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通用命令的异步结果
 */
public interface UniversalCmdCallback extends IInterface {
    void onCommand(String result) throws RemoteException;

    abstract class Stub extends Binder implements UniversalCmdCallback {
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.UniversalCmdCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UniversalCmdCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null binder yields null; in-process the Stub itself is returned and calls become
            // direct.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof UniversalCmdCallback ? (UniversalCmdCallback) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The upper bound FIRST_CALL_TRANSACTION + 0 admits exactly one code; everything else
            // goes to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 0) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onCommand(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements UniversalCmdCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCommand(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // The caller blocks until the other process has run onCommand; readException
                    // rethrows a failure reported there.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
