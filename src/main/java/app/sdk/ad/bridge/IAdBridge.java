/*
 * Defines a Binder callback through which ad results cross process boundaries. Stub is the
 * receiving side: onTransact checks the interface token and unpacks each call's arguments, in a
 * fixed order, into the abstract methods. Proxy is the sending side: it writes the token and the
 * arguments in that same order and waits on transact for the reply, rethrowing any exception the
 * remote side wrote. For each method, the write order in Proxy and the read order in onTransact
 * must stay the same. The three transaction codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2.
 */
package app.sdk.ad.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdBridge {

    interface Callback extends IInterface {

        void notifyAdResult(int code, String message) throws RemoteException;

        void onAdInfoResult(int code, String message, String rawData) throws RemoteException;

        void onExtraResult(int code, long appId, boolean success, float someFloat2, double ecpm, String extraData) throws RemoteException;

        abstract class Stub extends Binder implements Callback {
            /**
             * The descriptor is both the token checked on every call and the key
             * queryLocalInterface matches, so both sides must use the same string.
             */
            private static final String DESCRIPTOR = "app.sdk.ad.bridge.IAdBridge.Callback";
            static final int TRANSACTION_notifyAdResult = IBinder.FIRST_CALL_TRANSACTION;
            static final int TRANSACTION_onAdInfoResult = IBinder.FIRST_CALL_TRANSACTION + 1;
            static final int TRANSACTION_onExtraResult = IBinder.FIRST_CALL_TRANSACTION + 2;

            public Stub() {
                // Registers this object under DESCRIPTOR, so asInterface in the same process gets
                // it back directly rather than a Proxy.
                attachInterface(this, DESCRIPTOR);
            }

            /**
             * Returns null for a null binder and the object itself when it lives in this process.
             * Otherwise it returns a Proxy that sends each call over the binder.
             */
            public static Callback asInterface(IBinder obj) {
                if (obj == null) {
                    return null;
                }
                IInterface local = obj.queryLocalInterface(DESCRIPTOR);
                if (local instanceof Callback) {
                    return (Callback) local;
                }
                return new Proxy(obj);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // INTERFACE_TRANSACTION is the system's descriptor query and is answered without
                // checking a token.
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Codes outside the three known ones go to Binder's default handling.
                if (code < TRANSACTION_notifyAdResult || code > TRANSACTION_onExtraResult) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Throws SecurityException if the caller wrote a different token, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                if (code == TRANSACTION_notifyAdResult) {
                    notifyAdResult(data.readInt(), data.readString());
                } else if (code == TRANSACTION_onAdInfoResult) {
                    onAdInfoResult(data.readInt(), data.readString(), data.readString());
                } else {
                    // Reads in write order: int, long, the boolean as an int where non-zero means
                    // true, float, double, string.
                    onExtraResult(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                }
                // Marks success in the reply, so the Proxy's readException returns normally.
                reply.writeNoException();
                return true;
            }

            private static class Proxy implements Callback {
                private final IBinder remote;

                Proxy(IBinder remote) {
                    this.remote = remote;
                }

                @Override
                public IBinder asBinder() {
                    return remote;
                }

                /**
                 * Sends with flags 0, so the call waits for the reply. Both parcels are recycled
                 * even when transact or readException throws, so callers must not touch data
                 * afterwards.
                 */
                private void send(int code, Parcel data) throws RemoteException {
                    Parcel reply = Parcel.obtain();
                    try {
                        remote.transact(code, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                /**
                 * Every outgoing parcel starts with the token that Stub.onTransact enforces.
                 */
                private Parcel start() {
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    return data;
                }

                @Override
                public void notifyAdResult(int code, String message) throws RemoteException {
                    Parcel data = start();
                    data.writeInt(code);
                    data.writeString(message);
                    send(TRANSACTION_notifyAdResult, data);
                }

                @Override
                public void onAdInfoResult(int code, String message, String rawData) throws RemoteException {
                    Parcel data = start();
                    data.writeInt(code);
                    data.writeString(message);
                    data.writeString(rawData);
                    send(TRANSACTION_onAdInfoResult, data);
                }

                @Override
                public void onExtraResult(int code, long appId, boolean success, float someFloat2, double ecpm, String extraData) throws RemoteException {
                    Parcel data = start();
                    data.writeInt(code);
                    data.writeLong(appId);
                    // The boolean travels as 1 or 0, matching the readInt() != 0 on the receiving
                    // side.
                    data.writeInt(success ? 1 : 0);
                    data.writeFloat(someFloat2);
                    data.writeDouble(ecpm);
                    data.writeString(extraData);
                    send(TRANSACTION_onExtraResult, data);
                }
            }
        }
    }
}
