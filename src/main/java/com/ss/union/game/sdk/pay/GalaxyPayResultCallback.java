/*
 * Logs the result of the galaxy pay screen and forwards it unchanged to the caller's callback
 * stored in the shared GalaxySupportCallback, so the game gets galaxy results through the same
 * callback as native ones.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

class GalaxyPayResultCallback implements LGPayCallback {
    final GalaxySupportCallback supportCallback;

    GalaxyPayResultCallback(GalaxySupportCallback supportCallback) {
        this.supportCallback = supportCallback;
    }

    @Override
    public void onPayResult(int resultCode, String msg) {
        LogHelper.e("pay GalaxyPayFragment onPayResult code " + resultCode + " msg " + msg);
        supportCallback.callback.onPayResult(resultCode, msg);
    }
}
