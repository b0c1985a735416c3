/*
 * Receives ad-bridge callbacks over Binder and forwards them to the AdManager singleton. Plain
 * results go to the show-ad handler and info results pass through unchanged. Extra results are
 * dropped.
 */
package app.ad.callback;

import android.os.RemoteException;

import ad.bridge.AdManager;
import app.sdk.ad.bridge.IAdBridge;

public class AdResultCallback extends IAdBridge.Callback.Stub {

    @Override
    public void notifyAdResult(int code, String message) throws RemoteException {
        String  sss = "notifyADResult "+code+" " + message;
        // This is the only place the plain result differs from AdPushCallback, which sends it to
        // the splash-ad handler instead.
        AdManager.getInstance().notifyShowAdResult(code,message);
    }

    @Override
    public void onAdInfoResult(int code, String message, String rawData) throws RemoteException {
        AdManager.getInstance().onAdInfoResult(code,message,rawData);
    }

    @Override
    public void onExtraResult(int code, long appId, boolean success, float someFloat2, double ecpm, String extraData) throws RemoteException {

    }
}
