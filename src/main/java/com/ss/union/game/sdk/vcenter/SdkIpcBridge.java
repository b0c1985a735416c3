/*
 * Binder interface for requests to the other process: fetch account info, bind an account, log in,
 * switch accounts, and register a UniversalCmdInterface. Each request passes an optional params
 * string and a callback binder; the methods return void, so outcomes travel back only through
 * callback interfaces such as LoginCallback or BindAccountCallback. Stub is the serving side,
 * unpacking each transaction in onTransact and calling the abstract methods, while Proxy packs the
 * same arguments for a remote binder. Codes are FIRST_CALL_TRANSACTION plus 0 to 4 in declaration
 * order, and both sides must keep codes and argument order in step.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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
        /**
         * Token written first by every Proxy method and enforced before any argument is read in
         * onTransact.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.SdkIpcBridge";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SdkIpcBridge asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // In-process callers get the Stub itself through queryLocalInterface; a binder from
            // another process is wrapped in Proxy, and a null binder yields null.
            return local instanceof SdkIpcBridge ? (SdkIpcBridge) local : new Proxy(obj);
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
            // Five call codes, 0 to 4 after the offset; for example FIRST_CALL_TRANSACTION + 5 is
            // left to Binder.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    // Each callback binder is rebuilt with the asInterface of its own type, so a
                    // remote caller's callback becomes that type's Proxy and calls on it go back
                    // across the process boundary.
                    fetchVAccountInfo(RemoteJsonApi.JsonCallback.asInterface(data.readStrongBinder()));
                    break;
                case 1:
                    // params is read before the binder, matching Proxy's write order.
                    bindAccount(data.readString(), BindAccountCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 2:
                    login(data.readString(), LoginCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 3:
                    switchAccount(data.readString(), SwitchAccountCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 4:
                    // The registered interface arrives the same way; a null binder passes on as
                    // null.
                    addUniversalCmdInterface(UniversalCmdInterface.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    break;
            }
            // Reached only after the called method returns, so the caller's readException sees a
            // clean reply.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements SdkIpcBridge {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void fetchVAccountInfo(RemoteJsonApi callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // fetchVAccountInfo sends no params, only the callback binder after the token.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void bindAccount(String params, BindAccountCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    // A null callback is written as a null binder, which the serving side receives
                    // as a null callback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void login(String params, LoginCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes transact wait for the serving side's onTransact to return
                    // before the reply is checked.
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void switchAccount(String params, SwitchAccountCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addUniversalCmdInterface(UniversalCmdInterface cmdInterface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(cmdInterface != null ? cmdInterface.asBinder() : null);
                    // Code 4 pairs with case 4 in onTransact.
                    remote.transact(FIRST_CALL_TRANSACTION + 4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
