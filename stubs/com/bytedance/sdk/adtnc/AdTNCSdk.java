// Stand-in for the TNC (dynamic host) SDK's entry point: one TNC manager per app id; a URL is
// rewritten only when the manager resolves its host to an address.
package com.bytedance.sdk.adtnc;

import com.bytedance.sdk.adtnc.api.TNCManager;
import com.bytedance.sdk.adtnc.manager.MainProcessTNCManager;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AdTNCSdk {
    private static final AdTNCSdk INSTANCE = new AdTNCSdk();
    private final Map<String, TNCManager> managers = new HashMap<>();

    public static AdTNCSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ITNCDepend depend) {
        if (!managers.containsKey(depend.aid())) {
            managers.put(depend.aid(), new MainProcessTNCManager().init(depend));
        }
    }

    public synchronized String filterUrl(String appId, String url) {
        TNCManager manager = managers.get(appId);
        try {
            String host = new URL(url).getHost();
            String ip = manager != null ? manager.resolveIp(host) : null;
            return ip != null ? url.replaceFirst(host, ip) : url;
        } catch (Exception e) {
            return url;
        }
    }

    public synchronized void onResponse(String appId, TNCRequest request, TNCResponse response) {
        TNCManager manager = managers.get(appId);
        if (manager != null) {
            manager.onResponse(request, response);
        }
    }

    public synchronized void onError(String appId, TNCRequest request, Throwable error) {
        TNCManager manager = managers.get(appId);
        if (manager != null) {
            manager.onError(request, error);
        }
    }
}
