/*
 * The failure half shared by the account and device-info callbacks.
 */
package com.ss.union.game.sdk.common.callback;

public interface IFailCallback {
    void onFail(int code, String message);
}
