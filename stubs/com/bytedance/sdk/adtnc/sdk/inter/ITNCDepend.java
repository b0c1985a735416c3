// Stand-in for the TNC SDK: what the host app tells it.
package com.bytedance.sdk.adtnc.sdk.inter;

import android.content.Context;

public interface ITNCDepend {
    String[] getConfigServers();

    Context getContext();

    String aid();

    boolean isSdk();

    int versionCode();
}
