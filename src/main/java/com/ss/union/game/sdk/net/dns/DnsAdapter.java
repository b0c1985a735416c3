package com.ss.union.game.sdk.net.dns;

import com.bytedance.sdk.adnet.game.ok3.okhttp3.Dns;

import java.net.InetAddress;
import java.util.List;

public final class DnsAdapter implements Dns {

    private String appId;

    public DnsAdapter(String appId) {
        this.appId = appId;
    }

    @Override
    public List<InetAddress> lookup(String hostname) {
        return DnsUtils.lookup2(appId, hostname);
    }
}
