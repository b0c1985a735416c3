/*
 * Forwards a banner ad broadcast's RequestId, ErrorCode and ErrorMsg extras to AdManager. A
 * missing ErrorCode arrives as -1 and missing strings as null.
 */
package com.playgame.buyout.chapterad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ad.bridge.AdManager;

public class BannerAdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdManager.getInstance().notifyBannerAdResult(intent.getStringExtra("RequestId"),
                intent.getIntExtra("ErrorCode", -1), intent.getStringExtra("ErrorMsg"));
    }
}
