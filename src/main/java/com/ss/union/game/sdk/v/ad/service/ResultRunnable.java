/*
 * Maps the host's ad-play result code to the caller's listener after ShowResultCallback posts it.
 * Code 200 reports success with the values from the original request. -3 goes to the v app update
 * reminder through AdService.remindUpdateVApp2, and any other code is forwarded as an error with
 * its message.
 */
package com.ss.union.game.sdk.v.ad.service;

import com.ss.union.game.sdk.v.ad.error.AdTypeRegistry;

class ResultRunnable implements Runnable {
    final ShowResultCallback showResultCallback;
    final int code;
    final String msg;

    ResultRunnable(ShowResultCallback showResultCallback, int code, String msg) {
        this.showResultCallback = showResultCallback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        // On success the listener receives the request's own type, name, amount, style and tip,
        // not values from the host. The listener is the proxy built in showAdInternal, which is
        // never null on this path.
        if (code == 200) {
            showResultCallback.listener.onSuccess(showResultCallback.type, showResultCallback.name, showResultCallback.amount, showResultCallback.adStyle, showResultCallback.rewardTip);
        } else if (code == -3) {
            AdService adService = showResultCallback.adService;
            String remindTitle = AdTypeRegistry.typeMap.get(showResultCallback.type);
            adService.remindUpdateVApp2(remindTitle, showResultCallback.name, showResultCallback.amount, showResultCallback.adStyle, showResultCallback.rewardTip, showResultCallback.listener);
        } else {
            showResultCallback.listener.onError(code, msg);
        }
    }
}
