// Stand-in for the DNS SDK: resolves through the system resolver and keeps what it found per app.
package com.bytedance.sdk.dns;

import com.bytedance.sdk.dns.sdk.inter.IDNSDepend;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDNSSdk {
    private static final AdDNSSdk INSTANCE = new AdDNSSdk();
    private final Map<String, IDNSDepend> depends = new HashMap<>();

    public static AdDNSSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(IDNSDepend depend) {
        depends.put(depend.aid(), depend);
    }

    public List<InetAddress> lookup(String appId, String host) {
        if (!depends.containsKey(appId)) {
            return null;
        }
        try {
            return Arrays.asList(InetAddress.getAllByName(host));
        } catch (Exception e) {
            return null;
        }
    }
}
