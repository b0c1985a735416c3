/*
 * Receives the ad-play result from the bridge and passes it to ResultRunnable. It carries the
 * original request values, so success can be reported with them and the update reminder can be
 * re-entered through adService.
 */
package com.ss.union.game.sdk.v.ad.service;

import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.util.AdLog;

import ad.bridge.AdCallback;

class ShowResultCallback implements AdCallback {
    final AdService adService;
    final IAdListener listener;
    final int type;
    final String name;
    final int amount;
    final int adStyle;
    final String rewardTip;

    ShowResultCallback(AdService adService, IAdListener listener, int type, String name, int amount, int adStyle, String rewardTip) {
        this.adService = adService;
        this.listener = listener;
        this.type = type;
        this.name = name;
        this.amount = amount;
        this.adStyle = adStyle;
        this.rewardTip = rewardTip;
    }

    @Override
    public void onResult(int code, String msg) {
        AdLog.log("ad play result " + code + " msg " + msg);
        // Each result is logged, then delivered through ThreadUtils.runOnUiThread, the same route
        // AdService uses for its entry points.
        ThreadUtils.runOnUiThread(new ResultRunnable(this, code, msg));
    }
}
