/*
 * Defines the Binder contract that carries an account-switch result between processes: either a
 * failure with code, message and extra text, or a success with a result string and a callback for
 * replying. Stub is the receiving side; it decodes each incoming transaction by code and calls the
 * implementer's methods. Proxy is the sending side; it writes the same fields, in the same order,
 * into a Parcel and transacts through the remote binder. asInterface returns the local object
 * within one process and a Proxy across processes. Transaction codes and field order in Proxy and
 * onTransact must stay in step.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 切换帐号的结果
 */
public interface SwitchAccountCallback extends IInterface {
    void onAuthorizationFail(int code, String message, String ext) throws RemoteException;

    void onAuthorizationSuccess(String result, SdkAccountResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements SwitchAccountCallback {
        /**
         * Proxy writes this token and enforceInterface checks it, so both sides need the identical
         * string; it is also the reply to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.SwitchAccountCallback";

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so
            // in-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SwitchAccountCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof SwitchAccountCallback ? (SwitchAccountCallback) local : new Proxy(obj);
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
            // Only FIRST_CALL_TRANSACTION and the code after it belong here; any other code falls
            // back to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    onAuthorizationFail(data.readInt(), data.readString(), data.readString());
                    break;
                case 1:
                    // The callback arrives as a raw binder and is wrapped so the receiver can
                    // answer the sender through it.
                    onAuthorizationSuccess(data.readString(), SdkAccountResultCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements SwitchAccountCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAuthorizationFail(int code, String message, String ext) throws RemoteException {
                // Both parcels are recycled in finally, so they return to the pool even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    data.writeString(ext);
                    // Flag 0 makes the call synchronous, and readException rethrows any exception
                    // the other side reported.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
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
                    // A null callback is sent as a null binder rather than failing.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
