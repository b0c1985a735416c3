/*
 * Sets up shared SDK state once per process. It initializes the context, settings, logger, app id,
 * config check, activity and file utilities and virtual machine detection. It then copies platform
 * params into HTTP common headers and analytics header params, reports virtual machine info and
 * loads components. Order matters: settings load before the logger reads its switches, and the app
 * id is set before HTTP init reads a fallback app id. A synchronized entry and a volatile flag
 * make repeat calls return at once.
 */
package com.ss.union.game.sdk.d.d.init;

import android.content.Context;

import com.ss.union.game.sdk.base.component.ComponentLoader;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.FileUtils;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.core.base.checker.ConfigChecker;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.settings.SdkSettings.AppInfoConfig;
import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.d.d.log.HeaderManager;
import com.ss.union.game.sdk.virtualmachine.PlatformParams;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

import java.util.Map;

public class SdkInitializer {
    /**
     * Set true only as the last statement of initSdk. If any step throws, it stays false and the
     * next call reruns every step from the start.
     */
    private static volatile boolean initialized = false;

    /**
     * HTTP init comes first, then every non-null PlatformParams entry becomes a common header. A
     * null or empty map leaves no extra headers.
     */
    private static void initCommonParams(Context context) {
        HttpClient.init(context, AppIdManager.getFallbackAppIdSecondary());
        Map<String, String> params = PlatformParams.getParams();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    HttpClient.addCommonHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Mirrors initCommonParams for analytics: EventTracker is initialized first, then each
     * non-null param entry is put into HeaderManager.
     */
    private static void initAnalyticsParams(Context context) {
        EventTracker.init(context, null);
        Map<String, String> params = PlatformParams.getParams();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    HeaderManager.getInstance().putHeaderParam(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Synchronized, so a second caller waits and then sees the flag set by the first caller and
     * returns without redoing work.
     */
    public static synchronized void initSdk(Context context) {
        if (initialized) {
            return;
        }

        // 初始化
        // 上下文
        ContextHolder.init(context);
        // 配置
        SdkSettings.initSettings();
        // 日志
        Logger.setDebug(AppInfoConfig.isDebugSwitch());
        // Appends a fixed suffix to the configured prefix; a prefix of "LG" gives "LG-1431".
        Logger.prefix = AppInfoConfig.getLoggerPrefix() + "-1431";
        // AppId
        AppIdManager.initAppId();
        ConfigChecker checker = new ConfigChecker();
        // The checker is created fresh and started with false; nothing keeps a reference to it
        // here.
        checker.start(false);
        // Activity工具
        ActivityUtils.init(context);
        // 文件
        FileUtils.setDirectoryNames(".LGSDK/", ".sys/");

        // 虚拟机检测
        VirtualMachineDetector.detect(context);

        // 初始化公共参数
        initCommonParams(context);
        // 初始化数据归因模块
        initAnalyticsParams(context);

        // 上报虚拟机信息
        VirtualMachineDetector.reportVirtualMachine();

        // Components load only after headers and analytics params exist, and the flag is set after
        // this returns.
        ComponentLoader.loadComponents(context);
        initialized = true;
    }
}
