// Stand-in for the sign-in SDK's entry: keeps the host's configuration for the SDK's calls.
package com.ss.android.account;

import com.ss.android.TTAccountConfig;

public class TTAccountInit {
    private static TTAccountConfig config;

    public static void init(TTAccountConfig accountConfig) {
        config = accountConfig;
    }

    public static TTAccountConfig getConfig() {
        return config;
    }
}
