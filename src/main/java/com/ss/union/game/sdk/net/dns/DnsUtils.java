/*
 * Resolves hostnames for OkHttp, choosing between a DNS SDK and the system resolver. Until init2
 * has run, or when the app id is empty, each lookup goes to Dns.SYSTEM. After that it asks
 * AdDNSSdk first and falls back to the system resolver on a null or empty answer. Both entry
 * points synchronize on the class, so a lookup never overlaps initialization.
 */
package com.ss.union.game.sdk.net.dns;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Dns;
import com.bytedance.sdk.dns.AdDNSSdk;
import com.bytedance.sdk.dns.sdk.inter.IDNSDepend;
import com.ss.union.game.sdk.util.LogHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DnsUtils {
    private static final String TAG = "VDNSUtils";

    /**
     * Set by init2 and read by lookup2; nothing in this class clears it.
     */
    private static volatile boolean initialized = false;

    synchronized static List<InetAddress> lookup2(String appId, String hostname) throws UnknownHostException {
        if (initialized && !TextUtils.isEmpty(appId)) {
            LogHelper.debug(TAG, "lookup hasInit true");
            return lookupWithDns(appId, hostname);
        } else {
            LogHelper.debug(TAG, "lookup hasInit false " + appId);
            return lookupSystem(appId, hostname);
        }
    }


    private static List<InetAddress> lookupWithDns(String appId, String hostname) throws UnknownHostException {
        List<InetAddress> addressList = AdDNSSdk.getInstance().lookup(appId, hostname);

        // 解析失败，回退到系统DNS
        if (addressList == null || addressList.size() <= 0) {
            addressList = Dns.SYSTEM.lookup(hostname);
        }

        // Callers get a list, possibly empty, but never null.
        if(addressList == null)
            addressList = new ArrayList<>();

        return addressList;
    }

    private static List<InetAddress> lookupSystem(String appId, String hostname) throws UnknownHostException {
        // 系统DNS查询
        List<InetAddress> addressList = Dns.SYSTEM.lookup(hostname);

        if(addressList == null)
            addressList = new ArrayList<>();

        return addressList;
    }
    public synchronized static void init2(final Context context, final String appId) {
        LogHelper.debug(TAG, "start init");
        // The flag is raised before the SDK init call, so any lookup made after this method
        // returns takes the SDK path.
        initialized = true;
        AdDNSSdk.getInstance().init(new IDNSDepend() {
            @Override
            public String[] getConfigServers() {
                return new String[]{"dns-config.example"};
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String aid() {
                return appId;
            }

            @Override
            public boolean debug() {
                return false;
            }

            @Override
            public String[] preLoadDomains() {
                return new String[0];
            }

        });
    }
}
