/*
 * Binder contract for commands between processes. Each command is a name plus an optional Intent,
 * sent in one of three shapes: send returns nothing, execute delivers its result later through a
 * UniversalCmdCallback binder, and request returns a string in the reply. Stub decodes
 * transactions at offsets 0 to 2 from FIRST_CALL_TRANSACTION and calls the implementer. Proxy
 * encodes the same arguments in the same order and always transacts synchronously. An Intent is
 * written as a presence int (1 or 0), followed by the parcelled Intent only when the flag is 1,
 * and both sides must keep that layout.
 */
package com.ss.union.game.sdk.vcenter;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 游戏中心发给 sdk 的通用命令
 */
public interface UniversalCmdInterface extends IInterface {
    void send(String cmd, Intent intent) throws RemoteException;

    void execute(String cmd, Intent intent, UniversalCmdCallback callback) throws RemoteException;

    String request(String cmd, Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements UniversalCmdInterface {
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.UniversalCmdInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UniversalCmdInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Within one process the registered Stub is returned; a remote binder is wrapped in a
            // new Proxy, and a null binder gives null.
            return local instanceof UniversalCmdInterface ? (UniversalCmdInterface) local : new Proxy(obj);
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
            // Offsets 0, 1 and 2 map to send, execute and request; any other code goes to Binder's
            // default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 2) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller's token differs from DESCRIPTOR, so a binder for another
            // interface cannot be read with this layout.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    // A nonzero flag means an Intent follows and is rebuilt with Intent.CREATOR;
                    // zero means null and nothing more is read. For example, Proxy.send("x", null)
                    // writes token, "x", 0, so this reads "x" and null.
                    send(data.readString(), 0 != data.readInt() ? Intent.CREATOR.createFromParcel(data) : null);
                    break;
                case 1:
                    // The callback binder is read last, after the optional Intent, matching
                    // Proxy.execute; the result comes back later through its onCommand.
                    execute(data.readString(), 0 != data.readInt() ? Intent.CREATOR.createFromParcel(data) : null, UniversalCmdCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 2:
                    // The reply must hold the no-exception marker first and then the string, the
                    // order Proxy.request reads them; returning here stops the shared marker below
                    // from being written again.
                    String result = request(data.readString(), 0 != data.readInt() ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements UniversalCmdInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(String cmd, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    // The 1 or 0 flag tells onTransact whether an Intent follows; for null only
                    // the 0 is written.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void execute(String cmd, Intent intent, UniversalCmdCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The callback goes after the Intent so it lines up with onTransact's read
                    // order; null becomes a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String request(String cmd, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cmd);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Blocks until the other process has computed the result and written it to the
                    // reply.
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                    // The string is read only after readException, since the marker comes first in
                    // the reply; a null result arrives as null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
