/*
 * Callback for closing device info: onSuccess with a message, and failures through IFailCallback.
 */
package com.ss.union.game.sdk.core.deviceInfo.callback;

import android.support.annotation.Keep;

import com.ss.union.game.sdk.common.callback.IFailCallback;

@Keep
public interface ICloseDeviceInfoCallback extends IFailCallback {

    void onSuccess(String message);
}
