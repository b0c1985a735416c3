/*
 * Receives the user's choice between the two checkout modes offered on the galaxy pay screen and
 * routes the order, reusing the signed pay parameters and caller callback held by the wrapped
 * GalaxySupportCallback. Galaxy mode hands the order to GalaxyPayApi.payWithGalaxy. Native mode
 * reads the current app, account and device identifiers and restarts the native order flow in
 * PayServiceImpl.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;

class GalaxyCheckoutModeCallback implements CheckoutPayModeCallBack {
    final GalaxySupportCallback supportCallback;

    GalaxyCheckoutModeCallback(GalaxySupportCallback supportCallback) {
        this.supportCallback = supportCallback;
    }

    @Override
    public void onCheckoutGalaxyPayMode() {
        LogHelper.e("pay queryGalaxyPaySupport onCheckoutGalaxyPayMode");
        GalaxyPayApi.payWithGalaxy(supportCallback.payParams,
                supportCallback.callback);
    }

    @Override
    public void onCheckoutNativePayMode() {
        LogHelper.e("pay queryGalaxyPaySupport onCheckoutNativePayMode");
        String appId = AppIdManager.getAppId();
        String openId = AccountStorage.getLastOpenId();
        String token = AccountStorage.getToken();
        String did = AppLogManager.getInstance().getDid();

        supportCallback.payService.checkoutNativePayMode(appId,
                openId, token, did, supportCallback.payParams, supportCallback.callback);
    }
}
