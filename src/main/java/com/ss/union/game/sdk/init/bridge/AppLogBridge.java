/*
 * Starts the analytics log SDK and wires its callbacks into the rest of this SDK. init only
 * registers work. The real setup happens in the id callback once the device id and install id
 * arrive: the ids go to HeaderManager, and device and app fields are added to HttpClient's secure
 * params. Platform values then become common log headers, the log resume is fired by hand, and
 * real-name state is reported. The OAID callback only records the OAID in HeaderManager.
 */
package com.ss.union.game.sdk.init.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.core.applog.AppLogCallback;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.OaidCallback;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.core.realName.sync.RealNameSync;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings.AppInfoConfig;
import com.ss.union.game.sdk.debug.detection.AutoDetectionProviders;
import com.ss.union.game.sdk.detect.constant.DetectConstants.DetectModule;
import com.ss.union.game.sdk.detect.constant.DetectConstants.DetectResult;
import com.ss.union.game.sdk.d.d.log.HeaderManager;
import com.ss.union.game.sdk.virtualmachine.PlatformParams;

import java.util.Map;

public class AppLogBridge
{
    /**
     * Both callbacks are registered right after the manager's init call, and nothing in this
     * method waits for them to fire.
     */
    public static void init()
    {
        AppLogManager.getInstance().init4(
            ContextHolder.getContext(),
            AppIdManager.getApAppId(),
            AppInfoConfig.getChannel(),
            true);
        // When the ids arrive, the steps run in the order below. setCommonHeaders and resumeAppLog
        // swallow their own errors, so bindRealName is still reached if either fails.
        AppLogManager.getInstance().addIdCallback(new AppLogCallback()
        {
            @Override
            public void onIdLoaded(String bdDid, String installId)
            {
                AutoDetectionProviders.getDetectionProvider().report(DetectModule.APP_LOG, "深度转化返回did，检测未通过", DetectResult.PASS);

                HeaderManager.getInstance().setBdDid(bdDid);
                HeaderManager.getInstance().setInstallId(installId);

                // addBaseParams reads the did and iid from AppLogManager itself, not from this
                // callback's arguments.
                addBaseParams();
                setCommonHeaders();
                resumeAppLog();

                bindRealName();
            }
        });

        AppLogManager.getInstance().addOaidCallback(new OaidCallback()
        {
            @Override
            public void onOaidLoaded(String oaid)
            {
                HeaderManager.getInstance().setOaid(oaid);
            }
        });

        // Reported as soon as the callbacks are registered, before any id has arrived.
        AutoDetectionProviders.getDetectionProvider().report(DetectModule.INIT, "初始化深度转化SDK", DetectResult.PASS);
    }

    /**
     * 设置通用header
     */
    private static void setCommonHeaders()
    {
        // Any failure, including one inside PlatformParams.getParams, is swallowed without logging
        // so the id callback carries on. A null or empty map and null entries add no headers.
        try
        {
            Map<String, String> params = PlatformParams.getParams();
            if (params != null && params.size() > 0)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    if (entry != null)
                    {
                        AppLogHeaderHelper.setCommonHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        catch (Throwable t)
        {
        }
    }

    /**
     * 收集设备和 app 的信息
     */
    private static void addBaseParams()
    {
        // The optional keys client_key_douyin, client_key and uuid are put only when non-empty,
        // while all other keys are put unconditionally. version_code and os_api are joined with an
        // empty string to make them strings. device_type and device_brand both carry the device
        // brand.
        HttpClient.putSecure("iid", AppLogManager.getInstance().getIid());
        HttpClient.putSecure("aid", AppIdManager.getApAppId());
        HttpClient.putSecure("app_id", AppIdManager.getAppId());
        HttpClient.putSecure("channel", AppInfoConfig.getChannel());
        HttpClient.putSecure("bd_did", AppLogManager.getInstance().getDid());
        HttpClient.putSecure("utm_campaign", "open");
        HttpClient.putSecure("utm_medium", "sdk");
        HttpClient.putSecure("sdk_version", "1431");
        HttpClient.putSecure("sdk_version_name", "1.4.3.1");
        HttpClient.putSecure("sdk_type", "lg_sdk");
        String dyAppId = AppIdManager.getDyAppId();
        if (!TextUtils.isEmpty(dyAppId))
        {
            HttpClient.putSecure("client_key_douyin", dyAppId);
        }
        String ttAppId = AppIdManager.getTtAppId();
        if (!TextUtils.isEmpty(ttAppId))
        {
            HttpClient.putSecure("client_key", ttAppId);
        }
        HttpClient.putSecure("app_name", AppInfoConfig.getAppName());
        HttpClient.putSecure("app_name_display", AppNameUtils.getAppNameDisplay());
        HttpClient.putSecure("package", AppNameUtils.getPackageName());
        HttpClient.putSecure("version_code", "" + AppNameUtils.getVersionCode());
        HttpClient.putSecure("version_name", AppNameUtils.getVersionName());
        HttpClient.putSecure("device_platform", "android");
        HttpClient.putSecure("device_type", AppNameUtils.getDeviceBrand());
        HttpClient.putSecure("device_brand", AppNameUtils.getDeviceBrand());
        HttpClient.putSecure("device_model", AppNameUtils.getDeviceModel());
        HttpClient.putSecure("os_api", "" + AppNameUtils.getOsApi());
        HttpClient.putSecure("os_version", AppNameUtils.getOsVersion());
        String uuid = AppNameUtils.getUuid();
        if (!TextUtils.isEmpty(uuid))
        {
            HttpClient.putSecure("uuid", uuid);
        }
    }

    /**
     * Calls AppLog.onResume for the current top activity, if there is one; with none, nothing is
     * sent. Errors are printed, not rethrown.
     */
    private static void resumeAppLog()
    {
        try
        {
            Logger.e("---------------LG AppLogOnResume--------------");
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity != null)
            {
                // 手动处理 onResume
                AppLog.onResume(topActivity);
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * A saved logged-in user is reported through reportUser. Without one, the device's stored
     * adult status is reported instead.
     */
    private static void bindRealName()
    {
        User user = AccountStorage.getUser();
        if (user != null)
        {
            RealNameSync.reportUser(user);
        }
        else
        {
            RealNameSync.reportAdultStatus(RealNameStorage.DeviceStore.isAdult());
        }
    }

}
