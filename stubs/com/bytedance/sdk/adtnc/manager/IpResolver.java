// Stand-in for the TNC SDK's host resolver: answers from the config's host table.
package com.bytedance.sdk.adtnc.manager;

import com.bytedance.sdk.adtnc.config.TNCConfig;

import java.util.HashSet;
import java.util.Set;

public class IpResolver {
    private final Set<String> failed = new HashSet<>();

    public void prefetch() {
        failed.clear();
    }

    public synchronized String resolve(String host, TNCConfig config) {
        if (config == null || config.hosts == null || failed.contains(host)) {
            return null;
        }
        String ip = config.hosts.optString(host, null);
        return ip == null || ip.length() == 0 ? null : ip;
    }

    public synchronized void clear(String host) {
        failed.remove(host);
    }

    public synchronized void refresh(String host, TNCConfig config) {
        failed.add(host);
    }
}
