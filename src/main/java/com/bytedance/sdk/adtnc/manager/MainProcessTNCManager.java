/*
 * Main-process manager that owns the remote config, IP resolution, probing and local reporting.
 * init must run first, because every other method uses the fields it assigns. resolveIp delegates
 * to IpResolver with the current config. onResponse and onError check the request URL and the used
 * IP, then probe and/or report depending on config flags, and finally update the resolver's entry
 * for that host. Probe, report, network and background components all share one listener that
 * switches the remote config loader on or off.
 */
package com.bytedance.sdk.adtnc.manager;

import android.text.TextUtils;

import com.bytedance.sdk.adtnc.api.ConfigListener;
import com.bytedance.sdk.adtnc.api.StateListener;
import com.bytedance.sdk.adtnc.api.TNCManager;
import com.bytedance.sdk.adtnc.config.TNCConfig;
import com.bytedance.sdk.adtnc.monitor.BackgroundTask;
import com.bytedance.sdk.adtnc.monitor.ConnectionMonitor;
import com.bytedance.sdk.adtnc.monitor.ProbeManager;
import com.bytedance.sdk.adtnc.monitor.ReportManager;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.adtnc.util.NetworkUtils;
import com.bytedance.sdk.adtnc.util.TNCLogger;

import java.net.URL;

import org.json.JSONObject;

public class MainProcessTNCManager implements TNCManager {

    private static final String TAG = "MainProcessTNCManager";

    private ITNCDepend depend;
    private ConfigManager configManager;
    private RemoteConfigLoader configLoader;
    private IpResolver ipResolver;
    private ProbeManager probeManager;
    private ReportManager reportManager;
    private ConnectionMonitor networkMonitor;
    private BackgroundTask backgroundTask;

    @Override
    public TNCManager init(ITNCDepend depend) {
        this.depend = depend;
        // 初始化 config
        configManager = new ConfigManager(depend);
        // Loads the stored config first, so getConfig() has a value before any remote update
        // arrives.
        configManager.load();
        // 初始化远程配置加载器
        configLoader = new RemoteConfigLoader(depend);
        // Each remote config is merged into configManager, then the resolver prefetches. The null
        // checks cover a callback that runs before ipResolver, which is assigned below, exists.
        configLoader.start(new ConfigListener() {
            @Override
            public void onConfigLoaded(JSONObject json) {
                if (configManager != null) {
                    configManager.update(json);
                }
                if (ipResolver != null) {
                    ipResolver.prefetch();
                }
            }
        });
        // 初始化域名解析
        ipResolver = new IpResolver();
        // 初始化监听
        StateListener listener = new StateListener() {
            @Override
            public void onStateChanged(boolean enable) {
                if (configLoader != null) {
                    configLoader.setEnabled(enable);
                }
            }
        };
        // 初始化 测速
        probeManager = new ProbeManager(depend);
        probeManager.addListener(listener);
        // 初始化 上报
        reportManager = new ReportManager(depend);
        reportManager.addListener(listener);
        // 初始化网络监听
        networkMonitor = new ConnectionMonitor(depend);
        networkMonitor.addListener(listener);
        // 初始化 background 监听
        backgroundTask = new BackgroundTask(this.depend);
        backgroundTask.addListener(listener);
        return this;
    }

    @Override
    public String resolveIp(String host) {
        return ipResolver.resolve(host, configManager.getConfig());
    }

    @Override
    public void onResponse(TNCRequest request, TNCResponse response) {
        // Null inputs or a missing config leave everything untouched, including the resolver entry
        // cleared at the end.
        if (request == null || response == null) {
            return;
        }
        TNCConfig config = configManager.getConfig();
        if (config == null) {
            return;
        }
        URL newUrl = null;
        try {
            newUrl = new URL(request.getUrl());
        } catch (Exception e) {
            TNCLogger.log(TAG, "onResponse", "new URL exception", e);
        }
        if (newUrl == null) {
            return;
        }
        String scheme = newUrl.getProtocol();
        String host = newUrl.getHost();
        String path = newUrl.getPath();
        String ip = request.getIp();
        int statusCode = response.getHttpCode();
        TNCLogger.log(TAG, "onResponse", newUrl, ip, statusCode);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            // only can http and https
            TNCLogger.log(TAG, "onResponse", "scheme is error", scheme);
            return;
        }
        // The local report below is keyed by the IP actually used, so a request without one is
        // skipped entirely.
        if (TextUtils.isEmpty(ip)) {
            // ip是空，没必要走下面的逻辑了
            TNCLogger.log(TAG, "onResponse", "ip is empty");
            return;
        }
        if (config.probeEnable) {
            TNCLogger.log(TAG, "onResponse", "probe Enable");
            // probe
            probeManager.probe(response, config);
        } else {
            TNCLogger.log(TAG, "onResponse", "probe disable");
        }
        if (!config.localEnable) {
            TNCLogger.log(TAG, "onResponse", "local disable");
        } else {
            TNCLogger.log(TAG, "onResponse", "local Enable ");
            // local
            reportManager.report(statusCode, path, ip, config);
        }
        // Reached only after every check above passes, even when probe and local are both
        // disabled, so the host's resolver entry is cleared after each valid response.
        ipResolver.clear(host);
    }

    @Override
    public void onError(TNCRequest request, Throwable error) {
        if (request == null) {
            return;
        }
        // Failures while the device is offline are ignored, so no report or resolver refresh
        // happens for them.
        if (!NetworkUtils.isConnected(depend.getContext())) {
            TNCLogger.log(TAG, "onError", "no internet connection");
            return;
        }
        TNCConfig config = configManager.getConfig();
        if (config == null) {
            return;
        }
        URL newUrl = null;
        try {
            newUrl = new URL(request.getUrl());
        } catch (Exception e) {
            TNCLogger.log(TAG, "onError", "new URL exception", e);
        }
        if (newUrl == null) {
            return;
        }
        String scheme = newUrl.getProtocol();
        String host = newUrl.getHost();
        String path = newUrl.getPath();
        String ip = request.getIp();
        TNCLogger.log(TAG, "onError", "new URL ", newUrl);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            // only can http and https
            TNCLogger.log(TAG, "onError", "scheme is error", scheme);
            return;
        }

        // Unlike onResponse there is no empty-IP check here, and the report carries only the path
        // and IP, with no status code.
        if (!config.localEnable) {
            TNCLogger.log(TAG, "onError", "local disable");
        } else {
            TNCLogger.log(TAG, "onError", "local enable");
            reportManager.report(path, ip, configManager.getConfig());
        }

        // Runs whether or not local reporting is enabled, for any error on an http or https URL.
        ipResolver.refresh(host, configManager.getConfig());
    }
}
