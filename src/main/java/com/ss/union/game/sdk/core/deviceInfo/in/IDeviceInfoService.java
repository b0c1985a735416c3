/*
 * Two operations on device info, each answering through its own callback: close it, or query the
 * device's privacy info.
 */
package com.ss.union.game.sdk.core.deviceInfo.in;

import android.support.annotation.Keep;

import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;

@Keep
public interface IDeviceInfoService {

    void closeDeviceInfo(ICloseDeviceInfoCallback callback);

    void queryDevicePrivacyInfo(IQueryDevicePrivacyInfoCallback callback);
}
