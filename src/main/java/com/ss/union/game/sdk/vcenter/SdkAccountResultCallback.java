/*
 * Binder interface that carries one account result (success flag, code, message) across processes.
 * Stub is the receiving side: it answers the interface query with its descriptor and unpacks
 * TRANSACTION_RESULT calls into onResult. Proxy is the sending side: it writes the same three
 * values in the same order and makes a transact call that waits for the reply. asInterface returns
 * the object directly when the binder lives in the same process and wraps it in a Proxy otherwise.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SdkAccountResultCallback extends IInterface {

    void onResult(boolean isSuccess, int code, String msg) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements SdkAccountResultCallback {

        /**
         * Both sides must use this descriptor. writeInterfaceToken and enforceInterface compare
         * it, and a mismatch makes the incoming call fail.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.ISdkAccountResultCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an SdkAccountResultCallback interface,
         * generating a proxy if needed.
         */
        public static SdkAccountResultCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A non-null local interface means the binder is in this process, so calls skip
            // parceling entirely.
            if (((iin != null) && (iin instanceof SdkAccountResultCallback))) {
                return ((SdkAccountResultCallback) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Transaction code that both sides must agree on: the Proxy sends it and onTransact
         * dispatches on it.
         */
        static final int TRANSACTION_RESULT = 1;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isSuccess;
                    // The boolean travels as an int, and any nonzero value reads as true, which
                    // matches the 1 or 0 the Proxy writes.
                    isSuccess = (0 != data.readInt());
                    int code2;
                    code2 = data.readInt();
                    String msg;
                    msg = data.readString();
                    // The reads must follow the Proxy's write order of int, int, string; any other
                    // order would misread the fields.
                    onResult(isSuccess, code2, msg);
                    // Marks success, so the sender's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements SdkAccountResultCallback {

            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(boolean isSuccess, int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(((isSuccess) ? (1) : (0)));
                    data.writeInt(code);
                    data.writeString(msg);
                    // Flags 0 make the call wait for the reply. readException then rethrows any
                    // exception that the remote stub reported.
                    remote.transact(Stub.TRANSACTION_RESULT, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }
    }
}
