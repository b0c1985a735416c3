/*
 * Plugs DnsUtils into OkHttp's Dns interface and passes the stored app id with each hostname; an
 * empty or null id forces system DNS.
 */
package com.ss.union.game.sdk.net.dns;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public final class DnsAdapter implements Dns {

    private String appId;

    public DnsAdapter(String appId) {
        this.appId = appId;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return DnsUtils.lookup2(appId, hostname);
    }
}
