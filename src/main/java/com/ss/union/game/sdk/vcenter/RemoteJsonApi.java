package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 游戏中心以 json 串回复的结果
 */
public interface RemoteJsonApi extends IInterface {
    void onResult(String json) throws RemoteException;

    abstract class JsonCallback extends Binder implements RemoteJsonApi {
        public JsonCallback() {
            this.attachInterface(this, "com.ss.union.game.sdk.vcenter.RemoteJsonApi");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
