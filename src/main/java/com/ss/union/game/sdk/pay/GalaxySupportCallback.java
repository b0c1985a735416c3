/*
 * Handles the answer to one galaxy support query, carrying the service, the signed pay parameters
 * and the caller's callback so that later steps can resume the same request. A response through
 * onResponse falls back to the native order flow, with app, account and device identifiers read
 * fresh at that moment. A support answer opens the galaxy pay screen with the user's balance and
 * the cost. That screen gets a result forwarder and a mode-switch handler, and both read their
 * state from this object.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.fragment.GalaxyPayFragment;

class GalaxySupportCallback implements LGPayGalaxySupportCallback {

    final PayServiceImpl payService;
    final String payParams;
    final LGPayCallback callback;

    GalaxySupportCallback(PayServiceImpl payService,
                          String payParams,
                          LGPayCallback callback) {
        this.payService = payService;
        this.payParams = payParams;
        this.callback = callback;
    }

    @Override
    public void onResponse(int code, String msg) {
        LogHelper.e("pay queryGalaxyPaySupport failure code " + code + " msg " + msg);
        String appId = AppIdManager.getAppId();
        String openId = AccountStorage.getLastOpenId();
        String token = AccountStorage.getToken();
        String did = AppLogManager.getInstance().getDid();

        payService.checkoutNativePayMode(appId,
                openId, token, did, payParams, callback);
    }

    @Override
    public void onSupport(int userGoldNumber, int needGoldNumber) {
        LogHelper.e("pay queryGalaxyPaySupport success money " + userGoldNumber + " cost " + needGoldNumber);
        GalaxyPayFragment.show(payParams,
                userGoldNumber, needGoldNumber, new GalaxyPayResultCallback(this), new GalaxyCheckoutModeCallback(this));
    }
}
