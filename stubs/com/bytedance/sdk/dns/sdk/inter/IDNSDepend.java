// Stand-in for the DNS SDK: what the host app tells it.
package com.bytedance.sdk.dns.sdk.inter;

import android.content.Context;

public interface IDNSDepend {
    String[] getConfigServers();

    Context getContext();

    String aid();

    boolean debug();

    String[] preLoadDomains();
}
