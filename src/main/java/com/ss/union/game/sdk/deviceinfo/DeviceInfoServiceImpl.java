/*
 * Exposes two device-privacy operations for games that run without an account login mode: closing
 * the device's info and querying it. Each public method first calls checkAvailable, which needs
 * successful SDK init and a network. It then rejects the call with code -2 when a login mode is
 * set, and only after that posts app id, package name and device id as JSON to its endpoint.
 * Results arrive asynchronously through an anonymous ResponseCallback, whose handlers run the
 * superclass handler before passing code and message, or a success payload, to the caller. The
 * close path also reports logoff events and clears RealNameStorage on success.
 */
package com.ss.union.game.sdk.deviceinfo;

import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.common.AppInfoHelper;
import com.ss.union.game.sdk.core.deviceInfo.in.IDeviceInfoService;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.HttpRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.endpoint.ApiPaths;
import com.ss.union.game.sdk.logoff.LogoffReporter;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONObject;

public class DeviceInfoServiceImpl implements IDeviceInfoService {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees it is created once without explicit locking.
     */
    private static class SingletonHolder {
        private static final DeviceInfoServiceImpl INSTANCE = new DeviceInfoServiceImpl();
    }

    public static DeviceInfoServiceImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DeviceInfoServiceImpl() {
    }

    /**
     * Returns true only when init succeeded and the network is up. Init is checked first, so an
     * uninitialized SDK with no network reports -204, not 100. A null callback still yields false
     * but is told nothing.
     */
    private boolean checkAvailable(IFailCallback iFailCallback) {
        if (!VGameCore.isSdkInitSuccess()) {
            if (iFailCallback != null) {
                iFailCallback.onFail(-204, "SDK还未初始化完成");
                return false;
            }
            return false;
        } else if (NetworkUtils.isNetworkAvailable()) {
            return true;
        } else {
            if (iFailCallback != null) {
                iFailCallback.onFail(100, "网络异常，请保持网络连接畅通，再重新操作");
                return false;
            }
            return false;
        }
    }

    @Override
    public void closeDeviceInfo(final ICloseDeviceInfoCallback iCloseDeviceInfoCallback) {
        if (!checkAvailable(iCloseDeviceInfoCallback)) {
            return;
        }
        // Allowed only when no login mode is configured; otherwise the call fails with -2 before
        // any event is reported or request sent.
        if (!SdkSettings.AccountConfig.isLoginModeUnset()) {
            if (iCloseDeviceInfoCallback != null) {
                iCloseDeviceInfoCallback.onFail(-2, "接入账号功能, 不允许调用该接口");
                return;
            }
            return;
        }
        // The request event is reported before posting, so it is counted even when the request
        // later fails. The JSON body carries app id, package name and device id.
        LogoffReporter.reportLogoffRequest();
        ((PostRequest) HttpClient.post(ApiPaths.DevicePrivacyPaths.DEVICE_CLOSE_PATH).putParam("app_id", AppIdManager.getAppId()).putParam("package", AppNameUtils.getPackageName()).putParam("bd_did", AppLogManager.getInstance().getDid())).postJsonAsync(new ResponseCallback() {
            @Override
            public void onError(HttpRequest request, NetResponse2 response) {
                handleFailure((PostRequest) request, response);
            }

            @Override
            public void onSuccess(HttpRequest request, NetResponse2 response) {
                handleSuccess((PostRequest) request, response);
            }

            // Order matters: the superclass onError runs first, then the failure event, then the
            // caller gets the server's code and message.
            public void handleFailure(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onError(request, response);
                LogoffReporter.reportLogoffFail();
                ICloseDeviceInfoCallback iCloseDeviceInfoCallback2 = iCloseDeviceInfoCallback;
                if (iCloseDeviceInfoCallback2 != null) {
                    iCloseDeviceInfoCallback2.onFail(response.getCode(), response.getMessage());
                }
            }

            // On success the stored real-name data is cleared, and the caller gets the response's
            // "message" field, which optString turns into an empty string when absent.
            public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                LogoffReporter.reportLogoffSuccess();
                RealNameStorage.clear();
                if (iCloseDeviceInfoCallback != null) {
                    iCloseDeviceInfoCallback.onSuccess(response.data.optString("message"));
                }
            }
        });
    }

    @Override
    public void queryDevicePrivacyInfo(final IQueryDevicePrivacyInfoCallback iQueryDevicePrivacyInfoCallback) {
        if (!checkAvailable(iQueryDevicePrivacyInfoCallback)) {
            return;
        }
        // Same login-mode gate as closeDeviceInfo, with code -2 and no request sent.
        if (!SdkSettings.AccountConfig.isLoginModeUnset()) {
            if (iQueryDevicePrivacyInfoCallback != null) {
                iQueryDevicePrivacyInfoCallback.onFail(-2, "接入账号功能, 不允许调用该接口");
                return;
            }
            return;
        }
        ((PostRequest) HttpClient.post(ApiPaths.DevicePrivacyPaths.DEVICE_INFO_PATH).putParam("app_id", AppIdManager.getAppId()).putParam("package", AppNameUtils.getPackageName()).putParam("bd_did", AppLogManager.getInstance().getDid())).postJsonAsync(new ResponseCallback() {
            @Override
            public void onError(HttpRequest request, NetResponse2 response) {
                handleFailure((PostRequest) request, response);
            }

            @Override
            public void onSuccess(HttpRequest request, NetResponse2 response) {
                handleSuccess((PostRequest) request, response);
            }

            // Unlike the close path, a failed query reports no analytics event; it only forwards
            // code and message.
            public void handleFailure(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onError(request, response);
                IQueryDevicePrivacyInfoCallback iQueryDevicePrivacyInfoCallback2 = iQueryDevicePrivacyInfoCallback;
                if (iQueryDevicePrivacyInfoCallback2 != null) {
                    iQueryDevicePrivacyInfoCallback2.onFail(response.getCode(), response.getMessage());
                }
            }

            // The caller receives the inner "data" object, after AppInfoHelper adds app info to
            // it, serialized as a JSON string.
            public void handleSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                if (iQueryDevicePrivacyInfoCallback != null) {
                    iQueryDevicePrivacyInfoCallback.onQuerySuccess(AppInfoHelper.insertAppInfoToJsonObject(response.data.optJSONObject("data")).toString());
                }
            }
        });
    }
}
