/*
 * Callback for an ad outcome: an error code and message, or reward details.
 */
package com.ss.union.game.sdk.v.ad.callback;

public interface IAdListener {
    void onError(int code, String msg);

    void onSuccess(int adType, String rewardName, int rewardNum, int adStyle, String rewardTip);
}
