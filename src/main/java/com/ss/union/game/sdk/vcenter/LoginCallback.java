/*
 * Binder callback carrying the result of a login request: forced exit, authorization failure with
 * code, message and extra text, authorization success or bind with a result string, guest login,
 * or continued auto login. The last four outcomes also pass a SdkAccountResultCallback through
 * which the receiver can answer. Stub decodes incoming transactions in onTransact and calls the
 * abstract methods; Proxy, returned by asInterface for a binder in another process, writes the
 * same arguments into a Parcel and sends them. Codes are FIRST_CALL_TRANSACTION plus 0 to 5 in
 * declaration order, and both sides must agree on codes and argument order.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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
        /**
         * Interface token that Proxy writes first and onTransact enforces; a differing string on
         * either side makes enforceInterface reject the call.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.LoginCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static LoginCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the local Stub for a same-process binder so calls run directly; otherwise
            // wraps the binder in Proxy, and a null binder gives null.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof LoginCallback ? (LoginCallback) local : new Proxy(obj);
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
            // Six call codes are handled here; for example FIRST_CALL_TRANSACTION + 6 falls
            // through to Binder's default onTransact.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Subtracting FIRST_CALL_TRANSACTION turns the code into the 0-based position of the
            // method in the interface.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    // onForceExit reads nothing beyond the interface token.
                    onForceExit();
                    break;
                case 1:
                    onAuthorizationFail(data.readInt(), data.readString(), data.readString());
                    break;
                case 2:
                    onAuthorizationSuccess(data.readString(), SdkAccountResultCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 3:
                    // Only a callback binder follows the token here; readStrongBinder gives null
                    // when Proxy wrote null, and asInterface passes that null on.
                    onGuestNormalLogin(SdkAccountResultCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 4:
                    onAuthorizationBind(data.readString(), SdkAccountResultCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 5:
                    onContinueAutoLogin(SdkAccountResultCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    break;
            }
            // Written only after the method returns normally; the caller's readException then sees
            // no error.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements LoginCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onForceExit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: transact blocks until the other side's
                    // onTransact has finished, and only then is the reply checked.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels go back even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAuthorizationFail(int code, String message, String ext) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    data.writeString(ext);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAuthorizationSuccess(String result, SdkAccountResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // A null callback is sent as a null binder rather than failing here.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onGuestNormalLogin(SdkAccountResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAuthorizationBind(String result, SdkAccountResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 4 must match case 4 in onTransact, which reads the result string and
                    // then the binder.
                    remote.transact(FIRST_CALL_TRANSACTION + 4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onContinueAutoLogin(SdkAccountResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 5 pairs with the onContinueAutoLogin case in onTransact.
                    remote.transact(FIRST_CALL_TRANSACTION + 5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
