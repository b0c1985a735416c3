/*
 * Binder callback that delivers one JSON string through onResult. JsonCallback is the receiving
 * side and decodes the single call code, FIRST_CALL_TRANSACTION, in onTransact; asInterface gives
 * the local object in-process or a Proxy that parcels the string and transacts it.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 游戏中心以 json 串回复的结果
 */
public interface RemoteJsonApi extends IInterface {
    void onResult(String json) throws RemoteException;

    abstract class JsonCallback extends Binder implements RemoteJsonApi {
        /**
         * Both the token written by Proxy and the check in onTransact use this string, so the two
         * ends must match.
         */
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.RemoteJsonApi";

        public JsonCallback() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteJsonApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteJsonApi ? (RemoteJsonApi) local : new Proxy(obj);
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
            // Only FIRST_CALL_TRANSACTION itself is a call code; any other code, even one just
            // above it, goes to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 0) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onResult(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements RemoteJsonApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    // Rethrows an exception reported back in the reply; a normal return leaves
                    // nothing to throw.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
