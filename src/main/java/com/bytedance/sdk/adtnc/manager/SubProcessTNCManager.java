/*
 * Lighter manager for a secondary process: it keeps a config and an IP resolver so resolveIp
 * works, and it watches network and background state. A state change reloads the config instead of
 * toggling a remote loader. Responses and errors are ignored, so this class does no probing,
 * reporting or resolver updates.
 */
package com.bytedance.sdk.adtnc.manager;

import com.bytedance.sdk.adtnc.api.StateListener;
import com.bytedance.sdk.adtnc.api.TNCManager;
import com.bytedance.sdk.adtnc.monitor.BackgroundTask;
import com.bytedance.sdk.adtnc.monitor.ConnectionMonitor;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

public class SubProcessTNCManager implements TNCManager {

    private ConfigManager configManager;
    private IpResolver ipResolver;
    private ConnectionMonitor networkMonitor;
    private BackgroundTask backgroundTask;

    @Override
    public TNCManager init(ITNCDepend depend) {
        // No load() call is made here; the config changes only through reload() when a monitor
        // reports a state change.
        configManager = new ConfigManager(depend);
        ipResolver = new IpResolver();
        // The enable flag is ignored, and every state change triggers a reload, whichever way it
        // goes.
        StateListener listener = new StateListener() {
            @Override
            public void onStateChanged(boolean enable) {
                if (configManager != null) {
                    configManager.reload();
                }
            }
        };
        // init  network monitor
        networkMonitor = new ConnectionMonitor(depend);
        networkMonitor.addListener(listener);
        // init background task
        backgroundTask = new BackgroundTask(depend);
        backgroundTask.addListener(listener);
        return this;
    }

    @Override
    public String resolveIp(String host) {
        return ipResolver.resolve(host, configManager.getConfig());
    }

    @Override
    public void onResponse(TNCRequest request, TNCResponse response) {
        // NO-OP, 不做任何操作
    }

    @Override
    public void onError(TNCRequest request, Throwable error) {
        // NO-OP, 不做任何操作
    }
}
